/*
 * Shows a dialog, modal or modeless as the caller asks, that edits application-wide settings held
 * as static fields of AppPreferences, grouped into five pages picked from a list on the left. The
 * constructor builds the widgets through initComponents and then copies each stored value into its
 * widget. apply() copies every widget back, installs a new look-and-feel when the chosen one
 * differs, calls AppPreferences.save() and asks the main window to repaint and refresh. OK runs
 * apply() and closes, Apply runs it and stays open, and Cancel and the close box only dispose, so
 * nothing reaches AppPreferences unless apply() runs. On/off settings are stored as the integers 1
 * and 0, and the unit codes 4, 3, 2 and 1 map onto unit combo indexes 0 to 3.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.gui.Applic;
import albumphoto.gui.LookAndFeelRegistry;
import albumphoto.gui.AppPreferences;
import bsd.albumphoto.util.PopCouleur;
import bsd.albumphoto.util.MathUtil;
import bsd.albumphoto.util.Formatter;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.AbstractListModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Every widget is a field so that the constructor, apply() and the section handler can reach it
 * after initComponents has created it. The widget fields declared at the end stay null until
 * initComponents runs, so nothing may touch them before that call.
 */
public class Preferences extends javax.swing.JDialog {

    /**
     * The six colour pickers are built by field initialisers, which Java runs after super() and
     * before the rest of the constructor body, so initComponents can hand these same objects to
     * colorCombo1 to colorCombo6 for layout. The assignment to JComboBox fields compiles only
     * because PopCouleur is a JComboBox subtype. Chooser 1 pairs with couleur_fond_editeur, 2 with
     * couleur_fondListe, 3 with couleur_cadrePage, 4 with couleur_regle, 5 with couleur_grille and
     * 6 with couleur_guides, both when loading and when saving.
     */
    public PopCouleur colorChooser1 = new PopCouleur();
    public PopCouleur colorChooser2 = new PopCouleur();
    public PopCouleur colorChooser3 = new PopCouleur();
    public PopCouleur colorChooser4 = new PopCouleur();
    public PopCouleur colorChooser5 = new PopCouleur();
    public PopCouleur colorChooser6 = new PopCouleur();

    /**
     * Maps each look-and-feel display name shown in lookAndFeelCombo to the class name passed to
     * UIManager.setLookAndFeel. It is filled in the constructor from LookAndFeelRegistry and read
     * again in apply(), so the combo's items and the map's keys stay in step.
     */
    Map lookAndFeelClasses;
    /**
     * Starts true and becomes false on Mac in the constructor. When it is false the look controls
     * are disabled and apply() never switches the look-and-feel, although the combo is still
     * filled and shows the stored look.
     */
    boolean lookAndFeelChangeAllowed = true;

    /**
     * Builds the widgets, then loads them from the static fields of AppPreferences. Nothing is
     * written back until apply() runs, so constructing and then disposing the dialog leaves the
     * settings as they were. The parent frame and modal flag go straight to JDialog.
     */
    public Preferences(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        // Must come first: every later statement reads or writes a widget that initComponents
        // creates, and the colour pickers it lays out are the ones made by the field initialisers.
        initComponents();
        // pack() resizes the dialog to the layout's preferred size, so it overrides the 770 by 408
        // setSize done at the end of initComponents.
        pack();
        // Enter then presses OK, which runs applyAndClose, unless the focused component consumes
        // the key first.
        getRootPane().setDefaultButton(okButton);
        // Installs KeyBindings on the root pane and passes the dialog itself to it. cancel() and
        // confirm() below are public entry points that need no event object.
        new KeyBindings(this).bindKeys(getRootPane());

        // On Mac the look-and-feel stays fixed. The flag is cleared here, before the controls are
        // disabled below and before apply() checks it.
        if (Applic.isMac) {
            lookAndFeelChangeAllowed = false;
        }

        // Only the label and combo are greyed out. The combo is still filled below, so it keeps
        // showing the current look.
        if (lookAndFeelChangeAllowed == false) {
            lookLabel.setEnabled(false);
            lookAndFeelCombo.setEnabled(false);
        }

        // The order of these strings sets the section indexes that onSectionChanged uses: 0 grid,
        // 1 display, 2 appearance, 3 units, 4 features. Reordering them without changing that
        // method would show the wrong page. The bundle is loaded once, when the anonymous model is
        // created. No row is selected at first, so the card layout shows its first card,
        // unitsCardPanel, until the user picks a section.
        sectionList.setModel(new AbstractListModel() {
            ResourceBundle bundle = ResourceBundle.getBundle("bsd/albumphoto/locale/Bundle");
            String[] strings = {
                bundle.getString("Preferences.liste_grille"),
                bundle.getString("Preferences.liste_Affichage"),
                bundle.getString("Preferences.liste_Apparence"),
                bundle.getString("Preferences.liste_Unites"),
                bundle.getString("Preferences.liste_Fonctionnalites")
            };

            public int getSize() {
                return strings.length;
            }

            public Object getElementAt(int i) {
                return strings[i];
            }
        });

        // Each picker starts on the stored colour code. The pairing of chooser number to
        // AppPreferences field must match the one in apply(), or a colour would be saved into a
        // different setting.
        colorChooser1.selectValue(AppPreferences.couleur_fond_editeur);
        colorChooser2.selectValue(AppPreferences.couleur_fondListe);
        colorChooser3.selectValue(AppPreferences.couleur_cadrePage);
        colorChooser4.selectValue(AppPreferences.couleur_regle);
        colorChooser5.selectValue(AppPreferences.couleur_grille);
        colorChooser6.selectValue(AppPreferences.couleur_guides);

        // i counts entries in the map's iteration order, which is also the order in which the
        // names are appended to the combo, so i is the combo index of the current entry. Example:
        // if the stored look is the third key, setSelectedIndex(2) runs. If no key equals the
        // stored look, the combo keeps its first item, which the combo's default model selects
        // automatically when that item is added. apply() then sees a different look and tries to
        // install it.
        int i = 0;
        lookAndFeelClasses = LookAndFeelRegistry.getLookAndFeels();

        // Raw Map and Iterator types. Each key must be a String, or the cast below throws
        // ClassCastException.
        for (Iterator it = lookAndFeelClasses.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Only the keys go into the combo. The values, cast to String in apply(), are the
            // look-and-feel class names.
            lookAndFeelCombo.addItem((String) entry.getKey());

            // AppPreferences.look must be non-null here because equals is called on it, and the
            // same holds in apply(). Map keys are distinct, so at most one entry matches.
            if (AppPreferences.look.equals(entry.getKey())) {
                lookAndFeelCombo.setSelectedIndex(i);
            }
            i++;
        }

        // The four unit names go in at indexes 0 to 3. A DefaultComboBoxModel built from an array
        // selects its first item, so index 0 stays selected when the stored code is none of 1 to
        // 4.
        ResourceBundle bundle = ResourceBundle.getBundle("bsd/albumphoto/locale/Bundle");
        unitCombo.setModel(new DefaultComboBoxModel<String>(new String[] {
        	bundle.getString("Preferences.unite.millimetre"),
        	bundle.getString("Preferences.unite.centimetre"),
        	bundle.getString("Preferences.unite.pouce"),
        	bundle.getString("Preferences.unite.pixel") }));
        // Stored unit codes run in the opposite order to the combo indexes: 4 gives index 0, 3
        // gives 1, 2 gives 2 and 1 gives 3. apply() reverses the same table, so both places must
        // change together. Example: a stored code of 3 selects index 1, the
        // Preferences.unite.centimetre entry, and saving without touching the combo writes 3 back.
        if (AppPreferences.getUnitType() == 4) {
            unitCombo.setSelectedIndex(0);
        }
        if (AppPreferences.getUnitType() == 3) {
            unitCombo.setSelectedIndex(1);
        }
        if (AppPreferences.getUnitType() == 2) {
            unitCombo.setSelectedIndex(2);
        }
        if (AppPreferences.getUnitType() == 1) {
            unitCombo.setSelectedIndex(3);
        }

        // Each flag shows as checked only when it equals exactly 1. Any other stored value, such
        // as 0 or 2, shows unchecked and is saved back as 0 by apply().
        keepDialogPositionCheckBox.setSelected(AppPreferences.conserver_position_dialogue == 1);
        shapeAntialiasCheckBox.setSelected(AppPreferences.formes_anticrenelage == 1);
        textAntialiasCheckBox.setSelected(AppPreferences.textes_anticrenelage == 1);
        bleedCheckBox.setSelected(AppPreferences.activer_fond_perdu == 1);
        hSnapCheckBox.setSelected(AppPreferences.magnetique_grille_horizontale == 1);
        vSnapCheckBox.setSelected(AppPreferences.magnetique_grille_verticale == 1);
        guideSnapCheckBox.setSelected(AppPreferences.magnetique_guide == 1);
        showRulersCheckBox.setSelected(AppPreferences.afficher_regles == 1);
        showHGridCheckBox.setSelected(AppPreferences.afficher_grille_horizontale == 1);
        showVGridCheckBox.setSelected(AppPreferences.afficher_grille_verticale == 1);

        // Sampling is shown as on when the stored value is positive, and selecting the box here
        // fires onSamplingStateChanged, which leaves the combo enabled. setSelectedItem changes
        // the selection only if the formatted number equals one of the combo's items. Otherwise
        // the non-editable combo stays on its first item, 2.
        imageSamplingCheckBox.setSelected(AppPreferences.images_echantillonnage > 0);
        samplingCombo.setSelectedItem(Formatter.formatNumber(AppPreferences.images_echantillonnage));
        // Grid steps are kept in millimetres whatever unit is chosen. These texts are parsed back
        // by Formatter.parseNumber in apply().
        hGridStepField.setText(Formatter.formatDecimal(AppPreferences.pas_grille_horizontale_mm));
        // formatDecimal's output must be text that parseNumber reads back to the same number.
        // Otherwise opening the dialog and pressing OK would change the grid step without any
        // edit.
        vGridStepField.setText(Formatter.formatDecimal(AppPreferences.pas_grille_verticale_mm));
        // The resolution is kept as text in both directions, with no parsing, so whatever the user
        // types is stored exactly.
        screenResolutionField.setText(AppPreferences.resolution_ecran);

        // The sampling widgets are hidden after being loaded, so the user cannot change them, yet
        // apply() still reads them. The saved value is therefore 0 when the stored one was not
        // positive, and otherwise Formatter.toInt of the combo's selected item.
        imageSamplingCheckBox.setVisible(false);
        samplingCombo.setVisible(false);
        samplingLabel.setVisible(false);
        
        // Loaded last, after the sampling widgets are hidden. As with the other flags, only a
        // stored 1 shows as checked.
        this.chainIconsCheckBox.setSelected(AppPreferences.iconeschainage == 1);
    }

    public void onColorChanged(PopCouleur cc, String action, Color c) {
        if (cc == colorChooser1) {
        }
    }

    /**
     * Copies every widget into AppPreferences, saves, then refreshes the main window. The Apply
     * button calls it alone and OK calls it before dispose. It can run many times on one dialog,
     * and a later Cancel does not undo what an earlier Apply stored. Look-and-feel failures are
     * only logged, so the remaining settings are still copied and saved.
     */
    public void apply() {
        // Couleurs
        AppPreferences.couleur_fond_editeur = colorChooser1.getSelectedColorCode();
        // The chooser-to-field pairing here mirrors the constructor's selectValue calls one for
        // one.
        AppPreferences.couleur_fondListe = colorChooser2.getSelectedColorCode();
        AppPreferences.couleur_cadrePage = colorChooser3.getSelectedColorCode();
        AppPreferences.couleur_regle = colorChooser4.getSelectedColorCode();
        AppPreferences.couleur_grille = colorChooser5.getSelectedColorCode();
        AppPreferences.couleur_guides = colorChooser6.getSelectedColorCode();

        // Look: Check if the new look is different, trigger change
        String lookTheme = (String) lookAndFeelCombo.getSelectedItem();
        // The switch is attempted only when changes are allowed and the selected name differs from
        // the stored one, so pressing OK with the same look does no UI refresh. Example: if the
        // stored look was missing from the registry, the combo showed its first entry, the two
        // names differ, and that entry is installed now.
        if (lookAndFeelChangeAllowed && !AppPreferences.look.equals(lookTheme)) {
            try {
                // Quaqua preferences.
                if (lookTheme.equals("QuaquaLookAndFeel")) {
                	// For the name QuaquaLookAndFeel, these system properties are set and then the
                	// platform's system look-and-feel class reported by UIManager is installed,
                	// rather than a class taken from the map.
                	System.setProperty("Quaqua.tabLayoutPolicy", "wrap");
                	System.setProperty("com.apple.macos.useSmallTabs", "true");
                	System.setProperty("Quaqua.sizeStyle", "small");
                	System.setProperty("OptionPane.messageLabelWidth", "0");
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                } else {
                    // Other names are looked up in lookAndFeelClasses. The value must be a class
                    // name that UIManager can load and instantiate; otherwise one of the
                    // exceptions caught below is thrown.
                    UIManager.setLookAndFeel((String) lookAndFeelClasses.get(lookTheme));
                }
                // setLookAndFeel changes the defaults only for components created later.
                // updateComponentTreeUI pushes the new look onto the existing main frame and onto
                // this dialog, which is still open.
                SwingUtilities.updateComponentTreeUI(Applic.getMainFrame());
                SwingUtilities.updateComponentTreeUI(this);
                // The stored name changes only after the install and the refresh have returned. If
                // any catch below runs, look keeps its old value and the next apply() tries again.
                AppPreferences.look = lookTheme;
            } catch (InstantiationException e) {
            	// Each failure is logged as a warning with the prefix appliquer: and then
            	// swallowed. The user sees no message, and apply() goes on with the units and
            	// flags.
            	Applic.getLogger().log(Level.WARNING, "appliquer:" + e.getMessage());
            } catch (ClassNotFoundException e) {
            	Applic.getLogger().log(Level.WARNING, "appliquer:" + e.getMessage());
            } catch (UnsupportedLookAndFeelException e) {
            	Applic.getLogger().log(Level.WARNING, "appliquer:" + e.getMessage());
            } catch (IllegalAccessException e) {
            	Applic.getLogger().log(Level.WARNING, "appliquer:" + e.getMessage());
            }
        }

        // Units
        int applicationUnitSelectedIndex = unitCombo.getSelectedIndex();
        // Reverses the constructor's table: index 0 stores 4, 1 stores 3, 2 stores 2 and 3 stores
        // 1. An index of -1, meaning nothing is selected, matches none of the tests and leaves the
        // unit unchanged.
        if (applicationUnitSelectedIndex == 0) {
            AppPreferences.setUnitType(4);
        }
        if (applicationUnitSelectedIndex == 1) {
            AppPreferences.setUnitType(3);
        }
        if (applicationUnitSelectedIndex == 2) {
            AppPreferences.setUnitType(2);
        }
        if (applicationUnitSelectedIndex == 3) {
            AppPreferences.setUnitType(1);
        }

        // Display
        AppPreferences.conserver_position_dialogue = keepDialogPositionCheckBox.isSelected() ? 1 : 0;

        // Display: Antialiasing
        AppPreferences.formes_anticrenelage = shapeAntialiasCheckBox.isSelected() ? 1 : 0;
        // Each checkbox becomes 1 when checked and 0 otherwise, which is the form the constructor
        // reads back with == 1.
        AppPreferences.textes_anticrenelage = textAntialiasCheckBox.isSelected() ? 1 : 0;
        AppPreferences.activer_fond_perdu = bleedCheckBox.isSelected() ? 1 : 0;

        // Display: Snap and Grids
        AppPreferences.magnetique_grille_horizontale = hSnapCheckBox.isSelected() ? 1 : 0;
        AppPreferences.magnetique_grille_verticale = vSnapCheckBox.isSelected() ? 1 : 0;
        // guideSnapCheckBox is disabled in initComponents, so its value here is the one the
        // constructor loaded. A stored 1 stays 1 and anything else becomes 0.
        AppPreferences.magnetique_guide = guideSnapCheckBox.isSelected() ? 1 : 0;

        AppPreferences.afficher_regles = showRulersCheckBox.isSelected() ? 1 : 0;
        AppPreferences.afficher_grille_horizontale = showHGridCheckBox.isSelected() ? 1 : 0;
        AppPreferences.afficher_grille_verticale = showVGridCheckBox.isSelected() ? 1 : 0;

        // Reset to 0 first so that an unchecked box always stores 0, whatever the combo shows.
        // Only a checked box reads the combo, whose items are 2, 4 and 8, through Formatter.toInt.
        AppPreferences.images_echantillonnage = 0;
        if (imageSamplingCheckBox.isSelected()) {
            AppPreferences.images_echantillonnage = Formatter.toInt((String) samplingCombo.getSelectedItem());
        }
        // Text is parsed as millimetres. Behaviour on non-numeric text depends on
        // Formatter.parseNumber.
        AppPreferences.pas_grille_horizontale_mm = Formatter.parseNumber(hGridStepField.getText());
        // Both steps are parsed before save(), so whatever parseNumber returns for each text is
        // the value that gets saved.
        AppPreferences.pas_grille_verticale_mm = Formatter.parseNumber(vGridStepField.getText());
        // Stored as the raw text, so an empty field saves an empty string.
        AppPreferences.resolution_ecran = screenResolutionField.getText();
        
        // Features options
        AppPreferences.iconeschainage = chainIconsCheckBox.isSelected() ? 1 : 0;

        // Save preferences
        AppPreferences.save();

        // Update Layout - - - - - - - - - - - - - - - - - - - - - - - - - - - -
        if (Applic.getCurrentFrame() != null && Applic.getCurrentFrame().getCanvas() != null) {
            // save() has already run, so the repaint and the refresh calls below see the new
            // values. The canvas is repainted only when a current frame exists and has a canvas.
            // If either is missing, the checks stop before the canvas is used.
            Applic.getCurrentFrame().getCanvas().repaint();
        }

        // Unlike the canvas, the main frame and mainPanel are used without a null check, so
        // apply() expects the main window to exist.
        Applic.updatePanelVisibility();
        // Runs after updatePanelVisibility. Both run on every apply(), whether or not any value
        // changed.
        Applic.getMainFrame().updateToggleVisibility();

        // mainPanel is a static field of Applic. It is repainted last, after the saved values and
        // the visibility updates are in place.
        Applic.mainPanel.repaint();
    }

    /**
     * Creates every widget, wires each listener to a handler method and builds the five pages with
     * GroupLayout from the org.jdesktop.layout library, adding each page to cardPanel. It only
     * builds and lays out: the values it shows come from bundle texts and are overwritten by the
     * constructor afterwards.
     */
    private void initComponents() {
        applyButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        okButton = new javax.swing.JButton();
        listScrollPane = new javax.swing.JScrollPane();
        sectionList = new javax.swing.JList<Object>();
        cardPanel = new javax.swing.JPanel();
        unitsCardPanel = new javax.swing.JPanel();
        unitsPanel = new javax.swing.JPanel();
        unitLabel = new javax.swing.JLabel();
        unitCombo = new javax.swing.JComboBox<Object>();
        resolutionLabel = new javax.swing.JLabel();
        screenResolutionField = new javax.swing.JTextField();
        resolutionUnitLabel = new javax.swing.JLabel();
        displayCardPanel = new javax.swing.JPanel();
        viewPanel = new javax.swing.JPanel();
        keepDialogPositionCheckBox = new javax.swing.JCheckBox();
        bleedCheckBox = new javax.swing.JCheckBox();
        showRulersCheckBox = new javax.swing.JCheckBox();
        antialiasPanel = new javax.swing.JPanel();
        shapeAntialiasCheckBox = new javax.swing.JCheckBox();
        textAntialiasCheckBox = new javax.swing.JCheckBox();
        imageSamplingCheckBox = new javax.swing.JCheckBox();
        samplingLabel = new javax.swing.JLabel();
        samplingCombo = new javax.swing.JComboBox<Object>();
        appearanceCardPanel = new javax.swing.JPanel();
        lookPanel = new javax.swing.JPanel();
        lookAndFeelCombo = new javax.swing.JComboBox<Object>();
        lookLabel = new javax.swing.JLabel();
        colorsPanel = new javax.swing.JPanel();
        colorLabel2 = new javax.swing.JLabel();
        colorLabel3 = new javax.swing.JLabel();
        // The colour combos are not new widgets. They are the PopCouleur objects created by the
        // field initialisers, so the pickers that apply() reads are the ones on screen.
        colorCombo3 = colorChooser3;
        colorCombo1 = colorChooser1;
        colorCombo2 = colorChooser2;
        colorLabel1 = new javax.swing.JLabel();
        colorCombo4 = colorChooser4;
        colorLabel4 = new javax.swing.JLabel();
        colorCombo5 = colorChooser5;
        colorLabel5 = new javax.swing.JLabel();
        colorCombo6 = colorChooser6;
        colorLabel6 = new javax.swing.JLabel();
        gridCardPanel = new javax.swing.JPanel();
        snapPanel = new javax.swing.JPanel();
        hSnapCheckBox = new javax.swing.JCheckBox();
        vSnapCheckBox = new javax.swing.JCheckBox();
        guideSnapCheckBox = new javax.swing.JCheckBox();
        gridSettingsPanel = new javax.swing.JPanel();
        showHGridCheckBox = new javax.swing.JCheckBox();
        showVGridCheckBox = new javax.swing.JCheckBox();
        hGridStepLabel = new javax.swing.JLabel();
        hGridStepField = new javax.swing.JTextField();
        vGridStepLabel = new javax.swing.JLabel();
        vGridStepField = new javax.swing.JTextField();
        featuresCardPanel = new javax.swing.JPanel();
        featuresPanel = new javax.swing.JPanel();
        chainIconsCheckBox = new javax.swing.JCheckBox();

        // Closing the window disposes it without apply(), so the close box acts like Cancel.
        // Titles, labels and button texts come from the same bundle as the section list, except
        // the chain icons checkbox text set further down.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("bsd/albumphoto/locale/Bundle");
        setTitle(bundle.getString("Preferences.title"));
        setResizable(false);
        // Font style 0 is Font.PLAIN, so the three buttons share plain Tahoma 12.
        applyButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        applyButton.setText(bundle.getString("Preferences.bout_appliquer.text"));
        // Apply keeps the dialog open and runs apply() through onApply. OK below runs
        // applyAndClose, and Cancel only disposes.
        applyButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onApply(evt);
            }
        });

        cancelButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        cancelButton.setText(bundle.getString("Preferences.bout_annuler.text"));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onCancel(evt);
            }
        });

        okButton.setFont(new java.awt.Font("Tahoma", 0, 12));
        okButton.setText(bundle.getString("Preferences.bout_ok.text"));
        okButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                applyAndClose(evt);
            }
        });

        // Single selection keeps onSectionChanged working with one index. The listener may fire
        // more than once per click while the selection adjusts. That is harmless, because the
        // handler rebuilds visibility from scratch each time.
        sectionList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        sectionList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {

            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                onSectionChanged(evt);
            }
        });

        listScrollPane.setViewportView(sectionList);

        // cardPanel stacks the five pages with CardLayout, and the first page added,
        // unitsCardPanel, is the one visible before any section is chosen. After that,
        // onSectionChanged picks the page by toggling visibility directly rather than by the names
        // passed to add.
        cardPanel.setPreferredSize(new java.awt.Dimension(600, 600));
        cardPanel.setLayout(new java.awt.CardLayout());

        unitsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), bundle.getString("Preferences.jPanel9.border.title")));
        unitLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        unitLabel.setText(bundle.getString("Preferences.jLabel2.text"));

        // The selected unit takes effect only through apply(), not when this listener fires.
        unitCombo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onUnitChanged(evt);
            }
        });

        resolutionLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        resolutionLabel.setText(bundle.getString("Preferences.jLabel9.text"));

        // Placeholder text, replaced in the constructor by AppPreferences.resolution_ecran.
        screenResolutionField.setText(bundle.getString("Preferences.unite_resoecran.text"));
        // Enter in this field fires onResolutionChanged. The text itself is read only by apply().
        screenResolutionField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onResolutionChanged(evt);
            }
        });
        resolutionUnitLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        resolutionUnitLabel.setText(bundle.getString("Preferences.jLabel12.text"));

        // Two columns: right-aligned labels at least 126 wide, then the unit combo at a fixed 154
        // and the 51-wide resolution field followed by its unit label. The trailing 278 gap pads
        // the row on the right.
        org.jdesktop.layout.GroupLayout unitsPanelLayout = new org.jdesktop.layout.GroupLayout(unitsPanel);
        unitsPanel.setLayout(unitsPanelLayout);
        unitsPanelLayout.setHorizontalGroup(
                unitsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(unitsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(unitsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(unitLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE)
                .add(resolutionLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 126, Short.MAX_VALUE))
                .add(8, 8, 8)
                .add(unitsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(unitCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 154, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(unitsPanelLayout.createSequentialGroup()
                .add(screenResolutionField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 51, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(resolutionUnitLabel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .add(278, 278, 278))
                );
        // Rows: the unit label and combo aligned on their bottom edges, then the resolution field,
        // its unit label and the resolution label on a shared baseline.
        unitsPanelLayout.setVerticalGroup(
                unitsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(unitsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(unitsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                .add(unitCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(unitLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(unitsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(screenResolutionField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(resolutionUnitLabel)
                .add(resolutionLabel))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // The units page holds unitsPanel at its preferred height at the top, with a gap of at
        // least 205 below it.
        org.jdesktop.layout.GroupLayout unitsCardPanelLayout = new org.jdesktop.layout.GroupLayout(unitsCardPanel);
        unitsCardPanel.setLayout(unitsCardPanelLayout);
        unitsCardPanelLayout.setHorizontalGroup(
                unitsCardPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(unitsPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );
        unitsCardPanelLayout.setVerticalGroup(
                unitsCardPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(unitsCardPanelLayout.createSequentialGroup()
                .add(unitsPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(205, Short.MAX_VALUE))
                );

        cardPanel.add(unitsCardPanel, "card2");

        viewPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), bundle.getString("Preferences.jPanel5.border.title")));
        keepDialogPositionCheckBox.setText(bundle.getString("Preferences.conserver_position_dialogue.text"));

        bleedCheckBox.setText(bundle.getString("Preferences.activer_fond_perdu.text"));

        showRulersCheckBox.setText(bundle.getString("Preferences.afficher_regles.text"));
        showRulersCheckBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onShowRulersChanged(evt);
            }
        });

        // The upper group of the display page holds the keep-position, bleed and rulers
        // checkboxes, each 402 wide and indented 40.
        org.jdesktop.layout.GroupLayout viewPanelLayout = new org.jdesktop.layout.GroupLayout(viewPanel);
        viewPanel.setLayout(viewPanelLayout);
        viewPanelLayout.setHorizontalGroup(
                viewPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(viewPanelLayout.createSequentialGroup()
                .add(40, 40, 40)
                .add(viewPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(bleedCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 402, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(showRulersCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 402, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(keepDialogPositionCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 402, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        viewPanelLayout.setVerticalGroup(
                viewPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(viewPanelLayout.createSequentialGroup()
                .add(keepDialogPositionCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(bleedCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(showRulersCheckBox)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // The lower group holds the two antialias checkboxes and the sampling row, whose checkbox,
        // label and combo the constructor hides.
        antialiasPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), bundle.getString("Preferences.jPanel6.border.title")));
        shapeAntialiasCheckBox.setText(bundle.getString("Preferences.formes_anticrenelage.text"));
        shapeAntialiasCheckBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onShapeAntialiasChanged(evt);
            }
        });

        textAntialiasCheckBox.setText(bundle.getString("Preferences.textes_anticrenelage.text"));
        textAntialiasCheckBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onTextAntialiasChanged(evt);
            }
        });

        imageSamplingCheckBox.setText(bundle.getString("Preferences.images_echantillonnage.text"));
        // The ChangeListener reacts to every change of the checkbox model, including programmatic
        // setSelected calls such as the one in the constructor. The ActionListener below fires
        // only on clicks or doClick.
        imageSamplingCheckBox.addChangeListener(new javax.swing.event.ChangeListener() {

            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                onSamplingStateChanged(evt);
            }
        });
        imageSamplingCheckBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onImageSamplingToggled(evt);
            }
        });

        samplingLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        samplingLabel.setText(bundle.getString("Preferences.images_echantillonnage_valeur_label.text"));
        // The sampling choices are fixed at 2, 4 and 8. Formatter.toInt in apply() must
        // accept these strings.
        samplingCombo.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] {"2", "4", "8"}));

        // The sampling checkbox, its 117-wide label and the combo share one row, under the two
        // 339-wide antialias boxes.
        org.jdesktop.layout.GroupLayout antialiasPanelLayout = new org.jdesktop.layout.GroupLayout(antialiasPanel);
        antialiasPanel.setLayout(antialiasPanelLayout);
        antialiasPanelLayout.setHorizontalGroup(
                antialiasPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(antialiasPanelLayout.createSequentialGroup()
                .add(40, 40, 40)
                .add(antialiasPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(textAntialiasCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 339, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(antialiasPanelLayout.createSequentialGroup()
                .add(imageSamplingCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 356, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(samplingLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 117, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(samplingCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(shapeAntialiasCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 339, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
        antialiasPanelLayout.setVerticalGroup(
                antialiasPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(antialiasPanelLayout.createSequentialGroup()
                .add(shapeAntialiasCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(textAntialiasCheckBox)
                .add(6, 6, 6)
                .add(antialiasPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(imageSamplingCheckBox)
                .add(samplingCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(samplingLabel))
                .addContainerGap(15, Short.MAX_VALUE))
                );

        // The display page stacks viewPanel above antialiasPanel, both stretched to the page
        // width.
        org.jdesktop.layout.GroupLayout displayCardPanelLayout = new org.jdesktop.layout.GroupLayout(displayCardPanel);
        displayCardPanel.setLayout(displayCardPanelLayout);
        displayCardPanelLayout.setHorizontalGroup(
                displayCardPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(antialiasPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(2, viewPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );
        displayCardPanelLayout.setVerticalGroup(
                displayCardPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(displayCardPanelLayout.createSequentialGroup()
                .add(viewPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(antialiasPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(58, Short.MAX_VALUE))
                );

        cardPanel.add(displayCardPanel, "card3");

        lookPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), bundle.getString("Preferences.jPanel8.border.title")));
        // Shows up to 25 look names before the popup scrolls.
        lookAndFeelCombo.setMaximumRowCount(25);
        // A new look is installed only when apply() runs, not when this listener fires.
        lookAndFeelCombo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onLookChanged(evt);
            }
        });

        lookLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lookLabel.setText(bundle.getString("Preferences.label_look.text"));
        
        org.jdesktop.layout.GroupLayout lookPanelLayout = new org.jdesktop.layout.GroupLayout(lookPanel);
        lookPanel.setLayout(lookPanelLayout);
        lookPanelLayout.setHorizontalGroup(
                lookPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(lookPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(lookLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 102, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(lookAndFeelCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 256, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(202, Short.MAX_VALUE))
                );
        lookPanelLayout.setVerticalGroup(
                lookPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(lookPanelLayout.createSequentialGroup()
                .add(lookPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(lookLabel)
                .add(lookAndFeelCombo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(22, Short.MAX_VALUE))
                );

        // Labels 1 to 3 pair with combos 1 to 3 in the left half and labels 4 to 6 with combos 4
        // to 6 in the right half, matching the order in which the constructor loads the colours
        // and apply() saves them.
        colorsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), bundle.getString("Preferences.jPanel7.border.title")));
        colorLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        colorLabel1.setText(bundle.getString("Preferences.jLabel3.text"));

        colorLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        colorLabel2.setText(bundle.getString("Preferences.jLabel4.text"));

        // Only colorCombo1 gets an action listener here. The colours themselves are read from the
        // choosers in apply(), whatever any listener does.
        colorCombo1.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onColorSelected(evt);
            }
        });

        colorLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        colorLabel3.setText(bundle.getString("Preferences.jLabel5.text"));

        colorLabel4.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        colorLabel4.setText(bundle.getString("Preferences.jLabel6.text"));

        colorLabel5.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        colorLabel5.setText(bundle.getString("Preferences.jLabel7.text"));

        colorLabel6.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        colorLabel6.setText(bundle.getString("Preferences.jLabel8.text"));
        org.jdesktop.layout.GroupLayout colorsPanelLayout = new org.jdesktop.layout.GroupLayout(colorsPanel);
        colorsPanel.setLayout(colorsPanelLayout);
        colorsPanelLayout.setHorizontalGroup(
                colorsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(colorsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(colorsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                .add(colorLabel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(colorLabel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                .add(colorLabel3))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(colorsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                .add(org.jdesktop.layout.GroupLayout.LEADING, colorCombo3, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(org.jdesktop.layout.GroupLayout.LEADING, colorCombo2, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(org.jdesktop.layout.GroupLayout.LEADING, colorCombo1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 98, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(colorsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                .add(colorLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(colorLabel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(colorLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 104, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(colorsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                .add(colorCombo6, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(colorCombo5, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(colorCombo4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 139, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(50, Short.MAX_VALUE))
                );

        // Linking gives all six colour combos the same width, the largest preferred width among
        // them.
        colorsPanelLayout.linkSize(new java.awt.Component[] {colorCombo3, colorCombo1, colorCombo5, colorCombo6, colorCombo2, colorCombo4}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        colorsPanelLayout.setVerticalGroup(
                colorsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(colorsPanelLayout.createSequentialGroup()
                .add(colorsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(colorsPanelLayout.createSequentialGroup()
                .add(colorsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(colorLabel1)
                .add(colorCombo1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(colorsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(colorLabel2)
                .add(colorCombo2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(colorsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(colorCombo3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(colorLabel3)))
                .add(colorsPanelLayout.createSequentialGroup()
                .add(colorsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(colorCombo4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(colorLabel4))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(colorsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(colorLabel5)
                .add(colorCombo5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(colorsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(colorLabel6)
                .add(colorCombo6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        // The appearance page stacks the look panel above the colours panel, both stretched to the
        // page width.
        org.jdesktop.layout.GroupLayout appearanceCardPanelLayout = new org.jdesktop.layout.GroupLayout(appearanceCardPanel);
        appearanceCardPanel.setLayout(appearanceCardPanelLayout);
        appearanceCardPanelLayout.setHorizontalGroup(
                appearanceCardPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(lookPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(colorsPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );
        appearanceCardPanelLayout.setVerticalGroup(
                appearanceCardPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(appearanceCardPanelLayout.createSequentialGroup()
                .add(lookPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(colorsPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(114, Short.MAX_VALUE))
                );

        cardPanel.add(appearanceCardPanel, "card5");

        // The grid page's upper group holds the horizontal, vertical and guide snap checkboxes in
        // a column indented 37.
        snapPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), bundle.getString("Preferences.jPanel2.border.title")));
        hSnapCheckBox.setText(bundle.getString("Preferences.magnetique_grille_horizontale.text"));
        hSnapCheckBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onHSnapChanged(evt);
            }
        });

        vSnapCheckBox.setText(bundle.getString("Preferences.magnetique_grille_verticale.text"));
        vSnapCheckBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onVSnapChanged(evt);
            }
        });

        guideSnapCheckBox.setText(bundle.getString("Preferences.magnetique_guide.text"));
        // The guide snap box is disabled, so users can see it but not change it. apply() still
        // saves whatever the constructor loaded into it.
        guideSnapCheckBox.setEnabled(false);
        guideSnapCheckBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onGuideSnapChanged(evt);
            }
        });

        org.jdesktop.layout.GroupLayout snapPanelLayout = new org.jdesktop.layout.GroupLayout(snapPanel);
        snapPanel.setLayout(snapPanelLayout);
        snapPanelLayout.setHorizontalGroup(
                snapPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(snapPanelLayout.createSequentialGroup()
                .add(37, 37, 37)
                .add(snapPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(guideSnapCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 402, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(hSnapCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 511, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(vSnapCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 473, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(24, Short.MAX_VALUE))
                );
        snapPanelLayout.setVerticalGroup(
                snapPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(snapPanelLayout.createSequentialGroup()
                .add(hSnapCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(vSnapCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(guideSnapCheckBox)
                .addContainerGap(14, Short.MAX_VALUE))
                );

        gridSettingsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), bundle.getString("Preferences.jPanel3.border.title")));
        showHGridCheckBox.setText(bundle.getString("Preferences.afficher_grille_horizontale.text"));
        showHGridCheckBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onShowHGridChanged(evt);
            }
        });

        showVGridCheckBox.setText(bundle.getString("Preferences.afficher_grille_verticale.text"));
        showVGridCheckBox.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onShowVGridChanged(evt);
            }
        });

        hGridStepLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        hGridStepLabel.setText(bundle.getString("Preferences.jLabel10.text"));
        // The step fields hold millimetre values. These bundle texts are replaced by the
        // constructor with the stored steps.
        hGridStepField.setText(bundle.getString("Preferences.pas_grille_horizontale_mm.text"));
        vGridStepLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        vGridStepLabel.setText(bundle.getString("Preferences.jLabel11.text"));

        vGridStepField.setText(bundle.getString("Preferences.pas_grille_verticale_mm.text"));
        org.jdesktop.layout.GroupLayout gridSettingsPanelLayout = new org.jdesktop.layout.GroupLayout(gridSettingsPanel);
        gridSettingsPanel.setLayout(gridSettingsPanelLayout);
        gridSettingsPanelLayout.setHorizontalGroup(
                gridSettingsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(gridSettingsPanelLayout.createSequentialGroup()
                .add(39, 39, 39)
                .add(gridSettingsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(showHGridCheckBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE)
                .add(showVGridCheckBox))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(gridSettingsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                .add(vGridStepLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 55, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(hGridStepLabel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 55, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(gridSettingsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                .add(vGridStepField)
                .add(hGridStepField))
                .add(88, 88, 88))
                );
        gridSettingsPanelLayout.setVerticalGroup(
                gridSettingsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(gridSettingsPanelLayout.createSequentialGroup()
                .add(gridSettingsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(showHGridCheckBox)
                .add(hGridStepLabel)
                .add(vGridStepField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(gridSettingsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(gridSettingsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(vGridStepLabel)
                .add(hGridStepField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(showVGridCheckBox))
                .addContainerGap(14, Short.MAX_VALUE))
                );

        // The grid page stacks snapPanel above gridSettingsPanel, leaving at least 83 free below.
        org.jdesktop.layout.GroupLayout gridCardPanelLayout = new org.jdesktop.layout.GroupLayout(gridCardPanel);
        gridCardPanel.setLayout(gridCardPanelLayout);
        gridCardPanelLayout.setHorizontalGroup(
                gridCardPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(snapPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(gridSettingsPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );
        gridCardPanelLayout.setVerticalGroup(
                gridCardPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(gridCardPanelLayout.createSequentialGroup()
                .add(snapPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(gridSettingsPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(83, Short.MAX_VALUE))
                );

        cardPanel.add(gridCardPanel, "card4");

        // The features page and its panel are pinned to a width of 584, with heights of 306 and
        // 123 each set as both minimum and maximum.
        featuresCardPanel.setMaximumSize(new java.awt.Dimension(584, 306));
        featuresCardPanel.setMinimumSize(new java.awt.Dimension(584, 306));
        featuresPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), bundle.getString("Preferences.jPanelFonctionalites.border.title")));
        featuresPanel.setMaximumSize(new java.awt.Dimension(584, 123));
        featuresPanel.setMinimumSize(new java.awt.Dimension(584, 123));
        // The visible text is a literal rather than a bundle string, so it does not change with
        // the locale, while the accessible name set below does come from the bundle.
        chainIconsCheckBox.setText("Afficher les icones liées au chaînage de blocs (fonctionnalité Béta)");
        // With an empty action command, events from this box carry an empty string instead of the
        // default, which would be the button text.
        chainIconsCheckBox.setActionCommand("");
        chainIconsCheckBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                onChainIconsChanged(evt);
            }
        });

        org.jdesktop.layout.GroupLayout featuresPanelLayout = new org.jdesktop.layout.GroupLayout(featuresPanel);
        featuresPanel.setLayout(featuresPanelLayout);
        featuresPanelLayout.setHorizontalGroup(
            featuresPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(featuresPanelLayout.createSequentialGroup()
                .add(37, 37, 37)
                .add(chainIconsCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 511, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(24, Short.MAX_VALUE))
        );
        featuresPanelLayout.setVerticalGroup(
            featuresPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(featuresPanelLayout.createSequentialGroup()
                .add(chainIconsCheckBox)
                .addContainerGap(74, Short.MAX_VALUE))
        );
        chainIconsCheckBox.getAccessibleContext().setAccessibleName(bundle.getString("Preferences.cbIconesChainage.AccessibleContext.accessibleName"));

        org.jdesktop.layout.GroupLayout featuresCardPanelLayout = new org.jdesktop.layout.GroupLayout(featuresCardPanel);
        featuresCardPanel.setLayout(featuresCardPanelLayout);
        featuresCardPanelLayout.setHorizontalGroup(
            featuresCardPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(featuresPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        featuresCardPanelLayout.setVerticalGroup(
            featuresCardPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(featuresCardPanelLayout.createSequentialGroup()
                .add(featuresPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(183, Short.MAX_VALUE))
        );
        featuresPanel.getAccessibleContext().setAccessibleName(bundle.getString("Preferences.jPanelFonctionalites.AccessibleContext.accessibleName"));

        // Added last. Like the other pages, it is brought forward by onSectionChanged through
        // setVisible, for list index 4.
        cardPanel.add(featuresCardPanel, "card5");

        // The content pane puts the 144-wide section list beside cardPanel, whose preferred width
        // is 592, with the OK, Cancel and Apply buttons in a row underneath, pushed right by a 375
        // gap.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(listScrollPane, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 144, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cardPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 592, Short.MAX_VALUE))
                .add(2, layout.createSequentialGroup()
                .add(375, 375, 375)
                .add(okButton, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(cancelButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(applyButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 119, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
                );

        // The three buttons get the same width.
        layout.linkSize(new java.awt.Component[] {cancelButton, applyButton, okButton}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        // Vertically, the list and cardPanel share a row of preferred height 306 that absorbs any
        // extra space, and the buttons sit on one baseline below.
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                .add(cardPanel, 0, 306, Short.MAX_VALUE)
                .add(listScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(okButton)
                .add(cancelButton)
                .add(applyButton))
                .addContainerGap())
                );

        // The constructor's pack() later replaces this size. setLocationRelativeTo(null) centres
        // the dialog on the screen using the 770 by 408 size, before pack() runs.
        setSize(new java.awt.Dimension(770, 408));
        setLocationRelativeTo(null);
    }

    /**
     * Closes without saving, like the Cancel button, for callers that have no event to pass. Edits
     * that have not been applied are lost.
     */
    public void cancel() {
        onCancel(null);
    }

    /**
     * Saves and closes, like OK, for callers that have no event to pass.
     */
    public void confirm() {
        applyAndClose((ActionEvent) null);
    }

    /**
     * apply() runs before dispose(), so the refresh calls inside apply() still find this dialog
     * alive. If apply() throws, dispose is skipped and the dialog stays open.
     */
    private void applyAndClose(java.awt.event.ActionEvent evt) {
        apply();
        dispose();
    }

    private void onUnitChanged(java.awt.event.ActionEvent evt) {
    }

    private void onColorSelected(java.awt.event.ActionEvent evt) {

    }

    /**
     * Hides all five pages, then shows the one whose index matches the list selection: 0 grid, 1
     * display, 2 appearance, 3 units, 4 features. Example: selecting the fourth row gives i = 3
     * and shows unitsCardPanel. When the selection is cleared, getSelectedIndex returns -1, no
     * test matches and every page stays hidden.
     */
    private void onSectionChanged(javax.swing.event.ListSelectionEvent evt) {
        int i = sectionList.getSelectedIndex();

        gridCardPanel.setVisible(false);
        displayCardPanel.setVisible(false);
        appearanceCardPanel.setVisible(false);
        unitsCardPanel.setVisible(false);
        featuresCardPanel.setVisible(false);

        if (i == 0) {
            gridCardPanel.setVisible(true);
        }
        if (i == 1) {
            displayCardPanel.setVisible(true);
        }
        if (i == 2) {
            appearanceCardPanel.setVisible(true);
        }
        if (i == 3) {
            unitsCardPanel.setVisible(true);
        }
        if (i == 4) {
            featuresCardPanel.setVisible(true);
        }

    }

    private void onApply(java.awt.event.ActionEvent evt) {
        apply();
    }

    /**
     * Disposing discards edits not yet applied. Values saved by an earlier Apply stay saved.
     */
    private void onCancel(java.awt.event.ActionEvent evt) {
        dispose();
    }

    private void onShapeAntialiasChanged(java.awt.event.ActionEvent evt) {
    }

    private void onTextAntialiasChanged(java.awt.event.ActionEvent evt) {
    }

    private void onImageSamplingToggled(java.awt.event.ActionEvent evt) {
    }

    private void onVSnapChanged(java.awt.event.ActionEvent evt) {
    }

    private void onHSnapChanged(java.awt.event.ActionEvent evt) {
    }

    private void onGuideSnapChanged(java.awt.event.ActionEvent evt) {
    }

    private void onShowHGridChanged(java.awt.event.ActionEvent evt) {
    }

    private void onShowVGridChanged(java.awt.event.ActionEvent evt) {
    }

    private void onLookChanged(java.awt.event.ActionEvent evt) {
    }

    private void onShowRulersChanged(java.awt.event.ActionEvent evt) {
    }

    /**
     * Disables the combo, then re-enables it only when the checkbox is selected, so its enabled
     * state follows the box on every model change. It has no visible effect while the constructor
     * keeps the sampling widgets hidden.
     */
    private void onSamplingStateChanged(javax.swing.event.ChangeEvent evt) {
        samplingCombo.setEnabled(false);
        if (imageSamplingCheckBox.isSelected()) {
            samplingCombo.setEnabled(true);
        }
    }

    private void onResolutionChanged(java.awt.event.ActionEvent evt) {
    }

    private void onChainIconsChanged(ActionEvent evt) {
    	
    }
    
    /**
     * Assigned in initComponents and null before it runs. The constructor and apply() rely on that
     * call having happened.
     */
    private javax.swing.JCheckBox bleedCheckBox;
    private javax.swing.JPanel gridSettingsPanel;
    private javax.swing.JComboBox samplingCombo;
    private javax.swing.JLabel resolutionUnitLabel;
    private javax.swing.JLabel hGridStepLabel;
    private javax.swing.JButton okButton;
    private javax.swing.JTextField screenResolutionField;
    private javax.swing.JLabel lookLabel;
    private javax.swing.JCheckBox chainIconsCheckBox;
    private javax.swing.JCheckBox textAntialiasCheckBox;
    private javax.swing.JPanel appearanceCardPanel;
    private javax.swing.JLabel unitLabel;
    private javax.swing.JLabel colorLabel2;
    private javax.swing.JLabel resolutionLabel;
    private javax.swing.JButton applyButton;
    private javax.swing.JLabel samplingLabel;
    private javax.swing.JCheckBox guideSnapCheckBox;
    private javax.swing.JPanel lookPanel;
    private javax.swing.JLabel colorLabel5;
    private javax.swing.JCheckBox hSnapCheckBox;
    private javax.swing.JCheckBox imageSamplingCheckBox;
    private javax.swing.JCheckBox keepDialogPositionCheckBox;
    private javax.swing.JPanel cardPanel;
    private javax.swing.JCheckBox showHGridCheckBox;
    private javax.swing.JTextField hGridStepField;
    private javax.swing.JPanel antialiasPanel;
    /**
     * Holds the display names from lookAndFeelClasses in map order, so its indexes line up with
     * the iteration in the constructor.
     */
    private javax.swing.JComboBox lookAndFeelCombo;
    private javax.swing.JTextField vGridStepField;
    private javax.swing.JLabel vGridStepLabel;
    private javax.swing.JLabel colorLabel6;
    private javax.swing.JPanel gridCardPanel;
    private javax.swing.JCheckBox vSnapCheckBox;
    private javax.swing.JCheckBox showVGridCheckBox;
    private javax.swing.JPanel unitsCardPanel;
    private javax.swing.JPanel viewPanel;
    private javax.swing.JPanel displayCardPanel;
    private javax.swing.JCheckBox shapeAntialiasCheckBox;
    private javax.swing.JScrollPane listScrollPane;
    private javax.swing.JPanel unitsPanel;
    /**
     * Raw JList whose model the constructor replaces with the five section names. Its selected
     * index drives onSectionChanged.
     */
    private javax.swing.JList sectionList;
    private javax.swing.JLabel colorLabel3;
    private javax.swing.JCheckBox showRulersCheckBox;
    private javax.swing.JPanel colorsPanel;
    /**
     * Its four indexes map to unit codes 4, 3, 2 and 1 in both the constructor and apply().
     */
    private javax.swing.JComboBox unitCombo;
    private javax.swing.JButton cancelButton;
    private javax.swing.JLabel colorLabel1;
    private javax.swing.JPanel featuresCardPanel;
    private javax.swing.JPanel featuresPanel;
    private javax.swing.JPanel snapPanel;
    private javax.swing.JLabel colorLabel4;

    /**
     * Typed as JComboBox but holding the PopCouleur objects colorChooser1 to colorChooser6,
     * assigned in initComponents. They serve only to place those choosers in the layout.
     */
    private javax.swing.JComboBox colorCombo1;
    private javax.swing.JComboBox colorCombo2;
    private javax.swing.JComboBox colorCombo3;
    private javax.swing.JComboBox colorCombo4;
    private javax.swing.JComboBox colorCombo5;
    private javax.swing.JComboBox colorCombo6;

    /**
     * Opens the dialog on its own, as a modal dialog whose parent is a new JFrame that is never
     * shown. The dialog is created inside invokeLater because Swing components are meant to be
     * built on the event dispatch thread. The constructor still reads AppPreferences and Applic,
     * and apply() calls into Applic's main frame, so those must be usable for OK or Apply to work
     * in this mode.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                Preferences dialog = new Preferences(new javax.swing.JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    public void windowClosing(java.awt.event.WindowEvent e) {
                        // OK and Cancel call dispose directly and do not fire windowClosing, so
                        // this System.exit runs only when the window's close box is used.
                        System.exit(0);
                    }
                });
                // Because the dialog is modal, setVisible(true) blocks here until the dialog is
                // closed.
                dialog.setVisible(true);
            }
        });
    }
}
