package bsd.rtf;

import bsd.albumphoto.structure.TextElement;
import bsd.albumphoto.texte.RichTextPane;

import javax.swing.text.rtf.RTFEditorKit;

/**
 * Kit RTF des cadres de texte : lecture et écriture du texte enrichi (RTFEditorKit du JDK),
 * avec le panneau et l'élément de texte auxquels il est rattaché.
 */
public class RtfEditorKit extends RTFEditorKit {

    /** panneau qui a installé le kit */
    public RichTextPane textPane;
    /** panneau en cours d'édition */
    public RichTextPane pane;
    /** élément de texte en cours d'édition */
    public TextElement element;
    /** élément de texte propriétaire du panneau */
    public TextElement editing;

    /**
     * The four fields are public and are left null here. They are set only from outside this
     * class.
     */
    public RtfEditorKit() {
        super();
    }
}
