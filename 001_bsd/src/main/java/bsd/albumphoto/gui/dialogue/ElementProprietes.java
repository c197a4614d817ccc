/*
 * Provides a Swing dialog that edits one layout frame element or a shared style. Its tabs cover
 * geometry, the photo and text layers, border, fill, shadow and studio flags. The constructor
 * reduces its mode argument to one of three working modes: 1 edits a single element, 2 edits page
 * backgrounds, and 3 pushes a style to many elements. It then removes the tabs that mode does not
 * use and fills the widgets through loadElement or loadStyle, with the updating flag set so change
 * listeners stay quiet. Colour pickers report back through colorChanged, which keeps each chosen
 * colour as hex text, and readStyle gathers the widgets into the reusable fillStyle object. apply
 * builds the target elements or pages from the scope radios and passes them to PageEditor;
 * saveElement, applyStyle, applyBackStyle and applyFrontStyle are the public methods that write
 * the dialog's values into a given element or page.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.album.AlbumSettings;
import albumphoto.gui.AppPreferences;
import albumphoto.gui.Applic;
import albumphoto.gui.PageCollectionHelper;
import albumphoto.gui.PageEditor;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.structure.ElementStyle;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.ImageElement;
import bsd.albumphoto.structure.LayoutElement;
import bsd.albumphoto.structure.TextElement;
import bsd.albumphoto.texte.ElementTextEditor;
import bsd.albumphoto.util.Dialogs;
import bsd.albumphoto.util.Formatter;
import bsd.albumphoto.util.ListTextures;
import bsd.albumphoto.util.MathUtil;
import bsd.albumphoto.util.PopCouleur;
import bsd.albumphoto.util.PopDash;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Dialog whose behaviour depends on the private mode field: 1 edits this.element field by field, 2
 * edits page background styles, and 3 applies the border, fill and shadow style to elements. Only
 * the constructor assigns mode, after translating the entry codes 10 to 15. After that, apply,
 * applyStyle and the tab handling read it to decide what is written and where.
 */
public class ElementProprietes extends JDialog
{

    // -- Member state --
    private int mode = 1;
    /**
     * Element being edited. The constructor first stores its argument here. In modes 2 and 3 it
     * replaces that with the first selected element when there is one. loadElement, saveElement
     * and apply all dereference it without a null check, so mode 1 needs a non-null element.
     */
    public FrameElement element;

    /**
     * Shadow preview. colorChanged sets its colour, the opacity slider sets its alpha, the shift
     * slider sets its shift, and shadowDistanceFocusLost sets its offset, each followed by a
     * repaint.
     */
    public ShadowedImagePanel preview = new ShadowedImagePanel();
    /**
     * Border preview placed in borderPreviewPanel by the constructor. It receives this dialog so
     * it can reach the dialog's public style fields. colorChanged repaints it when the border
     * colour changes.
     */
    public PropertiesPreviewPanel previewBorder = new PropertiesPreviewPanel(this);
    /**
     * Fill preview placed in fillPreviewPanel by the constructor. The fill tab, gradient and
     * border-combo handlers refresh it through repaintView.
     */
    public PropertiesPreviewPanel previewBackground = new PropertiesPreviewPanel(this);
    /**
     * Each PopCouleur picker gets this dialog and reports a new colour through colorChanged, which
     * matches the source by identity. initComponents also uses each picker directly as the
     * matching colour combo in the layout. A second instance standing in for one of these fields
     * would therefore stop both the callback routing and the on-screen widget from lining up.
     */
    public PopCouleur shadowColor = new PopCouleur(this);
    public PopCouleur solidColor = new PopCouleur(this);
    public PopCouleur gradientStartColor = new PopCouleur(this);
    public PopCouleur gradientEndColor = new PopCouleur(this);
    public PopCouleur borderColor = new PopCouleur(this);
    public PopCouleur emptyTextColor = new PopCouleur(this);
    /**
     * Dash pattern picker. initComponents places it in the layout as patternCombo, and loadStyle
     * calls its syncSelection after copying the five dash values into the public fields.
     */
    public PopDash dashPicker = new PopDash(this);
    /**
     * Hex colour of the border as last reported by the borderColor picker. readStyle stores it as
     * the line colour when the simple border tab is selected. It stays empty until the picker
     * reports, which the constructor triggers by selecting black.
     */
    public String borderColorText = "";

    /**
     * Border width in whole units. loadStyle truncates the style's line width into it, and
     * readStyle parses the editable width combo back into it.
     */
    public int borderWidth;
    /**
     * Line cap as a 1-based index into endStyleCombo, so values 1 to 3 match its three entries.
     * loadStyle forces anything outside 1 to 3 back to 1 before selecting the entry.
     */
    public int endStyle;
    /**
     * Line join as a 1-based index into intersectionCombo, kept in the same 1 to 3 range as
     * endStyle.
     */
    public int intersectionStyle;
    /**
     * These are the dash pattern values. PopDash presumably reads them when syncSelection() is called,
     * and loadStyle sets all five before calling it.
     */
    public int dash1 = 0;
    public int dash2 = 0;
    public int dash3 = 0;
    public int dash4 = 0;
    public int dash5 = 0;
    /**
     * Border placement as a 1-based index into positionCombo, with three entries and clamped to 1
     * to 3 by loadStyle.
     */
    public int positionStyle;

    /**
     * Hex fill colour from the solidColor picker, written by readStyle only when the solid fill
     * tab is selected.
     */
    public String solidColorText = "";
    /**
     * The gradient colours start as red and yellow hex text so that they match the pickers the
     * constructor preselects. A gradient read before either picker reports still gets these
     * values.
     */
    public String gradientStartText = PopCouleur.colorToHex(Color.RED);
    public String gradientEndText = PopCouleur.colorToHex(Color.YELLOW);
    /**
     * Hex shadow colour from the shadowColor picker, read by readStyle only while the shadow
     * checkbox is ticked.
     */
    public String shadowColorText = "";
    /**
     * Hex colour chosen in the empty-text picker. loadElement fills it from the layer's display
     * text, and saveElement writes it back to both the image layer and the text frame.
     */
    public String emptyTextColorText = "";
    /**
     * Pattern image of the fill. loadStyle takes it from a style in background mode 3, and
     * readStyle stores it back when the pattern tab is selected.
     */
    public Image fillImage = null;

    /**
     * Gradient direction from 1 to 4. Each value is one more than the index of its entry in
     * gradientDirectionCombo, so direction 2 selects the second, top-to-bottom entry.
     */
    public int gradientDirection = 1;
    /**
     * Scratch style that readStyle overwrites. Only the parts belonging to the selected fill and
     * border tabs, plus the shadow, are written, so other parts keep earlier values. Each apply
     * method hands out fillStyle.copy() rather than this object, so later edits in the dialog do
     * not reach an element or page through a shared reference.
     */
    public ElementStyle fillStyle = new ElementStyle();
    /**
     * Set to true by loadElement when the element lies on the right half of a double page and its
     * x was shown relative to that half. saveElement checks it to add the half-page offset back.
     */
    public boolean adjustForSpread = false;
    /**
     * True while the dialog fills its own widgets, that is, during the constructor and
     * loadElement. The item handlers and refreshPreview return early while it is set, so a
     * programmatic load does not trigger readStyle or redundant repaints.
     */
    private boolean updating = false;
    /**
     * Set only when the constructor receives mode 1 directly. While it is set,
     * mainTabsStateChanged removes the special function panel and never re-adds it, so the scope
     * radios stay hidden for a plain element edit.
     */
    private boolean suppressTabSync = false;

    // -- Generated GUI members --
    JPanel noneBorderPanel;
    JPanel simpleBorderPanel;
    JPanel noneFillPanel;
    JPanel gradientFillPanel;
    JPanel patternFillPanel;
    JPanel solidFillPanel;
    JCheckBox transparencyCheckBox;
    JTextField arcHeightField;
    JTextField arcWidthField;
    JTextField heightField;
    JTextField widthField;
    JComboBox opacityCombo;
    JComboBox rotationCombo;
    JComboBox deleteCombo;
    JComboBox lockCombo;
    JTextField xField;
    JTextField yField;
    JTextField elementIdField;
    /**
     * Static, so initComponents replaces it on every construction and it always refers to the most
     * recently built dialog's button. The constructor hides it right away.
     */
    public static JButton otherPatternButton;
    JButton cancelButton;
    JButton applyButton;
    JButton okButton;
    JCheckBox centerSliceCheckBox;
    JCheckBox underCheckBox;
    JCheckBox overCheckBox;
    JCheckBox nonPrintableCheckBox;
    JCheckBox fixedCheckBox;
    /**
     * Declared with the String element type because initComponents assigns the emptyTextColor
     * picker to it. Setting its font, name and listener therefore configures that picker.
     */
    JComboBox<String> emptyTextColorCombo;
    JComboBox gradientStartCombo;
    JComboBox solidColorCombo;
    JComboBox shadowColorCombo;
    /**
     * Refers to the same object as gradientEndColor once initComponents has run.
     */
    public JComboBox gradientEndCombo;
    JComboBox borderColorCombo;
    JComboBox borderWidthCombo;
    JComboBox endStyleCombo;
    JComboBox intersectionCombo;
    JComboBox patternCombo;
    JComboBox startPageCombo;
    JComboBox endPageCombo;
    JComboBox positionCombo;
    JComboBox gradientDirectionCombo;
    JComboBox elementTypeCombo;
    JLabel xLabel;
    JLabel arcHeightLabel;
    JLabel marginLeftLabel;
    JLabel marginRightLabel;
    JLabel marginTopLabel;
    JLabel marginBottomLabel;
    JLabel textRotationLabel;
    JLabel solidColorLabel;
    JLabel borderWidthLabel;
    JLabel studioColorLabel;
    JLabel pageRangeLabel;
    JLabel photoHeightLabel;
    JLabel yLabel;
    JLabel photoDeleteLabel;
    JLabel photoLockLabel;
    JLabel photoRotationLabel;
    JLabel idLabel;
    JLabel emptyTextColorLabel;
    JLabel photoNameLabel;
    JLabel photoWidthLabel;
    JLabel photoYLabel;
    JLabel patternLabel;
    JLabel endStyleLabel;
    JLabel widthLabel;
    JLabel borderColorLabel;
    JLabel intersectionLabel;
    JLabel positionLabel;
    JLabel gradientStartLabel;
    JLabel gradientEndLabel;
    JLabel gradientDirectionLabel;
    JLabel photoXLabel;
    JLabel shadowDistanceLabel;
    JLabel shadowColorLabel;
    JLabel shadowOpacityLabel;
    JLabel heightLabel;
    JLabel shadowShiftLabel;
    JLabel applyLabel;
    JLabel elementTypeLabel;
    JLabel noneFillLabel;
    JLabel lockLabel;
    JLabel rotationLabel;
    JLabel noneBorderLabel;
    JLabel arcWidthLabel;
    JList textureList;
    JPanel mainPanel;
    JPanel textRotationPanel;
    JPanel studioPanel;
    JPanel photoPanel;
    JPanel shadowPanel;
    JPanel fillPreviewPanel;
    JPanel borderPreviewPanel;
    JPanel borderHostPanel;
    JPanel fillHostPanel;
    JPanel generalPanel;
    JPanel generalOrderPanel;
    JPanel generalOpacityPanel;
    JPanel shadowHostPanel;
    JPanel textMarginPanel;
    JPanel textStudioPanel;
    JPanel arcsPanel;
    JPanel specialFunctionPanel;
    JScrollPane texturesScrollPane;
    JSlider shadowOpacitySlider;
    JSlider shadowShiftSlider;
    JTabbedPane mainTabs;
    JTabbedPane photoPositionTabs;
    JTabbedPane photoDimensionTabs;
    JLabel opacityLabel;
    JLabel deleteLabel;
    JCheckBox shadowEnabledCheckBox;
    JTextField shadowDistanceField;
    JPanel shadowViewPanel;
    JTabbedPane borderTabs;
    JTabbedPane fillTabs;
    JRadioButton applyHeightRadio;
    JRadioButton applyWidthRadio;
    JRadioButton applyBothRadio;
    JLabel photoFormatLabel;
    JTextField photoHeightField;
    JTextField photoWidthField;
    JTextField photoNameField;
    JComboBox photoRotationCombo;
    JComboBox photoDeleteCombo;
    JComboBox photoLockCombo;
    JRadioButton positionCenterRadio;
    JRadioButton positionTopRightRadio;
    JRadioButton positionTopLeftRadio;
    JRadioButton cropExactRadio;
    JRadioButton cropMaxRadio;
    JRadioButton cropMinRadio;
    JTextField photoXField;
    JTextField photoYField;
    JRadioButton currentPageRadio;
    ButtonGroup pageScopeGroup;
    JRadioButton pageSelectionRadio;
    ButtonGroup applyGroup;
    ButtonGroup cropGroup;
    ButtonGroup positionGroup;
    JRadioButton selectionRadio;
    JRadioButton allPagesRadio;
    JTextField studioColorField;
    JPanel borderTab;
    JPanel dimensionAutoTab;
    JPanel dimensionFreeTab;
    JPanel fillTab;
    JPanel generalTab;
    JPanel shadowTab;
    JPanel photoTab;
    JPanel positionAutoTab;
    JPanel positionFreeTab;
    JPanel studioTab;
    JPanel textTab;
    JCheckBox textAllowedCheckBox;
    JTextField textBottomMarginField;
    JTextField textRightMarginField;
    JTextField textLeftMarginField;
    JTextField textTopMarginField;
    JComboBox textRotationCombo;

    /**
     * Builds the dialog for an element and a mode. Modes 10 to 12 open in element mode with the
     * general, photo or text tab selected. Modes 13 to 15 open in element-style mode with the
     * border, fill or shadow tab selected. Modes 1, 2 and 3 are used as given. The order of steps
     * matters: widgets are created and packed, tabs are removed per mode, combo models are
     * installed, and only then are the model values loaded while updating is true.
     */
    public ElementProprietes(Frame parent, boolean modal, FrameElement element, int mode)
    {
        // The components must exist before pack() can size the dialog, and the rest of the
        // constructor reads and edits those widgets.
        super(parent, modal);
        initComponents();
        pack();
        this.element = element;
        // Hidden at the start of construction, so the pattern tab shows only the texture list.
        otherPatternButton.setVisible(false);
        // Makes Enter in any field activate OK, which applies the changes and closes the dialog.
        getRootPane().setDefaultButton(okButton);
        // Installs KeyBindings on the root pane and passes it this dialog so the bindings can act
        // on it.
        new KeyBindings(this).bindKeys(getRootPane());
        // Only the centre position stays selectable. The other two radios can still be shown as
        // selected by loadElement, but the user cannot pick them.
        positionTopRightRadio.setEnabled(false);
        positionTopLeftRadio.setEnabled(false);
        // Outside server mode and in the primary display mode, the studio flags and the empty-text
        // colour panel are hidden and the studio tab is removed. Their values are still loaded and
        // saved, so an element keeps its studio settings when edited there.
        if (Applic.getDisplayMode() == Applic.MODE_PRIMARY && Applic.serverMode == 0) {
            fixedCheckBox.setVisible(false);
            centerSliceCheckBox.setVisible(false);
            nonPrintableCheckBox.setVisible(false);
            overCheckBox.setVisible(false);
            underCheckBox.setVisible(false);
            textStudioPanel.setVisible(false);
            mainTabs.remove(studioTab);
        }

        // The free-dimension tab is hidden and then removed by index. Index 1 is the second tab
        // added in initComponents. Because it is gone, loadElement's indexOfComponent check never
        // selects it, and saveElement's free-dimension branch never matches, so colour mode is
        // always saved as 1.
        dimensionFreeTab.setVisible(false);
        photoDimensionTabs.remove(1);
        // Restores the bounds that formWindowClosed saved under the same key, passing the packed
        // bounds as the fallback. When nothing usable comes back, the packed size from
        // initComponents is kept.
        Rectangle savedBounds = AppPreferences.getDialogBounds("ElementProprietes", getBounds());
        if (savedBounds != null) {
            setBounds(savedBounds);
        }
        ResourceBundle i18n = ResourceBundle.getBundle("bsd/albumphoto/locale/Bundle");
        // Registers this dialog with PageEditor so editor code can reach the open properties
        // dialog while it exists.
        PageEditor.pageProperties = this;
        // Set for the rest of construction so that the listeners fired by setSelectedIndex,
        // setValue and tab changes below do not read half-built state. It is cleared after all
        // loading is done.
        updating = true;
        JPanel selectedChild = null;
        // Tested against the argument before the entry codes are translated, so modes 10, 11 and
        // 12 end as mode 1 but still show the special function panel on the style tabs.
        if (mode == 1) {
            suppressTabSync = true;
        }
        // Worked case: mode 13 selects the border tab, remembers it in selectedChild, and
        // continues as mode 3. The tab is selected again near the end, because removing tabs below
        // can change the selection.
        if (mode == 10) {
            mode = 1;
        } else if (mode == 11) {
            mainTabs.setSelectedComponent(photoTab);
            selectedChild = photoTab;
            mode = 1;
        } else if (mode == 12) {
            mainTabs.setSelectedComponent(textTab);
            selectedChild = textTab;
            mode = 1;
        } else if (mode == 13) {
            mainTabs.setSelectedComponent(borderTab);
            selectedChild = borderTab;
            mode = 3;
        } else if (mode == 14) {
            mainTabs.setSelectedComponent(fillTab);
            selectedChild = fillTab;
            mode = 3;
        } else if (mode == 15) {
            mainTabs.setSelectedComponent(shadowTab);
            selectedChild = shadowTab;
            mode = 3;
        }

        // Modes 2 and 3 do not edit geometry or layers, so the general, photo and text tabs go.
        // Mode 2 also removes border and shadow, which leaves the fill tab plus the studio tab if
        // it survived. In mode 2 the selection scope cannot apply, so its radio is hidden.
        if (mode == 2 || mode == 3) {
            mainTabs.remove(generalTab);
            mainTabs.remove(photoTab);
            mainTabs.remove(textTab);
            if (mode == 2) {
                mainTabs.remove(borderTab);
                mainTabs.remove(shadowTab);
                selectionRadio.setVisible(false);
            }
            // The current-page radio's caption depends on the page format: type 1 uses the
            // single-page message and any other type uses the double-page message.
            if (Applic.getCurrentFrame().getPage().getFormatType() == 1) {
                currentPageRadio.setText(Applic.getMessage("Message.radio_pagecourante.simplepage"));
            } else {
                currentPageRadio.setText(Applic.getMessage("Message.radio_pagecourante.doublepage"));
            }
            // With a selection, the first selected element becomes the element to edit and the
            // scope starts as the selection. Without one, the selection radio is disabled and the
            // scope falls back to the current page. All the radios share pageScopeGroup, so
            // selecting one clears the others.
            FrameElement selectedElement = PageEditor.firstSelected();
            selectionRadio.setSelected(false);
            currentPageRadio.setSelected(false);
            if (selectedElement != null) {
                selectionRadio.setSelected(true);
                currentPageRadio.setSelected(false);
                element = selectedElement;
            } else {
                selectionRadio.setEnabled(false);
                currentPageRadio.setSelected(true);
            }

            // Page background edits start on the current page even when something is selected.
            if (mode == 2) {
                currentPageRadio.setSelected(true);
            }
        }

        // From here on the field holds only 1, 2 or 3, which is what apply and applyStyle test.
        this.mode = mode;
        // For an element edit, the general panel title gets a page suffix. On non-cover pages
        // (page type other than 2) it is the page message plus the number from
        // PageEditor.pageIndexOf. On a cover it is the cover message.
        if (mode == 1) {
            TitledBorder border = (TitledBorder) generalPanel.getBorder();
            Page currentPage = Applic.getCurrentFrame().getPage();
            if (currentPage.getPageType() != 2) {
                border.setTitle(border.getTitle() + " (" + Applic.getMessage("Message.page") + " " + Formatter.formatNumber(PageEditor.pageIndexOf(currentPage, this.element)) + ")");
            } else {
                border.setTitle(border.getTitle() + " (" + Applic.getMessage("Couverture") + ")");
            }
        }

        // Page background management hides the element-type filter, because applyStyle's filter
        // only matters in mode 3.
        if (mode == 2) {
            selectionRadio.setVisible(false);
            setTitle(i18n.getString("ElementProprietes.titre.gestionPages"));
            ((TitledBorder) specialFunctionPanel.getBorder()).setTitle(i18n.getString("ElementProprietes.titre2.gestionPages"));
            elementTypeCombo.setVisible(false);
            elementTypeLabel.setVisible(false);
            // In mode 2 this overrides any tab picked from the entry code, so the dialog always
            // opens on the fill tab.
            mainTabs.setSelectedComponent(fillTab);
            selectedChild = fillTab;
        }

        if (mode == 3) {
            setTitle(i18n.getString("ElementProprietes.titre.gestionElements"));
            ((TitledBorder) specialFunctionPanel.getBorder()).setTitle(i18n.getString("ElementProprietes.titre2.gestionElements"));
        }

        // The arc fields stay hidden, but loadElement still fills them and saveElement still
        // writes them back, so an element's arcs survive a round trip unchanged.
        arcsPanel.setVisible(false);
        // Packs again because tabs and panels were removed above and the preferred size has
        // changed.
        pack();
        // Here element is either the caller's argument or, in modes 2 and 3 with a selection, the
        // first selected element chosen above.
        this.element = element;
        // Default colours and shadow distance are set before any load. A style whose mode leaves a
        // section untouched still shows sensible values, and loadStyle overwrites only what the
        // style defines.
        shadowColor.selectValue(PopCouleur.colorToHex(Color.BLACK));
        solidColor.selectValue(PopCouleur.colorToHex(Color.BLACK));
        gradientStartColor.selectValue(PopCouleur.colorToHex(Color.RED));
        gradientEndColor.selectValue(PopCouleur.colorToHex(Color.YELLOW));
        borderColor.selectValue(PopCouleur.colorToHex(Color.BLACK));
        // The default shadow distance of 5 is formatted in the user's current unit, matching how
        // shadowDistanceFocusLost later parses and re-formats the field.
        shadowDistanceField.setText(MathUtil.formatInCurrentUnit(5.0));
        emptyTextColor.selectValue(PopCouleur.colorToHex(Color.BLACK));

        // The ListTextures view replaces textureList in the scroll pane, so the list built in
        // initComponents is never shown.
        ListTextures textures = new ListTextures(this);
        texturesScrollPane.setViewportView(textures);

        // The delete combo has two entries. Index 0 maps to fill mode 1 and index 1 to fill mode 2
        // in both loadElement and saveElement.
        deleteCombo.setModel(new DefaultComboBoxModel(new String[] {
                i18n.getString("ElementProprietes.popval.autorise"),
                i18n.getString("ElementProprietes.popval.interdite") }));
        // The lock combo order differs from the stored codes. Indices 0, 1, 2 and 3 map to outline
        // modes 1, 3, 4 and 2, and the same mapping is used by loadElement and saveElement.
        lockCombo.setModel(new DefaultComboBoxModel(new String[] {
                i18n.getString("ElementProprietes.popval.aucun"),
                i18n.getString("ElementProprietes.popval.horizontal"),
                i18n.getString("ElementProprietes.popval.vertical"),
                i18n.getString("ElementProprietes.popval.complet") }));
        // The rotation entries are matched against Formatter.formatDecimal(rotation, 0). A stored
        // value that is not in this list only shows if the editable combo accepts it as a free
        // value.
        rotationCombo.setModel(new DefaultComboBoxModel(new String[] { "0", "5",
                "45", "90", "135", "180", "-135", "-90", "-45", "-5" }));
        // Opacity percentages from 100 down to 10 in steps of 10. loadElement selects the entry
        // equal to the element's thickness formatted with no decimals, so a thickness of 70
        // selects "70". transparencyStateChanged falls back to index 0, which is 100.
        opacityCombo.setModel(new DefaultComboBoxModel(new String[] { "100", "90",
                "80", "70", "60", "50", "40", "30", "20", "10" }));
        // Same two-entry delete mapping as deleteCombo, applied to the image layer's fill mode.
        photoDeleteCombo.setModel(new DefaultComboBoxModel(new String[] {
                i18n.getString("ElementProprietes.popval.autorise"),
                i18n.getString("ElementProprietes.popval.interdite") }));
        // Same four-entry lock order as lockCombo, applied to the image layer's outline mode.
        photoLockCombo.setModel(new DefaultComboBoxModel(new String[] {
                i18n.getString("ElementProprietes.popval.aucun"),
                i18n.getString("ElementProprietes.popval.horizontal"),
                i18n.getString("ElementProprietes.popval.vertical"),
                i18n.getString("ElementProprietes.popval.complet") }));
        // Same rotation choices as the general tab. saveElement reads the editor text, so a typed
        // angle outside the list still gets saved.
        photoRotationCombo.setModel(new DefaultComboBoxModel(new String[] { "0", "5",
                "45", "90", "135", "180", "-135", "-90", "-45", "-5" }));
        // Text rotation offers only non-negative angles up to 315, while the element and photo
        // rotation lists use negative values for the other direction.
        textRotationCombo.setModel(new DefaultComboBoxModel(new String[] { "0", "5",
                "45", "90", "135", "180", "225", "270", "315" }));
        // Border widths offered. The combo is editable, so readStyle parses whatever text is
        // selected, and loadStyle selects the width formatted with no decimals.
        borderWidthCombo.setModel(new DefaultComboBoxModel(new String[] { "1", "2",
                "3", "4", "5", "6", "8", "10", "12", "14", "16", "18", "20", "22",
                "24" }));
        // Selected index plus one gives the stored line cap, and stored values 1 to 3 select
        // indices 0 to 2.
        endStyleCombo.setModel(new DefaultComboBoxModel(new String[] {
                i18n.getString("ElementProprietes.popval.droite"),
                i18n.getString("ElementProprietes.popval.arrondie"),
                i18n.getString("ElementProprietes.popval.carre") }));
        // Selected index plus one gives the stored line join, using the same 1 to 3 scheme as the
        // end style.
        intersectionCombo.setModel(new DefaultComboBoxModel(new String[] {
                i18n.getString("ElementProprietes.popval.angulaire"),
                i18n.getString("ElementProprietes.popval.arrondie"),
                i18n.getString("ElementProprietes.popval.biais") }));
        // Selected index plus one gives the stored border position, from 1 to 3.
        positionCombo.setModel(new DefaultComboBoxModel(new String[] {
                i18n.getString("ElementProprietes.popval.centre"),
                i18n.getString("ElementProprietes.popval.interieur"),
                i18n.getString("ElementProprietes.popval.exterieur") }));
        // Four gradient directions. Their 0-based indices correspond to the stored directions 1 to
        // 4.
        gradientDirectionCombo.setModel(new DefaultComboBoxModel(new String[] {
                i18n.getString("ElementProprietes.popval.gauchedroite"),
                i18n.getString("ElementProprietes.popval.hautbas"),
                i18n.getString("ElementProprietes.popval.hautgauchebasdroite"),
                i18n.getString("ElementProprietes.popval.basgauchehautdroite") }));

        // Puts each preview into the panel reserved for it on the shadow, border and fill tabs.
        shadowViewPanel.add(preview, BorderLayout.CENTER);
        borderPreviewPanel.add(previewBorder);
        fillPreviewPanel.add(previewBackground);
        // Called once by hand so the shadow panel's enabled state matches the checkbox before
        // loading. The box starts unticked, so the panel starts disabled until loadStyle ticks it.
        shadowEnabledItemStateChanged((ItemEvent) null);
        // Falls back to page 1 when no page is current, so the range combos still get a valid
        // selection.
        int currentPageNumber = 1;
        if (Applic.getCurrentFrame().getPage() != null) {
            currentPageNumber = Applic.getCurrentFrame().getPage().getPageNumber();
        }
        // Two separate models are needed because a DefaultComboBoxModel holds the selected item.
        // Sharing one model would make the start and end combos always show the same page.
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        DefaultComboBoxModel model2 = new DefaultComboBoxModel();
        // Entries are the formatted numbers 1 to pageCount, which apply turns back into numbers
        // with Formatter.toInt. For example, 4 page slots give "1" to "4", and a current page
        // number of 3 selects index 2 in both combos.
        int pageCount = PageCollectionHelper.getPageSlotCount();
        for (int index = 0; index < pageCount; index++) {
            model.addElement(Formatter.formatNumber(index + 1));
            model2.addElement(Formatter.formatNumber(index + 1));
        }

        startPageCombo.setModel(model);
        endPageCombo.setModel(model2);
        // Skips preselection when there are no page slots or the page number is below 1, since
        // setSelectedIndex does not accept a negative index.
        if (pageCount > 0 && currentPageNumber >= 1) {
            startPageCombo.setSelectedIndex(currentPageNumber - 1);
            endPageCombo.setSelectedIndex(currentPageNumber - 1);
        }

        // Element-type filter read only by applyStyle in mode 3. Index 0 keeps elements that
        // accept photos, 1 keeps those that accept text, and 2 keeps every element.
        elementTypeCombo.setModel(new DefaultComboBoxModel(new String[] {
                i18n.getString("ElementProprietes.poptypeelement.image"),
                i18n.getString("ElementProprietes.poptypeelement.texte"),
                i18n.getString("ElementProprietes.poptypeelement.imagetexte") }));
        // Defaults to the last entry so a style applies to every kind of element unless the user
        // narrows it.
        elementTypeCombo.setSelectedIndex(2);
        // The photo tab only makes sense when the element has an image layer, so it is removed
        // first. loadElement then guards its photo section with the same firstLayer test.
        if (mode == 1) {
            if (PageEditor.firstLayer((LayoutElement) this.element) == null) {
                mainTabs.remove(photoTab);
            }
            loadElement();
        }

        // Page background mode loads the current page's back style, not an element's style.
        if (mode == 2) {
            loadStyle(Applic.getCurrentFrame().getPage().getBackStyle());
        }

        // Mode 3 without a selection has no element to read, so the widgets keep the defaults set
        // above.
        if (mode == 3 && this.element != null) {
            loadElement();
        }

        // Selects the requested tab again after the removals. If that tab was removed, for example
        // the photo tab of an element with no image layer, the first remaining tab is used instead
        // of failing.
        if (selectedChild != null) {
            if (mainTabs.indexOfComponent(selectedChild) == -1) {
                mainTabs.setSelectedIndex(0);
            } else {
                mainTabs.setSelectedComponent(selectedChild);
            }

        }

        // Called directly so the special function panel ends up on whichever tab is finally
        // selected. This does not depend on which tab-change events fired while tabs were being
        // removed.
        mainTabsStateChanged((ChangeEvent) null);
        // Cleared before the next two calls because they are meant to take effect. One normalises
        // the shadow distance text and sends it to the preview. The other enables or disables the
        // opacity combo; with transparency off it resets the combo to its first entry, 100.
        updating = false;
        shadowDistanceFocusLost((FocusEvent) null);
        transparencyStateChanged((ChangeEvent) null);
    }

    /**
     * Copies the element, its first image layer and its first text frame into the widgets, then
     * loads the element's style. Values are formatted in the current unit with MathUtil. Stored
     * codes that match no branch leave the widget as it was, so a fresh dialog shows its defaults
     * for them. updating is set throughout so combo and slider listeners do not react.
     */
    public void loadElement()
    {
        updating = true;
        Page page = Applic.getCurrentFrame().getPage();
        xField.setText(MathUtil.formatInCurrentUnit(element.getX()));
        // On a double page, an element on the right half shows x relative to that half. Example:
        // width 420 and cover thickness 5 give an offset of 215, so an element at leftX 300
        // shows 85.
        if (page.getFormatType() == 2 && PageEditor.isRightHalf(page, element)) {
            // Remembered so saveElement can reverse the shift applied on the next line.
            adjustForSpread = true;
            xField.setText(MathUtil.formatInCurrentUnit(element.getX() - (page.getWidth() / 2.0 + PageCollectionHelper.getCoverThickness(page))));
        }

        yField.setText(MathUtil.formatInCurrentUnit(element.getY()));
        widthField.setText(MathUtil.formatInCurrentUnit(element.getWidth()));
        heightField.setText(MathUtil.formatInCurrentUnit(element.getHeight()));

        arcWidthField.setText(MathUtil.formatInCurrentUnit(element.getArcWidth()));
        arcHeightField.setText(MathUtil.formatInCurrentUnit(element.getArcHeight()));

        // Codes other than 1 and 2 leave the delete combo on its default first entry.
        if (element.getFillMode() == 1) {
            deleteCombo.setSelectedIndex(0);
        }

        if (element.getFillMode() == 2) {
            deleteCombo.setSelectedIndex(1);
        }

        // The four branches use the same index-to-code mapping as the lock combo model in the
        // constructor.
        if (element.getOutlineMode() == 1) {
            lockCombo.setSelectedIndex(0);
        }

        if (element.getOutlineMode() == 3) {
            lockCombo.setSelectedIndex(1);
        }

        if (element.getOutlineMode() == 4) {
            lockCombo.setSelectedIndex(2);
        }

        if (element.getOutlineMode() == 2) {
            lockCombo.setSelectedIndex(3);
        }

        // The studio checkboxes are only ever ticked here, never cleared. They start unticked
        // because each dialog builds new components, so a code of 0 simply leaves the box empty.
        if (element.getKind() == 1) {
            fixedCheckBox.setSelected(true);
        }

        if (element.getGroupId() == 1) {
            overCheckBox.setSelected(true);
        }

        if (element.getShadowMode() == 1) {
            underCheckBox.setSelected(true);
        }

        if (element.getCropMode() == 1) {
            nonPrintableCheckBox.setSelected(true);
        }

        if (element.getLockState() == 1) {
            centerSliceCheckBox.setSelected(true);
        }

        elementIdField.setText(element.label);
        // Selection is by text. The rotation is formatted with no decimals, so 45.4 shows as "45"
        // and a value absent from the list relies on the editable combo.
        rotationCombo.setSelectedItem(Formatter.formatDecimal(element.getRotation(), 0));
        // Only codes 1 and 0 change the transparency box. The change listener then enables or
        // disables the opacity combo.
        if (element.getMode() == 1) {
            transparencyCheckBox.setSelected(true);
        }

        if (element.getMode() == 0) {
            transparencyCheckBox.setSelected(false);
        }

        // The element's thickness travels through the opacity combo. saveElement writes the chosen
        // percentage back into thickness and copies it to the layers.
        opacityCombo.setSelectedItem(Formatter.formatDecimal(element.getThickness(), 0));
        // Photo settings come from the first image layer only. For an element without a layer the
        // photo widgets keep their defaults, and that tab was already removed in mode 1.
        ImageElement l1 = PageEditor.firstLayer((LayoutElement) this.element);
        if (l1 != null) {
            // A column value of 1 selects automatic placement and 2 selects free placement.
            // saveElement writes the same codes back from the selected tab.
            if (l1.getColumns() == 1) {
                photoPositionTabs.setSelectedComponent(positionAutoTab);
            }

            if (l1.getColumns() == 2) {
                photoPositionTabs.setSelectedComponent(positionFreeTab);
            }

            if (l1.getColorMode() == 1) {
                photoDimensionTabs.setSelectedComponent(dimensionAutoTab);
            }

            // Free dimensions can be shown only while that tab is still in the pane. The
            // constructor removes it, so this branch does not select anything in the dialog as
            // built.
            if (l1.getColorMode() == 2 && photoDimensionTabs.indexOfComponent(dimensionFreeTab) != -1) {
                photoDimensionTabs.setSelectedComponent(dimensionFreeTab);
            }

            photoXField.setText(MathUtil.formatInCurrentUnit(l1.getX()));
            photoYField.setText(MathUtil.formatInCurrentUnit(l1.getY()));
            // Alignment codes are 1 for top left, 3 for centre and 2 for top right.
            if (l1.getTextAlign() == 1) {
                positionTopLeftRadio.setSelected(true);
            }

            if (l1.getTextAlign() == 3) {
                positionCenterRadio.setSelected(true);
            }

            if (l1.getTextAlign() == 2) {
                positionTopRightRadio.setSelected(true);
            }

            // Row codes choose the crop radio: 1 for minimum, 2 for maximum, 3 for exact.
            if (l1.getRows() == 1) {
                cropMinRadio.setSelected(true);
            }

            if (l1.getRows() == 2) {
                cropMaxRadio.setSelected(true);
            }

            if (l1.getRows() == 3) {
                cropExactRadio.setSelected(true);
            }

            photoWidthField.setText(MathUtil.formatInCurrentUnit(l1.getWidth()));
            photoHeightField.setText(MathUtil.formatInCurrentUnit(l1.getHeight()));
            if (l1.getFillMode() == 1) {
                photoDeleteCombo.setSelectedIndex(0);
            }

            if (l1.getFillMode() == 2) {
                photoDeleteCombo.setSelectedIndex(1);
            }

            if (l1.getOutlineMode() == 1) {
                photoLockCombo.setSelectedIndex(0);
            }

            if (l1.getOutlineMode() == 3) {
                photoLockCombo.setSelectedIndex(1);
            }

            if (l1.getOutlineMode() == 4) {
                photoLockCombo.setSelectedIndex(2);
            }

            if (l1.getOutlineMode() == 2) {
                photoLockCombo.setSelectedIndex(3);
            }

            photoRotationCombo.setSelectedItem(Formatter.formatDecimal(l1.getRotation(), 0));
            // Layers whose file path starts with this hard-coded prefix show the fixed name
            // "images". Any other layer shows the file name taken from its folder path. The name
            // field is disabled, so this is display only.
            if (l1.getFilePath().startsWith("D:/DEVELOP_HP/CENTERDOC_v2/centerdoc/reprise/reprise_models/")) {
                photoNameField.setText("images");
            } else {
                photoNameField.setText(LayoutElement.getFileName(l1.getFolderPath()));
            }

            // Cleared so the format label from the resource bundle is not shown for the loaded
            // photo.
            photoFormatLabel.setText("");
            // The layer's display text is treated as a colour value for the empty-text picker and
            // is also stored as text for saveElement.
            emptyTextColor.selectValue(l1.getDisplayText());
            emptyTextColorText = l1.getDisplayText();
        }

        // Alignment 1 means text is allowed and 2 means it is not. Other codes leave the box
        // unticked.
        if (element.getAlignment() == 1) {
            textAllowedCheckBox.setSelected(true);
        }

        if (element.getAlignment() == 2) {
            textAllowedCheckBox.setSelected(false);
        }

        // When both layers exist, the text frame's display text is read second, so it wins over
        // the image layer's value in the picker and in emptyTextColorText.
        TextElement textElement = PageEditor.firstFrame((LayoutElement) this.element);
        if (textElement != null) {
            textLeftMarginField.setText(MathUtil.formatInCurrentUnit(textElement.getTextMarginLeft()));
            textRightMarginField.setText(MathUtil.formatInCurrentUnit(textElement.getTextMarginRight()));
            textTopMarginField.setText(MathUtil.formatInCurrentUnit(textElement.getTextMarginTop()));
            textBottomMarginField.setText(MathUtil.formatInCurrentUnit(textElement.getTextMarginBottom()));
            textRotationCombo.setSelectedItem(Formatter.formatDecimal(textElement.getTextRotation(), 0));
            emptyTextColor.selectValue(textElement.getDisplayText());
            emptyTextColorText = textElement.getDisplayText();
        }

        // loadStyle does not touch updating itself. Calling it here, before the flag is cleared,
        // keeps the border and gradient combo listeners quiet while it selects entries.
        loadStyle(element.style);
        updating = false;
    }

    /**
     * Pushes a style into the fill, border and shadow widgets. Each section is chosen by the
     * style's mode code, and codes outside the handled values leave that section as it was.
     * Callers are expected to have updating set, as the constructor and loadElement do. The colour
     * pickers still call colorChanged when their values are selected, which keeps the hex text
     * fields in step.
     */
    public void loadStyle(ElementStyle style)
    {
        // Aucun fond
        if (style.getBackgroundMode() == 0) {
            // Background mode 0 selects the empty fill tab. readStyle maps that tab back to mode
            // 0.
            fillTabs.setSelectedComponent(noneFillPanel);
        }

        // Couleur unie
        if (style.getBackgroundMode() == 1) {
            // Mode 1 is a solid fill. Selecting the value in the picker also updates
            // solidColorText through colorChanged.
            fillTabs.setSelectedComponent(solidFillPanel);
            solidColor.selectValue(style.getFillColor());
        }

        // Dégradé
        if (style.getBackgroundMode() == 2) {
            // Mode 2 is a gradient with two colours and a direction.
            fillTabs.setSelectedComponent(gradientFillPanel);
            gradientStartColor.selectValue(style.getGradientStartColor());
            gradientEndColor.selectValue(style.getGradientEndColor());
            gradientDirection = style.getGradientDirection();
            // Direction d selects entry d - 1, so a stored direction of 3 selects the third,
            // diagonal entry.
            gradientDirectionCombo.setSelectedIndex(gradientDirection - 1);
        }

        // Motif
        if (style.getBackgroundMode() == 3) {
            // Mode 3 is a pattern. Only the image is kept; the texture list selection is not
            // changed here.
            fillTabs.setSelectedComponent(patternFillPanel);
            fillImage = style.getBackground();
        }

        // Aucune bordure
        if (style.getBorderMode() == 0) {
            // The line colour is loaded even with no border, so switching to the simple border tab
            // shows the style's colour instead of the default black.
            borderTabs.setSelectedComponent(noneBorderPanel);
            borderColor.selectValue(style.getLineColor());
        }

        // Bordure simple
        if (style.getBorderMode() == 1) {
            // Mode 1 is a simple border, the only border with widths, caps, joins, dashes and a
            // position.
            borderTabs.setSelectedComponent(simpleBorderPanel);
            borderColor.selectValue(style.getLineColor());
            // Truncated to a whole number because the width combo lists integers, so 2.7 becomes
            // 2.
            borderWidth = (int) style.getLineWidth();
            endStyle = style.getLineCap();
            intersectionStyle = style.getLineJoin();
            dash1 = style.getBorderDash1();
            dash2 = style.getBorderDash2();
            dash3 = style.getBorderDash3();
            dash4 = style.getBorderDash4();
            dash5 = style.getBorderDash5();
            // Called after all five dash fields are assigned so the picker can show the pattern
            // that matches them.
            dashPicker.syncSelection();
            positionStyle = style.getBorderPosition();
            // Selects the width formatted with no decimals. A width not in the list relies on the
            // editable combo.
            borderWidthCombo.setSelectedItem(Formatter.formatDecimal((double) borderWidth, 0));

            // extremite
            if (endStyle < 1 || endStyle > 3) {
                // Clamp example: a stored cap of 0 or 4 becomes 1, so the first entry is shown and
                // readStyle will later save 1.
                endStyle = 1;
            }

            endStyleCombo.setSelectedIndex(endStyle - 1);

            // intersection
            if (intersectionStyle < 1 || intersectionStyle > 3) {
                // Same clamp for the join: values outside 1 to 3 show and save as 1.
                intersectionStyle = 1;
            }

            intersectionCombo.setSelectedIndex(intersectionStyle - 1);

            // position
            if (positionStyle < 1 || positionStyle > 3) {
                // Same clamp for the border position.
                positionStyle = 1;
            }

            positionCombo.setSelectedIndex(positionStyle - 1);
        }

        // Ombre
        if (style.getShadowMode() == 1) {
            // Only mode 1 turns the shadow on. Other codes leave the checkbox, colour, distance
            // and sliders at the constructor's defaults.
            shadowEnabledCheckBox.setSelected(true);
            shadowColor.selectValue(style.getShadowColor());
            shadowDistanceField.setText(MathUtil.formatInCurrentUnit(style.getShadowDistance()));
            // The opacity and shift values are truncated to whole numbers for the sliders. Opacity
            // fits the slider's default range of 0 to 100, and the shift slider's range is -100 to
            // 100.
            shadowOpacitySlider.setValue((int) style.getShadowOpacity());
            shadowShiftSlider.setValue((int) style.getShadowPosition());
        }
    }

    /**
     * Reads the current widgets into fillStyle and gives the page a copy as its back style.
     */
    public void applyBackStyle(Page page)
    {
        readStyle();
        page.setBackStyle(fillStyle.copy());
    }

    /**
     * Same as applyBackStyle, but the copy becomes the page's front style.
     */
    public void applyFrontStyle(Page page)
    {
        readStyle();
        page.setFrontStyle(fillStyle.copy());
    }

    /**
     * Writes the dialog's style into one element. In mode 3 the element-type filter decides: index
     * 2 takes every element, index 0 only elements that accept photos, and index 1 only elements
     * that accept text. For example, with "texte" chosen, a photo-only frame keeps its style. In
     * the other modes the style is always written. readStyle runs for each accepted element, so
     * each gets a fresh copy of the same values.
     */
    public void applyStyle(FrameElement frameElement)
    {
        boolean shouldApply = true;
        if (mode == 3) {
            shouldApply = false;
            int selected = elementTypeCombo.getSelectedIndex();
            if (selected == 2) {
                shouldApply = true;
            }

            if (selected == 0 && frameElement.acceptsPhotos()) {
                shouldApply = true;
            }

            if (selected == 1 && frameElement.acceptsText()) {
                shouldApply = true;
            }

        }
        if (shouldApply) {
            readStyle();
            frameElement.setStyle(fillStyle.copy());
        }

    }

    /**
     * Gathers the selected fill tab, the selected border tab and the shadow settings into
     * fillStyle. Parts of fillStyle belonging to tabs that are not selected are left as they were.
     */
    public void readStyle()
    {
        // Aucun fond
        if (fillTabs.getSelectedComponent() == noneFillPanel) {
            // The background mode is taken from the identity of the selected tab. The four tabs
            // map to 0 none, 1 solid, 2 gradient and 3 pattern, the reverse of loadStyle.
            fillStyle.setBackgroundMode(0);
        }

        // Couleur unie
        if (fillTabs.getSelectedComponent() == solidFillPanel) {
            // The colour comes from the hex text kept by colorChanged, not from the combo
            // directly.
            fillStyle.setBackgroundMode(1);
            fillStyle.setFillColor(solidColorText);
        }

        // Dégradé
        if (fillTabs.getSelectedComponent() == gradientFillPanel) {
            fillStyle.setBackgroundMode(2);
            fillStyle.setGradientStartColor(gradientStartText);
            fillStyle.setGradientEndColor(gradientEndText);
            // Also updates the gradientDirection field, so the fill preview reads the same
            // direction that is stored.
            gradientDirection = gradientDirectionCombo.getSelectedIndex() + 1;
            fillStyle.setGradientDirection(gradientDirection);
        }

        // Motif
        if (fillTabs.getSelectedComponent() == patternFillPanel) {
            // Stores whatever image fillImage holds. Before any load or pick it is null.
            fillStyle.setBackgroundMode(3);
            fillStyle.setBackground(fillImage);
        }

        // Aucune bordure
        if (borderTabs.getSelectedComponent() == noneBorderPanel) {
            // Mode 0 turns off the border. Width, cap, join and dashes already in fillStyle are
            // left in place.
            fillStyle.setBorderMode(0);
        }

        // Bordure simple
        if (borderTabs.getSelectedComponent() == simpleBorderPanel) {
            // The simple border copies the colour text, widths, cap, join, five dash values and
            // position.
            fillStyle.setBorderMode(1);
            fillStyle.setLineColor(borderColorText);
            // The width combo is editable, so this parses the selected text and truncates it. A
            // parsed 2.5 becomes 2.
            borderWidth = (int) Formatter.parseNumber((String) borderWidthCombo.getSelectedItem());
            endStyle = endStyleCombo.getSelectedIndex() + 1;
            intersectionStyle = intersectionCombo.getSelectedIndex() + 1;
            positionStyle = positionCombo.getSelectedIndex() + 1;
            // Stored as a double again, so a width that loadStyle truncated comes back as a whole
            // number.
            fillStyle.setLineWidth((double) borderWidth);
            fillStyle.setLineCap(endStyle);
            fillStyle.setLineJoin(intersectionStyle);
            fillStyle.setBorderDash1(dash1);
            fillStyle.setBorderDash2(dash2);
            fillStyle.setBorderDash3(dash3);
            fillStyle.setBorderDash4(dash4);
            fillStyle.setBorderDash5(dash5);
            fillStyle.setBorderPosition(positionStyle);
        }

        // Ombre
        fillStyle.setShadowMode(0);
        // The shadow mode is reset to 0 just before this test, so unticking the box turns the
        // shadow off while leaving its old distance, opacity, shift and colour in the style.
        if (shadowEnabledCheckBox.isSelected()) {
            fillStyle.setShadowMode(1);
            // The distance text is read in the user's current unit, the same unit used to format
            // it on load.
            fillStyle.setShadowDistance(MathUtil.parseInCurrentUnit(shadowDistanceField.getText()));
            fillStyle.setShadowOpacity((double) shadowOpacitySlider.getValue());
            fillStyle.setShadowPosition((double) shadowShiftSlider.getValue());
            fillStyle.setShadowColor(shadowColorText);
            // Re-formats the distance field and updates the preview offset so the field shows the
            // parsed value.
            shadowDistanceFocusLost((FocusEvent) null);
        }
    }

    /**
     * Writes the widgets into an element and its first image and text layers. Position and size
     * are written to the element passed in. The other general settings are written to
     * this.element, which is the same object whenever the two match. Text fields are parsed in the
     * current unit and rotations are parsed with Formatter.
     */
    public void saveElement(FrameElement element)
    {
        Page page = Applic.getCurrentFrame().getPage();
        element.setPosX(MathUtil.parseInCurrentUnit(xField.getText()));
        // Reverses the shift made by loadElement. With a page width of 420 and a cover thickness
        // of 5, the offset is 215, so a typed x of 85 is stored as 300.
        if (page.getFormatType() == 2 && adjustForSpread) {
            MathUtil.parseInCurrentUnit(xField.getText());
            double positionDiff = page.getWidth() / 2.0 + PageCollectionHelper.getCoverThickness(page);
            element.setPosX(MathUtil.parseInCurrentUnit(xField.getText()) + positionDiff);
        }

        element.setPosY(MathUtil.parseInCurrentUnit(yField.getText()));
        element.setWidth(MathUtil.parseInCurrentUnit(widthField.getText()));
        element.setHeight(MathUtil.parseInCurrentUnit(heightField.getText()));

        // The arc fields are hidden, so this normally writes back the values loadElement put
        // there.
        element.setArcWidth(MathUtil.parseInCurrentUnit(arcWidthField.getText()));
        element.setArcHeight(MathUtil.parseInCurrentUnit(arcHeightField.getText()));
        // Combo indices map back to codes with the same tables as loadElement: 0 to 1 and 1 to 2
        // for delete, and 0 to 1, 1 to 3, 2 to 4, 3 to 2 for lock.
        if (deleteCombo.getSelectedIndex() == 0) {
            this.element.setFillMode(1);
        }

        if (deleteCombo.getSelectedIndex() == 1) {
            this.element.setFillMode(2);
        }

        if (lockCombo.getSelectedIndex() == 0) {
            this.element.setOutlineMode(1);
        }

        if (lockCombo.getSelectedIndex() == 1) {
            this.element.setOutlineMode(3);
        }

        if (lockCombo.getSelectedIndex() == 2) {
            this.element.setOutlineMode(4);
        }

        if (lockCombo.getSelectedIndex() == 3) {
            this.element.setOutlineMode(2);
        }

        // Each studio flag is reset to 0 first, so an unticked box clears a value that was 1.
        this.element.setKind(0);
        if (fixedCheckBox.isSelected()) {
            this.element.setKind(1);
        }

        this.element.setGroupId(0);
        if (overCheckBox.isSelected()) {
            this.element.setGroupId(1);
        }

        this.element.setShadowMode(0);
        // An element marked as "under" is also sent to the back through PageEditor.sendToBack when
        // it is saved.
        if (underCheckBox.isSelected()) {
            this.element.setShadowMode(1);
            PageEditor.sendToBack(null, this.element, false, false);
        }

        this.element.setCropMode(0);
        if (nonPrintableCheckBox.isSelected()) {
            this.element.setCropMode(1);
        }

        this.element.setLockState(0);
        if (centerSliceCheckBox.isSelected()) {
            this.element.setLockState(1);
        }

        // The id field's text becomes the element's label, including when it is empty.
        this.element.setLabel(elementIdField.getText());
        // Reads the combo's editor component rather than its selected item, so an angle typed but
        // not yet committed with Enter is still saved.
        JTextField editorComponent = (JTextField) rotationCombo.getEditor().getEditorComponent();
        this.element.setRotation(Formatter.parseNumber(editorComponent.getText()));
        if (transparencyCheckBox.isSelected()) {
            this.element.setMode(1);
        }

        if (!transparencyCheckBox.isSelected()) {
            this.element.setMode(0);
        }

        // Opacity is taken from the selected item and stored as the element's thickness.
        element.setThickness(Formatter.parseNumber((String) opacityCombo.getSelectedItem()));
        ImageElement l1 = PageEditor.firstLayer((LayoutElement) this.element);
        TextElement textElement = PageEditor.firstFrame((LayoutElement) this.element);
        // The image layer takes the element's transparency mode and thickness, so the layer
        // matches the frame's opacity.
        if (l1 != null) {
            l1.setMode(element.getMode());
            l1.setThickness(element.getThickness());
            // Alignment codes are 1 for top left, 3 for centre and 2 for top right, as in
            // loadElement.
            if (positionTopLeftRadio.isSelected()) {
                l1.setTextAlign(1);
            }

            if (positionCenterRadio.isSelected()) {
                l1.setTextAlign(3);
            }

            if (positionTopRightRadio.isSelected()) {
                l1.setTextAlign(2);
            }

            // Automatic placement sets the column code to 1 and moves the layer to the location
            // computeDisplayRect gives for 0, 0. Free placement sets 2 and uses the typed x and y.
            if (photoPositionTabs.getSelectedComponent() == positionAutoTab) {
                l1.setColumns(1);
                l1.setLocation(l1.computeDisplayRect(0, 0));
            }

            if (photoPositionTabs.getSelectedComponent() == positionFreeTab) {
                l1.setColumns(2);
                l1.setPosX(MathUtil.parseInCurrentUnit(photoXField.getText()));
                l1.setPosY(MathUtil.parseInCurrentUnit(photoYField.getText()));
            }

            // The crop radio sets the row code: minimum 1, maximum 2, exact 3.
            if (cropMinRadio.isSelected()) {
                l1.setRows(1);
            }

            if (cropMaxRadio.isSelected()) {
                l1.setRows(2);
            }

            if (cropExactRadio.isSelected()) {
                l1.setRows(3);
            }

            // With the free-dimension tab removed, the automatic tab is the only one present, so
            // colour mode 1 is what gets stored here.
            if (photoDimensionTabs.getSelectedComponent() == dimensionAutoTab) {
                l1.setColorMode(1);
            }

            if (photoDimensionTabs.getSelectedComponent() == dimensionFreeTab) {
                l1.setColorMode(2);
            }

            // Exactly one of the apply radios is selected because they share applyGroup. The
            // default width radio writes only the width, the height radio only the height, and the
            // both radio writes both.
            if (applyWidthRadio.isSelected()) {
                l1.setWidth(MathUtil.parseInCurrentUnit(photoWidthField.getText()));
            }

            if (applyHeightRadio.isSelected()) {
                l1.setHeight(MathUtil.parseInCurrentUnit(photoHeightField.getText()));
            }

            if (applyBothRadio.isSelected()) {
                l1.setWidth(MathUtil.parseInCurrentUnit(photoWidthField.getText()));
                l1.setHeight(MathUtil.parseInCurrentUnit(photoHeightField.getText()));
            }

            // Delete and lock use the same index tables as the element's combos, applied to the
            // layer.
            if (photoDeleteCombo.getSelectedIndex() == 0) {
                l1.setFillMode(1);
            }

            if (photoDeleteCombo.getSelectedIndex() == 1) {
                l1.setFillMode(2);
            }

            if (photoLockCombo.getSelectedIndex() == 0) {
                l1.setOutlineMode(1);
            }

            if (photoLockCombo.getSelectedIndex() == 1) {
                l1.setOutlineMode(3);
            }

            if (photoLockCombo.getSelectedIndex() == 2) {
                l1.setOutlineMode(4);
            }

            if (photoLockCombo.getSelectedIndex() == 3) {
                l1.setOutlineMode(2);
            }

            // Read from the editor text for the same reason as the element rotation.
            l1.setRotation(Formatter.parseNumber(((JTextField) photoRotationCombo.getEditor().getEditorComponent()).getText()));
            // The empty-text colour is stored as the layer's display text, the field loadElement
            // read it from.
            l1.setDisplayText(emptyTextColorText);
        }

        // Text allowed is stored as alignment 1 and not allowed as 2.
        if (textAllowedCheckBox.isSelected()) {
            element.setAlignment(1);
        }

        if (!textAllowedCheckBox.isSelected()) {
            element.setAlignment(2);
        }

        // The text frame gets the element's mode and thickness and the four margins parsed in the
        // current unit.
        if (textElement != null) {
            textElement.setMode(element.getMode());
            textElement.setThickness(element.getThickness());
            textElement.setTextMarginLeft(MathUtil.parseInCurrentUnit(textLeftMarginField.getText()));
            textElement.setTextMarginRight(MathUtil.parseInCurrentUnit(textRightMarginField.getText()));
            textElement.setTextMarginTop(MathUtil.parseInCurrentUnit(textTopMarginField.getText()));
            textElement.setTextMarginBottom(MathUtil.parseInCurrentUnit(textBottomMarginField.getText()));
            // The text rotation is taken from the selected item of the text rotation combo.
            textElement.setTextRotation(Formatter.parseNumber((String) textRotationCombo.getSelectedItem()));
            textElement.setDisplayText(emptyTextColorText);
        }
    }

    /**
     * Carries out the dialog's action for its mode. Mode 1 first runs the properties action on the
     * edited element and then, like mode 3, applies the style to the elements in the chosen scope.
     * Mode 2 collects pages for the page action instead. An open text edit is then ended and
     * reloaded so it reflects the changes.
     */
    public void apply()
    {
        if (mode == 1) {
            ArrayList sel = new ArrayList();
            sel.add(element);
            // The edited element is wrapped in a one-item list because applyElementAction works on
            // lists of elements.
            PageEditor.applyElementAction(PageEditor.ACTION_APPLY_PROPERTIES, sel, true);
            // Paints the main panel synchronously over an area large enough to cover it, so the
            // result shows before the photo fields are refreshed.
            Applic.mainPanel.paintImmediately(0, 0, 32000, 32000);
            // The photo x and y are read back from the layer because the action can reposition it,
            // for example under automatic placement. The fields then show where it actually ended
            // up.
            ImageElement l1 = PageEditor.firstLayer((LayoutElement) element);
            if (l1 != null) {
                photoXField.setText(MathUtil.formatInCurrentUnit(l1.getX()));
                photoYField.setText(MathUtil.formatInCurrentUnit(l1.getY()));
                repaint();
            }
        }

        // In mode 1 the scope radios keep the state they were given. When the special function
        // panel was never shown, that is the selection radio preselected in initComponents.
        if (mode == 3 || mode == 1) {
            ArrayList list = new ArrayList();
            // The selection scope uses the frame's own selection list as the target list.
            if (selectionRadio.isSelected()) {
                list = Applic.getCurrentFrame().getSelection();
            }

            // Collects the elements of the current page into the list and uses the list the call
            // returns.
            if (currentPageRadio.isSelected() && currentPageRadio.isSelected()) {
                list = PageEditor.collectElementsOnPage(Applic.getCurrentFrame().getPage(), list, true);
            }

            // Adds the elements of every page of the current album model. Without a current model
            // the list stays as it is and no page is visited.
            if (allPagesRadio.isSelected()) {
                AlbumSettings album = Applic.getAlbum().getCurrentModel();
                if (album != null) {
                    for (int pageIndex = 0; pageIndex < album.getPageCount(); pageIndex++) {
                        ArrayList collected = PageEditor.collectElementsOnPage(album.getPages().getPage(pageIndex), new ArrayList<LayoutElement>(), true);
                        for (int itemIndex = 0; itemIndex < collected.size(); itemIndex++) {
                            list.add(collected.get(itemIndex));
                        }
                    }
                }

            }

            // Range scope. A page's own number decides whether its left elements are taken, and
            // its number plus one decides whether its photos are taken. With a range of 3 to 4,
            // page 3 gives both and page 2 gives only its photos, because 3 is in range.
            if (pageSelectionRadio.isSelected()) {
                AlbumSettings album = Applic.getAlbum().getCurrentModel();
                if (album != null) {
                    int startPage = 1;
                    int endPage = 1;
                    // With no selection in either combo, the range defaults to page 1 only.
                    if (startPageCombo.getSelectedItem() != null && endPageCombo.getSelectedItem() != null) {
                        startPage = Formatter.toInt((String) startPageCombo.getSelectedItem());
                        endPage = Formatter.toInt((String) endPageCombo.getSelectedItem());
                    }

                    for (int pageIndex = 0; pageIndex < album.getPageCount(); pageIndex++) {
                        Page page = album.getPages().getPage(pageIndex);
                        ArrayList collected = new ArrayList();
                        int pageNumber = page.getPageNumber();
                        if (startPage <= pageNumber && pageNumber <= endPage) {
                            PageEditor.collectLeftElements(page, collected, false);
                            for (int itemIndex = 0; itemIndex < collected.size(); itemIndex++) {
                                list.add(collected.get(itemIndex));
                            }
                        }

                        if (startPage <= pageNumber + 1 && pageNumber + 1 <= endPage) {
                            PageEditor.collectPhotosOnPage(page, collected, false);
                            for (int itemIndex = 0; itemIndex < collected.size(); itemIndex++) {
                                list.add(collected.get(itemIndex));
                            }
                        }
                    }
                }

            }

            // Every target collected above is handed to the style action in one call.
            PageEditor.applyElementAction(PageEditor.ACTION_APPLY_STYLE, list, true);
        }

        // Page background mode collects pages, not elements. Each scope calls dropPhotosMarker
        // with two page lists built by the same number and number-plus-one tests as above.
        if (mode == 2) {
            ArrayList currentList = new ArrayList();
            ArrayList spreadList = new ArrayList();
            int startPage = 1;
            int endPage = 1;
            if (startPageCombo.getSelectedItem() != null && endPageCombo.getSelectedItem() != null) {
                startPage = Formatter.toInt((String) startPageCombo.getSelectedItem());
                endPage = Formatter.toInt((String) endPageCombo.getSelectedItem());
            }

            AlbumSettings album = Applic.getAlbum().getCurrentModel();
            ArrayList list3 = new ArrayList();
            // For the current page, the same one-page list is passed as both page lists, and the
            // main panel is repainted afterwards.
            if (currentPageRadio.isSelected()) {
                list3.add(Applic.getCurrentFrame().getPage());
                PageEditor.dropPhotosMarker(1, list3, list3, 0, 0);
                Applic.mainPanel.repaint();
            }

            // For all pages, every page of the current model goes into both lists.
            if (allPagesRadio.isSelected() && album != null) {
                for (int pageIndex = 0; pageIndex < album.getPageCount(); pageIndex++) {
                    Page page = album.getPages().getPage(pageIndex);
                    currentList.add(page);
                    spreadList.add(page);
                }

                PageEditor.dropPhotosMarker(1, currentList, spreadList, 0, 0);
            }

            // For a range, a page goes into the first list when its number is in range and into
            // the second when its number plus one is. With a range of 2 to 5, page 5 lands only in
            // the first list and page 1 only in the second.
            if (pageSelectionRadio.isSelected() && album != null) {
                for (int pageIndex = 0; pageIndex < album.getPageCount(); pageIndex++) {
                    Page page = album.getPages().getPage(pageIndex);
                    int pageNumber = page.getPageNumber();
                    if (startPage <= pageNumber && pageNumber <= endPage) {
                        currentList.add(page);
                    }

                    if (startPage <= pageNumber + 1 && pageNumber + 1 <= endPage) {
                        spreadList.add(page);
                    }
                }

                PageEditor.dropPhotosMarker(1, currentList, spreadList, 0, 0);
            }

        }

        // If a text element is being edited, the edit is ended and the editor is loaded again for
        // the current frame.
        if (ElementTextEditor.getElement() != null) {
            ElementTextEditor.endEditing();
            ElementTextEditor.loadEditor(Applic.getCurrentFrame());
        }

    }

    /**
     * Callback from the PopCouleur pickers. The source is compared by identity with each picker
     * field, and the new value is stored in the matching hex text field read by readStyle and
     * saveElement. The shadow picker also sends its Color to the preview, and the border picker
     * repaints the border preview. Every call ends by refreshing the fill preview, whichever
     * picker reported.
     */
    public void colorChanged(PopCouleur source, String value, Color comboColor)
    {
        // -- Route color picker callbacks by identity --
        if (source == shadowColor) {
            // The shadow preview takes the Color object, while shadowColorText further down keeps
            // the hex text for the style.
            preview.shadowColor = comboColor;
            preview.repaint();
        }

        if (source == solidColor) {
            solidColorText = value;
        }

        if (source == shadowColor) {
            shadowColorText = value;
        }

        if (source == gradientStartColor) {
            gradientStartText = value;
        }

        if (source == gradientEndColor) {
            gradientEndText = value;
        }

        if (source == borderColor) {
            borderColorText = value;
            previewBorder.repaint();
        }

        if (source == emptyTextColor) {
            emptyTextColorText = value;
        }

        fillTabsStateChanged((ChangeEvent) null);
    }

    public void refreshPreview()
    {
        // -- Refresh editor preview --
        if (updating) {
            // Returns during loads so the preview is not rebuilt from half-filled widgets.
            return;
        }

        // Reads the widgets into fillStyle before the border preview repaint, so the repaint sees
        // the new values.
        readStyle();
        borderTabsStateChanged((ChangeEvent) null);
    }

    /**
     * Unregisters the six pickers. OK, Cancel and the window-closed handler all call this, so it
     * runs twice when OK or Cancel disposes the dialog and the closed event follows.
     */
    public void releaseColorPickers()
    {
        // -- Release color pickers --
        shadowColor.unregister();
        solidColor.unregister();
        gradientStartColor.unregister();
        gradientEndColor.unregister();
        borderColor.unregister();
        emptyTextColor.unregister();
    }

    // -- Wiring listeners and layout --
    private void initComponents()
    {
        // Creates every widget, wires its listener to a handler method, lays out each panel, and
        // adds the tabs to mainTabs. The tabs are added in the order general, photo, text, border,
        // fill, shadow, studio, which the constructor's index-based removals rely on. Every colour
        // and dash combo is the picker object from the field initialisers, not a new JComboBox.
        specialFunctionPanel = new JPanel();
        currentPageRadio = new JRadioButton();
        allPagesRadio = new JRadioButton();
        pageSelectionRadio = new JRadioButton();
        startPageCombo = new JComboBox();
        pageRangeLabel = new JLabel();
        endPageCombo = new JComboBox();
        elementTypeLabel = new JLabel();
        elementTypeCombo = new JComboBox();
        selectionRadio = new JRadioButton();
        pageScopeGroup = new ButtonGroup();
        positionGroup = new ButtonGroup();
        cropGroup = new ButtonGroup();
        applyGroup = new ButtonGroup();
        mainPanel = new JPanel();
        mainTabs = new JTabbedPane();
        generalTab = new JPanel();
        generalPanel = new JPanel();
        xLabel = new JLabel();
        xField = new JTextField();
        yField = new JTextField();
        yLabel = new JLabel();
        widthLabel = new JLabel();
        heightLabel = new JLabel();
        widthField = new JTextField();
        heightField = new JTextField();
        generalOrderPanel = new JPanel();
        deleteLabel = new JLabel();
        lockLabel = new JLabel();
        deleteCombo = new JComboBox();
        lockCombo = new JComboBox();
        rotationLabel = new JLabel();
        rotationCombo = new JComboBox();
        generalOpacityPanel = new JPanel();
        transparencyCheckBox = new JCheckBox();
        opacityLabel = new JLabel();
        opacityCombo = new JComboBox();
        arcsPanel = new JPanel();
        arcWidthLabel = new JLabel();
        arcWidthField = new JTextField();
        arcHeightField = new JTextField();
        arcHeightLabel = new JLabel();
        photoTab = new JPanel();
        photoPositionTabs = new JTabbedPane();
        positionAutoTab = new JPanel();
        positionTopLeftRadio = new JRadioButton();
        positionCenterRadio = new JRadioButton();
        positionTopRightRadio = new JRadioButton();
        positionFreeTab = new JPanel();
        photoXField = new JTextField();
        photoYLabel = new JLabel();
        photoYField = new JTextField();
        photoXLabel = new JLabel();
        photoDimensionTabs = new JTabbedPane();
        dimensionAutoTab = new JPanel();
        cropMinRadio = new JRadioButton();
        cropMaxRadio = new JRadioButton();
        cropExactRadio = new JRadioButton();
        dimensionFreeTab = new JPanel();
        photoHeightLabel = new JLabel();
        photoHeightField = new JTextField();
        photoWidthField = new JTextField();
        photoWidthLabel = new JLabel();
        applyWidthRadio = new JRadioButton();
        applyHeightRadio = new JRadioButton();
        applyBothRadio = new JRadioButton();
        applyLabel = new JLabel();
        photoPanel = new JPanel();
        photoDeleteLabel = new JLabel();
        photoLockLabel = new JLabel();
        photoLockCombo = new JComboBox();
        photoDeleteCombo = new JComboBox();
        photoRotationLabel = new JLabel();
        photoRotationCombo = new JComboBox();
        photoFormatLabel = new JLabel();
        photoNameLabel = new JLabel();
        photoNameField = new JTextField();
        textTab = new JPanel();
        textAllowedCheckBox = new JCheckBox();
        textMarginPanel = new JPanel();
        marginLeftLabel = new JLabel();
        textLeftMarginField = new JTextField();
        marginRightLabel = new JLabel();
        textRightMarginField = new JTextField();
        marginTopLabel = new JLabel();
        textTopMarginField = new JTextField();
        marginBottomLabel = new JLabel();
        textBottomMarginField = new JTextField();
        textRotationPanel = new JPanel();
        textRotationLabel = new JLabel();
        textRotationCombo = new JComboBox();
        textStudioPanel = new JPanel();
        emptyTextColorLabel = new JLabel();
        // The picker itself becomes the combo, so the layout and listener set up below act on the
        // same object that colorChanged identifies.
        emptyTextColorCombo = emptyTextColor;
        borderTab = new JPanel();
        borderTabs = new JTabbedPane();
        noneBorderPanel = new JPanel();
        noneBorderLabel = new JLabel();
        simpleBorderPanel = new JPanel();
        borderWidthLabel = new JLabel();
        borderWidthCombo = new JComboBox();
        patternLabel = new JLabel();
        endStyleLabel = new JLabel();
        endStyleCombo = new JComboBox();
        borderColorLabel = new JLabel();
        intersectionLabel = new JLabel();
        intersectionCombo = new JComboBox();
        positionLabel = new JLabel();
        positionCombo = new JComboBox();
        // The dash picker and the border, solid, gradient and shadow pickers are reused the same
        // way as the empty-text picker.
        patternCombo = dashPicker;
        borderColorCombo = borderColor;
        borderPreviewPanel = new JPanel();
        borderHostPanel = new JPanel();
        fillTab = new JPanel();
        fillTabs = new JTabbedPane();
        noneFillPanel = new JPanel();
        noneFillLabel = new JLabel();
        solidFillPanel = new JPanel();
        solidColorLabel = new JLabel();
        solidColorCombo = solidColor;
        patternFillPanel = new JPanel();
        texturesScrollPane = new JScrollPane();
        textureList = new JList();
        otherPatternButton = new JButton();
        gradientFillPanel = new JPanel();
        gradientStartLabel = new JLabel();
        gradientEndLabel = new JLabel();
        gradientDirectionLabel = new JLabel();
        gradientDirectionCombo = new JComboBox();
        gradientStartCombo = gradientStartColor;
        gradientEndCombo = gradientEndColor;
        fillPreviewPanel = new JPanel();
        fillHostPanel = new JPanel();
        shadowTab = new JPanel();
        shadowEnabledCheckBox = new JCheckBox();
        shadowPanel = new JPanel();
        shadowDistanceLabel = new JLabel();
        shadowDistanceField = new JTextField();
        shadowOpacityLabel = new JLabel();
        shadowOpacitySlider = new JSlider();
        shadowShiftSlider = new JSlider();
        shadowShiftLabel = new JLabel();
        shadowColorCombo = shadowColor;
        shadowColorLabel = new JLabel();
        shadowViewPanel = new JPanel();
        shadowHostPanel = new JPanel();
        studioTab = new JPanel();
        studioPanel = new JPanel();
        fixedCheckBox = new JCheckBox();
        underCheckBox = new JCheckBox();
        overCheckBox = new JCheckBox();
        centerSliceCheckBox = new JCheckBox();
        nonPrintableCheckBox = new JCheckBox();
        studioColorLabel = new JLabel();
        studioColorField = new JTextField();
        elementIdField = new JTextField();
        idLabel = new JLabel();
        okButton = new JButton();
        cancelButton = new JButton();
        applyButton = new JButton();
        // Every label, title and caption below is looked up in this bundle by key.
        ResourceBundle bundle = ResourceBundle.getBundle("bsd/albumphoto/locale/Bundle");
        specialFunctionPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("ElementProprietes.jPanel_special_fonction.border.title"))); // NOI18N
        specialFunctionPanel.setName("jPanel_special_fonction"); // NOI18N

        // Selection, current page, all pages and page range share this group, so exactly one scope
        // is active and apply can test each radio on its own.
        pageScopeGroup.add(currentPageRadio);
        currentPageRadio.setText(bundle.getString("ElementProprietes.radio_pagecourante.text")); // NOI18N
        currentPageRadio.setName("radio_pagecourante"); // NOI18N
        currentPageRadio.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent evt)
            {
                currentPageRadioStateChanged(evt);
            }
        });

        pageScopeGroup.add(allPagesRadio);
        allPagesRadio.setText(bundle.getString("ElementProprietes.radio_touteslespages.text")); // NOI18N
        allPagesRadio.setName("radio_touteslespages"); // NOI18N

        pageScopeGroup.add(pageSelectionRadio);
        pageSelectionRadio.setText(bundle.getString("ElementProprietes.radio_pageselection.text")); // NOI18N
        pageSelectionRadio.setName("radio_pageselection"); // NOI18N
        // The range combos follow this radio's state through pageSelectionRadioStateChanged.
        pageSelectionRadio.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent evt)
            {
                pageSelectionRadioStateChanged(evt);
            }
        });

        // Disabled until the range radio is chosen. The end combo and the range label start
        // disabled for the same reason.
        startPageCombo.setEnabled(false);
        startPageCombo.setName("jComboBox_pagedeb"); // NOI18N
        startPageCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                startPageComboActionPerformed(evt);
            }
        });

        pageRangeLabel.setText(bundle.getString("ElementProprietes.jLabel18_.text")); // NOI18N
        pageRangeLabel.setEnabled(false);
        pageRangeLabel.setName("jLabel18_"); // NOI18N

        endPageCombo.setEnabled(false);
        endPageCombo.setName("jComboBox_pagefin"); // NOI18N

        elementTypeLabel.setText(bundle.getString("ElementProprietes.jLabel43.text")); // NOI18N
        elementTypeLabel.setName("jLabel43"); // NOI18N

        elementTypeCombo.setName("jComboBox_type_element"); // NOI18N
        elementTypeCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                elementTypeComboActionPerformed(evt);
            }
        });

        pageScopeGroup.add(selectionRadio);
        // Starts selected, which is the scope apply uses in mode 1 unless the user changes it. In
        // modes 2 and 3 the constructor sets the scope itself.
        selectionRadio.setSelected(true);
        selectionRadio.setText(bundle.getString("ElementProprietes.radio_selection.text")); // NOI18N
        selectionRadio.setName("radio_selection"); // NOI18N

        // In the org.jdesktop.layout GroupLayout calls, the numeric arguments are library
        // constants. As alignments, 1, 2 and 3 mean leading, trailing and baseline. As sizes, -1
        // and -2 mean default and preferred size, and 32767 means no maximum. addPreferredGap(0)
        // and addPreferredGap(1) ask for the related and unrelated spacing.
        GroupLayout specialFunctionLayout = new GroupLayout(specialFunctionPanel);
        specialFunctionPanel.setLayout(specialFunctionLayout);
        specialFunctionLayout.setHorizontalGroup(specialFunctionLayout.createParallelGroup(1)
                .add(specialFunctionLayout.createSequentialGroup().add(27, 27, 27)
                .add(specialFunctionLayout.createParallelGroup(1, false)
                .add(2,
                specialFunctionLayout.createSequentialGroup().add(elementTypeLabel, -1, -1, 32767).add(18, 18, 18)
                .add(elementTypeCombo, -2, 124, -2).add(53, 53, 53))
                .add(specialFunctionLayout.createSequentialGroup().add(selectionRadio, -2, 101, -2).addPreferredGap(1)
                .add(currentPageRadio, -2, 142, -2).addPreferredGap(1).add(allPagesRadio))
                .add(specialFunctionLayout.createSequentialGroup().add(pageSelectionRadio, -2, 95, -2).addPreferredGap(0)
                .add(startPageCombo, -2, 60, -2).add(16, 16, 16).add(pageRangeLabel).addPreferredGap(1)
                .add(endPageCombo, -2, 71, -2))).addContainerGap(251, 32767)));
        specialFunctionLayout.setVerticalGroup(specialFunctionLayout.createParallelGroup(1)
                .add(specialFunctionLayout.createSequentialGroup()
                .add(specialFunctionLayout.createParallelGroup(3).add(selectionRadio).add(currentPageRadio).add(allPagesRadio))
                .addPreferredGap(0)
                .add(specialFunctionLayout.createParallelGroup(3).add(pageSelectionRadio).add(startPageCombo, -2, -1, -2)
                .add(pageRangeLabel).add(endPageCombo, -2, -1, -2))
                .add(18, 18, 18)
                .add(specialFunctionLayout.createParallelGroup(3).add(elementTypeLabel).add(elementTypeCombo, -2, -1, -2))
                .add(34, 34, 34)));

        // Disposing on close fires windowClosed, which releases the pickers and saves the bounds.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle(bundle.getString("ElementProprietes.titre.fenetre")); // NOI18N
        setName("Form"); // NOI18N
        // Not resizable, which matches the fixed absolute coordinates used on the border, fill and
        // shadow tabs.
        setResizable(false);
        // Only windowClosed does work here; it saves the bounds the constructor restores next
        // time.
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosed(WindowEvent evt)
            {
                formWindowClosed(evt);
            }

            @Override
            public void windowClosing(WindowEvent evt)
            {
                formWindowClosing(evt);
            }
        });

        mainPanel.setBackground(new Color(153, 255, 153));
        mainPanel.setName("jPanel1"); // NOI18N
        mainPanel.setOpaque(false);

        mainTabs.setName("jTabbedPane1"); // NOI18N
        // mainTabs has a preferred size here, but the main layout below fixes its height at 413.
        mainTabs.setPreferredSize(new Dimension(662, 117));
        // Each tab switch moves the special function panel to the host panel of the newly selected
        // tab.
        mainTabs.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent evt)
            {
                mainTabsStateChanged(evt);
            }
        });

        generalTab.setName("tab_general"); // NOI18N

        generalPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("ElementProprietes.jPanel1.titre1"))); // NOI18N
        generalPanel.setName("jPanel5"); // NOI18N

        xLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        xLabel.setText(bundle.getString("ElementProprietes.jLabel1.text")); // NOI18N
        xLabel.setName("jLabel1"); // NOI18N

        xField.setText(bundle.getString("ElementProprietes.general_x.text")); // NOI18N
        xField.setName("general_x"); // NOI18N
        xField.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                xFieldActionPerformed(evt);
            }
        });

        yField.setText(bundle.getString("ElementProprietes.general_y.text")); // NOI18N
        yField.setName("general_y"); // NOI18N
        yField.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                yFieldActionPerformed(evt);
            }
        });

        yLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        yLabel.setText(bundle.getString("ElementProprietes.jLabel2.text")); // NOI18N
        yLabel.setName("jLabel2"); // NOI18N

        widthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        widthLabel.setText(bundle.getString("ElementProprietes.jLabel3.text")); // NOI18N
        widthLabel.setName("jLabel3"); // NOI18N

        heightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        heightLabel.setText(bundle.getString("ElementProprietes.jLabel4.text")); // NOI18N
        heightLabel.setName("jLabel4"); // NOI18N

        widthField.setText(bundle.getString("ElementProprietes.general_larg.text")); // NOI18N
        widthField.setName("general_larg"); // NOI18N
        widthField.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                widthFieldActionPerformed(evt);
            }
        });

        heightField.setText(bundle.getString("ElementProprietes.general_haut.text")); // NOI18N
        heightField.setName("general_haut"); // NOI18N
        heightField.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                heightFieldActionPerformed(evt);
            }
        });

        GroupLayout generalLayout = new GroupLayout(generalPanel);
        generalPanel.setLayout(generalLayout);
        generalLayout.setHorizontalGroup(generalLayout.createParallelGroup(1)
                .add(generalLayout.createSequentialGroup().addContainerGap()
                .add(generalLayout.createParallelGroup(2, false).add(yLabel, -1, -1, 32767).add(xLabel, -1, 76, 32767))
                .add(8, 8, 8)
                .add(generalLayout.createParallelGroup(1).add(xField, -2, 99, -2).add(yField, -2, 99, -2))
                .add(generalLayout.createParallelGroup(1)
                .add(generalLayout.createSequentialGroup().add(18, 18, 18).add(heightLabel, -2, 79, -2))
                .add(generalLayout.createSequentialGroup().add(24, 24, 24).add(widthLabel, -2, 73, -2)))
                .addPreferredGap(0)
                .add(generalLayout.createParallelGroup(2, false).add(widthField).add(heightField, -1, 108, 32767))
                .addContainerGap(252, 32767)));
        generalLayout.setVerticalGroup(generalLayout.createParallelGroup(1)
                .add(generalLayout.createSequentialGroup().addContainerGap()
                .add(generalLayout.createParallelGroup(3).add(xField, -2, -1, -2).add(xLabel)
                .add(widthField, -2, -1, -2).add(widthLabel))
                .add(10, 10, 10)
                .add(generalLayout.createParallelGroup(3).add(yField, -2, -1, -2).add(yLabel)
                .add(heightField, -2, -1, -2).add(heightLabel))
                .addContainerGap()));

        generalOrderPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("ElementProprietes.jPanel1.TabConstraints.titre2"))); // NOI18N
        generalOrderPanel.setName("jPanel6"); // NOI18N

        deleteLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        deleteLabel.setText(bundle.getString("ElementProprietes.label_pop_suppression.text")); // NOI18N
        deleteLabel.setName("label_pop_suppression"); // NOI18N

        lockLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        lockLabel.setText(bundle.getString("ElementProprietes.jLabel6.text")); // NOI18N
        lockLabel.setName("jLabel6"); // NOI18N

        deleteCombo.setName("general_pop_suppression"); // NOI18N

        lockCombo.setName("general_pop_verrou"); // NOI18N

        rotationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        rotationLabel.setText(bundle.getString("ElementProprietes.jLabel7.text")); // NOI18N
        rotationLabel.setName("jLabel7"); // NOI18N

        // Editable so any angle can be typed, which is why saveElement reads the editor text.
        rotationCombo.setEditable(true);
        rotationCombo.setMinimumSize(new Dimension(51, 20));
        rotationCombo.setName("general_pop_rotation"); // NOI18N
        rotationCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                rotationComboActionPerformed(evt);
            }
        });

        GroupLayout generalOrderLayout = new GroupLayout(generalOrderPanel);
        generalOrderPanel.setLayout(generalOrderLayout);
        generalOrderLayout.setHorizontalGroup(generalOrderLayout.createParallelGroup(1)
                .add(generalOrderLayout.createSequentialGroup().addContainerGap()
                .add(generalOrderLayout.createParallelGroup(1, false).add(lockLabel, -1, -1, 32767)
                .add(deleteLabel, -1, 82, 32767))
                .addPreferredGap(0)
                .add(generalOrderLayout.createParallelGroup(1, false).add(lockCombo, 0, -1, 32767)
                .add(deleteCombo, 0, 96, 32767))
                .add(18, 18, 18).add(rotationLabel, -2, 81, -2).addPreferredGap(0).add(rotationCombo, -2, 107, -2)
                .add(254, 254, 254)));
        generalOrderLayout.setVerticalGroup(generalOrderLayout.createParallelGroup(1)
                .add(generalOrderLayout.createSequentialGroup().addContainerGap()
                .add(generalOrderLayout.createParallelGroup(3).add(deleteLabel).add(deleteCombo, -2, -1, -2)
                .add(rotationCombo, -2, -1, -2).add(rotationLabel))
                .add(10, 10, 10)
                .add(generalOrderLayout.createParallelGroup(3).add(lockLabel).add(lockCombo, -2, -1, -2))
                .addContainerGap(-1, 32767)));

        generalOpacityPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("ElementProprietes.jPanel1.titre3"))); // NOI18N
        generalOpacityPanel.setName("jPanel7"); // NOI18N

        transparencyCheckBox.setText(bundle.getString("ElementProprietes.general_activer_transparence.text")); // NOI18N
        transparencyCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
        transparencyCheckBox.setHorizontalTextPosition(SwingConstants.LEFT);
        transparencyCheckBox.setName("general_activer_transparence"); // NOI18N
        // Toggles the opacity combo whenever the box changes, including changes made by
        // loadElement.
        transparencyCheckBox.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent evt)
            {
                transparencyStateChanged(evt);
            }
        });
        transparencyCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                transparencyActionPerformed(evt);
            }
        });

        opacityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        opacityLabel.setText(bundle.getString("ElementProprietes.label_opacite.text")); // NOI18N
        opacityLabel.setName("label_opacite"); // NOI18N

        // Editable, so a percentage outside the listed steps can be typed.
        opacityCombo.setEditable(true);
        opacityCombo.setMinimumSize(new Dimension(51, 20));
        opacityCombo.setName("general_pop_opacite"); // NOI18N

        GroupLayout generalOpacityLayout = new GroupLayout(generalOpacityPanel);
        generalOpacityPanel.setLayout(generalOpacityLayout);
        generalOpacityLayout.setHorizontalGroup(generalOpacityLayout.createParallelGroup(1)
                .add(generalOpacityLayout.createSequentialGroup().addContainerGap().add(transparencyCheckBox, -2, 179, -2)
                .addPreferredGap(0).add(opacityLabel, -2, 118, -2).addPreferredGap(0).add(opacityCombo, -2, 98, -2)
                .addContainerGap(249, 32767)));
        generalOpacityLayout.setVerticalGroup(generalOpacityLayout.createParallelGroup(1)
                .add(generalOpacityLayout.createSequentialGroup().addContainerGap()
                .add(generalOpacityLayout.createParallelGroup(3).add(transparencyCheckBox).add(opacityLabel)
                .add(opacityCombo, -2, -1, -2))
                .addContainerGap(-1, 32767)));

        arcsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("ElementProprietes.jPanel_arcs.border.title"))); // NOI18N
        arcsPanel.setName("jPanel_arcs"); // NOI18N

        arcWidthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        arcWidthLabel.setText(bundle.getString("ElementProprietes.jLabel9.text")); // NOI18N
        arcWidthLabel.setMaximumSize(new Dimension(58, 14));
        arcWidthLabel.setMinimumSize(new Dimension(58, 14));
        arcWidthLabel.setName("jLabel9"); // NOI18N

        arcWidthField.setText(bundle.getString("ElementProprietes.general_arc_larg.text")); // NOI18N
        arcWidthField.setName("general_arc_larg"); // NOI18N
        arcWidthField.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                arcWidthFieldActionPerformed(evt);
            }
        });

        arcHeightField.setText(bundle.getString("ElementProprietes.general_arc_haut.text")); // NOI18N
        arcHeightField.setName("general_arc_haut"); // NOI18N
        arcHeightField.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                arcHeightFieldActionPerformed(evt);
            }
        });

        arcHeightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        arcHeightLabel.setText(bundle.getString("ElementProprietes.jLabel10.text")); // NOI18N
        arcHeightLabel.setName("jLabel10"); // NOI18N

        GroupLayout arcsLayout = new GroupLayout(arcsPanel);
        arcsPanel.setLayout(arcsLayout);
        arcsLayout.setHorizontalGroup(arcsLayout.createParallelGroup(1)
                .add(arcsLayout.createSequentialGroup().addContainerGap().add(arcWidthLabel, -2, 82, -2).addPreferredGap(0)
                .add(arcWidthField, -2, 97, -2).add(18, 18, 18).add(arcHeightLabel, -2, 77, -2).addPreferredGap(0)
                .add(arcHeightField, -2, 110, -2).addContainerGap(252, 32767)));
        arcsLayout.setVerticalGroup(arcsLayout.createParallelGroup(1)
                .add(arcsLayout.createSequentialGroup().addContainerGap()
                .add(arcsLayout.createParallelGroup(3).add(arcWidthLabel, -2, -1, -2).add(arcWidthField, -2, -1, -2)
                .add(arcHeightField, -2, -1, -2).add(arcHeightLabel, -2, 17, -2))
                .addContainerGap()));

        GroupLayout generalTabLayout = new GroupLayout(generalTab);
        generalTab.setLayout(generalTabLayout);
        generalTabLayout.setHorizontalGroup(generalTabLayout.createParallelGroup(1)
                .add(generalTabLayout.createSequentialGroup().addContainerGap()
                .add(generalTabLayout.createParallelGroup(1).add(2, generalPanel, -1, -1, 32767)
                .add(2, arcsPanel, -1, -1, 32767).add(generalOrderPanel, -2, 666, 32767)
                .add(2, generalOpacityPanel, -1, -1, 32767))
                .addContainerGap()));
        generalTabLayout.setVerticalGroup(generalTabLayout.createParallelGroup(1)
                .add(2,
                generalTabLayout.createSequentialGroup().add(14, 14, 14).add(generalPanel, -2, -1, -2).addPreferredGap(0)
                .add(arcsPanel, -1, -1, 32767).addPreferredGap(0).add(generalOrderPanel, -2, -1, -2).addPreferredGap(0)
                .add(generalOpacityPanel, -2, -1, -2).add(108, 108, 108)));

        mainTabs.addTab(bundle.getString("ElementProprietes.tab_general.TabConstraints.tabTitle"), generalTab); // NOI18N

        photoTab.setName("tab_photo"); // NOI18N

        photoPositionTabs.setName("jTabbedPane2"); // NOI18N
        photoPositionTabs.setPreferredSize(new Dimension(453, 73));
        photoPositionTabs.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent evt)
            {
                photoPositionTabsStateChanged(evt);
            }
        });
        photoPositionTabs.addPropertyChangeListener(new PropertyChangeListener()
        {
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                photoPositionTabsPropertyChange(evt);
            }
        });

        positionAutoTab.setName("tab_position_auto"); // NOI18N

        // The three placement radios share a group. The constructor disables the two corner
        // radios.
        positionGroup.add(positionTopLeftRadio);
        positionTopLeftRadio.setText(bundle.getString("ElementProprietes.photo_position_hautgauche.text")); // NOI18N
        positionTopLeftRadio.setName("photo_position_hautgauche"); // NOI18N

        positionGroup.add(positionCenterRadio);
        // Centre is the default, kept when a layer's alignment code matches none of the branches
        // in loadElement.
        positionCenterRadio.setSelected(true);
        positionCenterRadio.setText(bundle.getString("ElementProprietes.photo_position_centre.text")); // NOI18N
        positionCenterRadio.setName("photo_position_centre"); // NOI18N

        positionGroup.add(positionTopRightRadio);
        positionTopRightRadio.setText(bundle.getString("ElementProprietes.photo_position_hautdroit.text")); // NOI18N
        positionTopRightRadio.setName("photo_position_hautdroit"); // NOI18N

        GroupLayout positionAutoLayout = new GroupLayout(positionAutoTab);
        positionAutoTab.setLayout(positionAutoLayout);
        positionAutoLayout.setHorizontalGroup(positionAutoLayout.createParallelGroup(1)
                .add(positionAutoLayout.createSequentialGroup().add(33, 33, 33).add(positionTopLeftRadio, -2, 154, -2)
                .addPreferredGap(1).add(positionCenterRadio, -2, 99, -2).add(18, 18, 18)
                .add(positionTopRightRadio, -2, 136, -2).addContainerGap()));
        positionAutoLayout.setVerticalGroup(positionAutoLayout.createParallelGroup(1)
                .add(positionAutoLayout.createSequentialGroup().add(15, 15, 15)
                .add(positionAutoLayout.createParallelGroup(3).add(positionTopLeftRadio).add(positionTopRightRadio)
                .add(positionCenterRadio))
                .addContainerGap()));

        photoPositionTabs.addTab(bundle.getString("ElementProprietes.tab_position_auto.TabConstraints.tabTitle"), positionAutoTab); // NOI18N

        positionFreeTab.setName("tab_position_libre"); // NOI18N
        positionFreeTab.setPreferredSize(new Dimension(569, 45));

        photoXField.setText(bundle.getString("ElementProprietes.photo_x.text")); // NOI18N
        photoXField.setName("photo_x"); // NOI18N
        photoXField.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                photoXFieldActionPerformed(evt);
            }
        });

        photoYLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        photoYLabel.setText(bundle.getString("ElementProprietes.jLabel27.text")); // NOI18N
        photoYLabel.setName("jLabel27"); // NOI18N

        photoYField.setText(bundle.getString("ElementProprietes.photo_y.text")); // NOI18N
        photoYField.setName("photo_y"); // NOI18N
        photoYField.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                photoYFieldActionPerformed(evt);
            }
        });

        photoXLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        photoXLabel.setText(bundle.getString("ElementProprietes.jLabel36.text")); // NOI18N
        photoXLabel.setName("jLabel36"); // NOI18N

        GroupLayout positionFreeLayout = new GroupLayout(positionFreeTab);
        positionFreeTab.setLayout(positionFreeLayout);
        positionFreeLayout.setHorizontalGroup(positionFreeLayout.createParallelGroup(1)
                .add(positionFreeLayout.createSequentialGroup().addContainerGap().add(photoXLabel, -2, 93, -2)
                .addPreferredGap(1).add(photoXField, -2, 93, -2).addPreferredGap(1).add(photoYLabel, -2, 86, -2)
                .addPreferredGap(1).add(photoYField, -2, 92, -2).addContainerGap(257, 32767)));
        positionFreeLayout.setVerticalGroup(positionFreeLayout.createParallelGroup(1)
                .add(positionFreeLayout.createSequentialGroup().addContainerGap()
                .add(positionFreeLayout.createParallelGroup(3).add(photoYLabel).add(photoXField, -2, -1, -2)
                .add(photoXLabel).add(photoYField, -2, -1, -2))
                .addContainerGap()));

        photoPositionTabs.addTab(bundle.getString("ElementProprietes.tab_position_libre.TabConstraints.tabTitle"), positionFreeTab); // NOI18N

        photoDimensionTabs.setName("jTabbedPane3"); // NOI18N

        dimensionAutoTab.setName("tab_dimension_auto"); // NOI18N

        // The crop radios form one group, with minimum crop as the default.
        cropGroup.add(cropMinRadio);
        cropMinRadio.setSelected(true);
        cropMinRadio.setText(bundle.getString("ElementProprietes.photo_recadre_minimun.text")); // NOI18N
        cropMinRadio.setName("photo_recadre_minimun"); // NOI18N
        cropMinRadio.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cropMinRadioActionPerformed(evt);
            }
        });

        cropGroup.add(cropMaxRadio);
        cropMaxRadio.setText(bundle.getString("ElementProprietes.photo_recadre_maximun.text")); // NOI18N
        cropMaxRadio.setName("photo_recadre_maximun"); // NOI18N

        cropGroup.add(cropExactRadio);
        cropExactRadio.setText(bundle.getString("ElementProprietes.photo_recadre_exacte.text")); // NOI18N
        cropExactRadio.setName("photo_recadre_exacte"); // NOI18N
        cropExactRadio.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cropExactRadioActionPerformed(evt);
            }
        });

        GroupLayout dimensionAutoLayout = new GroupLayout(dimensionAutoTab);
        dimensionAutoTab.setLayout(dimensionAutoLayout);
        dimensionAutoLayout.setHorizontalGroup(dimensionAutoLayout.createParallelGroup(1)
                .add(dimensionAutoLayout.createSequentialGroup().add(55, 55, 55)
                .add(dimensionAutoLayout.createParallelGroup(1).add(cropMinRadio, -2, 345, -2).add(cropMaxRadio, -2, 361, -2)
                .add(cropExactRadio, -2, 313, -2))
                .addContainerGap(245, 32767)));
        dimensionAutoLayout.setVerticalGroup(dimensionAutoLayout.createParallelGroup(1)
                .add(2,
                dimensionAutoLayout.createSequentialGroup().add(10, 10, 10).add(cropMinRadio, -2, 21, 32767).addPreferredGap(0)
                .add(cropMaxRadio, -2, 23, -2).addPreferredGap(0).add(cropExactRadio, -2, 23, -2).add(42, 42, 42)));

        photoDimensionTabs.addTab(bundle.getString("ElementProprietes.tab_dimension_auto.TabConstraints.tabTitle"), dimensionAutoTab); // NOI18N

        // Disabled and later removed from the dimension tabs by the constructor.
        dimensionFreeTab.setEnabled(false);
        dimensionFreeTab.setName("tab_dimension_libre"); // NOI18N

        photoHeightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        photoHeightLabel.setText(bundle.getString("ElementProprietes.jLabel19.text")); // NOI18N
        photoHeightLabel.setName("jLabel19"); // NOI18N

        photoHeightField.setText(bundle.getString("ElementProprietes.photo_hauteur.text")); // NOI18N
        photoHeightField.setName("photo_hauteur"); // NOI18N
        photoHeightField.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                photoHeightFieldActionPerformed(evt);
            }
        });

        photoWidthField.setText(bundle.getString("ElementProprietes.photo_largeur.text")); // NOI18N
        photoWidthField.setName("photo_largeur"); // NOI18N
        photoWidthField.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                photoWidthFieldActionPerformed(evt);
            }
        });

        photoWidthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        photoWidthLabel.setText(bundle.getString("ElementProprietes.jLabel26.text")); // NOI18N
        photoWidthLabel.setName("jLabel26"); // NOI18N

        // Width only is the default, so saveElement changes just the width unless another radio is
        // chosen.
        applyGroup.add(applyWidthRadio);
        applyWidthRadio.setSelected(true);
        applyWidthRadio.setText(bundle.getString("ElementProprietes.photo_applic_larg.text")); // NOI18N
        applyWidthRadio.setName("photo_applic_larg"); // NOI18N

        applyGroup.add(applyHeightRadio);
        applyHeightRadio.setText(bundle.getString("ElementProprietes.photo_applic_haut.text")); // NOI18N
        applyHeightRadio.setName("photo_applic_haut"); // NOI18N

        applyGroup.add(applyBothRadio);
        applyBothRadio.setText(bundle.getString("ElementProprietes.photo_applic_larghaut.text")); // NOI18N
        applyBothRadio.setName("photo_applic_larghaut"); // NOI18N
        applyBothRadio.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                applyBothRadioActionPerformed(evt);
            }
        });

        applyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        applyLabel.setText(bundle.getString("ElementProprietes.jLabel42.text")); // NOI18N
        applyLabel.setName("jLabel42"); // NOI18N

        GroupLayout dimensionFreeLayout = new GroupLayout(dimensionFreeTab);
        dimensionFreeTab.setLayout(dimensionFreeLayout);
        dimensionFreeLayout.setHorizontalGroup(dimensionFreeLayout.createParallelGroup(1)
                .add(dimensionFreeLayout.createSequentialGroup().addContainerGap()
                .add(dimensionFreeLayout.createParallelGroup(1)
                .add(dimensionFreeLayout.createSequentialGroup().add(photoWidthLabel, -2, 74, -2).addPreferredGap(0)
                .add(photoWidthField, -2, 94, -2).addPreferredGap(1).add(photoHeightLabel, -1, 106, 32767))
                .add(dimensionFreeLayout.createSequentialGroup().add(applyLabel, -2, 100, -2).addPreferredGap(1)
                .add(applyWidthRadio, -2, 67, 32767).addPreferredGap(1).add(applyHeightRadio, -2, 48, -2)
                .addPreferredGap(0).add(applyBothRadio, -2, 65, -2)))
                .addPreferredGap(0).add(photoHeightField, -2, 94, -2).addContainerGap(265, 32767)));
        dimensionFreeLayout.setVerticalGroup(dimensionFreeLayout.createParallelGroup(1)
                .add(dimensionFreeLayout.createSequentialGroup().add(22, 22, 22)
                .add(dimensionFreeLayout.createParallelGroup(3).add(photoWidthField, -2, -1, -2).add(photoWidthLabel)
                .add(photoHeightLabel).add(photoHeightField, -2, 20, -2))
                .add(18, 18, 32767)
                .add(dimensionFreeLayout.createParallelGroup(3).add(applyLabel).add(applyWidthRadio).add(applyHeightRadio)
                .add(applyBothRadio))
                .addContainerGap(-1, 32767)));
        // Links the two size fields on the vertical axis, so they share a height.
        dimensionFreeLayout.linkSize(new Component[]{photoHeightField, photoWidthField}, 2);

        photoDimensionTabs.addTab(bundle.getString("ElementProprietes.tab_dimension_libre.TabConstraints.tabTitle"), dimensionFreeTab); // NOI18N

        photoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("ElementProprietes.jPanel13.border.title"))); // NOI18N
        photoPanel.setName("jPanel13"); // NOI18N

        photoDeleteLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        photoDeleteLabel.setText(bundle.getString("ElementProprietes.jLabel20.text")); // NOI18N
        photoDeleteLabel.setName("jLabel20"); // NOI18N

        photoLockLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        photoLockLabel.setText(bundle.getString("ElementProprietes.jLabel21.text")); // NOI18N
        photoLockLabel.setName("jLabel21"); // NOI18N

        // The constructor replaces this model with the localized lock entries before any value is
        // loaded. The other combos built with the same four-item list are replaced in the same
        // way.
        photoLockCombo.setModel(new DefaultComboBoxModel(new String [] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        photoLockCombo.setName("photo_pop_verrou"); // NOI18N

        photoDeleteCombo.setModel(new DefaultComboBoxModel(new String [] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        photoDeleteCombo.setName("photo_pop_suppression"); // NOI18N

        photoRotationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        photoRotationLabel.setText(bundle.getString("ElementProprietes.jLabel22.text")); // NOI18N
        photoRotationLabel.setName("jLabel22"); // NOI18N

        photoRotationCombo.setEditable(true);
        photoRotationCombo.setModel(new DefaultComboBoxModel(new String [] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        photoRotationCombo.setMinimumSize(new Dimension(51, 20));
        photoRotationCombo.setName("photo_pop_rotation"); // NOI18N
        photoRotationCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                photoRotationComboActionPerformed(evt);
            }
        });

        photoFormatLabel.setHorizontalAlignment(SwingConstants.LEFT);
        photoFormatLabel.setText(bundle.getString("ElementProprietes.photo_format.text")); // NOI18N
        photoFormatLabel.setName("photo_format"); // NOI18N

        photoNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        photoNameLabel.setText(bundle.getString("ElementProprietes.jLabel25.text")); // NOI18N
        photoNameLabel.setName("jLabel25"); // NOI18N

        photoNameField.setText(bundle.getString("ElementProprietes.photo_nom.text")); // NOI18N
        // Disabled so the file name from loadElement is only displayed and saveElement never reads
        // it.
        photoNameField.setEnabled(false);
        photoNameField.setName("photo_nom"); // NOI18N
        photoNameField.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                photoNameFieldActionPerformed(evt);
            }
        });

        GroupLayout photoLayout = new GroupLayout(photoPanel);
        photoPanel.setLayout(photoLayout);
        photoLayout.setHorizontalGroup(photoLayout.createParallelGroup(1)
                .add(photoLayout.createSequentialGroup().addContainerGap()
                .add(photoLayout.createParallelGroup(2, false).add(photoNameLabel, -1, -1, 32767)
                .add(photoLockLabel, -1, -1, 32767).add(photoDeleteLabel, -1, -1, 32767))
                .addPreferredGap(0)
                .add(photoLayout.createParallelGroup(1)
                .add(photoLayout.createSequentialGroup()
                .add(photoLayout.createParallelGroup(1).add(photoLockCombo, -2, 94, -2)
                .add(photoLayout.createSequentialGroup().add(photoDeleteCombo, -2, 94, -2).add(31, 31, 31)
                .add(photoRotationLabel, -2, 98, -2))
                .add(photoFormatLabel, -2, 180, -2))
                .addPreferredGap(0).add(photoRotationCombo, -2, 91, -2))
                .add(photoNameField, -2, 301, -2))
                .add(131, 131, 131)));
        photoLayout.setVerticalGroup(photoLayout.createParallelGroup(1)
                .add(photoLayout.createSequentialGroup().addContainerGap()
                .add(photoLayout.createParallelGroup(3).add(photoDeleteCombo, -2, -1, -2).add(photoDeleteLabel)
                .add(photoRotationLabel).add(photoRotationCombo, -2, -1, -2))
                .add(10, 10, 10)
                .add(photoLayout.createParallelGroup(3).add(photoLockCombo, -2, -1, -2).add(photoLockLabel))
                .addPreferredGap(1)
                .add(photoLayout.createParallelGroup(3).add(photoNameField, -2, -1, -2).add(photoNameLabel))
                .addPreferredGap(1).add(photoFormatLabel, -2, 14, -2)
                .addContainerGap()));

        GroupLayout photoTabLayout = new GroupLayout(photoTab);
        photoTab.setLayout(photoTabLayout);
        photoTabLayout.setHorizontalGroup(photoTabLayout.createParallelGroup(1)
                .add(2,
                photoTabLayout.createSequentialGroup().addContainerGap()
                .add(photoTabLayout.createParallelGroup(2).add(1, photoPositionTabs, -1, 666, 32767)
                .add(1, photoPanel, -1, -1, 32767).add(1, photoDimensionTabs, -1, 666, 32767))
                .addContainerGap()));
        photoTabLayout.setVerticalGroup(photoTabLayout.createParallelGroup(1)
                .add(2,
                photoTabLayout.createSequentialGroup().addContainerGap().add(photoPositionTabs, -2, 76, 32767)
                .addPreferredGap(0).add(photoDimensionTabs, -2, 124, -2).addPreferredGap(0)
                .add(photoPanel, -2, 151, -2).addContainerGap()));

        // Makes the photo tab the accessible parent of the position tab pane.
        photoPositionTabs.getAccessibleContext().setAccessibleParent(photoTab);

        mainTabs.addTab(bundle.getString("ElementProprietes.tab_photo.TabConstraints.tabTitle"), photoTab); // NOI18N

        textTab.setName("tab_texte"); // NOI18N

        textAllowedCheckBox.setText(bundle.getString("ElementProprietes.texte_autorise.text")); // NOI18N
        textAllowedCheckBox.setHorizontalTextPosition(SwingConstants.RIGHT);
        textAllowedCheckBox.setName("texte_autorise"); // NOI18N
        // The checkbox's state is read only by saveElement; the listener does nothing.
        textAllowedCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                textAllowedActionPerformed(evt);
            }
        });

        textMarginPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("ElementProprietes.jPanel9.border.title"))); // NOI18N
        textMarginPanel.setName("jPanel9"); // NOI18N

        marginLeftLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        marginLeftLabel.setText(bundle.getString("ElementProprietes.jLabel11.text")); // NOI18N
        marginLeftLabel.setName("jLabel11"); // NOI18N

        textLeftMarginField.setText(bundle.getString("ElementProprietes.texte_marge_gauche.text")); // NOI18N
        textLeftMarginField.setName("texte_marge_gauche"); // NOI18N
        textLeftMarginField.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                textLeftMarginActionPerformed(evt);
            }
        });

        marginRightLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        marginRightLabel.setText(bundle.getString("ElementProprietes.jLabel12.text")); // NOI18N
        marginRightLabel.setName("jLabel12"); // NOI18N

        textRightMarginField.setText(bundle.getString("ElementProprietes.texte_marge_droite.text")); // NOI18N
        textRightMarginField.setName("texte_marge_droite"); // NOI18N
        textRightMarginField.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                textRightMarginActionPerformed(evt);
            }
        });

        marginTopLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        marginTopLabel.setText(bundle.getString("ElementProprietes.jLabel13.text")); // NOI18N
        marginTopLabel.setName("jLabel13"); // NOI18N

        textTopMarginField.setText(bundle.getString("ElementProprietes.texte_marge_haut.text")); // NOI18N
        textTopMarginField.setName("texte_marge_haut"); // NOI18N
        textTopMarginField.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                textTopMarginActionPerformed(evt);
            }
        });

        marginBottomLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        marginBottomLabel.setText(bundle.getString("ElementProprietes.jLabel14.text")); // NOI18N
        marginBottomLabel.setName("jLabel14"); // NOI18N

        textBottomMarginField.setText(bundle.getString("ElementProprietes.texte_marge_bas.text")); // NOI18N
        textBottomMarginField.setName("texte_marge_bas"); // NOI18N
        textBottomMarginField.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                textBottomMarginActionPerformed(evt);
            }
        });

        GroupLayout textMarginLayout = new GroupLayout(textMarginPanel);
        textMarginPanel.setLayout(textMarginLayout);
        textMarginLayout.setHorizontalGroup(textMarginLayout.createParallelGroup(1)
                .add(textMarginLayout.createSequentialGroup()
                .add(textMarginLayout.createParallelGroup(1).add(marginLeftLabel, -2, 75, -2).add(marginRightLabel, -2, 75, -2))
                .addPreferredGap(0)
                .add(textMarginLayout.createParallelGroup(1).add(textRightMarginField, -2, 99, -2)
                .add(textLeftMarginField, -2, 99, -2))
                .addPreferredGap(0)
                .add(textMarginLayout.createParallelGroup(2, false).add(marginBottomLabel, -1, -1, 32767)
                .add(marginTopLabel, -2, 78, -2))
                .addPreferredGap(0)
                .add(textMarginLayout.createParallelGroup(1).add(textBottomMarginField, -2, 99, -2)
                .add(textTopMarginField, -2, 99, -2))
                .addContainerGap()));
        textMarginLayout.setVerticalGroup(textMarginLayout.createParallelGroup(1)
                .add(textMarginLayout.createSequentialGroup().addContainerGap()
                .add(textMarginLayout.createParallelGroup(3).add(marginLeftLabel).add(textTopMarginField, -2, -1, -2)
                .add(textLeftMarginField, -2, -1, -2).add(marginTopLabel))
                .addPreferredGap(1)
                .add(textMarginLayout.createParallelGroup(3).add(marginRightLabel).add(textRightMarginField, -2, -1, -2)
                .add(textBottomMarginField, -2, -1, -2).add(marginBottomLabel))
                .addContainerGap(-1, 32767)));

        textRotationPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("ElementProprietes.jPanel10.border.title"))); // NOI18N
        textRotationPanel.setName("jPanel10"); // NOI18N

        textRotationLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        textRotationLabel.setText(bundle.getString("ElementProprietes.jLabel15.text")); // NOI18N
        textRotationLabel.setName("jLabel15"); // NOI18N

        textRotationCombo.setModel(new DefaultComboBoxModel(new String [] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        textRotationCombo.setName("texte_pop_rotation"); // NOI18N

        GroupLayout textRotationLayout = new GroupLayout(textRotationPanel);
        textRotationPanel.setLayout(textRotationLayout);
        textRotationLayout.setHorizontalGroup(textRotationLayout.createParallelGroup(1)
                .add(textRotationLayout.createSequentialGroup().addContainerGap().add(textRotationLabel, -2, 79, -2)
                .addPreferredGap(0).add(textRotationCombo, -2, 94, -2).addContainerGap()));
        textRotationLayout.setVerticalGroup(textRotationLayout.createParallelGroup(1)
                .add(textRotationLayout.createSequentialGroup().addContainerGap()
                .add(textRotationLayout.createParallelGroup(3).add(textRotationCombo, -2, -1, -2).add(textRotationLabel))
                .addContainerGap(-1, 32767)));

        textStudioPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), bundle.getString("ElementProprietes.jPanelTexteStudio.border.title"))); // NOI18N
        textStudioPanel.setName("jPanelTexteStudio"); // NOI18N

        emptyTextColorLabel.setText(bundle.getString("ElementProprietes.jLabel24.text")); // NOI18N
        emptyTextColorLabel.setName("jLabel24"); // NOI18N

        // Same font as the other colour and dash pickers.
        emptyTextColorCombo.setFont(new Font("Lucida Sans", 0, 11));
        emptyTextColorCombo.setToolTipText(bundle.getString("ElementProprietes.jComboBox1.toolTipText")); // NOI18N
        emptyTextColorCombo.setName("jComboBoxTexteVideCouleur"); // NOI18N
        emptyTextColorCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                emptyTextColorActionPerformed(evt);
            }
        });

        GroupLayout textStudioLayout = new GroupLayout(textStudioPanel);
        textStudioPanel.setLayout(textStudioLayout);
        textStudioLayout.setHorizontalGroup(textStudioLayout.createParallelGroup(1)
                .add(textStudioLayout.createSequentialGroup().add(27, 27, 27).add(emptyTextColorLabel).add(18, 18, 18)
                .add(emptyTextColorCombo, -2, 147, -2).addContainerGap(-1, 32767)));
        textStudioLayout.setVerticalGroup(textStudioLayout.createParallelGroup(1)
                .add(textStudioLayout.createSequentialGroup().addContainerGap()
                .add(textStudioLayout.createParallelGroup(3).add(emptyTextColorLabel).add(emptyTextColorCombo, -2, -1, -2))
                .addContainerGap(63, 32767)));

        GroupLayout textTabLayout = new GroupLayout(textTab);
        textTab.setLayout(textTabLayout);
        textTabLayout.setHorizontalGroup(textTabLayout.createParallelGroup(1)
                .add(textTabLayout.createSequentialGroup()
                .add(textTabLayout.createParallelGroup(1)
                .add(textTabLayout.createSequentialGroup().addContainerGap()
                .add(textTabLayout.createParallelGroup(1).add(textMarginPanel, -1, -1, 32767)
                .add(textRotationPanel, -1, -1, 32767)))
                .add(textTabLayout.createSequentialGroup().add(19, 19, 19).add(textAllowedCheckBox, -2, 284, -2))
                .add(textTabLayout.createSequentialGroup().addContainerGap().add(textStudioPanel, -1, -1, 32767)))
                .addContainerGap()));
        textTabLayout.setVerticalGroup(textTabLayout.createParallelGroup(1)
                .add(textTabLayout.createSequentialGroup().add(17, 17, 17).add(textAllowedCheckBox).addPreferredGap(1)
                .add(textMarginPanel, -2, -1, -2).addPreferredGap(1).add(textRotationPanel, -2, -1, -2)
                .addPreferredGap(0).add(textStudioPanel, -1, -1, 32767).addContainerGap()));

        mainTabs.addTab(bundle.getString("ElementProprietes.tab_texte.TabConstraints.tabTitle"), textTab); // NOI18N

        borderTab.setName("tab_bordure"); // NOI18N
        // The border, fill and shadow tabs use absolute positions: the option tabs near the top,
        // the preview at y 150, and at y 250 the host panel that receives the special function
        // panel.
        borderTab.setLayout(new AbsoluteLayout());

        borderTabs.setName("onglet_bordure"); // NOI18N
        borderTabs.setPreferredSize(new Dimension(424, 145));
        borderTabs.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent evt)
            {
                borderTabsStateChanged(evt);
            }
        });

        noneBorderPanel.setName("bordure_aucun"); // NOI18N

        noneBorderLabel.setText(bundle.getString("ElementProprietes.jLabel8.text")); // NOI18N
        noneBorderLabel.setName("jLabel8"); // NOI18N

        GroupLayout noneBorderLayout = new GroupLayout(noneBorderPanel);
        noneBorderPanel.setLayout(noneBorderLayout);
        noneBorderLayout.setHorizontalGroup(noneBorderLayout.createParallelGroup(1)
                .add(noneBorderLayout.createSequentialGroup().addContainerGap().add(noneBorderLabel, -2, 239, -2)
                .addContainerGap(388, 32767)));
        noneBorderLayout.setVerticalGroup(noneBorderLayout.createParallelGroup(1)
                .add(noneBorderLayout.createSequentialGroup().addContainerGap().add(noneBorderLabel)
                .addContainerGap(87, 32767)));

        borderTabs.addTab(bundle.getString("ElementProprietes.bordure_aucun.TabConstraints.tabTitle"), noneBorderPanel); // NOI18N

        simpleBorderPanel.setName("bordure_simple"); // NOI18N
        simpleBorderPanel.setPreferredSize(new Dimension(458, 117));

        borderWidthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        borderWidthLabel.setText(bundle.getString("ElementProprietes.jLabel17.text_1")); // NOI18N
        borderWidthLabel.setName("jLabel17"); // NOI18N

        borderWidthCombo.setEditable(true);
        borderWidthCombo.setModel(new DefaultComboBoxModel(new String [] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        borderWidthCombo.setName("jComboBox_epaisseur"); // NOI18N
        // Width, end style, intersection, position and border colour changes each re-read the
        // style and repaint unless updating is set.
        borderWidthCombo.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                borderWidthItemStateChanged(evt);
            }
        });

        patternLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        patternLabel.setText(bundle.getString("ElementProprietes.jLabel28.text")); // NOI18N
        patternLabel.setName("jLabel28"); // NOI18N

        endStyleLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        endStyleLabel.setText(bundle.getString("ElementProprietes.jLabel29.text")); // NOI18N
        endStyleLabel.setName("jLabel29"); // NOI18N

        endStyleCombo.setModel(new DefaultComboBoxModel(new String [] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        endStyleCombo.setName("jComboBox_extremite"); // NOI18N
        endStyleCombo.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                endStyleItemStateChanged(evt);
            }
        });
        endStyleCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                endStyleActionPerformed(evt);
            }
        });

        borderColorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        borderColorLabel.setText(bundle.getString("ElementProprietes.jLabel30.text")); // NOI18N
        borderColorLabel.setName("jLabel30"); // NOI18N

        intersectionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        intersectionLabel.setText(bundle.getString("ElementProprietes.jLabel31.text")); // NOI18N
        intersectionLabel.setName("jLabel31"); // NOI18N

        intersectionCombo.setModel(new DefaultComboBoxModel(new String [] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        intersectionCombo.setName("jComboBox_intersection"); // NOI18N
        intersectionCombo.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                intersectionItemStateChanged(evt);
            }
        });
        intersectionCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                intersectionActionPerformed(evt);
            }
        });

        positionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        positionLabel.setText(bundle.getString("ElementProprietes.jLabel32.text")); // NOI18N
        positionLabel.setName("jLabel32"); // NOI18N

        positionCombo.setModel(new DefaultComboBoxModel(new String [] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        positionCombo.setName("jComboBox_position"); // NOI18N
        positionCombo.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                positionItemStateChanged(evt);
            }
        });

        patternCombo.setFont(new Font("Lucida Sans", 0, 11));
        patternCombo.setName("jComboBox_motif"); // NOI18N
        patternCombo.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                patternItemStateChanged(evt);
            }
        });
        patternCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                patternActionPerformed(evt);
            }
        });

        borderColorCombo.setFont(new Font("Lucida Sans", 0, 11));
        borderColorCombo.setName("jComboBox_couleur"); // NOI18N
        borderColorCombo.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                borderColorItemStateChanged(evt);
            }
        });
        borderColorCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                borderColorActionPerformed(evt);
            }
        });

        GroupLayout simpleBorderLayout = new GroupLayout(simpleBorderPanel);
        simpleBorderPanel.setLayout(simpleBorderLayout);
        simpleBorderLayout.setHorizontalGroup(simpleBorderLayout.createParallelGroup(1)
                .add(simpleBorderLayout.createSequentialGroup()
                .add(simpleBorderLayout.createParallelGroup(2).add(1, borderWidthLabel, -2, 85, -2)
                .add(1,
                simpleBorderLayout.createSequentialGroup().addContainerGap()
                .add(simpleBorderLayout.createParallelGroup(2, false).add(1, borderColorLabel, -1, -1, 32767)
                .add(1, patternLabel, -1, 75, 32767))))
                .addPreferredGap(0)
                .add(simpleBorderLayout.createParallelGroup(1).add(patternCombo, 0, -1, 32767)
                .add(borderWidthCombo, 0, 124, 32767).add(borderColorCombo, 0, 100, 32767))
                .addPreferredGap(0)
                .add(simpleBorderLayout.createParallelGroup(1, false).add(positionLabel, -1, -1, 32767)
                .add(2, endStyleLabel, -1, 82, 32767).add(2, intersectionLabel, -1, -1, 32767))
                .addPreferredGap(0)
                .add(simpleBorderLayout.createParallelGroup(1, false).add(positionCombo, 0, -1, 32767)
                .add(intersectionCombo, 0, -1, 32767).add(endStyleCombo, 0, 108, 32767))
                .addContainerGap(226, 32767)));
        // Gives the border colour and width combos the same width on the horizontal axis.
        simpleBorderLayout.linkSize(new Component[]{borderColorCombo, borderWidthCombo}, 1);
        simpleBorderLayout.setVerticalGroup(simpleBorderLayout.createParallelGroup(1)
                .add(simpleBorderLayout.createSequentialGroup().addContainerGap()
                .add(simpleBorderLayout.createParallelGroup(3).add(borderWidthCombo, -2, -1, -2).add(borderWidthLabel)
                .add(endStyleCombo, -2, -1, -2).add(endStyleLabel, -2, 17, -2))
                .addPreferredGap(0)
                .add(simpleBorderLayout.createParallelGroup(3).add(borderColorCombo, -2, -1, -2).add(borderColorLabel)
                .add(intersectionLabel).add(intersectionCombo, -2, -1, -2))
                .addPreferredGap(0)
                .add(simpleBorderLayout.createParallelGroup(3).add(patternLabel).add(patternCombo, -2, -1, -2)
                .add(positionLabel).add(positionCombo, -2, -1, -2))
                .addContainerGap(29, 32767)));

        borderTabs.addTab(bundle.getString("ElementProprietes.bordure_simple.TabConstraints.tabTitle"), simpleBorderPanel); // NOI18N

        // Constraint arguments are x, y, width and height in pixels within the tab.
        borderTab.add(borderTabs, new AbsoluteConstraints(10, 8, 642, 140));

        borderPreviewPanel.setBackground(new Color(255, 255, 255));
        borderPreviewPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        borderPreviewPanel.setName("jPanel26"); // NOI18N
        borderPreviewPanel.setLayout(new BorderLayout());
        borderTab.add(borderPreviewPanel, new AbsoluteConstraints(10, 150, 640, 90));

        borderHostPanel.setName("jPanel3"); // NOI18N
        borderHostPanel.setPreferredSize(new Dimension(662, 117));
        borderHostPanel.setLayout(new BorderLayout());
        borderTab.add(borderHostPanel, new AbsoluteConstraints(10, 250, 640, 130));

        mainTabs.addTab(bundle.getString("ElementProprietes.tab_bordure.TabConstraints.tabTitle"), borderTab); // NOI18N

        fillTab.setName("tab_fond"); // NOI18N
        fillTab.setLayout(new AbsoluteLayout());

        fillTabs.setName("onglet_fond"); // NOI18N
        fillTabs.setPreferredSize(new Dimension(461, 145));
        fillTabs.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent evt)
            {
                fillTabsStateChanged(evt);
            }
        });

        noneFillPanel.setName("fond_aucun"); // NOI18N

        noneFillLabel.setText(bundle.getString("ElementProprietes.jLabel5.text")); // NOI18N
        noneFillLabel.setName("jLabel5"); // NOI18N

        GroupLayout noneFillLayout = new GroupLayout(noneFillPanel);
        noneFillPanel.setLayout(noneFillLayout);
        noneFillLayout.setHorizontalGroup(noneFillLayout.createParallelGroup(1)
                .add(noneFillLayout.createSequentialGroup().addContainerGap().add(noneFillLabel, -2, 268, -2)
                .addContainerGap(359, 32767)));
        noneFillLayout.setVerticalGroup(noneFillLayout.createParallelGroup(1)
                .add(noneFillLayout.createSequentialGroup().addContainerGap().add(noneFillLabel)
                .addContainerGap(87, 32767)));

        fillTabs.addTab(bundle.getString("ElementProprietes.jPanel18.text"), noneFillPanel); // NOI18N

        solidFillPanel.setName("fond_plein"); // NOI18N

        solidColorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        solidColorLabel.setText(bundle.getString("ElementProprietes.jLabel16.text")); // NOI18N
        solidColorLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        solidColorLabel.setName("jLabel16"); // NOI18N

        solidColorCombo.setFont(new Font("Lucida Sans", 0, 11));
        solidColorCombo.setName("jComboBox4"); // NOI18N

        GroupLayout solidFillLayout = new GroupLayout(solidFillPanel);
        solidFillPanel.setLayout(solidFillLayout);
        solidFillLayout.setHorizontalGroup(solidFillLayout.createParallelGroup(1)
                .add(solidFillLayout.createSequentialGroup().addContainerGap().add(solidColorLabel, -2, 137, -2)
                .addPreferredGap(0).add(solidColorCombo, -2, 147, -2).addContainerGap(339, 32767)));
        solidFillLayout.setVerticalGroup(solidFillLayout.createParallelGroup(1)
                .add(solidFillLayout.createSequentialGroup().add(30, 30, 30)
                .add(solidFillLayout.createParallelGroup(3).add(solidColorLabel).add(solidColorCombo, -2, -1, -2))
                .addContainerGap(62, 32767)));

        fillTabs.addTab(bundle.getString("ElementProprietes.jPanel16.titre1"), solidFillPanel); // NOI18N

        patternFillPanel.setName("fond_motif"); // NOI18N

        texturesScrollPane.setName("jScrollPane_textures"); // NOI18N

        textureList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        textureList.setName("jList1"); // NOI18N
        // ListTextures replaces this list in the scroll pane in the constructor.
        texturesScrollPane.setViewportView(textureList);

        otherPatternButton.setText(bundle.getString("ElementProprietes.jButton_Element_autremotif.text")); // NOI18N
        // Disabled here and hidden by the constructor, so its handler is never reached.
        otherPatternButton.setEnabled(false);
        otherPatternButton.setName("jButton_Element_autremotif"); // NOI18N
        otherPatternButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                otherPatternActionPerformed(evt);
            }
        });

        GroupLayout patternFillLayout = new GroupLayout(patternFillPanel);
        patternFillPanel.setLayout(patternFillLayout);
        patternFillLayout.setHorizontalGroup(patternFillLayout.createParallelGroup(1)
                .add(patternFillLayout.createSequentialGroup().add(20, 20, 20).add(texturesScrollPane, -2, 248, -2)
                .add(18, 18, 18).add(otherPatternButton, -2, 171, -2).addContainerGap(180, 32767)));
        patternFillLayout.setVerticalGroup(patternFillLayout.createParallelGroup(1)
                .add(2, patternFillLayout.createSequentialGroup().addContainerGap().add(otherPatternButton).addContainerGap())
                .add(texturesScrollPane, -1, 112, 32767));

        fillTabs.addTab(bundle.getString("ElementProprietes.fond_motif.TabConstraints.tabTitle"), patternFillPanel); // NOI18N

        gradientFillPanel.setName("fond_degrade"); // NOI18N
        gradientFillPanel.setPreferredSize(new Dimension(636, 112));

        gradientStartLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gradientStartLabel.setText(bundle.getString("ElementProprietes.jLabel33.text")); // NOI18N
        gradientStartLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        gradientStartLabel.setName("jLabel33"); // NOI18N

        gradientEndLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gradientEndLabel.setText(bundle.getString("ElementProprietes.jLabel34.text")); // NOI18N
        gradientEndLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        gradientEndLabel.setName("jLabel34"); // NOI18N

        gradientDirectionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        gradientDirectionLabel.setText(bundle.getString("ElementProprietes.jLabel35.text")); // NOI18N
        gradientDirectionLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
        gradientDirectionLabel.setName("jLabel35"); // NOI18N

        gradientDirectionCombo.setModel(new DefaultComboBoxModel(new String [] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        gradientDirectionCombo.setName("jComboBox_sensDegrade"); // NOI18N
        // Updates the stored direction and repaints the fill preview when the user changes the
        // direction.
        gradientDirectionCombo.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                gradientDirectionItemStateChanged(evt);
            }
        });

        gradientStartCombo.setFont(new Font("Lucida Sans", 0, 11));
        gradientStartCombo.setMaximumSize(new Dimension(32767, 20));
        gradientStartCombo.setMinimumSize(new Dimension(23, 10));
        gradientStartCombo.setVerifyInputWhenFocusTarget(false);

        gradientEndCombo.setFont(new Font("Lucida Sans", 0, 11));
        gradientEndCombo.setMaximumSize(new Dimension(32767, 20));
        gradientEndCombo.setMinimumSize(new Dimension(23, 10));
        gradientEndCombo.setName("jComboBox__"); // NOI18N

        GroupLayout gradientFillLayout = new GroupLayout(gradientFillPanel);
        gradientFillPanel.setLayout(gradientFillLayout);
        gradientFillLayout.setHorizontalGroup(gradientFillLayout.createParallelGroup(1)
                .add(gradientFillLayout.createSequentialGroup().addContainerGap()
                .add(gradientFillLayout.createParallelGroup(1, false).add(2, gradientStartLabel, -1, 123, 32767)
                .add(2, gradientEndLabel, -1, -1, 32767).add(2, gradientDirectionLabel, -1, -1, 32767))
                .addPreferredGap(1)
                .add(gradientFillLayout.createParallelGroup(1)
                .add(gradientFillLayout.createParallelGroup(2, false).add(1, gradientStartCombo, 0, -1, 32767)
                .add(1, gradientEndCombo, 0, 140, 32767))
                .add(gradientDirectionCombo, -2, 223, -2))
                .addContainerGap(271, 32767)));
        gradientFillLayout.setVerticalGroup(gradientFillLayout.createParallelGroup(1)
                .add(gradientFillLayout.createSequentialGroup().add(17, 17, 17)
                .add(gradientFillLayout.createParallelGroup(3).add(gradientStartLabel).add(gradientStartCombo, -2, -1, -2))
                .addPreferredGap(0)
                .add(gradientFillLayout.createParallelGroup(3).add(gradientEndLabel).add(gradientEndCombo, -2, -1, -2))
                .addPreferredGap(0)
                .add(gradientFillLayout.createParallelGroup(3).add(gradientDirectionLabel).add(gradientDirectionCombo, -2, -1, -2))
                .addContainerGap(23, 32767)));

        gradientStartLabel.getAccessibleContext().setAccessibleName(bundle.getString("AlbumProprietes.jLabel33.text")); // NOI18N
        gradientEndLabel.getAccessibleContext().setAccessibleName(bundle.getString("ElementProprietes.jLabel34.text")); // NOI18N
        gradientDirectionLabel.getAccessibleContext().setAccessibleName(bundle.getString("ElementProprietes.jLabel35.text")); // NOI18N

        fillTabs.addTab(bundle.getString("ElementProprietes.jLabel17.text"), gradientFillPanel); // NOI18N

        fillTab.add(fillTabs, new AbsoluteConstraints(10, 8, 642, 140));

        fillPreviewPanel.setBackground(new Color(255, 255, 255));
        fillPreviewPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        fillPreviewPanel.setName("jPanel21"); // NOI18N
        fillPreviewPanel.setPreferredSize(new Dimension(424, 220));
        fillPreviewPanel.setLayout(new BorderLayout());
        fillTab.add(fillPreviewPanel, new AbsoluteConstraints(10, 150, 640, 90));

        fillHostPanel.setName("jPanel4"); // NOI18N
        fillHostPanel.setLayout(new BorderLayout());
        fillTab.add(fillHostPanel, new AbsoluteConstraints(10, 250, 640, 130));

        mainTabs.addTab(bundle.getString("ElementProprietes.tab_fond.TabConstraints.tabTitle"), fillTab); // NOI18N

        shadowTab.setName("tab_ombre"); // NOI18N
        shadowTab.setLayout(new AbsoluteLayout());

        shadowEnabledCheckBox.setText(bundle.getString("ElementProprietes.ombre_activer.text")); // NOI18N
        shadowEnabledCheckBox.setName("ombre_activer"); // NOI18N
        shadowEnabledCheckBox.setOpaque(false);
        // Only the item listener does anything: it enables or disables the shadow panel to match
        // the box.
        shadowEnabledCheckBox.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent evt)
            {
                shadowEnabledStateChanged(evt);
            }
        });
        shadowEnabledCheckBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent evt)
            {
                shadowEnabledItemStateChanged(evt);
            }
        });
        shadowEnabledCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                shadowEnabledActionPerformed(evt);
            }
        });
        // A width and height of -1 let the checkbox use its preferred size.
        shadowTab.add(shadowEnabledCheckBox, new AbsoluteConstraints(8, 8, -1, -1));

        shadowPanel.setBorder(BorderFactory.createEtchedBorder());
        shadowPanel.setName("jPanel2"); // NOI18N
        shadowPanel.setPreferredSize(new Dimension(642, 114));

        shadowDistanceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        shadowDistanceLabel.setText(bundle.getString("ElementProprietes.jLabel37.text")); // NOI18N
        shadowDistanceLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        shadowDistanceLabel.setName("jLabel37"); // NOI18N
        shadowDistanceLabel.setVerticalTextPosition(SwingConstants.BOTTOM);

        shadowDistanceField.setText(bundle.getString("ElementProprietes.ombre_distance.text")); // NOI18N
        shadowDistanceField.setName("ombre_distance"); // NOI18N
        shadowDistanceField.setOpaque(false);
        shadowDistanceField.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                shadowDistanceActionPerformed(evt);
            }
        });
        // Leaving the distance field normalises its text and sends the value to the preview.
        shadowDistanceField.addFocusListener(new FocusAdapter()
        {
            @Override
            public void focusLost(FocusEvent evt)
            {
                shadowDistanceFocusLost(evt);
            }
        });

        shadowOpacityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        shadowOpacityLabel.setText(bundle.getString("ElementProprietes.jLabel39.text")); // NOI18N
        shadowOpacityLabel.setName("jLabel39"); // NOI18N

        // The default JSlider range is 0 to 100, which shadowOpacityStateChanged divides by 100 to
        // get an alpha.
        shadowOpacitySlider.setName("jSlider1"); // NOI18N
        shadowOpacitySlider.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent evt)
            {
                shadowOpacityStateChanged(evt);
            }
        });

        // The shift runs from -100 to the default maximum of 100 and starts at 0, the centre.
        shadowShiftSlider.setMinimum(-100);
        shadowShiftSlider.setValue(0);
        shadowShiftSlider.setName("jSlider3"); // NOI18N
        shadowShiftSlider.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent evt)
            {
                shadowShiftStateChanged(evt);
            }
        });

        shadowShiftLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        shadowShiftLabel.setText(bundle.getString("ElementProprietes.jLabel41.text")); // NOI18N
        shadowShiftLabel.setName("jLabel41"); // NOI18N

        shadowColorCombo.setFont(new Font("Lucida Sans", 0, 11));
        shadowColorCombo.setName("jComboBox7"); // NOI18N

        shadowColorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        shadowColorLabel.setText(bundle.getString("ElementProprietes.jLabel38.text")); // NOI18N
        shadowColorLabel.setName("jLabel38"); // NOI18N

        GroupLayout shadowLayout = new GroupLayout(shadowPanel);
        shadowPanel.setLayout(shadowLayout);
        shadowLayout.setHorizontalGroup(shadowLayout.createParallelGroup(1)
                .add(shadowLayout.createSequentialGroup().add(20, 20, 20)
                .add(shadowLayout.createParallelGroup(2, false).add(shadowShiftLabel, -2, 80, -2)
                .add(shadowColorLabel, -1, 104, 32767).add(shadowOpacityLabel, -1, -1, 32767))
                .addPreferredGap(0)
                .add(shadowLayout.createParallelGroup(1)
                .add(shadowLayout.createSequentialGroup().add(shadowColorCombo, -2, 106, -2).addPreferredGap(1)
                .add(shadowDistanceLabel, -2, 63, -2).add(10, 10, 10).add(shadowDistanceField, -2, 90, -2))
                .add(shadowShiftSlider, -2, 257, -2).add(shadowOpacitySlider, -2, 252, -2))
                .addContainerGap(229, 32767)));
        shadowLayout.linkSize(new Component[]{shadowOpacitySlider, shadowShiftSlider}, 1);
        shadowLayout.setVerticalGroup(shadowLayout.createParallelGroup(1)
                .add(shadowLayout.createSequentialGroup().addContainerGap()
                .add(shadowLayout.createParallelGroup(3).add(shadowColorCombo, -2, -1, -2).add(shadowDistanceLabel, -2, 20, -2)
                .add(shadowColorLabel, -2, 20, -2).add(shadowDistanceField, -2, -1, -2))
                .addPreferredGap(1)
                .add(shadowLayout.createParallelGroup(1).add(shadowShiftLabel, -2, 20, -2).add(shadowShiftSlider, -2, -1, -2))
                .addPreferredGap(0)
                .add(shadowLayout.createParallelGroup(1).add(shadowOpacitySlider, -2, -1, -2).add(shadowOpacityLabel))
                .addContainerGap(-1, 32767)));

        // The shadow preview sits at the same y as the border and fill previews.
        shadowTab.add(shadowPanel, new AbsoluteConstraints(12, 30, 640, 115));

        shadowViewPanel.setBackground(new Color(255, 255, 255));
        shadowViewPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        shadowViewPanel.setName("ombre_pane_view"); // NOI18N
        shadowViewPanel.setLayout(new BorderLayout());
        shadowTab.add(shadowViewPanel, new AbsoluteConstraints(10, 150, 640, 90));

        shadowHostPanel.setName("jPanel8"); // NOI18N
        shadowHostPanel.setPreferredSize(new Dimension(662, 117));
        shadowHostPanel.setLayout(new BorderLayout());
        shadowTab.add(shadowHostPanel, new AbsoluteConstraints(10, 250, 640, 130));

        mainTabs.addTab(bundle.getString("pane_ombre"), shadowTab);

        studioTab.setName("tab_studio"); // NOI18N

        studioPanel.setBorder(BorderFactory.createEtchedBorder());
        studioPanel.setName("jPanel11"); // NOI18N

        fixedCheckBox.setText(bundle.getString("ElementProprietes.jCheckBox_typefixe.text")); // NOI18N
        fixedCheckBox.setName("jCheckBox_typefixe"); // NOI18N
        fixedCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                fixedActionPerformed(evt);
            }
        });

        underCheckBox.setText(bundle.getString("ElementProprietes.jCheckBox_typeDessous.text")); // NOI18N
        underCheckBox.setName("jCheckBox_typeDessous"); // NOI18N
        // The under and over boxes exclude each other and set the fixed box, through
        // underActionPerformed and overActionPerformed.
        underCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                underActionPerformed(evt);
            }
        });

        overCheckBox.setText(bundle.getString("ElementProprietes.jCheckBox_typeDessus.text")); // NOI18N
        overCheckBox.setName("jCheckBox_typeDessus"); // NOI18N
        overCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                overActionPerformed(evt);
            }
        });

        centerSliceCheckBox.setText(bundle.getString("ElementProprietes.jCheckBox_typeCentreTranche.text")); // NOI18N
        centerSliceCheckBox.setName("jCheckBox_typeCentreTranche"); // NOI18N

        nonPrintableCheckBox.setText(bundle.getString("ElementProprietes.jCheckBox_typeNonImprimable.text")); // NOI18N
        nonPrintableCheckBox.setName("jCheckBox_typeNonImprimable"); // NOI18N
        nonPrintableCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                nonPrintableActionPerformed(evt);
            }
        });

        studioColorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        studioColorLabel.setText(bundle.getString("ElementProprietes.jLabel18.text")); // NOI18N
        studioColorLabel.setMaximumSize(new Dimension(58, 14));
        studioColorLabel.setMinimumSize(new Dimension(58, 14));
        studioColorLabel.setName("jLabel18"); // NOI18N

        studioColorField.setText(bundle.getString("ElementProprietes.studio_couleur_cinq.text")); // NOI18N
        studioColorField.setName("studio_couleur_cinq"); // NOI18N
        studioColorField.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                studioColorActionPerformed(evt);
            }
        });

        elementIdField.setText(bundle.getString("ElementProprietes.idElement.text")); // NOI18N
        elementIdField.setToolTipText(bundle.getString("ElementProprietes.idElement.toolTipText")); // NOI18N
        elementIdField.setName("idElement"); // NOI18N

        idLabel.setText(bundle.getString("ElementProprietes.jLabel23.text")); // NOI18N
        idLabel.setName("jLabel23"); // NOI18N

        GroupLayout studioLayout = new GroupLayout(studioPanel);
        studioPanel.setLayout(studioLayout);
        studioLayout.setHorizontalGroup(studioLayout.createParallelGroup(1)
                .add(studioLayout.createSequentialGroup().add(26, 26, 26)
                .add(studioLayout.createParallelGroup(1)
                .add(studioLayout.createSequentialGroup().add(fixedCheckBox, -1, -1, 32767).add(34, 34, 34)
                .add(underCheckBox, -2, 77, -2).add(18, 18, 18).add(overCheckBox, -2, 82, -2).add(380, 380, 380))
                .add(studioLayout.createSequentialGroup()
                .add(studioLayout.createParallelGroup(1).add(centerSliceCheckBox).add(nonPrintableCheckBox, -2, 117, -2)
                .add(studioLayout.createSequentialGroup()
                .add(studioLayout.createParallelGroup(1, false).add(studioColorLabel, -1, 82, 32767)
                .add(idLabel, -1, -1, 32767))
                .addPreferredGap(0)
                .add(studioLayout.createParallelGroup(1, false).add(elementIdField).add(studioColorField, -1, 97, 32767))))
                .addContainerGap(-1, 32767)))));
        studioLayout.setVerticalGroup(studioLayout.createParallelGroup(1)
                .add(studioLayout.createSequentialGroup().add(24, 24, 24)
                .add(studioLayout.createParallelGroup(3).add(fixedCheckBox).add(underCheckBox).add(overCheckBox))
                .addPreferredGap(1).add(centerSliceCheckBox).addPreferredGap(1).add(nonPrintableCheckBox).add(18, 18, 18)
                .add(studioLayout.createParallelGroup(3).add(studioColorLabel, -2, -1, -2).add(studioColorField, -2, -1, -2))
                .addPreferredGap(0)
                .add(studioLayout.createParallelGroup(1, false).add(elementIdField).add(idLabel, -1, -1, 32767))
                .addContainerGap(178, 32767)));

        GroupLayout studioTabLayout = new GroupLayout(studioTab);
        studioTab.setLayout(studioTabLayout);
        studioTabLayout.setHorizontalGroup(studioTabLayout.createParallelGroup(1)
                .add(studioTabLayout.createSequentialGroup().addContainerGap().add(studioPanel, -2, -1, -2)
                .addContainerGap(-1, 32767)));
        studioTabLayout.setVerticalGroup(studioTabLayout.createParallelGroup(1)
                .add(studioTabLayout.createSequentialGroup().addContainerGap().add(studioPanel, -1, -1, 32767)
                .addContainerGap()));

        mainTabs.addTab(bundle.getString("ElementProprietes.tab_studio.TabConstraints.tabTitle"), studioTab); // NOI18N

        okButton.setFont(new Font("Tahoma", 0, 12));
        okButton.setText(bundle.getString("ElementProprietes.jButton_ok.text")); // NOI18N
        okButton.setName("jButton_ok"); // NOI18N
        // OK applies and closes, Cancel closes without applying, and Apply applies and stays open.
        okButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                okActionPerformed(evt);
            }
        });

        cancelButton.setFont(new Font("Tahoma", 0, 12));
        cancelButton.setText(bundle.getString("ElementProprietes.jButton_annuler.text")); // NOI18N
        cancelButton.setName("jButton_annuler"); // NOI18N
        cancelButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                cancelActionPerformed(evt);
            }
        });

        applyButton.setFont(new Font("Tahoma", 0, 12));
        applyButton.setText(bundle.getString("ElementProprietes.jButton_appliquer.text")); // NOI18N
        applyButton.setName("jButton_appliquer"); // NOI18N
        applyButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                applyActionPerformed(evt);
            }
        });

        GroupLayout mainLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainLayout);
        mainLayout.setHorizontalGroup(mainLayout.createParallelGroup(1)
                .add(2,
                mainLayout.createSequentialGroup().addContainerGap()
                .add(mainLayout.createParallelGroup(2).add(1, mainTabs, -2, 691, 32767)
                .add(mainLayout.createSequentialGroup().add(okButton, -2, 118, -2).addPreferredGap(0)
                .add(cancelButton, -2, 122, -2).addPreferredGap(0).add(applyButton, -2, 128, -2)))
                .addContainerGap()));
        // The three buttons share one width on the horizontal axis.
        mainLayout.linkSize(new Component[]{cancelButton, applyButton, okButton}, 1);
        mainLayout.setVerticalGroup(mainLayout.createParallelGroup(1)
                .add(mainLayout.createSequentialGroup().addContainerGap().add(mainTabs, -2, 413, -2).addPreferredGap(1)
                .add(mainLayout.createParallelGroup(3).add(applyButton, -1, -1, 32767).add(cancelButton).add(okButton))
                .addContainerGap()));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(1).add(mainPanel, -1, -1, 32767));
        layout.setVerticalGroup(layout.createParallelGroup(1).add(mainPanel, -2, -1, -2));

        // The constructor's pack() and any restored bounds take the place of this size afterwards.
        setSize(new Dimension(703, 505));
        // A null reference centres the dialog on the screen.
        setLocationRelativeTo(null);
    }

    /**
     * Lets other code close the dialog the same way the Cancel button does.
     */
    public void cancel()
    {
        cancelActionPerformed(null);
    }

    /**
     * Lets other code trigger the same apply-and-close as the OK button.
     */
    public void ok()
    {
        okActionPerformed((ActionEvent) null);
    }

    // -- Listener stubs --
    private void okActionPerformed(ActionEvent evt)
    {
        // -- Apply and close --
        apply();
        // The pickers are released before dispose. Dispose then fires windowClosed, which releases
        // them again and saves the bounds.
        releaseColorPickers();
        dispose();
    }

    private void xFieldActionPerformed(ActionEvent evt)
    {
    }

    private void yFieldActionPerformed(ActionEvent evt)
    {
    }

    private void widthFieldActionPerformed(ActionEvent evt)
    {
    }

    private void heightFieldActionPerformed(ActionEvent evt)
    {
    }

    private void transparencyActionPerformed(ActionEvent evt)
    {
    }

    private void arcWidthFieldActionPerformed(ActionEvent evt)
    {
    }

    private void textAllowedActionPerformed(ActionEvent evt)
    {
    }

    private void textLeftMarginActionPerformed(ActionEvent evt)
    {
    }

    private void textRightMarginActionPerformed(ActionEvent evt)
    {
    }

    private void textTopMarginActionPerformed(ActionEvent evt)
    {
    }

    private void textBottomMarginActionPerformed(ActionEvent evt)
    {
    }

    private void photoNameFieldActionPerformed(ActionEvent evt)
    {
    }

    private void arcHeightFieldActionPerformed(ActionEvent evt)
    {
    }

    private void photoXFieldActionPerformed(ActionEvent evt)
    {
    }

    private void photoYFieldActionPerformed(ActionEvent evt)
    {
    }

    private void cropExactRadioActionPerformed(ActionEvent evt)
    {
    }

    private void photoHeightFieldActionPerformed(ActionEvent evt)
    {
    }

    private void photoWidthFieldActionPerformed(ActionEvent evt)
    {
    }

    private void shadowEnabledActionPerformed(ActionEvent evt)
    {
    }

    private void shadowDistanceActionPerformed(ActionEvent evt)
    {
    }

    /**
     * Maps the slider to an alpha for the preview. A value of 50 gives 0.5, and the full range 0
     * to 100 maps to 0.0 to 1.0.
     */
    private void shadowOpacityStateChanged(ChangeEvent evt)
    {
        int value = shadowOpacitySlider.getValue();
        preview.shadowAlpha = value / 100.0F;
        preview.repaint(0, 0, 32000, 32000);
    }

    /**
     * Parses the distance in the current unit and writes it back formatted, so the field always
     * shows a normalised value. The value is then rounded with MathUtil.roundTo to no decimals for
     * the preview's whole-number offset. The constructor and readStyle also call this with a null
     * event.
     */
    private void shadowDistanceFocusLost(FocusEvent evt)
    {
        double value = MathUtil.parseInCurrentUnit(shadowDistanceField.getText());
        shadowDistanceField.setText(MathUtil.formatInCurrentUnit(value));
        preview.shadowOffset = (int) MathUtil.roundTo(value, 0);
        preview.repaint(0, 0, 32000, 32000);
    }

    private void shadowEnabledStateChanged(ChangeEvent evt)
    {
    }

    /**
     * The panel's children follow the checkbox. The checkbox is enabled again afterwards so the
     * user can always turn the shadow back on. The constructor calls this with a null event to set
     * the initial state.
     */
    private void shadowEnabledItemStateChanged(ItemEvent evt)
    {
        if (!shadowEnabledCheckBox.isSelected()) {
            Dialogs.setPanelEnabled(shadowPanel, false);
        } else {
            Dialogs.setPanelEnabled(shadowPanel, true);
        }
        shadowEnabledCheckBox.setEnabled(true);
        repaint();
    }

    /**
     * The slider value goes to the preview's shift unchanged, from -100 to 100.
     */
    private void shadowShiftStateChanged(ChangeEvent evt)
    {
        int value = shadowShiftSlider.getValue();
        preview.shadowShift = value;
        preview.repaint(0, 0, 32000, 32000);
    }

    private void formWindowClosing(WindowEvent evt)
    {
    }

    private void cancelActionPerformed(ActionEvent evt)
    {
        // -- Close without applying --
        releaseColorPickers();
        // Nothing is applied, so changes to the widgets are dropped when the dialog is disposed.
        dispose();
    }

    /**
     * Applies without closing, so the dialog can be used for several rounds of changes.
     */
    private void applyActionPerformed(ActionEvent evt)
    {
        // -- Apply without closing --
        apply();
    }

    /**
     * Switching fill tabs, and every colour pick through colorChanged, repaints the dialog so the
     * fill preview follows.
     */
    private void fillTabsStateChanged(ChangeEvent evt)
    {
        // -- Synchronize preview --
        repaintView(previewBackground);
    }

    private void otherPatternActionPerformed(ActionEvent evt)
    {
    }

    /**
     * Keeps the scope and filter panel on the border, fill or shadow tab that is showing. The
     * panel is removed from all three hosts first, so selecting any other tab, or having
     * suppressTabSync set, leaves it hidden. For example, going from the fill tab to the general
     * tab removes it, and going to the shadow tab moves it there.
     */
    private void mainTabsStateChanged(ChangeEvent evt)
    {
        // -- Relocate special function panel --
        borderHostPanel.remove(specialFunctionPanel);
        // The panel is removed from each host before any early return, so it never stays on a tab
        // that is no longer selected.
        fillHostPanel.remove(specialFunctionPanel);
        shadowHostPanel.remove(specialFunctionPanel);
        if (suppressTabSync) {
            return;
        }

        if (mainTabs.getSelectedComponent() == borderTab) {
            borderHostPanel.add(specialFunctionPanel, BorderLayout.CENTER);
        }

        if (mainTabs.getSelectedComponent() == fillTab) {
            fillHostPanel.add(specialFunctionPanel, BorderLayout.CENTER);
        }

        if (mainTabs.getSelectedComponent() == shadowTab) {
            shadowHostPanel.add(specialFunctionPanel, BorderLayout.CENTER);
        }

    }

    /**
     * Switching border tabs, and refreshPreview, repaints the dialog so the border preview
     * follows.
     */
    private void borderTabsStateChanged(ChangeEvent evt)
    {
        // -- Synchronize preview --
        repaintView(previewBorder);
    }

    private void applyBothRadioActionPerformed(ActionEvent evt)
    {
    }

    /**
     * The start and end combos and the "to" label are usable only while the range scope is chosen.
     */
    private void pageSelectionRadioStateChanged(ChangeEvent evt)
    {
        if (pageSelectionRadio.isSelected()) {
            startPageCombo.setEnabled(true);
            pageRangeLabel.setEnabled(true);
            endPageCombo.setEnabled(true);
        } else {
            startPageCombo.setEnabled(false);
            pageRangeLabel.setEnabled(false);
            endPageCombo.setEnabled(false);
        }
    }

    private void cropMinRadioActionPerformed(ActionEvent evt)
    {
    }

    private void currentPageRadioStateChanged(ChangeEvent evt)
    {
    }

    private void gradientDirectionItemStateChanged(ItemEvent evt)
    {
        // -- Synchronize preview --
        if (updating) {
            // Returns during loads so loadStyle's own setSelectedIndex does not overwrite the
            // field it just set.
            return;
        }

        // Keeps gradientDirection at the selected index plus one, so index 0 gives direction 1.
        gradientDirection = gradientDirectionCombo.getSelectedIndex() + 1;
        repaintView(previewBackground);
    }

    private void endStyleActionPerformed(ActionEvent evt)
    {
    }

    private void patternActionPerformed(ActionEvent evt)
    {
    }

    /**
     * Re-reads the whole style so the preview repaint draws the new end style. Skipped while
     * updating.
     */
    private void endStyleItemStateChanged(ItemEvent evt)
    {
        if (updating) {
            return;
        }

        readStyle();
        repaintView(previewBackground);
    }

    private void intersectionActionPerformed(ActionEvent evt)
    {
    }

    /**
     * Same as the end style handler, for the intersection combo.
     */
    private void intersectionItemStateChanged(ItemEvent evt)
    {
        if (updating) {
            return;
        }

        readStyle();
        repaintView(previewBackground);
    }

    /**
     * Same as the end style handler, for the border position combo.
     */
    private void positionItemStateChanged(ItemEvent evt)
    {
        if (updating) {
            return;
        }

        readStyle();
        repaintView(previewBackground);
    }

    /**
     * Same as the end style handler, for the editable width combo. readStyle parses the chosen
     * text.
     */
    private void borderWidthItemStateChanged(ItemEvent evt)
    {
        if (updating) {
            return;
        }

        readStyle();
        repaintView(previewBackground);
    }

    /**
     * Same as the end style handler, for the border colour picker. The hex text itself arrives
     * through colorChanged.
     */
    private void borderColorItemStateChanged(ItemEvent evt)
    {
        if (updating) {
            return;
        }

        readStyle();
        repaintView(previewBackground);
    }

    /**
     * Only repaints. The dash values reach fillStyle the next time readStyle runs.
     */
    private void patternItemStateChanged(ItemEvent evt)
    {
        if (updating) {
            return;
        }

        repaintView(previewBackground);
    }

    private void borderColorActionPerformed(ActionEvent evt)
    {
    }

    private void elementTypeComboActionPerformed(ActionEvent evt)
    {
    }

    private void startPageComboActionPerformed(ActionEvent evt)
    {
    }

    /**
     * Saves the final bounds under the key the constructor reads, so the next dialog reopens at
     * the same place and size.
     */
    private void formWindowClosed(WindowEvent evt)
    {
        // -- Save window bounds --
        releaseColorPickers();
        // Stores the bounds the dialog has at the moment it closes.
        AppPreferences.saveDialogBounds("ElementProprietes", getBounds());
    }

    private void photoRotationComboActionPerformed(ActionEvent evt)
    {
    }

    private void rotationComboActionPerformed(ActionEvent evt)
    {
    }

    private void fixedActionPerformed(ActionEvent evt)
    {
    }

    private void photoPositionTabsPropertyChange(PropertyChangeEvent evt)
    {
    }

    /**
     * The dimension tabs and the automatic dimension controls are enabled only with automatic
     * placement. With free placement the typed x and y are used.
     */
    private void photoPositionTabsStateChanged(ChangeEvent evt)
    {
        // -- Enable dimension tabs only for automatic position --
        if (photoPositionTabs.getSelectedComponent() == positionAutoTab) {
            // Enables both the tab pane and the controls inside the automatic tab.
            photoDimensionTabs.setEnabled(true);
            Dialogs.setPanelEnabled(dimensionAutoTab, true);
        }

        if (photoPositionTabs.getSelectedComponent() == positionFreeTab) {
            photoDimensionTabs.setEnabled(false);
            Dialogs.setPanelEnabled(dimensionAutoTab, false);
        }

    }

    private void nonPrintableActionPerformed(ActionEvent evt)
    {
    }

    /**
     * The under and over flags exclude each other, and either one ticks the fixed box. Unticking
     * either one unticks fixed. For example, ticking under while over is ticked clears over and
     * leaves fixed ticked.
     */
    private void underActionPerformed(ActionEvent evt)
    {
        if (underCheckBox.isSelected()) {
            fixedCheckBox.setSelected(true);
            overCheckBox.setSelected(false);
        } else {
            fixedCheckBox.setSelected(false);
        }
    }

    /**
     * Mirror of underActionPerformed: ticking over clears under and ticks fixed, and unticking
     * over unticks fixed.
     */
    private void overActionPerformed(ActionEvent evt)
    {
        if (overCheckBox.isSelected()) {
            fixedCheckBox.setSelected(true);
            underCheckBox.setSelected(false);
        } else {
            fixedCheckBox.setSelected(false);
        }
    }

    /**
     * With transparency off, the opacity combo is disabled and reset to its first entry, 100, so
     * saveElement stores a thickness of 100. With it on, the combo is enabled again and keeps its
     * value.
     */
    private void transparencyStateChanged(ChangeEvent evt)
    {
        if (transparencyCheckBox.isSelected()) {
            opacityCombo.setEnabled(true);
            Dialogs.setPanelEnabled(opacityCombo, true);
        } else {
            opacityCombo.setEnabled(false);
            opacityCombo.setSelectedIndex(0);
            Dialogs.setPanelEnabled(opacityCombo, false);
        }

    }

    private void studioColorActionPerformed(ActionEvent evt)
    {
    }

    private void emptyTextColorActionPerformed(ActionEvent evt)
    {
    }

    /**
     * Repaints the dialog over an area large enough to cover it, whichever preview is passed in.
     */
    void repaintView(Component comp)
    {
        repaint(0, 0, 32000, 32000);
    }

    @Override
    public void finalize()
    {
    }

    /**
     * Main method for debugging.
     */
    public static void main(String args[])
    {
        // Built on the event dispatch thread, and closing the dialog ends the JVM.
        EventQueue.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                ElementProprietes dialog = new ElementProprietes(new JFrame(), true, null, 1);
                dialog.addWindowListener(new WindowAdapter()
                {
                    @Override
                    public void windowClosing(WindowEvent e)
                    {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
}
