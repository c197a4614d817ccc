/*
 * Loads font files from the application's font folder, registers each with the local graphics
 * environment and records its family in familyNames, then fills the main frame's family and size
 * combos and a preview combo copied from the family list. On platforms other than Mac, .otf files
 * are first converted to .ttf by running FontForge through cmd, so that the new files are picked
 * up by the same folder scan. Afterwards refreshInputFont keeps the combos in step with the input
 * attributes of the text pane being edited, and the offset helpers map document offsets to
 * paragraph and column.
 */
package bsd.albumphoto.texte;

import albumphoto.gui.AppConstants;
import albumphoto.gui.Applic;
import albumphoto.gui.AutoWidthComboBox;
import bsd.albumphoto.util.ComboItemRenderer;
import bsd.albumphoto.util.Formatter;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * All state is static, so one set of combos is shared by the whole application; loadFonts, or
 * setupCombos, must run before any method that reads familyCombo or sizeCombo.
 */
public class FontManager {

    public static AutoWidthComboBox familyCombo;
    public static AutoWidthComboBox previewCombo;
    public static JComboBox sizeCombo;
    
    /**
     * Each flag is true only while refreshInputFont is selecting a value from code in the matching
     * combo.
     */
    public static boolean updatingFamily = false;
    public static boolean updatingSize = false;
 
    /**
     * Families registered from the font folder, in file listing order; it may hold duplicates when
     * several files share a family, because only the Lobster branch checks before adding.
     */
    public static ArrayList<String> familyNames = new ArrayList<>();
    
    /**
     * These sizes are listed after 6 to 12 in the size combo; addSizeMenuItems uses only those up
     * to 24.
     */
    private static List<Integer> fontSizes = Arrays.asList(14,16,18,20,24,32,40,48,72,96,128);

/**
 * Order matters: conversion runs before the scan so freshly written .ttf files get registered, and
 * createPreviewCombo runs after setupCombos because it copies the family combo's items.
 */
public static void loadFonts() {
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    familyNames.clear();
    if (!Applic.isMac) {
        convertOtfFonts();
    }
    File fontsDir = new File(Applic.getTyposPath());
    Font font;
    // listFiles gives null when the folder is missing or unreadable; then no font is loaded, but
    // the combos are still filled with system families.
    File[] listFiles = fontsDir.listFiles();
    if (listFiles != null) {
      for (int i = 0, len = listFiles.length; i < len; i++) {
        File file = listFiles[i];
        // lastIndexOf('.') > 0 skips names with no dot and names whose only dot is the first
        // character, such as ".hidden"; the two text files in the folder are skipped by name.
        if (file.isFile() && file.getName().lastIndexOf(".") > 0
                && !file.getName().equalsIgnoreCase("version_typos.txt")
                && !file.getName().equalsIgnoreCase("conversionFont.log")) {
          try {
            // TrueType is tried first; a FontFormatException falls through to a Type 1 attempt
            // below, while an IOException is logged and the scan moves on to the next file.
            font = Font.createFont(Font.TRUETYPE_FONT, file);
            if (file.getName().equalsIgnoreCase("Lobster 1.4.ttf") 
                    || file.getName().equalsIgnoreCase("Lobster 1.4.otf")) {
                new HashMap<>(font.getAttributes());

                env.registerFont(font);
                // For the Lobster files the family is recorded once without spaces and once as is,
                // each only if absent; a family "A B" adds "AB" and then "A B".
                String fName = font.getFamily().replace(" ","");
                if (!familyNames.contains(fName)) familyNames.add(fName);
                if (!familyNames.contains(font.getFamily())) familyNames.add(font.getFamily());
            }
            else {
                env.registerFont(font);
                familyNames.add(font.getFamily());
            }
          } catch (IOException ex) {
              Applic.getLogger().info("IOException createFont " + file.getAbsolutePath() + " avec paramètre TRUETYPE_FONT : " + ex.getMessage());
          } catch (FontFormatException ex) {
            try {
              font = Font.createFont(Font.TYPE1_FONT, file);
              env.registerFont(font);
              familyNames.add(font.getFamily());
            } catch (IOException ex1) {
                Applic.getLogger().severe("IOException createFont " + file.getAbsolutePath() + " avec paramètre TYPE1_FONT : " + ex1.getMessage());
            } catch (FontFormatException fontFormatException) {
              // A file that is neither TrueType nor Type 1 is skipped, and it is logged only when
              // its name ends in ".tff".
              if (file.getName().toLowerCase().endsWith(".tff")) {
                Applic.getLogger().warning("FontFormatException createFont " + file.getAbsolutePath() + " avec paramètre TYPE1_FONT : " + fontFormatException.getMessage());
              }
            }
          }
        }
      }
    }
    JComboBox comboFonts;
    JComboBox comboSizes; 
    // The current style decides which pair of main-frame combos serves for font family and size.
    if (AppConstants.currentStyle == AppConstants.styleSimple) {
        comboFonts = Applic.getMainFrame().comboPrimary;
        comboSizes = Applic.getMainFrame().comboPrimaryAux;
    }
    else {
        comboFonts = Applic.getMainFrame().comboSecondary;
        comboSizes = Applic.getMainFrame().comboSecondaryAux;
    }
    comboFonts.setRenderer(new ComboItemRenderer());
    // The chosen font combo must be an AutoWidthComboBox, or this cast throws ClassCastException.
    setupCombos((AutoWidthComboBox)comboFonts, comboSizes);
    ((AutoWidthComboBox)comboFonts).setAutoWidth(true);
    createPreviewCombo();
    previewCombo.setRenderer(new ComboItemRenderer());
}

    // Convertit avec FontForge les polices .otf qui n'ont pas encore de .ttf
    // correspondant dans le répertoire des polices.
 public static void convertOtfFonts(){
        // Collects the names of .otf files for which the same path with ".ttf" in place of ".otf"
        // names no existing file; names that fail isQuotableForCmd are left out because each name
        // goes inside quotes on a cmd line.
        ArrayList<String> listePolicesAConverter = new ArrayList<>();
        try {
            File fontsDir = new File(Applic.getTyposPath());
            File[] listFiles = fontsDir.listFiles();
            if (listFiles != null) {
              for (int i = 0, len = listFiles.length; i < len; i++) {
                  File file = listFiles[i];
                  if (file.isFile() && file.getName().endsWith(".otf") && isQuotableForCmd(file.getName())) {
                      File checkFichier = new File(file.getAbsolutePath().replace(".otf", ".ttf"));
                      if (!checkFichier.exists()) {
                          listePolicesAConverter.add(file.getName());
                      }
                  }
              }
              // Nothing runs on Mac or when every .otf already has its .ttf.
              if (!listePolicesAConverter.isEmpty() && !Applic.isMac) {
                  String commande[] = new String[3];
                  commande[0] = "cmd";
                  commande[1] = "/C";
                  Process p = null;
                  String[] envp;
                  Map<String, String> env = new HashMap<>(System.getenv());
                  File folder = new File(Applic.getConfigPath() + "\\FontForge\\");
                  // Conversion runs only if a FontForge folder exists under the config path; its
                  // bin folders are put ahead of the inherited Path so that the fontforge command
                  // is found there.
                  if (folder.exists()) {
                    String cheminFontForge = Applic.getConfigPath() + "\\FontForge\\FontForge_2012-07-31";
                    env.put("Path", cheminFontForge + "\\bin;" + cheminFontForge + "\\bin\\Xming-6.9.0.31;" + env.get("Path"));
                    env.put("XLOCALEDIR", cheminFontForge + "\\bin\\Xming-6.9.0.31\\locale");
                    envp = toEnvArray(env);
                    File log = new File(Applic.getTyposPath() + "\\conversionFont.log");
                    // The log is emptied once per run, and each command then appends its output
                    // with ">>".
                    if (log.exists()) log.delete();  
                    for (String nomFichierPolice: listePolicesAConverter) {
                        commande[2] = "fontforge -nosplash -script \"" + Applic.getConfigPath() + "\\FontForge\\scriptforge.txt\" \"" + nomFichierPolice + "\" >> conversionFont.log 2>&1";
                        // The working directory is the font folder, so the bare font name and the
                        // relative log name resolve there; waitFor makes the conversions run one
                        // at a time.
                        p = Runtime.getRuntime().exec(commande, envp, new File(Applic.getTyposPath()));
                        p.waitFor();
                        p.destroy();
                    }
                  }
              }
            }
        } catch (IOException e) {
            // The loop sits inside the try, so an exception here stops the remaining conversions.
            Applic.getLogger().severe("Erreur dans la fonction convertirPolices :" + e.getMessage());
            System.out.println("Erreur dans la fonction convertirPolices :" + e.getMessage());
        } catch (InterruptedException ex) {
            Applic.getLogger().severe("process interrompu dans la fonction convertirPolices :" + ex.getMessage());
            System.out.println("process interrompu dans la fonction convertirPolices :" + ex.getMessage());
        }
    }
    
    // Un nom placé entre guillemets dans une ligne "cmd /C" ne doit contenir
    // ni guillemet, ni caractère d'expansion de variable.
    private static boolean isQuotableForCmd(String name) {
        // For example "Bold!.otf" returns false and is never converted, while "My Font.otf"
        // passes, since spaces are harmless inside quotes.
        return name.indexOf('"') < 0 && name.indexOf('%') < 0 && name.indexOf('!') < 0
                && name.indexOf('\r') < 0 && name.indexOf('\n') < 0;
    }

    /**
     * Builds the "KEY=value" array that Runtime.exec takes as a child environment; the order
     * follows the map's iteration, which a HashMap does not specify.
     */
    static String [] toEnvArray(Map<String, String> map) {
        String[] ret = new String[map.size()];
        int i = 0;
        for (Map.Entry<String, String> e : map.entrySet())
            ret[i++] = e.getKey() + '=' + e.getValue();
        return ret;
    }

     
    /**
     * Family order: a blank entry, the folder families, a "---" separator only if there is at
     * least one folder family, then system families not already listed. Items are added without
     * clearing, so a second call appends duplicates.
     */
    public static void setupCombos(AutoWidthComboBox comboFonts, JComboBox comboSizes) {
        familyCombo = comboFonts;
        sizeCombo = comboSizes;

        final String[] fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

        familyCombo.addItem("");
        for (int i = 0; i < familyNames.size(); i++) {
            String fName = familyNames.get(i);
            familyCombo.addItem(fName);
        }
        if (familyNames.size() > 0) familyCombo.addItem("---");
        for (int i = 0; i < fonts.length; i++) 
            if (!familyNames.contains(fonts[i])) familyCombo.addItem(fonts[i]);

        // Sizes 6 to 12 pass through Formatter and the rest are plain integers, so selectSize only
        // matches entries that formatNumber renders the same way.
        for (int i=6; i<=12; i++) sizeCombo.addItem(Formatter.formatNumber(i));
        
        Iterator<Integer> keys = fontSizes.listIterator();
        while (keys.hasNext()) sizeCombo.addItem(keys.next()+"");

        // Index 7 is the first entry after the seven sizes 6 to 12, that is 14, which becomes the
        // initial size.
        sizeCombo.setSelectedIndex(7);
      }
    
    /**
     * Linear search by exact string match, stopping at the first hit. A family that is not listed
     * is appended, selected and reported with false, so a later call for the same family finds it
     * and returns true.
     */
    public static boolean selectFamily(String fontFamily) {
        String name;
        boolean selected = false;
  
        for (int i = 0; i < familyCombo.getItemCount() && !selected; i++) {
            name = (String) familyCombo.getItemAt(i);
            if (name.equals(fontFamily)) {
                familyCombo.setSelectedIndex(i);
                selected = true;
            }
        }
        if (!selected) {
          familyCombo.addItem(fontFamily);
          familyCombo.setSelectedItem(fontFamily);
          return false;
        }
        return true;
    }

    public static void selectSize(int size) {
      String s = Formatter.formatNumber(size);
      // When formatting gives null the combo is left untouched.
      if (s != null) sizeCombo.setSelectedItem(s);
    }

    public static String getCurrentFamily() { 
        /**
         *	Get the font family for the styled text at the caret position which 
         *  is the font family to highlight in the Font Family combo box.
         */
        MutableAttributeSet attr = ElementTextEditor.getTextPane().getInputAttributes();
        return StyleConstants.getFontFamily(attr);
    }

    public static int getCurrentSize() {
        MutableAttributeSet attr = ElementTextEditor.getTextPane().getInputAttributes();
        // Reads the same input attributes as getCurrentFamily; StyleConstants returns its default
        // size when none is set.
        return StyleConstants.getFontSize(attr);
    }

    public static void refreshInputFont(int caretPos){
        // Returns at once while the text pane's suppressUndo flag is set; otherwise family and
        // size are read from the pane's input attributes and shown in the combos.
        if (ElementTextEditor.getTextPane().suppressUndo) return;

        int pos;
        
        if (caretPos > 0)
            pos = caretPos - 1;
        else
            pos = caretPos;

        MutableAttributeSet attr = ElementTextEditor.getTextPane().getInputAttributes();

        String fontFamilyName = StyleConstants.getFontFamily(attr);
        //  Make sure the correct font is selected in the font family combo box
        updatingFamily = true;
        // updatingFamily is true only during this call; a family the combo lacks gets appended to
        // it by selectFamily.
        selectFamily(fontFamilyName);
        updatingFamily = false;

        int fontSize = StyleConstants.getFontSize(attr);
        updatingSize = true;
        selectSize(fontSize);
        updatingSize = false;
    }

    /**
     * Returns the index of the root element's child that holds the offset, i.e. the paragraph
     * number; offsets from 0 up to and including the document length are accepted, any other
     * throws.
     */
    public static int getLineOfOffset(JTextComponent comp, int offset) throws BadLocationException {
        Document doc = comp.getDocument();
        if (offset < 0) {
            throw new BadLocationException("Can't translate offset to line",   -1);
        } else if (offset > doc.getLength()) {
            throw new BadLocationException("Can't translate offset to line", doc.getLength()+1);
        } else {
            Element map = doc.getDefaultRootElement();
            return map.getElementIndex(offset);
        }
    }

    /**
     * Gives the start offset of a paragraph; valid indexes run from 0 to the element count minus
     * one.
     */
    public static int getLineStartOffset(JTextComponent comp, int line) throws BadLocationException {
        Document doc = comp.getDocument();
        Element map = doc.getDefaultRootElement();
        int lineCount = map.getElementCount();
        if (line < 0) {
            throw new BadLocationException("Negative line", -1);
        } else if (line >= lineCount) {
            throw new BadLocationException("No such line", doc.getLength()+1);
        } else {
            Element lineElem = map.getElement(line);
            return lineElem.getStartOffset();
        }
    }

    public static Point getCaretPoint(JTextComponent comp) throws BadLocationException {
        int offset= comp.getCaretPosition();
        return getPointAtOffset(comp, offset);
    }

	public static Point getPointAtOffset(JTextComponent comp, int offset) throws BadLocationException {
        int line = FontManager.getLineOfOffset(comp, offset);
        int startOffset = FontManager.getLineStartOffset(comp, line);
        int column = offset - startOffset;
        Point p = new Point(line, column);
        return p;
    }

    /**
     * One listener is shared by all items; each item's action command is its size as plain digits,
     * which parseInt reads back. The items are 6 to 12, then 14, 16, 18, 20 and 24, and the one
     * equal to the current model's font size is highlighted.
     */
    public static void addSizeMenuItems() {
        ActionListener changeSize = new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            int size = Integer.parseInt(e.getActionCommand());
            TextStyle.applyFontSize(size);
            // the page numbers are drawn again at once, as by "Police des folios..."
            TextStyle.flushChanges();
            Applic.mainPanel.repaint();
          }
        };
        for (int i=6; i<=12; i++) {

            JMenuItem newSize = new JMenuItem(i+"");
            newSize.setActionCommand(i+"");
            newSize.addActionListener(changeSize);
            Applic.sizeMenu.add(newSize);
        }
        Iterator<Integer> keys = fontSizes.listIterator();
        while (keys.hasNext()) {
            int size = keys.next();
            if (size <= 24) {
                JMenuItem newSize = new JMenuItem(size+"");
                newSize.setActionCommand(size+"");
                newSize.addActionListener(changeSize);
                Applic.sizeMenu.add(newSize);
            }
        }
        TextStyle.highlightMenuItem(Applic.sizeMenu, Applic.getAlbum().getCurrentModel().getFontSize() + "");
    }
    public static JComboBox getFamilyCombo() {
        return familyCombo;
    }
    public static AutoWidthComboBox getPreviewCombo() {
        return previewCombo;
    }

    public static void setPreviewCombo(AutoWidthComboBox previewCombo) {
        FontManager.previewCombo = previewCombo;
    }
    /**
     * Copies familyCombo's items, so setupCombos must have run; entries added to familyCombo
     * later, for instance by selectFamily, are not copied.
     */
    private static void createPreviewCombo() {
        previewCombo = new AutoWidthComboBox();
        for (int i = 0; i < familyCombo.getItemCount(); i++) previewCombo.addItem(familyCombo.getItemAt(i));
    }

}
