/*
 * Swing panel that shows the current album page, handing painting to Applic.paintPage and taking
 * its scrolling sizes from Applic.getCurrentFrame(). It accepts dropped files through a
 * PhotoTransferHandler bound to itself. For each axis it decides whether to stretch to the
 * viewport or let the scroll pane scroll.
 */
package albumphoto.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JToolTip;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import bsd.albumphoto.util.MathUtil;

public class AlbumPanel extends JPanel implements ActionListener, Scrollable {
    public int zoomLevel = 0;

    PhotoTransferHandler transferHandler = new PhotoTransferHandler(this);

    public AlbumPanel() {
        setTransferHandler(transferHandler);
        setBackground(new Color(128, 128, 128));
        // Paint messages from the operating system are ignored; repaints requested in code still
        // run.
        setIgnoreRepaint(true);
    }

    @Override
    protected void paintComponent(Graphics g) {
        try {
            // Any Throwable from the page painter is printed and swallowed, so it does not escape
            // the Swing paint call.
            Applic.paintPage(g);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
       
    }

    @Override
    public Point getToolTipLocation(MouseEvent event) {
        // The tooltip sits 30 pixels right of and 30 pixels below the pointer.
        return new Point(event.getX() + 30, event.getY() + 30);
    }

    @Override
    public JToolTip createToolTip() {
        return null;
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return (Applic.getCurrentFrame() == null) ? new Dimension() : Applic.getCurrentFrame().getScrollableSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // One arrow-key or wheel step is the value MathUtil.mmToPx returns for 5.0, truncated to
        // int.
        return (int) MathUtil.mmToPx(5.0);
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // A page scroll moves one fifth of the frame's scrollable size, so a scrollable height of
        // 1000 gives 200.
        if (orientation == SwingConstants.HORIZONTAL) {
            return Applic.getCurrentFrame().getScrollableSize().width / 5;
        } else {
            return Applic.getCurrentFrame().getScrollableSize().height / 5;
        }
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        if (Applic.getCurrentFrame() == null) {
            return false;
        } else {
            Dimension documentSize = Applic.getCurrentFrame().getDocumentSize();
            Dimension viewportSize = Applic.getCurrentFrame().getViewportSize();
            // Returns true, letting the viewport stretch the panel to its width, in fit-page mode
            // or when the document is narrower than the viewport. A document 800 wide in a
            // 1000-wide viewport gives true; one 1200 wide gives false and a horizontal scroll
            // bar.
            if (!Applic.getCurrentFrame().isFitPage() && documentSize.width >= viewportSize.width) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        if (Applic.getCurrentFrame() == null) {
            return false;
        } else {
            Dimension documentSize = Applic.getCurrentFrame().getDocumentSize();
            Dimension viewportSize = Applic.getCurrentFrame().getViewportSize();
            // Same rule as the width test, applied to heights.
            if (!Applic.getCurrentFrame().isFitPage() && documentSize.height >= viewportSize.height) {
                return false;
            } else {
                return true;
            }
        }
    }

}
