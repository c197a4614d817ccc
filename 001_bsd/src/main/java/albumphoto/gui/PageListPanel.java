package albumphoto.gui;

import bsd.albumphoto.structure.PagePanel;

import java.awt.Graphics;
import java.awt.Point;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Panneau affichant les pages les unes sous les autres.
 */
public class PageListPanel extends JPanel {

    public static File[] pageFiles = null;
    private ArrayList<PagePanel> pageComponents = new ArrayList<PagePanel>();

    /**
     * constructeur du panneau contenant les pages
     *
     */
    public PageListPanel() {
        super();
        initLayout();
    }

    /**
     * Initialisation du panneau (ne fait rien)
     */
    public void initLayout() {
    }

    /**
     * Redefinition des methodes du panneau
     * @param g
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Layout runs on every paint, so page widths follow the parent's current width.
        layoutPages();
    }

    /**
     * Place les pages les unes sous les autres, centrées horizontalement
     */
    public void layoutPages() {
        // Needs a parent; the width is taken from it, not from this panel.
        int panelWidth = getParent().getWidth();
        int pageWidth = panelWidth - 30;
        // With a 30 px margin this always gives x = 30 - 30 / 2 = 15, whatever the parent width.
        int x = (panelWidth - pageWidth) - ((panelWidth - pageWidth) / 2);
        if (x < 0) {
            x = 0;
        }

        int y = 10;

        for (PagePanel component : pageComponents) {

            component.setPageWidth(pageWidth);
            System.out.println(component.getPage().getName() + "@@:" + x + "/" + y);
            component.setLocation(new Point(x, y));
            // Pages stack with a 10 px gap above each: heights 400 and 300 place them at y = 10
            // and y = 420.
            y += 10;
            y += component.getPageHeight();

            component.setFocusable(true);
        }
    }
}
