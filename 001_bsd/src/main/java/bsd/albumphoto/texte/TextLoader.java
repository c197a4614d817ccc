package bsd.albumphoto.texte;

import albumphoto.album.AlbumXmlReader;
import albumphoto.gui.Applic;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.TextElement;
import bsd.albumphoto.texte.style.TextStyleUtil;
import bsd.albumphoto.util.Formatter;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;

/**
* Responsible for opening text elements and reading their raw header/style metadata.
*/
public class TextLoader {

    /**
    * Charge l'élément de texte donné dans une nouvelle zone d'édition
    */
    public static void openText(TextElement elmTexte) {
        // A fresh pane is used for every opening, so no text or style carries over from the
        // previous element.
        RichTextPane txt=new RichTextPane();//On recrée à chaque fois
        ElementTextEditor.refreshPane(txt);
        ElementTextEditor.loadElementIntoPane(elmTexte, txt, 0);
    }


    public static void applyCurrentStyle() {

        //Si on est en diaporama la zone de texte n'est pas ouverte et elmActif==null
        if (Applic.getDisplayMode() == Applic.MODE_SECONDARY) return;

        // Nothing is applied unless an editor pane and its element both exist.
        RichTextPane txt=ElementTextEditor.getTextPane();
        if (txt==null) return;
        TextElement elmTexte=ElementTextEditor.getElement();
        if (elmTexte==null) return;

        // Header styles are only applied while the element text is not yet loaded.
        if (elmTexte.isTextLoaded()==false) {
            if (elmTexte.headerType==1 && elmTexte.headerAttributes!=null) {//Photo element: en-tête lue mais pas appliquée
                TextStyleUtil.applyAttributes(txt, elmTexte.headerAttributes, true);
                // Type 1 headers are consumed once; type 2 keeps its attributes and applies them
                // again on every call.
                elmTexte.headerAttributes=null;  //Une fois appliquée, ne garder aucun style interne
            } else if (elmTexte.headerType==2 && elmTexte.headerAttributes!=null) //Maps: on applique les styles du Photo element (cas d'une carte sans ligne légende)
                TextStyleUtil.applyAttributes(txt, elmTexte.headerAttributes, true);
            else {//Si aucun attribut interne
                // Without header attributes, the colour is parsed from the display text, and the
                // font, indent and colour are applied only when it differs from the editor
                // default.
                Color color=AlbumXmlReader.parseColor(elmTexte.getDisplayText());
                if (!color.equals(ElementTextEditor.defaultColor)) {
                    //On applique la couleur à TOUT le texte y compris légende
                    int indent = elmTexte.getBaseElement().getIndent();
                    ElementTextEditor.applyFontFamily(ElementTextEditor.getFontName());
                    ElementTextEditor.applyRelativeFontSize(indent);
                    ElementTextEditor.applyForeground(color);
                }
            }
        }
    }


    /**
    * Lit l'en-tête "####" du texte de l'élément et stocke ses attributs et son type dans l'élément,
    * puis recopie le texte sans en-tête dans l'élément.
    */
    public static void readHeader(TextElement elmTexte) {

        // Returns at once unless the element text is already loaded, which is the opposite of the
        // check in applyCurrentStyle.
        if (elmTexte.isTextLoaded()==false) return;

        Object docIn = null;
        RichTextPane txt=new RichTextPane();//cree le objet
        ElementTextEditor.loadElementIntoPane(elmTexte, txt, 0);//Met son texte dans le objet

        Document docChoixOut=elmTexte.getTextPane().getDocument();
        Document docChoixIn=txt.getDocument();

        try {
            String str=docChoixOut.getText(0, docChoixOut.getLength());
            AttributeSet attrNewStyle=null;
            // The header is "####" followed by a three-character type, seven characters in total;
            // str.substring(4,7) needs the text to be at least seven long.
            if (Applic.getDisplayMode()!=Applic.MODE_SECONDARY && str.startsWith("####")) {//Spéciale diaporamas: on va chercher la partie de l'en-tête qui précise le centrage, couleur... et on essaye de l'interpréter
                //On stocke les attributs lus dans l'élément pour qu'ils soient appliqués au prochain chargement (voir applyCurrentStyle)
                AttributeSet prevAtt=txt.getStyledDocument().getCharacterElement(1).getAttributes(); // attributs du caractère à l'index 1
                elmTexte.headerAttributes = new SimpleAttributeSet(prevAtt);
                // The header is removed from the pane copy only; str still holds it, so the type
                // is read from there afterwards.
                docChoixIn.remove(0, 7);//Degage les sept premiers caractères
                elmTexte.headerType=Formatter.toInt(str.substring(4,7)); // les 3 caractères après "####" donnent le type
            }
            // attrNewStyle is never assigned a value, so this block does not run as written.
            if (attrNewStyle!=null) { //On applique ces style au document
                TextStyleUtil.applyAttributes(txt, attrNewStyle, true);
                TextStyleUtil.applyParagraphAttributes(txt, attrNewStyle);
            }
            ElementTextEditor.copyPaneToElement(txt, elmTexte);//On le renvoie & on l'applique
        } catch (BadLocationException ex) {
            System.out.println("Erreur InitTraite :  " + ex.getMessage());
        }
    }


}
