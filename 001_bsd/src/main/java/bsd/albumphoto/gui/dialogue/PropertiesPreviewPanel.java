/*
 * Draws a live preview of a frame's fill and border inside the properties dialog, reading the
 * settings straight from fields of the owning ElementProprietes each time it paints. The selected
 * fill tab picks the fill: a tiled image, a gradient or a solid colour. The border is drawn over
 * the fill only when the simple border tab is selected and a border colour is set. Everything is
 * drawn inside a rectangle inset by margin on every side.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.album.AlbumXmlReader;
import albumphoto.gui.Applic;
import albumphoto.gui.PageDrawer;
import bsd.albumphoto.util.ImageUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * la classe est le composant de l'aperçu des propriétés d'un cadre
 *
 */
public class PropertiesPreviewPanel extends JPanel {

    /**
     * Inset in pixels on each side; a 200×100 panel gives a preview rectangle at (15,15) sized
     * 170×70.
     */
    public int margin = 15;
    private ElementProprietes monParent;

    public PropertiesPreviewPanel(ElementProprietes parent) {
        setOpaque(true);
        this.monParent = parent;
    };

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        Graphics2D g2 = (Graphics2D) g;

        setBackground(Color.WHITE);
        Rectangle2D r = new Rectangle2D.Double(0 + margin, 0 + margin, getBounds().width - (margin * 2), getBounds().height - (margin * 2));

        if (monParent.fillTabs.getSelectedComponent() == monParent.patternFillPanel) {
            if (monParent.fillImage != null) {
                BufferedImage bufferedImage = ImageUtil.toBufferedImage(monParent.fillImage);
                // The anchor rectangle is the image's own size at the origin, so the pattern tiles
                // at 1:1 scale from the panel's top-left corner, not from the preview rectangle.
                java.awt.geom.Rectangle2D.Double rect = new java.awt.geom.Rectangle2D.Double(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
                TexturePaint texture = new TexturePaint(bufferedImage, rect);
                g2.setPaint(texture);
                g2.fillRect((int) r.getX(), (int) r.getY(), (int) r.getWidth(), (int) r.getHeight());
            }
        }
        if (monParent.fillTabs.getSelectedComponent() == monParent.gradientFillPanel) {
            // An empty string means no colour has been chosen; both endpoints are needed before a
            // gradient is drawn.
            if (!monParent.gradientStartText.equals("") && !monParent.gradientEndText.equals("")) {
                PageDrawer.setGradientPaint(g2, Applic.getCurrentFrame(), r, monParent.gradientStartText, monParent.gradientEndText, monParent.gradientDirection);
                g2.fillRect((int) r.getX(), (int) r.getY(), (int) r.getWidth(), (int) r.getHeight());
            }
        }
        if (monParent.fillTabs.getSelectedComponent() == monParent.solidFillPanel) {
            if (!monParent.solidColorText.equals("")) {
                // The colour text is parsed with the same reader used for album files, so it takes
                // the album's colour notation.
                g2.setPaint(AlbumXmlReader.parseColor(monParent.solidColorText));
                g2.fillRect((int) r.getX(), (int) r.getY(), (int) r.getWidth(), (int) r.getHeight());
            }
        }
        if (monParent.borderTabs.getSelectedComponent() == monParent.simpleBorderPanel) {
            if (!monParent.borderColorText.equals("")) {
                // The five dash lengths form the pattern passed to PageDrawer together with the
                // width and the end, intersection and position styles.
                float[] dash = {
                    monParent.dash1,
                    monParent.dash2,
                    monParent.dash3,
                    monParent.dash4,
                    monParent.dash5
                };
                g2.setPaint(AlbumXmlReader.parseColor(monParent.borderColorText));
                PageDrawer.setStrokeStyle(g2, Applic.getCurrentFrame(), monParent.borderWidth, monParent.endStyle, monParent.intersectionStyle, dash, monParent.positionStyle);
                // Drawn after any fill so the border sits on top of it.
                g2.drawRect((int) r.getX(), (int) r.getY(), (int) r.getWidth(), (int) r.getHeight());
            }
        }
    }

    public void paintTo(Graphics2D g2) {
        // Lets a caller render the preview into another Graphics2D, such as an offscreen image.
        paint(g2);
    }
}
