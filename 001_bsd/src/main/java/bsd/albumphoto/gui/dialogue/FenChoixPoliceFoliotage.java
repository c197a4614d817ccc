/*
 * Lets the user choose a font family, size, bold, italic and colour while a small text pane shows
 * the sample text "10" in the current choice. A caller seeds the dialog and opens it through
 * chooseFont. That method returns the shared result list once the dialog is hidden: five values on
 * OK, and empty on cancel, Escape or window close, all of which go through closeWithResult. In
 * between, the size buttons, style toggles, combo and colour picker each update fontName,
 * fontColor, fontSize or a toggle state and then call applyPreview. applyPreview restyles the pane
 * only once chooseFont has set ready.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.gui.Applic;
import albumphoto.gui.AutoWidthComboBox;
import bsd.albumphoto.texte.FontManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.MetalToggleButtonUI;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class FenChoixPoliceFoliotage extends JDialog {

    /**
     * Codes passed to closeWithResult; only APPROVE_OPTION fills the result, and every other value
     * clears it.
     */
    public final int CANCEL_OPTION = 0;
    public final int APPROVE_OPTION = 1;
    /**
     * Set from the font passed to chooseFont, then by the combo listener when the user picks
     * another font.
     */
    private String fontName = "";
    /**
     * Null until chooseFont sets it; afterwards it changes only through the colour picker's OK
     * listener.
     */
    private Color fontColor = null;
    private JButton cancelButton;
    private AutoWidthComboBox fontChooser;
    private JLabel titleLabel;
    private JButton okButton;
    private JButton colorButton;
    private JButton biggerButton;
    private JButton smallerButton;
    private JToggleButton boldButton;
    private JToggleButton italicButton;
    private final JTextPane previewPane;
    /**
     * Raw list handed back by chooseFont and filled in place by closeWithResult, in the order
     * name, colour, bold, italic, size.
     */
    ArrayList result;
    /**
     * Point size shown in the preview and returned to the caller; set by chooseFont, then moved in
     * steps of 2 by the size buttons.
     */
    private int fontSize;
    /**
     * False until chooseFont has seeded the preview, so listener calls fired before that,
     * including in the standalone main, leave the pane untouched.
     */
    private Boolean ready = false;
    private Color defaultColor = null;

    /**
     * previewPane is final and must exist before initComponents, which styles it and places it in
     * the layout; setupKeyBindings runs last and also sets the title from the application
     * messages.
     */
    public FenChoixPoliceFoliotage(Frame parent, boolean modal) {
        super(parent, modal);
        previewPane = new JTextPane();
        result = new ArrayList();
        initComponents();


        // permet de gerer la touche echap
        setupKeyBindings();
    }

    private void setupKeyBindings() {
        setTitle(Applic.getMessage("Message.FenChoixPoliceFoliotage.titre"));
        // Key that ties the Escape entry in the input map to the cancel action in the action map;
        // both maps must use the same key.
        final String closeAction = "cancel"; //NON-NLS

        // Escape anywhere in the dialog counts as cancel, like the cancel button and the window
        // close.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                closeAction);
        getRootPane().getActionMap().put(closeAction, new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                closeWithResult(CANCEL_OPTION);
            }
        });
    }



    private void initComponents() {

        okButton = new JButton();
        cancelButton = new JButton();
        titleLabel = new JLabel();
        // The combo comes ready-filled from FontManager; the item listener below reads its entries
        // as font family names, cast to String.
        fontChooser = FontManager.getPreviewCombo();
        biggerButton = new JButton();
        biggerButton.setIcon(new ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/32/outils texte/agrandir-texte_24x24.png"))); 
        biggerButton.setBorder(null);
        biggerButton.setBorderPainted(false);
        biggerButton.setFocusPainted(false);
        biggerButton.setFocusable(false);
        biggerButton.setMargin(new Insets(0, 0, 0, 0));
        biggerButton.setMinimumSize(new Dimension(22, 22));
        biggerButton.setOpaque(false);
        biggerButton.setPreferredSize(new Dimension(22, 22));
        biggerButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Grows by 2 and stops at 24: 20 → 22 → 24, while 23 gives 25, which is clamped to
                // 24.
                fontSize = fontSize + 2;
                if (fontSize > 24) {
                    fontSize = 24;
                }
                applyPreview();
            }
        });


        smallerButton = new JButton();
        smallerButton.setIcon(new ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/32/outils texte/diminuer-texte_24x24.png"))); 
        smallerButton.setBorder(null);
        smallerButton.setBorderPainted(false);
        smallerButton.setFocusPainted(false);
        smallerButton.setFocusable(false);
        smallerButton.setMargin(new Insets(0, 0, 0, 0));
        smallerButton.setMinimumSize(new Dimension(22, 22));
        smallerButton.setOpaque(false);
        smallerButton.setPreferredSize(new Dimension(22, 22));
        smallerButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                fontSize = fontSize - 2;
                applyPreview();
            }
        });



        // Shared by both style toggles; applyPreview rereads both toggle states, so one listener
        // serves either.
        ActionListener ActionListenerfont = new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                applyPreview();
                }
        };

        // Metal toggle UI whose select colour is white, so a pressed bold or italic toggle paints
        // a white background; both toggles share this one instance.
        MetalToggleButtonUI heavyMetalToggleButtonUI = new MetalToggleButtonUI() {


            @Override
            protected Color getSelectColor() {
                return Color.WHITE;
            }
        };

        boldButton = new JToggleButton();
        boldButton.setIcon(new ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/32/outils texte/gras-texte_24x24.png"))); 
        boldButton.setBorder(null);
        boldButton.setBorderPainted(false);
        boldButton.setFocusPainted(false);
        boldButton.setFocusable(false);
        boldButton.setMargin(new Insets(0, 0, 0, 0));
        boldButton.setMinimumSize(new Dimension(22, 22));
        boldButton.setOpaque(true);
        boldButton.setPreferredSize(new Dimension(22, 22));
        boldButton.addActionListener(ActionListenerfont);
        // setUI replaces the delegate of the installed look and feel with the Metal one above for
        // this toggle.
        boldButton.setUI(heavyMetalToggleButtonUI);

        // bouton italique
        italicButton = new JToggleButton();

        italicButton = new JToggleButton();
        italicButton.setIcon(new ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/32/outils texte/italic-texte_24x24.png"))); 
        italicButton.setBorder(null);
        italicButton.setBorderPainted(false);
        italicButton.setFocusPainted(false);
        italicButton.setFocusable(false);
        italicButton.setMargin(new Insets(0, 0, 0, 0));
        italicButton.setOpaque(false);
        italicButton.addActionListener(ActionListenerfont);
        italicButton.setUI(heavyMetalToggleButtonUI);

        // bouton couleur
        colorButton = new JButton();
        colorButton.setIcon(new ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/32/couleur_24x24.png"))); 
        colorButton.setBorder(null);
        colorButton.setBorderPainted(false);
        colorButton.setFocusPainted(false);
        colorButton.setFocusable(false);
        colorButton.setMargin(new Insets(0, 0, 0, 0));
        colorButton.setOpaque(false);
        colorButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Shares the application-wide chooser, so its colour is reset to the current one
                // before the modal picker opens. The chooser's colour is taken only when the
                // picker is approved.
                Applic.getColorChooser().setColor(fontColor);
                // With modal true the picker's setVisible blocks, so the applyPreview call below
                // sees fontColor as it stands after the picker closes, changed on OK and unchanged
                // on cancel.
                JColorChooser.createDialog(null, "Sélection de la couleur", true, Applic.getColorChooser(), new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        Color couleur = Applic.getColorChooser().getColor();
                        if (couleur != null) {
                            fontColor = couleur;
                        }
                    }
                }, null).setVisible(true);
                applyPreview();
            }
        });

        fontChooser.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent evt) {
                // Reads the combo's current selection rather than the event's item; the preview
                // changes only once ready is true.
                fontName = (String) fontChooser.getItemAt(fontChooser.getSelectedIndex());
                applyPreview();
            }
        });

        // Closing the window from the system counts as cancel and clears the result.
        addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent evt) {
                onWindowClosing(evt);
            }
        });

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onOk(evt);
            }
        });

        cancelButton.setText("annuler"); 
        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                onCancel(evt);
            }
        });

        titleLabel.setText("Choix de la police de foliotage :");

        // Sample text for the preview; all styling here and in applyPreview is paragraph-level, so
        // it covers this whole text.
        previewPane.setText("10");
        previewPane.setEnabled(true);
        previewPane.setBorder(BorderFactory.createLoweredBevelBorder());
        previewPane.setBackground(Color.WHITE);
        // Centre alignment is stored on the default style, which chooseFont later applies with
        // replace true, so the centring survives that reset.
        StyleConstants.setAlignment(previewPane.getStyle(StyleContext.DEFAULT_STYLE), StyleConstants.ALIGN_CENTER);


        // Four rows: the title; the combo with its five buttons (combo fixed at 230, buttons at
        // 22, gaps of 10); the 50x35 preview; then OK and cancel.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(61, 61, 61).addComponent(okButton, GroupLayout.DEFAULT_SIZE, 69, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cancelButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(63, 63, 63)).addGroup(GroupLayout.Alignment.CENTER, layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(fontChooser, 230, 230, 230).addGap(10, 10, 10).addComponent(biggerButton, 22, 22, 22).addGap(10, 10, 10).addComponent(smallerButton, 22, 22, 22).addGap(10, 10, 10).addComponent(boldButton, 22, 22, 22).addGap(10, 10, 10).addComponent(italicButton, 22, 22, 22).addGap(10, 10, 10).addComponent(colorButton, 0, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(10, 10, 10)).addGroup(GroupLayout.Alignment.CENTER, layout.createSequentialGroup().addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(previewPane, 50, 50, 50).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(titleLabel, GroupLayout.PREFERRED_SIZE, 222, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(titleLabel).addGap(18, 18, 18).addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(fontChooser, 26, 26, 26).addComponent(biggerButton).addComponent(smallerButton).addComponent(boldButton).addComponent(italicButton).addComponent(colorButton)).addGap(18, 18, 18).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(previewPane, 35, 35, 35)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 37, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(okButton).addComponent(cancelButton)).addContainerGap()));

        // Enter approves through the OK button.
        getRootPane().setDefaultButton(okButton);

        pack();
    }

    private void onOk(ActionEvent evt) {
        closeWithResult(APPROVE_OPTION);
    }

    private void onCancel(ActionEvent evt) {
        closeWithResult(CANCEL_OPTION);
    }

    private void onWindowClosing(WindowEvent evt) {
        closeWithResult(CANCEL_OPTION);
    }

    /**
     * Single exit for the dialog. Approve appends the five values to result, and anything else
     * empties it; hiding the dialog then releases the modal setVisible call inside chooseFont,
     * which returns result.
     */
    private void closeWithResult(int option) {
        if (option == APPROVE_OPTION) {
            /* On envoie le font Name, la font Couleur, le font bold, le font italic, la taille de la font */
            result.add(fontName);
            result.add(fontColor);
            // The booleans and the int size go in boxed, so callers read Boolean, Boolean and
            // Integer at indexes 2, 3 and 4.
            result.add(boldButton.isSelected());
            result.add(italicButton.isSelected());
            result.add(fontSize);
        } else {
            result.clear();
        }

        setVisible(false);
        dispose();
    }

    // valeurs par défaut
    public ArrayList chooseFont(String fontName1, Color fontColor1, Boolean boldFont, Boolean italicFont, int fontSize1) {
        // fontName starts as the given font; selecting it fires the combo item listener only when the
        // selection changes, and applyPreview is still gated because ready is false.
        fontName = fontName1;
        fontChooser.setSelectedItem(fontName1);
        fontColor = fontColor1;
        // Seeds the default style with all five values and applies it replacing the paragraph
        // attributes; the Boolean arguments are unboxed here and in the if tests, so null for bold
        // or italic throws NullPointerException.
        Style style = previewPane.getStyle(StyleContext.DEFAULT_STYLE);
        StyleConstants.setFontFamily(style, fontName1);
        StyleConstants.setForeground(style, fontColor1);
        StyleConstants.setBold(style, boldFont);
        // chooseFont only switches toggles on; they start unselected on a new dialog, so a false
        // argument leaves them off.
        if (boldFont) {
            boldButton.setSelected(true);
        }
        StyleConstants.setItalic(style, italicFont);
        if (italicFont) {
            italicButton.setSelected(true);
        }
        StyleConstants.setFontSize(style, fontSize1);
        fontSize = fontSize1;
        previewPane.setParagraphAttributes(style, true);

        // From here on, listener calls restyle the preview.
        ready = true;
        // For a modal dialog this blocks until closeWithResult hides it, while a non-modal one
        // returns at once, before any choice is recorded. Example: chooseFont("Serif",
        // Color.BLACK, false, true, 12), two presses on the bigger button and OK return ["Serif",
        // BLACK, false, true, 16]; cancel returns an empty list.
        this.setVisible(true);

        return result;
    }

    /**
     * Standalone check under Nimbus when it is installed. It never calls chooseFont, so ready
     * stays false and the preview keeps its initial look; closing the window exits the JVM.
     */
    public static void main(String args[]) {
        try {
            // A failure to switch the look and feel is only logged, and the dialog then opens with
            // the current one.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(FenChoixPoliceFoliotage.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(FenChoixPoliceFoliotage.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(FenChoixPoliceFoliotage.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(FenChoixPoliceFoliotage.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Builds and shows the dialog on the event thread, as Swing requires.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                FenChoixPoliceFoliotage dialog = new FenChoixPoliceFoliotage(new JFrame(), true);
                dialog.addWindowListener(new WindowAdapter() {

                    @Override
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    /**
     * Builds a fresh attribute set from the current fields and toggles and merges it with replace
     * false, so the five font attributes change while the centre alignment from the default style
     * stays in place.
     */
    private void applyPreview() {
        if (ready) {
            SimpleAttributeSet as = new SimpleAttributeSet();
            StyleConstants.setForeground(as, fontColor);
            StyleConstants.setFontFamily(as, fontName);
            StyleConstants.setItalic(as, italicButton.isSelected());
            StyleConstants.setBold(as, boldButton.isSelected());
            StyleConstants.setFontSize(as, fontSize);
            previewPane.setParagraphAttributes(as, false);
            previewPane.repaint();

        }
    }
}
