package bsd.albumphoto.util;

import albumphoto.gui.ImageLoader;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Utility class for all the images we are doing manipultion on.
 * It provides easy means of getting images which are compatible with the graphics enviroment,
 * different scaling schemes and for getting a BufferedImage from an Image.
 */
public class ImageUtil {
    /**
     * Read once when the class loads, so the images follow the default screen as it was at that
     * time.
     */
    private static GraphicsConfiguration screenConfig = GraphicsEnvironment
            .getLocalGraphicsEnvironment().getDefaultScreenDevice()
            .getDefaultConfiguration();

    private ImageUtil() {
    }

    public static BufferedImage createImage(int width, int height) {
        return screenConfig.createCompatibleImage(width, height);
    }

    /**
     * Creates a translucent image which is compatiple with the current screen configuration
     *
     * @param width the width of the image
     * @param height the height of the image
     * @return a compatible image
     */
    public static BufferedImage createTranslucentImage(int width, int height) {
        return screenConfig.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
    }

    /**
     * Loads an image into memory, and makes it available to be used for manipulations
     *
     * @param url the url to load through the ImageLoader functionality
     * @return BufferedImage
     * @throws IOException if the image is not able to load, it throws an exception
     */
    public static BufferedImage loadImage(URL url) throws IOException {
        java.awt.image.BufferedImage image = (java.awt.image.BufferedImage) ImageLoader.loadImageFromUrl(url);

        // Redraws the loaded image into a translucent copy suited to the screen. The cast above
        // fails if the loader returns an image that is not a BufferedImage.
        return ImageUtil.copyImage(image);
    }

    /**
     * Copy and convert a BufferedImage to a translucent image which is compatible with the current
     * screen configuration
     *
     * @param source the image to copy
     * @return BufferedImage
     */
    public static BufferedImage copyImage(BufferedImage source) {
        BufferedImage compatibleImage = screenConfig.createCompatibleImage(
                source.getWidth(), source.getHeight(),
                Transparency.TRANSLUCENT);

        Graphics g = compatibleImage.getGraphics();
        g.drawImage(source, 0, 0, null);
        g.dispose();
        return compatibleImage;
    }

    /**
     * Scale a bufferedImage so that its larger side equals targetSize, in a single step,
     * into an RGB image.
     */
    public static BufferedImage scaleToRgb(BufferedImage source, int targetSize) {
        BufferedImage drawingImage = null;
        // The longer side becomes targetSize and the other side keeps the aspect ratio. For
        // example, 800x600 at 200 gives 200x150.
        float factor = (float) source.getWidth() /
                (float) source.getHeight();
        int w = targetSize;
        // Truncating can yield a height of 0 for very wide images, and BufferedImage rejects that
        // size.
        int h = (int) (targetSize / factor);
        if (source.getHeight() > source.getWidth()) {
            factor = (float) source.getHeight() /
                    (float) source.getWidth();
            w = (int) (targetSize / factor);
            h = targetSize;
        }
        int type = source.getType();
        drawingImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g1 = drawingImage.createGraphics();
        g1.drawImage(source, 0, 0,
                drawingImage.getWidth(),
                drawingImage.getHeight(), null);
        g1.dispose();
        source = null;
        g1 = null;

        return drawingImage;
    }

    /**
     * Scale a bufferedImage so that its larger side equals targetSize, in a single step,
     * into an ARGB image.
     */
    public static BufferedImage scaleToArgb(BufferedImage source, int targetSize) {
        BufferedImage drawingImage = null;
        float factor = (float) source.getWidth() /
                (float) source.getHeight();
        int w = targetSize;
        int h = (int) (targetSize / factor);
        if (source.getHeight() > source.getWidth()) {
            factor = (float) source.getHeight() /
                    (float) source.getWidth();
            w = (int) (targetSize / factor);
            h = targetSize;
        }
        int type = source.getType();
        drawingImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g1 = drawingImage.createGraphics();
        g1.drawImage(source, 0, 0,
                drawingImage.getWidth(),
                drawingImage.getHeight(), null);
        g1.dispose();
        source = null;
        g1 = null;

        return drawingImage;
    }

    /**
     * Scale a bufferedImage so that its larger side equals targetSize, in a single step,
     * into an ARGB image. Same result as scaleToArgb.
     */
    public static BufferedImage scaleToArgbAlt(BufferedImage source, int targetSize) {
        BufferedImage drawingImage = null;
        float factor = (float) source.getWidth() /
                (float) source.getHeight();
        int w = targetSize;
        int h = (int) (targetSize / factor);
        if (source.getHeight() > source.getWidth()) {
            factor = (float) source.getHeight() /
                    (float) source.getWidth();
            w = (int) (targetSize / factor);
            h = targetSize;
        }
        int type = source.getType();
        drawingImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g1 = drawingImage.createGraphics();
        g1.drawImage(source, 0, 0,
                drawingImage.getWidth(),
                drawingImage.getHeight(), null);
        g1.dispose();
        source = null;
        g1 = null;

        return drawingImage;
    }

    /**
     * Scale image in a 2^n dividable way.
     * Scale to lower and higher sizes by powers of 2 (2x, 4x, 8x, 16x, 32x...)
     * depending on if the size is lower or higher.
     */
    public static BufferedImage scaleStepwise(BufferedImage source, int targetSize) {
        BufferedImage drawingImage = null;
        float factor = (float) source.getWidth() /
                (float) source.getHeight();
        int w = source.getWidth();
        // Halves or doubles the width each pass and takes the exact target on the last pass. For
        // example, 1000 down to 300 goes 500, then 300.
        int direction = (targetSize < w) ? -1 : 1;
        do {
            if (direction == -1) { // Scale to lower size
                // Halving stops at the target, so the loop always ends on w == targetSize.
                if ((w / 2) < targetSize) w = targetSize;
                else w /= 2;
            } else { // Scale to highter size
                if ((w * 2) > targetSize) w = targetSize;
                else w *= 2;
            }
            // Height comes from the original aspect ratio on every pass. getType can return
            // TYPE_CUSTOM (0), which this constructor rejects, so ARGB is used in that case.
            drawingImage = new BufferedImage(w, (int) (w / factor),
                    source.getType() == BufferedImage.TYPE_CUSTOM
                            ? BufferedImage.TYPE_INT_ARGB : source.getType());
            Graphics2D g2 = drawingImage.createGraphics();
            g2.drawImage(source, 0, 0,
                    drawingImage.getWidth(),
                    drawingImage.getHeight(), null);
            g2.dispose();
            // Each pass scales the previous result, not the original image.
            source = drawingImage;
        } while (w != targetSize);
        return drawingImage;
    }

    /**
     * Convert a Image to a bufferedImage
     */
    public static BufferedImage toBufferedImage(Image img) {
        if (img == null) return null;
        try {
            if (img instanceof BufferedImage) {
                return (BufferedImage) img;
            } else {
                // Create a buffered image with transparency
                img = new ImageIcon(img).getImage();
                BufferedImage bufferedImage = new BufferedImage(img.getWidth(null),
                        img.getHeight(null),
                        BufferedImage.TYPE_INT_ARGB);

                // Draw the image on to the buffered image
                Graphics g = bufferedImage.createGraphics();
                g.drawImage(img, 0, 0, null);
                g.dispose();
                return bufferedImage;
            }
        } catch (IllegalArgumentException ex) {
            // An image with no size, for example a failed load, ends up here and gives null.
            System.out.println(ex.getMessage());
            return null;
        }
    }
}
