/*
 * Shows a combo box of named colours that ends in a palette entry, which opens a modal colour
 * chooser. Every instance draws from one static palette: defaultColors holds the colours,
 * colorCount says how many are filled, and comboColors is that list plus the palette entry.
 * initDefaults fills this palette lazily on first use. Each constructor registers its combo in a
 * static list, so a colour added through addColorEntry rebuilds the model of every registered
 * combo and restores its selection. A chosen colour goes to the owner, either
 * ElementProprietes.colorChanged or Composition.setBackgroundColor, and an owner of neither type
 * receives nothing.
 */
package bsd.albumphoto.util;

import albumphoto.album.AlbumXmlReader;
import albumphoto.gui.Applic;
import bsd.albumphoto.gui.dialogue.Composition;
import bsd.albumphoto.gui.dialogue.ElementProprietes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ToolTipManager;

/**
 *
 * Cette classe rend cmbobox avec les couleurs
 */
public class PopCouleur extends JComboBox {

    /**
     * Both labels are looked up once, when the class loads, so Applic's messages must be available
     * before the first use of this class.
     */
    static String colorLabel = Applic.getMessage("Message.couleur");
    static String paletteLabel = Applic.getMessage("Message.palette");

    /**
     * Caps the shared palette: 11 built-in colours leave room for 89 added ones, and additions
     * past the cap are silently ignored.
     */
    static int maxColors = 100;

    /**
     * defaultColors holds colorCount real entries; comboColors is those same entries followed by
     * the palette entry, so its length is colorCount+1.
     */
    public static ColorEntry[] defaultColors = null;
    public static ColorEntry[] comboColors = null;
    public static int colorCount = 0;

    DefaultComboBoxModel model;
    /**
     * Holds every constructed combo until unregister is called, so that addColorEntry can push the
     * rebuilt list to each of them.
     */
    static ArrayList<PopCouleur> instances = new ArrayList<PopCouleur>();

    ColorIcon[] icons = new ColorIcon[maxColors];

    /**
     * Decides which callback receives a selection and which dialog branch runs; with a null owner
     * the palette entry opens no chooser and nothing is notified.
     */
    private Object owner;
    /**
     * The last code passed to selectValue, reapplied after a model rebuild or a palette dialog.
     */
    private String selectedValue = "";

    /**
     * Constructeur de la classe
     */
    public PopCouleur(ElementProprietes mypropresdialog) {
        super();
        // Registration comes before setUpCombo, so this combo already receives model rebuilds
        // triggered from then on.
        instances.add(this);
        owner = mypropresdialog;
        setUpCombo();
    }
    public PopCouleur(Composition mypropresdialog) {
        super();
        instances.add(this);
        owner = mypropresdialog;
        setUpCombo();
    }
    /**
     * Constructeur de la classe
     */

    public PopCouleur() {
        super();
        instances.add(this);
        owner = null;
        setUpCombo();
    }

    public void unregister() {
        instances.remove(this);
    }

    /**
     * Méthode statique permettant de convertir une couleur en hexadecimal
     */
    public static String colorToHex(Color c) {
        // getRGB packs alpha into the top byte, so for an opaque colour substring(2) drops the
        // leading "ff"; Color.red gives ffff0000, then "#ff0000".
        return "#" + Integer.toHexString(c.getRGB()).substring(2);
    }

    public static void initDefaults() {
        // The null check makes repeated calls harmless; only the first call builds the palette.
        if (defaultColors==null) {
            // Creation de la palette de couleurs
            defaultColors = new ColorEntry[maxColors];
            defaultColors[0] = new ColorEntry(Color.black, colorToHex(Color.black),Applic.getMessage("Message.couleur.black"));
            defaultColors[1] = new ColorEntry(Color.white, colorToHex(Color.white),Applic.getMessage("Message.couleur.white"));
            defaultColors[2] = new ColorEntry(Color.red, colorToHex(Color.red),Applic.getMessage("Message.couleur.red"));
            defaultColors[3] = new ColorEntry(Color.orange, colorToHex(Color.orange),Applic.getMessage("Message.couleur.orange"));
            defaultColors[4] = new ColorEntry(Color.yellow, colorToHex(Color.yellow),Applic.getMessage("Message.couleur.yellow"));
            defaultColors[5] = new ColorEntry(Color.green, colorToHex(Color.green),Applic.getMessage("Message.couleur.green"));
            defaultColors[6] = new ColorEntry(Color.blue, colorToHex(Color.blue),Applic.getMessage("Message.couleur.blue"));
            defaultColors[7] = new ColorEntry(Color.cyan, colorToHex(Color.cyan),Applic.getMessage("Message.couleur.cyan"));
            defaultColors[8] = new ColorEntry(Color.magenta, colorToHex(Color.magenta),Applic.getMessage("Message.couleur.magenta"));
            defaultColors[9] = new ColorEntry(Color.lightGray, colorToHex(Color.lightGray),Applic.getMessage("Message.couleur.lightGray"));
            defaultColors[10] = new ColorEntry(Color.darkGray, colorToHex(Color.darkGray),Applic.getMessage("Message.couleur.darkGray"));


            // Must equal the number of filled slots, because rebuildComboEntries and selectValue
            // read exactly colorCount entries.
            colorCount=11;
            rebuildComboEntries();
        }
    }
    
    public static void rebuildComboEntries() {
        // Ajout du bouton palette à la fin de la liste
        comboColors = new ColorEntry[colorCount+1];
        int i=0;
        for (i=0;i<colorCount;i++) comboColors[i] = defaultColors[i];
        comboColors[i] = new ColorEntry(null,paletteLabel,paletteLabel);
    }


    /**
     * Adds the code only when the palette has room, the code is not already listed and
     * AlbumXmlReader can parse it.
     */
    public static void addColorIfValid(String colorcode) {
        initDefaults();

        if (colorCount>=maxColors) return;

        Color color = AlbumXmlReader.parseColor(colorcode);

        // Priority goes to default entries
        for (int i=0;i<colorCount;i++) if (comboColors[i].value.equals(colorcode)) return;

        if (color==null) return;

        addColorEntry(colorcode);
    }

    /**
     * Does not check for duplicates or call initDefaults, so callers must have initialised the
     * palette first, as addColorIfValid and the palette branch do.
     */
    public static void addColorEntry(String colorcode) {
        if (colorCount>=maxColors) return;

        ColorEntry entry = new ColorEntry(AlbumXmlReader.parseColor(colorcode), colorcode, colorcode);
        defaultColors[colorCount++] = entry;
        rebuildComboEntries();
        // re-assign the model to all registered combos
        for (int i=0;i<instances.size();i++) {
            PopCouleur pc = instances.get(i);

            if (pc != null) {
                // re-instanciate model
                pc.model = new DefaultComboBoxModel(comboColors);
                pc.setModel(pc.model);
                pc.selectValue(pc.selectedValue);
            }
        }
    }

    /**
     * Méthode permettant d'initialiser la comboBox
     */
    private void setUpCombo() {

        // Initialisation des valeurs par défaut
        PopCouleur.initDefaults();

        // Ajout des paramètres à la comboBox
        model = new DefaultComboBoxModel(comboColors);
        setModel(model);
        setRenderer(new ColorRenderer());
        // A height of 35 rows lets the default colours and a good number of added ones show
        // without scrolling.
        setMaximumRowCount(35);
        // Ajout d'une action lors du clic
        this.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {
                JComboBox colorCombo = (JComboBox)actionEvent.getSource();
                ColorEntry selentry = (ColorEntry)colorCombo.getSelectedItem();
                Color c = null;
                String selectedColorCode = "";
                if (selentry!=null) {
                    // A null colour means the palette entry was picked.
                    if (selentry.color==null) {
                        // The chooser's colour is taken only when the picker is approved; on
                        // Cancel c stays null and nothing is applied.
                        final Color[] approved = new Color[1];
                        ActionListener onApprove = new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                approved[0] = Applic.getColorChooser().getColor();
                            }
                        };
                        // The dialog is modal, so setVisible blocks until it closes and
                        // approved[0] is read only afterwards.
                        if (owner instanceof ElementProprietes) {
                            // Affichage de la palette de couleurs
                            JDialog d = JColorChooser.createDialog((ElementProprietes)null,"Sélection de la couleur",true,Applic.getColorChooser(),onApprove,null);
                            d.setVisible(true);
                            c = approved[0];
                        }
                        if (owner instanceof Composition) {
                            JDialog d = JColorChooser.createDialog((Composition)null,"Sélection de la couleur",true,Applic.getColorChooser(),onApprove,null);
                            d.setVisible(true);
                            c = approved[0];
                        }
                        if (c!=null) {
                            // The picked colour joins the shared palette, so it appears in every
                            // registered combo.
                            selectedColorCode=colorToHex(c);
                            // Ajout de la nouvelle couleur à la liste
                            addColorEntry(selectedColorCode);
                        }
                        // select back whatever was selected
                        selectValue(selectedValue);

                    } else {
                        selectedColorCode=selentry.value;
                        c=selentry.color;
                    }

                }

                // Reached on cancel, with no selection, or with an owner of neither type; the
                // owner is not notified.
                if (c == null) return; // Aucune couleur n'a été choisie

                if (owner instanceof ElementProprietes) {
                    ((ElementProprietes)owner).colorChanged((PopCouleur)colorCombo,selectedColorCode,c);
                }
                if (owner instanceof Composition) {
                    ((Composition)owner).setBackgroundColor((PopCouleur)colorCombo,selectedColorCode,c);
                }
                // auto-select newly selected entry
                selectValue(selectedColorCode);
            }
        }); // End action lister
    }

    public String getSelectedColorCode() {
        ColorEntry selected = (ColorEntry)this.getSelectedItem();
         return selected.value;
    }

    /**
     * Records the value even when it is not found; for example "#ff0000" selects index 2, while an
     * unknown code leaves the shown item unchanged.
     */
    public void selectValue(String value) {
        selectedValue = value;
        for (int i=0;i<colorCount;i++) {
            if (defaultColors[i].value.equals(value)) {
                this.setSelectedIndex(i);
                return;
            }
        }

    }


    public static void main(String[] args) {
        JFrame frame = new JFrame();
        Container c = frame.getContentPane();
        c.setLayout(new BorderLayout());
        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(320, 600));
        c.add(panel, BorderLayout.CENTER);

        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Maps the 0–255 range onto 0–65535 by multiplying by 257, so 128 becomes 32896 and 255
     * becomes 65535; scaleDown reverses this.
     */
    static int scaleUp(int i) {
        return Math.round(i * (65535f / 255f));
    }

    static int scaleDown(long i) {
        return Math.round(i * (255f / 65535f));
    }

    /**
     * Paints a raised 12×12 square in its colour, shifted 6 pixels right, and restores the
     * Graphics colour it found.
     */
    static class ColorIcon implements Icon {

        Color color;

        public ColorIcon(Color stroke) {
            this.color = stroke;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            Color col = g.getColor();

            g.setColor(this.color);
            g.fill3DRect(x + 6, y, getIconWidth(), getIconHeight(), true);

            g.setColor(col);
        }

        public int getIconWidth() {
            return 12;
        }

        public int getIconHeight() {
            return 12;
        }
    }

    /**
     * Cette classe definie le format d'une entrée de la combobox
     */
    public static class ColorEntry {
        public Color color;
        public String value;
        public String label;
        public ColorEntry(Color color,String value,String label) {
            this.color = color;
            this.value = value;
            this.label = label;
        }
    }

    /**
     * Classe utilisée pour le rendu des entrées de la combobox
     */

    class ColorRenderer extends JLabel implements ListCellRenderer {
        public ColorRenderer() {
        }

        /**
         * Reuses this single label for every row, resetting colours, icon, text and tooltip each
         * call so that no setting carries over between rows.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            // Do the output
            if (value instanceof ColorEntry) {
                ColorEntry color = (ColorEntry)value;
                if (color.color!=null) {
                    setIcon(new ColorIcon(color.color));
                } else {
                    // The palette entry has no colour, so it shows an icon loaded from the
                    // classpath instead.
                    setIcon(new ImageIcon(this.getClass().getResource("/bsd/albumphoto/icones/icones_png/bsd/palette.png")));
                }
                setIconTextGap(18);
                setText(color.label);
                // The tooltip shows the entry's code in bold, which for added colours is the same
                // as their label.
                setToolTipText("<html><body>  <b>"+color.value+"</b> <i></i>  </body></html>");
                // Switches the shared ToolTipManager to heavyweight popups, a global setting that
                // affects every component, not only this list.
                ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);

            }

            setEnabled(list.isEnabled());
            setFont(list.getFont());
            setOpaque(true);
            return this;
        }
    }
}
