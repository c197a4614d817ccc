/*
 * Pairs a rendered image with the scale it was drawn at, so a caller can reuse the image for a
 * nearby scale.
 */
package bsd.albumphoto.structure;

import java.awt.image.BufferedImage;

/**
 * Holds an image rendered at a given scale.
 */
public class CachedRender
{
    float scale;
    BufferedImage image;

    public CachedRender(double s, BufferedImage i)
    {
        scale = (float)s;
        image = i;
    }

    public boolean matchesScale(double s)
    {
        float epsilon = 0.005f;
        float fs = (float)s;
        // Inclusive on both ends and compared as floats: a render stored at 1.0 matches any
        // request from 0.995 to 1.005.
        if(fs >= (scale - epsilon) && fs <= (scale + epsilon))
        {
            return true;
        }
        return false;
    }

    public BufferedImage getImage()
    {
        return image;
    }
}
