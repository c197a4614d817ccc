package bsd.albumphoto.texte.style;

import albumphoto.gui.Applic;
import albumphoto.gui.AppConstants;
import bsd.albumphoto.texte.ElementTextEditor;
import bsd.albumphoto.texte.RichTextPane;
import bsd.albumphoto.util.Formatter;

import java.awt.Color;
import java.util.Enumeration;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * 
 * Classe utilitaire utilisée par les styles 
 */
public class TextStyleUtil {

	static public SimpleAttributeSet buildFontAttributes(AttributeSet attributeSet, String fontName) {
        // ---- Police
        // 1: Principal, sinon Secondaire
        String fontSize2;
        String fontFamily2;

        if (AppConstants.currentStyle == AppConstants.styleSimple) {
            // Style 1 reads the primary combos; any other value of currentStyle falls through to
            // the secondary ones.
            fontSize2 = (String) Applic.getMainFrame().comboPrimaryAux.getEditor().getItem();
            fontFamily2 = (String) Applic.getMainFrame().comboPrimary.getItemAt(Applic.getMainFrame().comboPrimary.getSelectedIndex());
        } else {
            fontSize2 = (String) Applic.getMainFrame().comboSecondaryAux.getEditor().getItem();
            // The index is taken from comboPrimary even on this secondary branch, so the secondary
            // family follows the primary selection.
            fontFamily2 = (String) Applic.getMainFrame().comboSecondary.getItemAt(Applic.getMainFrame().comboPrimary.getSelectedIndex());
        }
        //
        // construction des attributs de style
        // -----------------------------------
        SimpleAttributeSet sas = new SimpleAttributeSet(attributeSet);
        // An empty fontName means "use the combo family"; a null fontName throws here.
        StyleConstants.setFontFamily(sas, (fontName.equals("")) ? fontFamily2 : fontName);
        // The size always comes from the combo editor text, whatever fontName was passed.
        StyleConstants.setFontSize(sas, Formatter.toInt(fontSize2));
        return sas;
    }
	
	static public SimpleAttributeSet buildStyleAttributes(AttributeSet attributeSet, RichTextPane textPane, int typeStyle,
			String fontfamily, int fontsize, int relsize, Color color, boolean apply) {
		//
		// style logique
		// -------------
		Style logique = null;
		// The logical "default" style is shared by all the pane's text, so it is fetched only when
		// apply sets it on the paragraph; never for type 5, so relative resizing never touches it.
		if (textPane != null && typeStyle != 5 && apply) {
			logique = textPane.getStyle("default");
		}
		//
		// construction des attributs de style physiques
		// ---------------------------------------------
		SimpleAttributeSet sas = new SimpleAttributeSet();
		// Every type except 5 starts from an empty set with left alignment; type 5 then discards
		// this and copies attributeSet instead.
		StyleConstants.setAlignment(sas, StyleConstants.ALIGN_LEFT);
		if (5 == typeStyle) {
			sas = new SimpleAttributeSet(attributeSet);
		}

		// ---- attributs physiques
		if (1 == typeStyle) {
			// Types 1 to 3 toggle: the new value is the opposite of what attributeSet holds, e.g.
			// bold text becomes plain.
			StyleConstants.setBold(sas, !StyleConstants.isBold(attributeSet));
			// mise a jour du style logique
			// ----------------------------
			if (logique != null) {
				StyleConstants.setBold(logique, !StyleConstants.isBold(attributeSet));
			}
		}
		if (2 == typeStyle) {
			StyleConstants.setItalic(sas, !StyleConstants.isItalic(attributeSet));
			// mise a jour du style logique
			// ----------------------------
			if (logique != null) {
				StyleConstants.setItalic(logique, !StyleConstants.isItalic(attributeSet));
			}
		}
		if (3 == typeStyle) {
			StyleConstants.setUnderline(sas, !StyleConstants.isUnderline(attributeSet));
			// mise a jour du style logique
			// ----------------------------
			if (logique != null) {
				StyleConstants.setUnderline(logique, !StyleConstants.isUnderline(attributeSet));
			}
		}
		if (10 == typeStyle) {
			// Types 10 to 12 set rather than toggle, and reuse fontsize as the flag: 0 means off,
			// anything else means on.
			StyleConstants.setBold(sas, (fontsize != 0));
			// mise a jour du style logique
			// ----------------------------
			if (logique != null) {
				StyleConstants.setBold(logique, (fontsize != 0));
			}
		}

		if (11 == typeStyle) {
			StyleConstants.setItalic(sas, (fontsize != 0));
			// mise a jour du style logique
			// ----------------------------
			if (logique != null) {
				StyleConstants.setItalic(logique, (fontsize != 0));
			}
		}

		if (12 == typeStyle) {
			StyleConstants.setUnderline(sas, (fontsize != 0));
			// mise a jour du style logique
			// ----------------------------
			if (logique != null) {
				StyleConstants.setUnderline(logique, (fontsize != 0));
			}
		}

		// Type 99 falls through the family, absolute size and foreground blocks, setting all three
		// in one call.
		if (4 == typeStyle || 99 == typeStyle) {
			StyleConstants.setFontFamily(sas, fontfamily);
			// mise a jour du style logique
			// ----------------------------
			if (logique != null) {
				StyleConstants.setFontFamily(logique, fontfamily);
			}
		}

		if (5 == typeStyle) {
			// ---- relative
			int s = StyleConstants.getFontSize(attributeSet);
			// Relative size: a 12 pt character with relsize -2 becomes 10 pt; nothing stops the
			// result reaching zero or below.
			StyleConstants.setFontSize(sas, s + relsize);
			// mise a jour du style logique
			// ----------------------------
			if (logique != null) {
				StyleConstants.setFontSize(logique, s + relsize);
			}
		}
		if (6 == typeStyle || 99 == typeStyle) {
			// ---- absolue
			StyleConstants.setFontSize(sas, fontsize);
			// mise a jour du style logique
			// ----------------------------
			if (logique != null) {
				StyleConstants.setFontSize(logique, fontsize);
			}
		}

		if (7 == typeStyle || 99 == typeStyle) {
			// ---- couleur de caractere
			StyleConstants.setForeground(sas, color);
			// mise a jour du style logique
			// ----------------------------
			if (logique != null) {
				StyleConstants.setForeground(logique, color);
			}
		}

		if (8 == typeStyle) {
			// ---- couleur de fond
			StyleConstants.setBackground(sas, color);
			// mise a jour du style logique
			// ----------------------------
			if (logique != null) {
				StyleConstants.setBackground(logique, color);
			}
		}

		// ---- style logique
		if (apply && textPane != null && logique != null) {
			// Only when apply is true is the logical style changed and set on the paragraph.
			textPane.setLogicalStyle(logique);
		}

		// Callers get only the attributes set above, so absent attributes stay unchanged when
		// applied without replace.
		return sas;
	}
	
    static public int applyStyle(RichTextPane textPane, int typeStyle, String fontfamily, int fontsize, int relsize,Color color) {
        int status = 0;
        // Every return path passes through endEdit, so beginEdit and endEdit stay paired; status
        // is always 0.
        textPane.beginEdit("spec",false);
        int selectionStart = textPane.getSelectionStart();
        int selectionEnd = textPane.getSelectionEnd();
        //
        // pas de text selectionné
        // ------------------------
        if (selectionStart == selectionEnd) {
            // positionne le caret a la meme position dans le
            // texte
            // warn: le caret doit etre decale d'un caractere
            // pour obtenir les attributs de style
            // ------------------------------------------
            int pos =selectionStart-1; 
            
        	
        	// The element before the caret gives the attributes being typed over; at position 0
        	// this asks for offset -1.
        	AttributeSet attributeSet = textPane.getStyledDocument().getCharacterElement(pos).getAttributes();
            SimpleAttributeSet sas = buildStyleAttributes(attributeSet,textPane,typeStyle,fontfamily, fontsize, relsize,color,false);
            // positionne le style sur le reste du mot
            // ------------------------------------------
            textPane.setCharacterAttributes(sas.copyAttributes(), true);
        } else {
            // selection d'un mot complet ou d'une partie
            // seul Size fait exception
            // ------------------------------------------
            if (typeStyle == 5) {
                StyledDocument menu = textPane.getStyledDocument();
                // The bound equals selectionEnd; each pass styles exactly one character.
                for (int pos = selectionStart; pos < selectionStart + (selectionEnd - selectionStart); pos++) {
                    int l = 1;
                    AttributeSet attributeSet = menu.getCharacterElement(pos).getAttributes();
                    SimpleAttributeSet sas = buildStyleAttributes(attributeSet,textPane,typeStyle,fontfamily,fontsize, relsize,color,false);
                    menu.setCharacterAttributes(pos, l , sas, false);
                }
                // The edited pane is written back to the element and reloaded, which loses the
                // selection, so it is restored below.
                ElementTextEditor.copyPaneToElement(ElementTextEditor.getTextPane(),ElementTextEditor.getElement());
                ElementTextEditor.loadElementIntoPane(ElementTextEditor.getElement(),ElementTextEditor.getTextPane(),0);
                textPane.setSelectionStart(selectionStart);
                textPane.setSelectionEnd(selectionEnd);
            } else {
                // Other types build from the input attributes, which the kit takes from the start
                // of the selection, so the toggle follows the selected text.
                AttributeSet attributeSet = textPane.getRtfKit().getInputAttributes();
                SimpleAttributeSet sas = TextStyleUtil.buildStyleAttributes(attributeSet,textPane,typeStyle,fontfamily, fontsize, relsize,color,false);
                applyAttributes(textPane, sas, false);
            }
        }
       
        textPane.endEdit();
        return status;
    }

	/**
	 * application des attributs
	 * 
	 * Si certains attributs sont absents, ils sont inchanges.
	 * 
	 * @param attr
	 *            AttributeSet
	 * @param replace
	 *            boolean
	 */
	static public void applyAttributes(RichTextPane textPane, AttributeSet attr, boolean replace) {
		int selectionStart = textPane.getSelectionStart();
		int selectionEnd = textPane.getSelectionEnd();
		if (selectionStart != selectionEnd) {
			StyledDocument doc = textPane.getStyledDocument();
			// --- Attributs de caractères
			// ------------------------
			doc.setCharacterAttributes(selectionStart, selectionEnd - selectionStart, attr, replace);
		}
		// --- Attributs de police
		MutableAttributeSet inputAttributes =  textPane.getRtfKit().getInputAttributes();
		if (replace) {
			// Removing a set from itself clears every input attribute before the new ones are
			// added.
			inputAttributes.removeAttributes(inputAttributes);
		}
		// Input attributes are updated even with no selection, so the next typed characters take
		// the style.
		inputAttributes.addAttributes(attr);
	}

	public static void applyParagraphAttributes(RichTextPane textPane, AttributeSet attributes) {
		System.out.println(">");
		applyParagraphAttributesRecursive(textPane, attributes, textPane.getStyledDocument().getDefaultRootElement());
	}

	public static void applyParagraphAttributesRecursive(RichTextPane textPane, AttributeSet attributes, Element el) {
		for (int i = 0; i < el.getElementCount(); i++) {
			// The test is on el, not on its child, so a paragraph is restyled once per child it
			// contains.
			if (el.getName().equals("paragraph")) {
				// The second argument is a length but receives the end offset, so the range covers
				// more than this paragraph.
				textPane.getStyledDocument().setParagraphAttributes(el.getStartOffset(), el.getEndOffset(),
						attributes, false);
				System.out.println(">>>>>>>>>>>>> paragraph  " +
						el.getStartOffset() + ",  "+el.getEndOffset() + "");
				System.out.println(StyleConstants.getFontFamily(attributes));
				System.out.println(StyleConstants.getFontSize(attributes));

			}
			// Children are visited by index i, so recursion follows the same loop.
			if (!el.isLeaf()) {
				applyParagraphAttributesRecursive(textPane, attributes, el.getElement(i));
			}
		}
	}
	
    public static void dumpDocument(JTextPane textPane) {
        // dump is a shared static buffer, reset on each call; concurrent dumps would mix output.
        dump = "";
        // Get a handle to the document, its root element,
        // and then call dumpElements to describe the tree.
        Document doc = textPane.getDocument();
        dump = "Longueur du document : "+doc.getLength()+" caractères.\n";
        Element root = doc.getDefaultRootElement();
        dumpElements(root);
        System.out.println("------------------");
        System.out.println("------------------");
        try{
        	// The text is read but not kept; a BadLocationException is ignored.
        	doc.getText(0, doc.getLength());
        }catch(BadLocationException e){
        	
        }
        System.out.println("------------------");
        System.out.println(dump);
        System.out.println("------------------");
    }
    static public String dump = "";
    // This recursive method appends the names of all the elements 
    // in the document, their start and end offsets, and their
    // attributes to dump.
    public static void dumpElements(Element root) {
        Element element;
	    // Depth-first walk: each element line comes before the lines of its children.
	    for (int i = 0; i < root.getElementCount(); i++) {
	        element = root.getElement(i);
	        dump += element.getName() + '(' + 
		        element.getStartOffset() + ", " + 
		        element.getEndOffset() + ')' +
		        describeAttributes(element) + "\n";
	        if (!element.isLeaf()) {
	            dumpElements(element);
	        }
	    }
    }

    // Iterate through the attributes for the given element, collecting
    // attribute names and values.
    public static String describeAttributes(Element e){
        StringBuilder sb = new StringBuilder();
        AttributeSet a= e.getAttributes();
        // Only the element's own attributes are listed, not those inherited from a resolve parent.
        Enumeration<?> names = a.getAttributeNames();
	    while (names.hasMoreElements()) {
            Object name = names.nextElement();
	        sb.append(" - " + name + " = " +
	            a.getAttribute(name));
	    }
	    return sb.toString();
    }
}
