package bsd.albumphoto.gui.pageview;

import albumphoto.gui.Applic;
import albumphoto.gui.ElementEditor;
import albumphoto.gui.PageEditor;
import bsd.albumphoto.page.Page;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

public class DragHandler
{

    //La vue (Liste des pages de l'album)
    public PageGridPanel view = null;

    public DragHandler(PageGridPanel v)
    {
        view = v;
    }

    //Si l'utilisateur d?place la souris, on teste s'il essaye de partir en d&d
    protected void beginDrag(MouseEvent mouseEvent)
    {
        //Si les coordonn?es du pr?c?dent clic gauche, on va tester s'il y a suffisemment
        //de diff?rence entre le point o? l'on a cliqu? la souris et l'endroit o? on la d?place (en appuy?)
        //pour voir si le drag'n'drop a bien d?marr?
        if (view.pressEvent != null)
        {
            mouseEvent.consume();

            int diffX = Math.abs(mouseEvent.getX() - view.pressEvent.getX());
            int diffY = Math.abs(mouseEvent.getY() - view.pressEvent.getY());

            // The threshold here is 5 pixels on either axis, unlike SelectionHandler's 7 and 4.
            if (
                (diffX > 5) ||
                (diffY > 5)
               )
            {
                //Un D&D est d?but

                //On ne prend que la premi?re page draggu?e
                Page draggedPage = (Page)view.selectedPages.toArray()[0];

                //On ajoute un curseur avec une image de la page
                Graphics2D biContext = null;

                //Mode paysage
                if (PageGridPanel.hoveredPage.getOrientation() == 2)
                {
                    dragImage = new BufferedImage(
                                                  draggedPage.getImage().getWidth(),
                                                  draggedPage.getImage().getHeight()/2,
                                                  BufferedImage.TYPE_INT_ARGB
                                                 );

                    biContext = GraphicsEnvironment.getLocalGraphicsEnvironment().createGraphics(dragImage);

                    biContext.drawImage(
                                        draggedPage.getImage(),
                                        0,
                                        0,
                                        dragImage.getWidth(),
                                        dragImage.getHeight(),
                                        0,
                                        0,
                                        draggedPage.getImage().getWidth(),
                                        draggedPage.getImage().getHeight(),
                                        null
                                       );

                }
                else
                {

                    dragImage = new BufferedImage(
                                                  draggedPage.getImage().getWidth()/2,
                                                  draggedPage.getImage().getHeight()/2,
                                                  BufferedImage.TYPE_INT_ARGB
                                                 );

                    biContext = GraphicsEnvironment.getLocalGraphicsEnvironment().createGraphics(dragImage);


                    //Moiti? gauche de la page
                    if (PageGridPanel.hoveredPage.side == 1)
                    {
                        // dragImage is replaced by a subimage of the left half, so the graphics
                        // context made for the blank image then draws over that page image itself.
                        dragImage = draggedPage.getImage().getSubimage(
                                                                0,
                                                                0,
                                                                draggedPage.getImage().getWidth()/2,
                                                                draggedPage.getImage().getHeight()
                                                               );

                        biContext.drawImage(
                                            draggedPage.getImage(),
                                            0,
                                            0,
                                            dragImage.getWidth(),
                                            dragImage.getHeight(),
                                            0,
                                            0,
                                            draggedPage.getImage().getWidth()/2,
                                            draggedPage.getImage().getHeight(),
                                            null
                                           );

                    }

                    //Moiti? droite de la page
                    if (PageGridPanel.hoveredPage.side == 2)
                    {

                        // Side 2 takes the right half, starting at half the page width.
                        dragImage = draggedPage.getImage().getSubimage(
                                                                draggedPage.getImage().getWidth()/2,
                                                                0,
                                                                draggedPage.getImage().getWidth()/2,
                                                                draggedPage.getImage().getHeight()
                                                               );

                        biContext.drawImage(
                                            draggedPage.getImage(),
                                            0,
                                            0,
                                            dragImage.getWidth(),
                                            dragImage.getHeight(),
                                            draggedPage.getImage().getWidth()/2,
                                            0,
                                            draggedPage.getImage().getWidth()/2,
                                            draggedPage.getImage().getHeight(),
                                            null
                                           );
                    }

                }



                //Lib?re le contexte sp?cial
                biContext.dispose();

                // The cursor hotspot is fixed at 8,8 whatever the image size.
                Cursor transparentCursor = Toolkit.getDefaultToolkit().createCustomCursor(dragImage, new Point(8, 8), "drag_page");


                PageEditor.setBusyCursor(Applic.getMainFrame(), transparentCursor);


                // Clearing the press event means the drag cursor is built only once per press.
                view.pressEvent = null;


            } // if drag ok

        }// PressEvent
    }

    private BufferedImage dragImage;

    //L'utilisateur vient de relacher le drag
    protected void drop(MouseEvent e)
    {
        PageEditor.setBusyCursor(Applic.getMainFrame(), Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        //V?rifie s'il y a bien une page concern?e par le d&d
        if (PageGridPanel.hoveredPage != null)
        {


            ElementEditor editor = Applic.getCurrentFrame();

            Page targetPage = null;

            //Info sur la position du drop
            int i=1;

            // The target is always the active page of the current frame, not a page found from the
            // drop point.
            targetPage = Applic.getCurrentFrame().getPage();

            if (targetPage != null)
            {
                Page prolongationPage = null;

                // The prolongation page is the page selected in the main page grid, for a start
                // page (negative index) as for an end page.
                if (targetPage.getIndex() < 0)
                {
                    //C'est une page de d?but
                    prolongationPage = Applic.getAlbum().getMainView().getPageView().getFirstSelected();
                }
                else
                {
                    //C'est une page de fin
                    prolongationPage = Applic.getAlbum().getMainView().getPageView().getFirstSelected();
                }

                boolean allowedPageSwap = true;

                //Si la position du drop n'est pas sur la PageGridPanel
                Point dropPoint = (Point)e.getPoint().clone();
                dropPoint.translate(view.getLocation().x, view.getLocation().y);

                // A drop point over the grid itself blocks the swap, so only drops outside the
                // page grid reach the editor.
                if (PageGridPanel.isPointOverComponent(dropPoint, view, view))
                {
                    allowedPageSwap = false;
                }



                if (allowedPageSwap)
                {

                    //La position absolue de la souris ? l'int?rieur de la vue,
                    //par rapport ? l'origine du scroll (0,0)
                    Point absoluteLocation = SwingUtilities.convertPoint(view, (Point)e.getPoint().clone(), Applic.mainPanel);

                    //Si le point du drop est sur la page cible
                    if (
                        (targetPage != null) &&
                        (prolongationPage != null) &&
                        (absoluteLocation.x >= editor.toViewX(0)) &&
                        (absoluteLocation.y >= editor.toViewY(0)) &&
                        (absoluteLocation.x <= editor.toViewX(0) + editor.scaleLength((double) targetPage.getPageWidth())) &&
                        (absoluteLocation.y <= editor.toViewY(0) + editor.scaleLength((double) targetPage.getPageHeight()))
                       )
                    {
                        //Drop sur la moiti? droite de la page
                        if (absoluteLocation.x - editor.toViewX(0) > editor.scaleLength((double) (targetPage.getPageWidth() / 2)))
                        {
                            i = 2;
                        }

                        //Echange les pages
                        PageEditor.swapPages(
                                                              PageGridPanel.hoveredPage,
                                                              PageGridPanel.hoveredPage.side,
                                                              targetPage,
                                                              i
                                                             );

                    }

                }
            }
        }
    }

}
