/*
 * Shows the application's splash image with a drop shadow behind it, both scaled and centred in
 * the panel. The image is loaded once in the constructor, from a resource named after the
 * application or from a fallback resource. Each paint builds the shadow again with ShadowFilter
 * from the public shadow fields and draws it with shadowAlpha transparency, shifted by a share of
 * the offset. It then restores the composite and draws the opaque image on top.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.gui.AppConstants;
import bsd.albumphoto.util.ShadowFilter;
import bsd.albumphoto.util.ImageUtil;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * ShadowedImagePanel : affiche l'image d'accueil avec son ombre portée.
 * 
 */
public class ShadowedImagePanel extends JPanel {

    /**
     * Half of this value is passed to ShadowFilter, and shadowShift is a percentage of that half.
     */
    public int shadowOffset = 50;
    /**
     * A value of 0 puts the shadow straight behind the image; positive values move it right and
     * down.
     */
    public double shadowShift = 0;
    /**
     * Opacity of the shadow layer, from 0 (invisible) to 1 (opaque).
     */
    public float shadowAlpha = .5f;
    public float shadowScale = 1.0f;
    public Color shadowColor = Color.BLACK;
    public BufferedImage image;

    public ShadowedImagePanel() {
        String iconPath = "/bsd/albumphoto/icones/icones_png/bsd/SplashScreen_" + AppConstants.appName + ".png";
        URL iconURL = getClass().getResource(iconPath);
        // When no resource exists for the application name, the fixed fallback image is tried; if
        // that is also missing, image stays null.
        if (iconURL == null) {
            iconPath = "/bsd/albumphoto/icones/icones_png/bsd/SplashScreen_freeDocX.png";
            iconURL = getClass().getResource(iconPath);
        }

        if (iconURL != null) {
            image = ImageUtil.toBufferedImage(new ImageIcon(iconURL).getImage());
        }

        setOpaque(true);
    }

    public void paintTo(Graphics2D g2) {
        paint(g2);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(image.getWidth(), image.getHeight());
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Graphics2D g2 = (Graphics2D) g;
        int dimMax = 300;
        // The filter is rebuilt on every paint, so changes to the public shadow fields show at the
        // next repaint.
        ShadowFilter shadowEffect = new ShadowFilter(shadowOffset / 2, shadowScale, shadowColor);
        BufferedImage shadowImage = shadowEffect.filter(image);

        // The saved composite is put back before the main image is drawn, so only the shadow is
        // translucent.
        Composite savedComposite = g2.getComposite();
        AlphaComposite transparentComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, shadowAlpha);
        Composite oldComposite = g2.getComposite();

        g2.setComposite(transparentComposite);

        // The bounds width is the image width less dimMax, and fitRectangle scales to that width;
        // a 600×400 shadow image gives scale 0.5 and a 300×200 rectangle.
        Rectangle r = fitRectangle(new Rectangle(0, 0, shadowImage.getWidth(), shadowImage.getHeight()), new Rectangle(dimMax, dimMax, shadowImage.getWidth() - dimMax, shadowImage.getHeight() - dimMax));
        // Only the fitted size is kept: the rectangle is re-centred in the panel, ignoring the
        // position fitRectangle computed.
        int x = (getWidth() - r.width) / 2;
        int y = (getHeight() - r.height) / 2;

        // The int cast comes after the double multiply; an offset of 50 with a shift of 20 gives
        // (int)(25 × 20.0) / 100 = 5 pixels.
        int shadowOffsetP = (int) ((shadowOffset / 2) * shadowShift) / 100;

        g.drawImage(shadowImage,
                x + shadowOffsetP, y + shadowOffsetP,
                r.width, r.height, null);

        g2.setComposite(savedComposite);

        // The image is fitted the same way but from its own size, so the shadow and the image can
        // end up at different scales.
        r = fitRectangle(new Rectangle(0, 0, image.getWidth(), image.getHeight()), new Rectangle(dimMax, dimMax, image.getWidth() - dimMax, image.getHeight() - dimMax));
        x = (getWidth() - r.width) / 2;
        y = (getHeight() - r.height) / 2;

        g.drawImage(image, x, y, r.width, r.height, null);
    }

    /**
     * fit content rectangle in bounds rectangle
     *
     * @param content the content rectangle
     * @param bounds the bounds rectangle
     * @return the applied rectangle
     */
    public Rectangle fitRectangle(Rectangle content, Rectangle bounds) {
        // The scale comes from the width ratio, and the scaled content is centred in bounds at
        // that scale; content 600×400 in bounds (300,300,300,100) gives scale 0.5, size 300×200
        // and position (300,250).
        Rectangle result = new Rectangle();
        double scale = 1.0;

        if (content.getWidth() > content.getHeight()) {
            scale = bounds.getWidth() / content.getWidth();
        } else {
            scale = bounds.getWidth() / content.getWidth();
        }

        result.setBounds(
                (int) (bounds.getWidth() / 2 - scale * content.getWidth() / 2.0 + bounds.getX()),
                (int) (bounds.getHeight() / 2 - scale * content.getHeight() / 2.0 + bounds.getY()),
                (int) (scale * content.getWidth()),
                (int) (scale * content.getHeight()));

        return result;
    }
}
