package bsd.albumphoto.gui.pageview;

import albumphoto.gui.Applic;
import albumphoto.gui.PageEditor;
import bsd.albumphoto.page.Page;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class SelectionHandler
{

    //La vue (Liste des pages de l'album)
    public PageGridPanel view = null;

    //The index (column index) where inserting the dragged pages
    public int insertIndex = 0;
    public int lastIndex = 0;
    public int pendingIndex = 0;
    //Epaisseur du trait marquant la cellule de d?but d'insertion
    public int strokeWidth = 4;


    public SelectionHandler(PageGridPanel v)
    {     
        view = v;
    }


    public void mouseDragged(MouseEvent e)
    {

        if (view == null)
        {
            return;
        }

        //Si les coordonn?es du pr?c?dent clic gauche, on va tester s'il y a suffisemment
        //de diff?rence entre le point o? l'on a cliqu? la souris et l'endroit o? on la d?place (en appuy?)
        //pour voir si le drag'n'drop a bien d?marr?
        if (view.pressEvent != null)
        {
            e.consume();

            int diffX = Math.abs(e.getX() - view.pressEvent.getX());
            int diffY = Math.abs(e.getY() - view.pressEvent.getY());

            // A drag starts only past 7 pixels horizontally or 4 vertically from the press point,
            // so small jitter during a click stays a click.
            if (
                diffX > 7 ||
                diffY > 4
               )
                {
                    //Un D&D est d?but

                    Page targetPage = (Page)view.selectedPages.toArray()[0];

                    PageEditor.setBusyCursor(Applic.getMainFrame(), Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    
                    //L'?v?nement que l'on a plus besoin de g?rer est effac?
                    view.pressEvent = null;
                    //L'indice d'insertion du D&D est remis ? 0
                    insertIndex = 0;
                }

        }
        else
        {
            //On va d?terminer l'indice et dessiner un marqueur de s?lection

            trackInsertion(e);
        }

    }

    //L'utilisateur a relach? le bouton de la souris
    protected void mouseReleased(MouseEvent e)
    {

        if (view == null)
        {
            return;
        }

        PageEditor.setBusyCursor(Applic.getMainFrame(), Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        //La position absolue de la souris ? l'int?rieur de la vue, par rapport ? l'origine du scroll (0,0)
        Point absoluteLocation = (Point)e.getPoint().clone();
        absoluteLocation.translate(view.getLocation().x, view.getLocation().y);


        //Si on draggue qu'une seule page et que le pr?c?dent insertIndex n'est pas ? 0,
        //alors cela signifie que l'utilisateur a valid? un drag'n'drop et donc, il faut
        //executer l'ordre de d?placement
        if (
            (insertIndex != 0) &&
            (view.getSelectionCount() == 1)
            )
        {
            Page displacedPage = (Page)view.selectedPages.toArray()[0];

            Page selectedPage = null;
            // The target is probed at the vertical middle of the view and the left edge of the
            // insertion column, for example column 3 with 100-pixel cells gives x = 300.
            int y = view.getHeight()/2;
            int x = insertIndex * view.cellWidth;

            selectedPage = view.getPageAt(x, y);

            //R?initialise le point d'insertion (qui d?note la fin du D&D)
            insertIndex = 0;

           //d?place la page dessus
            Applic.getMainFrame().getViewer().movePage(view, displacedPage, selectedPage);


            //Repeint la vue qui vient de changer
            view.repaint(0, 0,32000,32000);

        }
    }

    //D?termine l'indice d'insertion dans la cellule la plus proche o? se trouve la souris
    //Draw? ?galement un marqueur (trait vertical de selection avant d?but de d?placement)
    public void trackInsertion(MouseEvent e)
    {

        int currentX = e.getX();
        int index = 0;

        //Si le cellWidth n'a pas ?t? encore d?fini
        if (view.cellWidth == 0)
        {
            return;
        }

        // Integer division maps the mouse x to a column, for example x = 250 with 100-pixel cells
        // gives column 2.
        index = currentX/view.cellWidth;

        int x = index * view.cellWidth;

        if (
            (index > 0) &&
            (index < Applic.getMainScrollPane().getHorizontalScrollBar().getMaximum()/view.cellWidth - 1) &&
            (index != lastIndex)
           )
        {
            //Efface l'ancien marqueur
            if (lastIndex != 0)
            {
                // With XOR painting, redrawing the previous marker erases it, so the old index is
                // painted before the new one.
                insertIndex = lastIndex;
                view.repaint(0, 0, 32000, 32000);
            }

            //Dessine le nouveau marqueur
            insertIndex = index;
            view.repaint(0, 0, 32000, 32000);
            lastIndex = index;
            insertIndex = index;
        }

    }


    //Dessine le marqueur d'insertion (trait vertical) devant la colonne donn?e
    void drawInsertionMarker(Graphics2D g, int index, boolean stickMode)
    {

        // Column 0 never gets a marker, which matches trackInsertion never choosing it.
        if (index <= 0)
        {
            return;
        }

        // Without a given Graphics, the view's own context is used and the marker is drawn outside
        // the normal paint cycle.
        Graphics2D who = (Graphics2D)view.getGraphics();
        if (g != null)
        {
            who = g;
        }

        Stroke oldStroke = who.getStroke();
        Color oldColor = who.getColor();
        who.setStroke(new BasicStroke(strokeWidth));

        //Force le mode d?clare
        who.setPaintMode();

        // Column 1 is marked in red and every other column in the highlight color.
        if (index == 1)
        {
            who.setXORMode(Color.RED);
        }
        else
        {
            who.setXORMode(Applic.highlightColor);
        }

        // The marker is shifted right by half the stroke width so it sits just inside the column's
        // left edge, spanning the height of the last drawn image.
        who.drawRect(index * view.cellWidth + strokeWidth/2, (int)PageGridPanel.lastImageBounds.getY(), 1, (int)PageGridPanel.lastImageBounds.getHeight());

        // Stroke and color are restored, but XOR mode stays set on the Graphics.
        who.setColor(oldColor);
        who.setStroke(oldStroke);


    }

}
