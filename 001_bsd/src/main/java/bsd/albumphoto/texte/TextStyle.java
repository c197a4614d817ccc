package bsd.albumphoto.texte;

import albumphoto.gui.Applic;
import bsd.albumphoto.util.Formatter;

import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.UIManager;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
* Utilitaires pour gérer les styles de texte de l'album et la mise en relief des menus et boutons
*/

public class TextStyle {


    //Possibilités pour l'attribut "position"
    public static final String LEFT="G";
    public static final String RIGHT="D";
    public static final String OUTSIDE="E";
    public static final String INSIDE="I";
    public static final String CENTER="C";

    /**
     * Menu item and button backgrounds are reset to this look-and-feel colour whenever they are
     * not the highlighted choice.
     */
    private static final Color default_background=UIManager.getColor("JMenuItem.background");
    private static final Color selected_background=Color.decode("#66CCFF");

    public static SimpleAttributeSet attributes=null;
    public static String mode=CENTER;
    public static Integer pageNumber=0;
    public static Boolean modified=false;

    public TextStyle() { }

    /**
    * Renvoie les attributs de texte, créés au premier appel à partir des styles de l'album.
    */
    public static SimpleAttributeSet getAttributes() {

        // The set is built once from the album settings and reused; later edits go through the
        // apply methods, which update both this set and the settings so the two stay in step.
        if (attributes==null) {
            attributes = new SimpleAttributeSet();
            StyleConstants.setFontFamily(attributes, Applic.getAlbum().getCurrentModel().getFontName());
            StyleConstants.setFontSize(attributes, Applic.getAlbum().getCurrentModel().getFontSize());
            StyleConstants.setForeground(attributes, Applic.getAlbum().getCurrentModel().getColor());
            StyleConstants.setBold(attributes, Applic.getAlbum().getCurrentModel().getFolioBold());
            StyleConstants.setItalic(attributes, Applic.getAlbum().getCurrentModel().getFolioItalic());
        }
        return attributes;

    }


    /*
    * Attends des valeurs LEFT, RIGHT, CENTER et les applique dans l'album
    * Mais traduit selon le numéro de page si l'album est à l'italienne
    */
    public static void setPosition(String newPos) {

        //Traduit la mention "gauche" en "exterieur" s'il le faut
        String pos=translatePosition(newPos, getPageNumber(), 0);
        // Only a real change marks the styles modified, so flushChanges skips re-applying styles
        // to pages when the same position is chosen again.
        if (!pos.equals(Applic.getAlbum().getCurrentModel().getFolioPosition())) {
            setModified(true);
            Applic.getAlbum().getCurrentModel().setFolioPosition(pos);
        }

    }


    /**
    * Traduit la position selon le type d'album
    * newPos attend LEFT, RIGHT, CENTER
    * Avec labelMode=1, la pos est renvoyée mais avec un libellé en toutes lettres
    */
    public static String translatePosition(String newPos, int pageNumber, int labelMode) {

        // Any value other than LEFT, RIGHT or CENTER falls through every branch and comes back as
        // an empty string.
        String pos=new String();

        if (newPos.equals(CENTER)) pos=CENTER;
        else {
            // In the Italian layout the mapping flips with page parity: LEFT on page 4 gives
            // OUTSIDE, LEFT on page 5 gives INSIDE.
            if (Applic.getAlbum().getCurrentModel().isItalianLayout()==true) {//Italien
                if (newPos.equals(LEFT)) {
                    if (pageNumber%2==0) pos=OUTSIDE;
                    else pos=INSIDE;
                } else if (newPos.equals(RIGHT)) {
                    if (pageNumber%2==0) pos=INSIDE;
                    else pos=OUTSIDE;
                }
            } else {
                // Outside the Italian layout the mapping is fixed: LEFT is always INSIDE and RIGHT
                // is always OUTSIDE, whatever the page.
                if (newPos.equals(LEFT)) pos=INSIDE;
                if (newPos.equals(RIGHT)) pos=OUTSIDE;
            }
        }

        // The result here is always CENTER, INSIDE, OUTSIDE or empty, so only those three labels
        // can apply; the Gauche and Droite cases are never reached from the code above.
        if (labelMode==1) {
            if (pos.equals(LEFT)) pos="Gauche";
            if (pos.equals(RIGHT)) pos="Droite";
            if (pos.equals(INSIDE)) pos="A l'intérieur";
            if (pos.equals(OUTSIDE)) pos="A l'extérieur";
            if (pos.equals(CENTER)) pos="Au centre";
        }

        return pos;

    }


    public static void applyFontSize(int newSize) {
        setModified(true);
        StyleConstants.setFontSize(getAttributes(), newSize);
        Applic.getAlbum().getCurrentModel().setFontSize(newSize);
    }

    /**
     * Expected order is family, colour, bold, italic, size; a non-empty list shorter than five
     * entries fails partway, after the earlier entries are already applied.
     */
    public static void applyAttributes(ArrayList at) {
        if (at.isEmpty()==false) {
            setModified(true);
            String family=(String) at.get(0);
            StyleConstants.setFontFamily(attributes, family);
            Applic.getAlbum().getCurrentModel().setFontName(family);

            Color color=(Color) at.get(1);
            StyleConstants.setForeground(attributes,color);
            Applic.getAlbum().getCurrentModel().setColor(color);

            Boolean bollGras=(Boolean) at.get(2);
            StyleConstants.setBold(attributes, bollGras);
            Applic.getAlbum().getCurrentModel().setFolioBold(bollGras);

            Boolean bollItalic=(Boolean) at.get(3);
            StyleConstants.setItalic(attributes, bollItalic);
            Applic.getAlbum().getCurrentModel().setFolioItalic(bollItalic);

            // The cast to Integer followed by unboxing throws if this entry is null.
            int fontSize=(Integer) at.get(4);
            StyleConstants.setFontSize(attributes,fontSize);
            Applic.getAlbum().getCurrentModel().setFontSize(fontSize);
        }
    }

    public static void applyColor(Color newCol) {
            setModified(true);
            StyleConstants.setForeground(attributes, newCol);
            Applic.getAlbum().getCurrentModel().setColor(newCol);
    }

    // *********************** GESTION DES SAUVEGARDES **********************


    /**
    * Indique si les styles ont été modifiés
    */
    public static Boolean getModified() {
        return modified;
    }
    public static void setModified(Boolean mdd) {
        modified=mdd;
    }


    /**
    * Si modifié, applique les styles aux pages et met à jour le menu des tailles
    */
    public static void flushChanges() {

        // Pages are only re-styled when something changed; the flag is cleared either way.
        if (getModified()) {

            // The page update and menu refresh are bracketed by setBusy and clearBusy on the
            // main panel.
            Formatter.setBusy(Applic.mainPanel);
            Applic.getAlbum().getCurrentModel().layoutPages(true, true);
            highlightMenuItem(Applic.fontSizeMenu, Applic.getAlbum().getCurrentModel().getFontSize()+"");
            Formatter.clearBusy(Applic.mainPanel);
        }
        setModified(false);
    }



    // ************** GETTERS / SETTERS *********************

    public static Integer getPageNumber() { return pageNumber; }
    public static void setPageNumber(Integer pn) {
        pageNumber = pn;
    }

    public static String getMode() {
        return mode;
    }
    public static void setMode(String mode) {
        TextStyle.mode = mode;
    }


    // *********************** MISE EN RELIEF DES BOUTONS **********************
    /**
    * Met en relief l'élément du menu dont le texte vaut item_ (par exemple "12"),
    * les autres reprennent le fond par défaut
    */
    public static void highlightMenuItem(JMenu menu_, String item_) {

        for (int i=0; i<menu_.getItemCount(); i++) {
            // Exact class match skips submenus, separators and subclasses such as check box items,
            // which keep their own background.
            if (menu_.getMenuComponent(i).getClass()==JMenuItem.class) {
                JMenuItem item=(JMenuItem) menu_.getMenuComponent(i);
                if (item.getText().equals(item_)) item.setBackground(selected_background);
                else item.setBackground(default_background);
            }
        }
    }

    public static void highlightButtons(int pageNumber) {

        // The stored position is INSIDE, OUTSIDE or CENTER, so LEFT is recovered by translating it
        // for this page; any other non-centre value highlights the right button.
        if (Applic.getAlbum().getCurrentModel().getFolioPosition().equals(TextStyle.CENTER)) {
            Applic.getMainFrame().leftButton.setBackground(default_background);
            Applic.getMainFrame().centerButton.setBackground(selected_background);
            Applic.getMainFrame().rightButton.setBackground(default_background);

        }
        else {
            if (translatePosition(TextStyle.LEFT, pageNumber, 0).equals(Applic.getAlbum().getCurrentModel().getFolioPosition())) {
                Applic.getMainFrame().leftButton.setBackground(selected_background);
                Applic.getMainFrame().centerButton.setBackground(default_background);
                Applic.getMainFrame().rightButton.setBackground(default_background);
            }
            else {
                Applic.getMainFrame().leftButton.setBackground(default_background);
                Applic.getMainFrame().centerButton.setBackground(default_background);
                Applic.getMainFrame().rightButton.setBackground(selected_background);
            }
        }
    }

    // SETTER
    public static void setAttributes(SimpleAttributeSet attributes) {
        TextStyle.attributes = attributes;
    }


}
