package bsd.albumphoto.texte;

import albumphoto.album.AlbumXmlReader;
import app.albumphoto.event.PhotoSelectionEvent;
import albumphoto.gui.Applic;
import albumphoto.gui.ElementEditor;
import albumphoto.gui.PageEditor;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.LayoutElement;
import bsd.albumphoto.structure.TextElement;
import bsd.albumphoto.texte.chainage.ChainageTools;
import bsd.albumphoto.texte.chainage.DocumentChangeListener;
import bsd.albumphoto.texte.style.TextStyleUtil;
import bsd.albumphoto.transformer.TransformHandle;
import bsd.albumphoto.undo.TransformationGroup;
import bsd.albumphoto.util.Formatter;
import bsd.albumphoto.util.PopCouleur;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.undo.UndoManager;

/**
 * Edits the text of album frame elements through one shared text pane.
 *
 * <p>Places a text block on a FrameElement, loads the block's content into
 * the pane, applies formatting operations (bold, italic, font size,
 * alignment…) and writes the content back into the element when editing ends.
 *
 * <h2>Lifecycle</h2>
 * <pre>
 *   placeTextFrame()   →   loadEditor()   →  … editing …   →   endEditing()
 * </pre>
 *
 * <h2>Key static fields</h2>
 * <ul>
 *   <li>{@link #currentElement}   – the TextElement being edited right now</li>
 *   <li>{@link #modifiedElements} – elements saved during the current session,
 *       sent in a PhotoSelectionEvent when editing ends</li>
 *   <li>{@link #dataFlavor}       – DataFlavor for text transfer</li>
 * </ul>
 */
public class ElementTextEditor {

    /** Default font size. */
    public static int defaultFontSize = 14;
    /** Default font family. */
    public static String defaultFontName = "Tahoma";
    /** Default foreground colour. */
    public static Color defaultColor = Color.BLACK;
    /** The shared text pane for editing. All editing flows through this one instance. */
    private static RichTextPane textPane = new RichTextPane();
    /** Transform handle shown around the element being edited. */
    private static TransformHandle transformHandle = new TransformHandle();
    /** Undo manager. */
    public static UndoManager undoManager = new UndoManager();
    /** Undo action used by {@link #undo(ActionEvent)}. */
    public static UndoAction undoAction = new UndoAction();
    /** Redo action used by {@link #redo(ActionEvent)}. */
    public static RedoAction redoAction = new RedoAction();
    /**
     * List of LayoutElements saved during the current edit session.
     * Sent in a PhotoSelectionEvent(op=3) when editing ends.
     */
    public static ArrayList<LayoutElement> modifiedElements = new ArrayList<>();
    /**
     * Undo group created at the start of an edit session.
     * Updated and pushed onto the undo stack when the edit is saved.
     */
    public static TransformationGroup albumUndo = null;
    /** Caret position checked before placing the caret on a click. */
    public static int caretPosition = 0;
    /**
     * Map from action name to Action instance.
     */
    public static HashMap<Object, Action> actionsByName = null;
    /** The TextElement whose content is loaded in the editor pane (may be null). */
    private static TextElement currentElement = null;
    /** Highlighter installed on the text pane. */
    public static DefaultHighlighter highlighter = null;
    /** Painter used for the text selection. */
    public static LayeredHighlighter.LayerPainter selectionPainter = null;
    /**
     * When true, the next mouse click positions the caret in the text pane.
     * Set after a text block is placed and cleared after the first click is handled.
     */
    public static boolean caretPending = false;
    /** Last CaretEvent received — read by the deferred font refresh. */
    public static CaretEvent lastCaretEvent = null;
    /** DataFlavor used for text transfer. */
    public static DataFlavor dataFlavor = null;

    /**
     * Returns the shared text pane used for editing.
     *
     * @return the RichTextPane instance
     */
    public static RichTextPane getTextPane() {
        return ElementTextEditor.textPane;
    }//getJtP

    /**
     * Replaces the shared text pane.
     *
     * @param textPane new RichTextPane to use for editing
     */
    public static void setTextPane(RichTextPane textPane) {
        ElementTextEditor.textPane = textPane;
    }//setJtP

    /**
     * Returns the DataFlavor used for text transfer.
     *
     * @return the DataFlavor (may be null if not yet initialised)
     */
    public static DataFlavor getDataFlavor() {
        return dataFlavor;
    }//getDt

    /**
     * Sets the DataFlavor used for text transfer.
     *
     * @param dt DataFlavor constant
     */
    public static void setDataFlavor(DataFlavor dt) {
        ElementTextEditor.dataFlavor = dt;
    }//setDt

    /**
     * Returns the TextElement currently being edited (null if no edit in progress).
     *
     * @return current TextElement
     */
    public static TextElement getElement() {
        return currentElement;
    }//getElement

    /**
     * Sets the TextElement to edit.
     *
     * @param tElement element to assign
     */
    public static void setElement(TextElement tElement) {
        currentElement = tElement;
    }//setElement

    /**
     * Requests keyboard focus for the text pane when an element is being edited.
     */
    public static void requestTextFocus() {
        if (null != currentElement && null != textPane) {
            textPane.setFocusable(true);
            textPane.requestFocusInWindow();
        }//fin if
    }//requestTextFocus

    /**
     * One-time initialisation of the text pane UI.
     *
     * <p>Sets up:
     * <ul>
     *   <li>Resizing, caret colour, and highlight selection colour</li>
     *   <li>DefaultCaret override without blinking (blink rate 0)</li>
     *   <li>Mouse listener for caret placement and popup menu dispatch</li>
     *   <li>Arrow key listener</li>
     *   <li>Document change listener refreshing the view</li>
     *   <li>Caret listener refreshing the input font</li>
     *   <li>Undo/Redo and caret key bindings</li>
     * </ul>
     */
    public static void setUpEditor() {
        textPane.setResizing(true);
        textPane.setCaretColor(Applic.caretColor);

        highlighter = new DefaultHighlighter();
        textPane.setHighlighter(highlighter);
        //peinture sélection
        selectionPainter = new DefaultHighlighter.DefaultHighlightPainter(Applic.selectionColor);
        textPane.setCaret(new DefaultCaret() {
            @Override
            protected Highlighter.HighlightPainter getSelectionPainter() {
                return selectionPainter;
            }

            @Override
            public void focusGained(FocusEvent e) {
                // Toggling selection visibility off and on forces the selection highlight to
                // repaint with the custom painter when focus returns.
                setSelectionVisible(false);
                setSelectionVisible(true);
            }

            @Override
            public void focusLost(FocusEvent e) {
                // On focus loss the caret is kept visible instead of hidden, so the insertion
                // point stays shown while another component (a toolbar or popup) has focus.
                setVisible(true);
            }
        });
        DefaultCaret caret = (DefaultCaret) textPane.getCaret();
        ((DefaultCaret) textPane.getCaret()).setBlinkRate(0);
        caret.setVisible(true);
        caret.setBlinkRate(0);
        // Starting the dot at 0 gives the caret a valid position even on an empty document.
        caret.setDot(0);

        textPane.setOpaque(false);

        //gère la sélection du texte
        textPane.addMouseListener(new MouseListener() {

            @Override
            public void mouseClicked(MouseEvent e) {
                //on vérifie si on a cliqué-droit ou ctrl+cliqué
                if (e.getButton() == MouseEvent.BUTTON3 || (e.getModifiers() & InputEvent.CTRL_MASK) != 0) {
                    Point p = transformHandle.popupPoint;
                    Applic.getMainFrame().textPopupMenu.show(Applic.getCurrentFrame().getCanvas(),
                            p.x, p.y);
                    e.consume();
                } else {
                    // Only the first click after a block is placed moves the caret; later clicks
                    // go to the page editor alone and the pane's own caret handling.
                    if (caretPending) {
                    //si on est en attente de caret, on agit lorsqu'on a cliqué dans la page.
                        int pos;
                        // viewToModel turns the click point into a document offset; setting start
                        // and end to the same offset collapses any selection to the click.
                        pos = textPane.viewToModel(e.getPoint());
                        textPane.setSelectionStart(pos);
                        textPane.setSelectionEnd(pos);
                        Document doc = textPane.getDocument();
                        //si caretPosition est cohérente, on agit sur le modèle
                        if (caretPosition <= doc.getLength() && caretPosition >= 0) {
                            textPane.setCaretPosition(pos);
                        }//fin if
                        caretPending = false;
                    }//fin if
                    // Plain clicks are always forwarded to the current page editor, whether or not
                    // the caret was placed.
                    Applic.getCurrentFrame().onMouseClicked(e);
                }//fin if e.getButton
            }//fin mouseClicked

            @Override
            public void mousePressed(MouseEvent e) {
                Applic.getCurrentFrame().onMousePressed(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                Applic.getCurrentFrame().onMouseReleased(e);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                Applic.getCurrentFrame().onMouseEntered(e);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                Applic.getCurrentFrame().onMouseExited(e);
            }
        });

     //écoute les flêches
        textPane.addKeyListener(new ArrowKeyListener(textPane));
        // Every insert, remove or attribute change reloads the editor, which starts a new undo
        // group and clears modifiedElements while an element is being edited.
        textPane.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                refreshView();
            }

            public void insertUpdate(DocumentEvent e) {
                refreshView();
            }

            public void removeUpdate(DocumentEvent e) {
                refreshView();
            }
        });

        //écoute les différentes modifications prévues
        addEditListeners();

        //écoute les changements de caret
        CaretListener myCaretListener = new CaretListener() {

            @Override
            public void caretUpdate(CaretEvent e) {
                lastCaretEvent = e;
                // The font refresh is deferred to the EDT and reads lastCaretEvent when it runs,
                // so a burst of caret moves refreshes from the most recent dot rather than each
                // queued one.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        FontManager.refreshInputFont(lastCaretEvent.getDot());
                    }
                });
            }
        };

        textPane.addCaretListener(myCaretListener);
        installKeyBindings();
    }//setUpEditor

    /**
     * Attaches document-level edit listeners to the text pane.
     *
     * <ul>
     *   <li>{@link UndoHandler} – UndoableEditListener</li>
     *   <li>{@link DocumentChangeListener} – DocumentListener</li>
     * </ul>
     */
    public static void addEditListeners() {
        UndoableEditListener undoListen = new UndoHandler();
        textPane.getDocument().addUndoableEditListener(undoListen);
        DocumentListener docListen = new DocumentChangeListener();
        textPane.getDocument().addDocumentListener(docListen);
    }//addEditListeners

    /**
     * Installs keyboard/action bindings on the text pane.
     *
     * <p>Handles:
     * <ul>
     *   <li>Undo / Redo (Ctrl+Z, Ctrl+Y)</li>
     *   <li>Caret navigation (Ctrl+B / Ctrl+F / Ctrl+P / Ctrl+N)</li>
     * </ul>
     */
    public static void installKeyBindings() {
        // These actions are new instances, separate from the static undoAction and redoAction used
        // by undo() and redo().
        textPane.getActionMap().put("Undo", new UndoAction());
        textPane.getActionMap().put("Redo", new RedoAction());

        InputMap inputMap = textPane.getInputMap();
        inputMap.put(KeyStroke.getKeyStroke(
                KeyEvent.VK_Z, KeyEvent.CTRL_DOWN_MASK),
                "Undo");
        inputMap.put(KeyStroke.getKeyStroke(
                KeyEvent.VK_Y, KeyEvent.CTRL_DOWN_MASK),
                "Redo");

        // Ctrl+B, Ctrl+F, Ctrl+P and Ctrl+N are rebound to caret movement, so they replace any
        // other actions the look and feel maps to those keys on this pane.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_DOWN_MASK),
                DefaultEditorKit.backwardAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F,
                KeyEvent.CTRL_DOWN_MASK),
                DefaultEditorKit.forwardAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_P,
                KeyEvent.CTRL_DOWN_MASK),
                DefaultEditorKit.upAction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_N,
                KeyEvent.CTRL_DOWN_MASK),
                DefaultEditorKit.downAction);
    }//installKeyBindings

    /**
     * Convenience wrapper — delegates to {@link UndoAction#actionPerformed}.
     *
     * @param e ActionEvent from the key binding or menu item
     */
    public static void undo(ActionEvent e) {
        undoAction.actionPerformed(e);
    }//undo

    /**
     * Convenience wrapper — delegates to {@link RedoAction#actionPerformed}.
     *
     * @param e ActionEvent from the key binding or menu item
     */
    public static void redo(ActionEvent e) {
        redoAction.actionPerformed(e);
    }//redo

    /**
     * Calls {@link #loadEditor(ElementEditor, int, boolean)} with caret
     * position 0 and immediate caret placement off.
     *
     * @param element editor of the current page
     */
    public static void loadEditor(ElementEditor element) {
        loadEditor(element, 0, false);
    }//loadEditor

    /**
     * Calls {@link #loadEditor(ElementEditor, int, boolean)} with the given
     * caret position and immediate caret placement off.
     *
     * @param element editor of the current page
     * @param pos     caret position
     */
    public static void loadEditor(ElementEditor element, int pos) {
        loadEditor(element, pos, false);
    }//loadEditor

    /**
     * Prepares the shared text pane for the current element and places the caret.
     *
     * <ol>
     *   <li>If an element is being edited: removes the Quaqua popup handler,
     *       links the pane's kit to the pane and element, sets the view mode
     *       and starts a new undo group for the element.</li>
     *   <li>If {@code caret} is true: sets the text cursor, repaints, requests
     *       focus and sets the caret position at once; otherwise the caret
     *       position is set later on the EDT.</li>
     * </ol>
     *
     * @param element editor of the current page
     * @param pos     caret position
     * @param caret   if true, place the caret immediately
     */
    public static void loadEditor(ElementEditor element, int pos, boolean caret) {
        // With no current element only the caret is placed; the kit links, view mode and undo
        // baseline are left as they were.
        if (null != currentElement) {
        // Remove the Quaqua popup handler from the pane
            removePopupHandlers(textPane);
            textPane.getRtfKit().pane = textPane;
            textPane.getRtfKit().element = currentElement;
            Applic.getMainFrame().setViewMode(currentElement.getPriority());

            // Capture baseline state for undo at the start of each edit session
            modifiedElements.clear();
            albumUndo = new TransformationGroup(Applic.getCurrentFrame());
            albumUndo.addItem(currentElement.getBaseElement());
        }//fin if
        // Immediate placement requires the pane to already hold the document; the deferred path
        // lets pending layout finish before the caret moves.
        if (caret) {
            PageEditor.setBusyCursor(Applic.mainPanel, Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
            textPane.repaint();
            textPane.requestFocus();
            textPane.setCaretPosition(pos);
        } else {
            SwingUtilities.invokeLater(new CaretUpdater(textPane, pos));
        }//fin if
    }//loadEditor

    /**
     * Reloads the editor for the current page editor.
     *
     * <p>Called when the document changes.
     */
    public static void refreshView() {
        loadEditor(Applic.getCurrentFrame());
    }

    /**
     * Finalises text editing: saves changes, fires a PhotoSelectionEvent,
     * then cleans up transient state.
     *
     * <h3>Sequence</h3>
     * <ol>
     *   <li>Set caretPending = false.</li>
     *   <li>Call {@link #saveEdit()} to copy text pane contents into the element.</li>
     *   <li>Fire PhotoSelectionEvent(op=3) with the modified elements.</li>
     *   <li>Clear currentElement, detach and remove the transform handle,
     *       restore the default cursor and unlink the text pane's block.</li>
     * </ol>
     *
     * @return true on success, false if currentElement was null or an error occurred
     */
    public static boolean endEditing() {
        try {
            // Without a current element nothing is saved or fired, and the method reports false.
            if (null == currentElement) {
                return false;
            }//fin if
            // The pending caret flag is cleared first so a click arriving during teardown does not
            // reposition the caret of a detached pane.
            caretPending = false;
            Applic.getCurrentFrame().editingText = false;
            //copie le tPane dans l'élément de texte
            saveEdit();
            Applic.getCurrentFrame().fireEvent(new PhotoSelectionEvent(Applic.getCurrentFrame(), modifiedElements, 3));
            currentElement = null;
            transformHandle.setElement((FrameElement) null);
            Applic.mainPanel.remove(transformHandle);
            PageEditor.setBusyCursor(Applic.mainPanel, Cursor.getDefaultCursor());
            Applic.mainPanel.repaint();
            textPane.setBlock(null);
            return true;
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return false;
        }//fin try
    }//endEditing

    /**
     * Copies the text pane's rich-text content into the current element,
     * then, if an undo group exists, updates it, registers the element in
     * {@link #modifiedElements} and pushes the group onto the undo stack.
     */
    public static void saveEdit() {
        copyPaneToElement(textPane, currentElement);
        // Without an undo group (no loadEditor since the element was set) the text is still copied
        // but nothing is recorded or pushed for undo.
        if (albumUndo != null) {
            albumUndo.updateItem(currentElement.getBaseElement());
            // One entry is added per save, so saving twice in a session lists the same base
            // element twice.
            modifiedElements.add(currentElement.getBaseElement());
            PageEditor.pushUndo(albumUndo);
        }//fin if albumUndo
    }//saveEdit

    /* Méthodes de formatage */
    /**
     * Applies the font family to the text pane.
     * Does nothing while the font family is being updated.
     *
     * @param str font family
     */
    public static void applyFontFamily(String str) {
        // While FontManager updates the family, a change echoed back from the font control would
        // be reapplied, so it is ignored.
        if (FontManager.updatingFamily) {
            return;
        }
        if (currentElement == null) {
            return;
        }//fin if
        TextStyleUtil.applyStyle(textPane, 4, str, 0, 0, null);
        // When the pane is linked to other panes, the text may now flow differently, so a reflow
        // is requested.
        if (textPane.hasLinks()) {
            ChainageTools.setLinking(true);
        }//fin if
        textPane.repaint();
    }//applyFontFamily

    /**
     * Changes the font size of the text pane by the given amount.
     *
     * @param delta size change in points
     */
    public static void applyRelativeFontSize(int delta) {
        if (currentElement == null) {
            return;
        }//fin if
        TextStyleUtil.applyStyle(textPane, 5, "", 0, delta, null);
        if (textPane.hasLinks()) {
            ChainageTools.setLinking(true);
        }//fin if
        textPane.repaint();
    }//applyRelativeFontSize

    /**
     * Changes the font size of the selected text.
     * Does nothing while the font size is being updated.
     *
     * @param newSize new font size as a string
     */
    public static void applyFontSize(String newSize) {
        // Same guard as applyFontFamily: a size change raised while FontManager updates the size
        // control is skipped.
        if (FontManager.updatingSize) {
            return;
        }
        if (currentElement == null) {
            return;
        }//fin if
        // The size string goes through parseNumber and is truncated to int, so "12.7" gives 12.
        TextStyleUtil.applyStyle(textPane, 6, "", (int) Formatter.parseNumber(newSize), 0, null);
        if (textPane.hasLinks()) {
            ChainageTools.setLinking(true);
        }//fin if
        textPane.repaint();
    }//applyFontSize

    /**
     * Sets the foreground (text) colour of the selected text.
     *
     * @param newColor new text colour
     */
    public static void applyForeground(Color newColor) {
        if (currentElement == null) {
            return;
        }
        TextStyleUtil.applyStyle(textPane, 7, "", 0, 0, newColor);
        textPane.repaint();
    }//applyForeground

    /**
     * Applies a background colour to the selected text (highlight effect).
     *
     * @param newColor new background colour
     */
    public static void applyBackground(Color newColor) {
        if (currentElement == null) {
            return;
        }//fin if
        TextStyleUtil.applyStyle(textPane, 8, "", 0, 0, newColor);
        textPane.repaint();
    }//applyBackground

    /**
     * Aligns the current paragraph to the right.
     */
    public static void alignRight() {
        if (currentElement == null) {
            return;
        }//fin if

        // Right, left and centre alignment unfreeze the pane; only justified alignment freezes it.
        textPane.setFrozen(false);
        // The kit's input attributes are changed in place, so the alignment also applies to text
        // typed afterwards.
        MutableAttributeSet set = textPane.getRtfKit().getInputAttributes();
        StyleConstants.setAlignment(set, StyleConstants.ALIGN_RIGHT);

        textPane.setParagraphAttributes(set, false);
        textPane.repaint();
    }//alignRight

    /**
     * Aligns the current paragraph to the left.
     */
    public static void alignLeft() {
        if (currentElement == null) {
            return;
        }//fin if

        textPane.setFrozen(false);
        MutableAttributeSet set = textPane.getRtfKit().getInputAttributes();
        StyleConstants.setAlignment(set, StyleConstants.ALIGN_LEFT);

        textPane.setParagraphAttributes(set, false);
        textPane.repaint();
    }//alignLeft

    /**
     * Applies justified alignment to the current paragraph.
     * Sets the text pane to frozen mode.
     */
    public static void alignJustify() {
        if (currentElement == null) {
            return;
        }//fin if

        textPane.setFrozen(true);
        MutableAttributeSet set = textPane.getRtfKit().getInputAttributes();
        StyleConstants.setAlignment(set, StyleConstants.ALIGN_JUSTIFIED);

        textPane.setParagraphAttributes(set, false);
        textPane.repaint();
    }//alignJustify

    /**
     * Centers the current paragraph.
     * Applies center alignment to both character and paragraph attributes.
     */
    public static void alignCenter() {
        if (currentElement == null) {
            return;
        }//fin if

        textPane.setFrozen(false);
        // Centring uses a fresh set rather than the input attributes, and applies it to characters
        // as well as paragraphs.
        SimpleAttributeSet set = new SimpleAttributeSet();
        StyleConstants.setAlignment(set, StyleConstants.ALIGN_CENTER);
        textPane.setCharacterAttributes(set, false);
        textPane.setParagraphAttributes(set, false);
        textPane.repaint();
    }//alignCenter

    /**
     * Applies the bold operation to the selected text.
     */
    public static void toggleBold(
    ) {
        if (currentElement == null) {
            return;
        }//fin if
        TextStyleUtil.applyStyle(textPane, 1, "", 0, 0, null);
        if (textPane.hasLinks()) {
            ChainageTools.setLinking(true);
        }//fin if
        textPane.repaint();
    }//toggleBold

    /**
     * Sets or removes bold on the selected text.
     *
     * @param state true to apply bold, false to remove it
     */
    public static void setBold(boolean state) {
        if (currentElement == null) {
            return;
        }//fin if
        // The boolean is passed as 1 or 0 in the size slot of applyStyle.
        TextStyleUtil.applyStyle(textPane, 10, "", ((state) ? 1 : 0), 0, null);
        if (textPane.hasLinks()) {
            ChainageTools.setLinking(true);
        }//fin if
        textPane.repaint();
    }//setBold

    /**
     * Applies the italic operation to the selected text.
     */
    public static void toggleItalic() {
        if (currentElement == null) {
            return;
        }//fin if
        TextStyleUtil.applyStyle(textPane, 2, "", 0, 0, null);
        if (textPane.hasLinks()) {
            ChainageTools.setLinking(true);
        }//fin if
    textPane.repaint();
    }//toggleItalic

    /**
     * Sets or removes italic on the selected text.
     *
     * @param state true to apply italic, false to remove it
     */
    public static void setItalic(boolean state) {
        if (currentElement == null) {
            return;
        }//fin if
        TextStyleUtil.applyStyle(textPane, 11, "", ((state) ? 1 : 0), 0, null);
        if (textPane.hasLinks()) {
            ChainageTools.setLinking(true);
        }//fin if
     textPane.repaint();
    }//setItalic

    /**
     * Applies the underline operation to the selected text.
     */
    public static void toggleUnderline() {
        if (currentElement == null) {
            return;
        }//fin if
        TextStyleUtil.applyStyle(textPane, 3, "", 0, 0, null);
    textPane.repaint();
    }//toggleUnderline

    /**
     * Sets or removes underline on the selected text.
     *
     * @param state true to apply underline, false to remove it
     */
    public static void setUnderline(boolean state) {
        if (currentElement == null) {
            return;
        }//fin if
        TextStyleUtil.applyStyle(textPane, 12, "", ((state) ? 1 : 0), 0, null);
     textPane.repaint();
    }//setUnderline

    /**
     * Repaints the shared text pane when an element is being edited.
     */
    public static void repaintTextPane() {
        if (currentElement == null) {
            return;
        }//fin if
        textPane.repaint();
    }//repaintJTextPane

    /**
     * Finds the element under the given point and places a text block on it.
     *
     * @param physique the page editor
     * @param e        MouseEvent (not used)
     * @param x        page x coordinate
     * @param y        page y coordinate
     * @return 1 if a text block was placed, 0 otherwise
     */
    public static int placeAtPoint(ElementEditor physique, MouseEvent e, int x, int y) {
        LayoutElement container = physique.findStructureAt(new Point(x, y));
        if (container == null) {
            return 0;
        }//fin if
        return placeOnFrame(physique, (FrameElement) container);
    }//placeAtPoint

    /**
     * Places a text block on the given FrameElement and starts editing.
     *
     * @param physique the page editor
     * @param ft       FrameElement on which to place the text block
     * @return 1 if placement succeeded, 0 otherwise
     */
    public static int placeOnFrame(ElementEditor physique, FrameElement ft) {
        return placeTextFrame(physique, ft, 0, false);
    }//placeOnFrame

    /**
     * Places a text block on the FrameElement and initiates editing.
     *
     * <p>Implementation notes:
     * <ol>
     *   <li>Returns 0 if the frame's alignment is 2 or the frame is selected.</li>
     *   <li>If the frame's alignment is 1 and it has no block, a text element
     *       is added through the PageEditor.</li>
     *   <li>The first block in {@code ft.links} is used.</li>
     *   <li>The text pane is configured for the block (size, border,
     *       parent/child panes, document).</li>
     *   <li>A {@link TransformHandle} is positioned, sized, and added to
     *       the page editor.</li>
     *   <li>{@link #loadEditor(ElementEditor, int, boolean)} is called.</li>
     * </ol>
     *
     * @param physique the page editor
     * @param ft       FrameElement on which to place the text block
     * @param pos      caret position
     * @param caret    when true, place the caret immediately
     * @return 1 if placement succeeded, 0 otherwise
     */
    public static int placeTextFrame(ElementEditor physique, FrameElement ft, int pos, Boolean caret) {
        ChainageTools.setSuppressEdits(true);
        physique.replaceSelection(null);
        physique.replaceSelection(ft);
        // Alignment 2 and an already selected frame refuse placement; the frame was still selected
        // just above, so the selection changes either way.
        if (ft.getAlignment() == 2
                || ft.isSelected()) {
            ChainageTools.setSuppressEdits(false);
            return 0;
        }//fin if
        // A frame with alignment 1 and no linked block gets a text element created first, so the
        // block check below can succeed.
        if (ft.getAlignment() == 1
                && ft.links.size() == 0) {
            TextElement ele = (TextElement) PageEditor.addPhoto(ft, 1, 0d, 0d, 0d, 0d, 1);
        }//fin if
        // Only the first linked block is edited; a frame still without blocks returns 1 without
        // starting an edit.
        if (ft.links.size() > 0) {
        //si favorise le premier bloc uniquement
            TextElement children = ft.links.get(0);
            //On calcule la zone cliquable sur le zoom interne de l'image
            int w = children.getBaseElement().getPixelWidth();
            int h = children.getBaseElement().getPixelHeight();

            // At a skew of 90 or 270 degrees width and height swap, e.g. a 300×100 block edits as
            // 100×300.
            if (children.getTextRotation() == 90 || children.getTextRotation() == 270) {
                h = children.getBaseElement().getPixelWidth();
                w = children.getBaseElement().getPixelHeight();
            }//fin if
            int imageWidth = w;
            int imageHeight = h;
            children.setEditor(physique);
            try {
                currentElement = children;
                textPane.setOpaque(false);
                textPane.setBorder(BorderFactory.createEmptyBorder(children.getTextMarginTopPx() + 0,
                        children.getTextMarginLeftPx() + 0,
                        children.getTextMarginBottomPx(),
                        children.getTextMarginRightPx()));
                textPane.setParentPane(children.getTextPane().getParentPane());
                textPane.setChildPane(children.getTextPane().getChildPane());
                textPane.setBlock(children);
                // The pane height is set from the block's height in pixels after any swap.
                textPane.setPaneHeight(imageHeight);

                textPane.setLayout(children.getBaseElement());
                textPane.setLocation(0, 0);
                textPane.setEditable(true);

              // Determine whether this is a fresh (empty) text block or one
                // that already has content.
                boolean freshParagraph = false;
                // Base64 of a non-empty array is never empty, so in practice only null or
                // zero-length bytes mark a fresh block.
                if (null != currentElement.content) {
                    String blocByteString = Base64.getEncoder().encodeToString(currentElement.content);
                    if (blocByteString.isEmpty()) {
                        freshParagraph = true;
                    }//fin if
                } else {
                    freshParagraph = true;
                }//fin if

                if (freshParagraph) {
                    // A fresh block gets a new document with its own undo and change listeners,
                    // since listeners on the old document do not carry over.
                    Document doc = textPane.createDocument();
                    UndoableEditListener undoListen = new UndoHandler();
                    doc.addUndoableEditListener(undoListen);
                    DocumentListener docListen = new DocumentChangeListener();
                    doc.addDocumentListener(docListen);
                    textPane.setDocument(doc);
                } else {
                    // loadElementIntoPane adds the change listener, so only the undo listener is
                    // added here.
                    loadElementIntoPane(currentElement, textPane, 0);
                    textPane.getDocument().addUndoableEditListener(new UndoHandler());
                }//fin if
                // An empty frame starts in its own default style, plain, carried by the typed text;
                // the kit keeps the previous frame's input attributes over an empty document.
                if (textPane.getDocument().getLength() == 0) {
                    SimpleAttributeSet plain = new SimpleAttributeSet();
                    StyleConstants.setFontFamily(plain, StyleConstants.getFontFamily(textPane.getStyle("default")));
                    StyleConstants.setFontSize(plain, StyleConstants.getFontSize(textPane.getStyle("default")));
                    StyleConstants.setForeground(plain, StyleConstants.getForeground(textPane.getStyle("default")));
                    StyleConstants.setBold(plain, false);
                    StyleConstants.setItalic(plain, false);
                    StyleConstants.setUnderline(plain, false);
                    TextStyleUtil.applyAttributes(textPane, plain, true);
                }//fin if
                textPane.setBounds(0, 0, imageWidth, imageHeight);
                textPane.setPreferredSize(new Dimension(imageWidth, imageHeight));
                textPane.setLayout((java.awt.LayoutManager) null);
                transformHandle.setElement(children.getBaseElement());
                transformHandle.setPath(children.getBaseElement().getTransformedPath());
                transformHandle.refresh();
                transformHandle.setTextPane(textPane);
                transformHandle.refresh();
                // The handle origin is the page origin plus the block's outer location scaled by
                // the zoom.
                Point offscreenPos = new Point(Applic.getCurrentFrame().getOriginX() + Applic.getCurrentFrame().scaleLength((double) children.getBaseElement().getOuterLocation().x),
                        Applic.getCurrentFrame().getOriginY() + Applic.getCurrentFrame().scaleLength((double) children.getBaseElement().getOuterLocation().y));

                //transforme le rectangle en path
                //calcule la rotation
                GeneralPath gp = new GeneralPath();
                Shape tempRect2 = new Rectangle2D.Double(0, 0, w + (int) (0), h + (int) (0));
                if (children.getTextRotation() == 90 || children.getTextRotation() == 270) {
                    tempRect2 = new Rectangle2D.Double(0, 0, h + (int) (0), w + (int) (0));
                }//fin if
                AffineTransform rotation = new AffineTransform();
                // The block's rectangle is rotated about its centre, half its pixel width and
                // height, to get the bounds the handle must cover.
                rotation.rotate(children.getBaseElement().getRotationRadians(), children.getBaseElement().getPixelWidth() / 2, children.getBaseElement().getPixelHeight() / 2);
                gp.append(tempRect2, false);
                gp.transform(rotation);
                Rectangle r = gp.getBounds();
                int left = (int) (r.x * Applic.getCurrentFrame().getZoom());
                int top = (int) (r.y * Applic.getCurrentFrame().getZoom());
                //half of the biggest side (not the diagonal)
                int len = (int) (Math.max((int) tempRect2.getBounds().getWidth(), (int) tempRect2.getBounds().getHeight()) / 2);
                // The handle extends delta = 20000 × zoom beyond the rotated bounds on every side;
                // at zoom 0.5 that is 10000 pixels each way, 20000 added to width and height.
                int delta = (int) ((20000 * Applic.getCurrentFrame().getZoom()));
                left = (left - delta);
                top = (top - delta);

                transformHandle.setLocation(offscreenPos.x + left, offscreenPos.y + top);
                transformHandle.setOrigin(offscreenPos.x + (left), offscreenPos.y + top);
                physique.getCanvas().add(transformHandle);
                transformHandle.setActive(true);
                // Rotation, then zoom scaling, then skew rotation are applied in this order, all
                // about the block's pixel centre.
                transformHandle.rotate(children.getBaseElement().getRotationRadians(), children.getBaseElement().getPixelWidth() / 2., children.getBaseElement().getPixelHeight() / 2.);
                transformHandle.scale(Applic.getCurrentFrame().getZoom(), Applic.getCurrentFrame().getZoom());
                transformHandle.rotate(children.getTextRotationRadians(), children.getBaseElement().getPixelWidth() / 2., children.getBaseElement().getPixelHeight() / 2.);
                Dimension d = transformHandle.getPreferredSize();
                // Sizing to zero first makes the following setSize a real change, so layout and
                // repaint follow.
                transformHandle.setSize(0, 0);
                transformHandle.setSize((int) (d.width + (2 * delta)), (int) (d.height + (2 * delta)));
                transformHandle.setOpaque(false);
                transformHandle.setBackground(Color.CYAN);
                if (!caret) {
                    requestTextFocus();
                }//fin if
                // The first click after placement will position the caret in the pane.
                caretPending = true;
                // A justified paragraph also needs the frozen mode, which alignJustify sets.
                if (StyleConstants.getAlignment(textPane.getRtfKit().getInputAttributes()) == StyleConstants.ALIGN_JUSTIFIED) {
                    alignJustify();
                }//fin if
                loadEditor(physique, pos, caret);
            } catch (Exception er) {
                er.printStackTrace();
            }//fin try
        }//fin if
        ChainageTools.setSuppressEdits(false);
        return 1;
    }//placeTextFrame

    /**
     * Clears the selected element, selects the frame and refreshes the
     * page editor's selection and canvas.
     *
     * @param physique the page editor
     * @param ft       FrameElement to select
     */
    public static void releaseFrame(ElementEditor physique, FrameElement ft) {
        physique.replaceSelection((LayoutElement) null);
        physique.selectStructure(ft, false);
        physique.fireSelectionChanged();
        physique.getCanvas().repaint();
    }//releaseFrame

    /**
     * Converts a point from page coordinates to the coordinate system
     * of the current block's transformed path, divided by the zoom.
     *
     * @param point page-coordinate point to convert
     * @return the corresponding point in the block's local coordinate space
     */
    public static Point toElementPoint(Point point) {
        GeneralPath gP = getElement().getBaseElement().getTransformedPath();
        // Offsets are taken from the path bounds and divided by the zoom; at zoom 2, a point 40
        // pixels right of the bounds maps to x = 20.
        Point p = new Point((int) ((point.x - gP.getBounds().x) / Applic.getCurrentFrame().getZoom()),
                (int) ((point.y - gP.getBounds().y) / Applic.getCurrentFrame().getZoom()));
        return new Point(p);
    }//toElementPoint

    /**
     * Writes the pane's styled document into the TextElement's bytes, reloads
     * the element text, copies the pane's frozen state and removes a trailing
     * newline from the element's pane.
     *
     * @param jtp  source pane
     * @param bloc target TextElement
     */
    public static void copyPaneToElement(RichTextPane jtp, TextElement bloc) {
        try {
            if (null == jtp) {
                return;
            }//fin if
            StyledDocument doc = jtp.getStyledDocument();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (null != jtp.getBlock()) {
            }//fin if
            // The kit writes the whole document; the start and length arguments are 0.
            jtp.getRtfKit().write(out, doc, 0, 0);
            out.close();
            bloc.content = out.toByteArray();
            // The element's own pane is reloaded from the bytes just written, keeping the pane and
            // the stored bytes in step.
            loadElementText(bloc);
            bloc.getTextPane().setFrozen(jtp.isFrozen());
            //removes a trailing newline if present
          removeTrailingNewline(bloc.getTextPane());
        } catch (IOException ioException) {
            Applic.getLogger().warning("Document_JtextPaneToElement:" + ioException.getMessage());
            System.out.println("Document_JtextPaneToElement:" + ioException.getStackTrace());
        } catch (BadLocationException locationException) {
            Applic.getLogger().warning("Document_JtextPaneToElement:" + locationException.getMessage());
            System.out.println("Document_JtextPaneToElement:" + locationException.getStackTrace());
        }
    }//copyPaneToElement

    /**
     * Convenience wrapper — calls {@code copyPaneToElement(pane, pane.getBlock())}.
     *
     * @param pane the RichTextPane to serialise
     */
    public static void saveCurrentText(RichTextPane pane) {
        copyPaneToElement(pane, pane.getBlock());
    }//saveCurrentText

    /**
     * Loads rich-text content from a TextElement into a RichTextPane.
     *
     * <p>The pane's document is replaced, and a new DocumentChangeListener
     * is attached to the new document.
     *
     * @param bloc   source TextElement
     * @param pane   target pane
     * @param offset offset at which the content is read into the document
     */
    public static void loadElementIntoPane(TextElement bloc, RichTextPane pane, int offset) {
        try {
            // The content is read into a new document that then replaces the pane's document, so
            // listeners on the previous document no longer fire.
            Document oldDoc = pane.createDocument();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bloc.content);
            pane.getRtfKit().read(inputStream, oldDoc, offset);
            pane.setDocument(oldDoc);
            pane.setFrozen(bloc.getTextPane().isFrozen());
            refreshPane(pane);
            //removes a trailing newline if present
            removeTrailingNewline(pane);
            // The colour is set only when all three conditions hold; != compares Color references,
            // not values.
            if (null == pane.getText()
                    && bloc.getBackgroundColor() == null
                    && AlbumXmlReader.parseColor(bloc.getDisplayText()) != defaultColor) {
                pane.setForeground(AlbumXmlReader.parseColor(bloc.getDisplayText()));
            }//fin if
            DocumentListener docListen = new DocumentChangeListener();
            oldDoc.addDocumentListener(docListen);
        } catch (IOException ioException) {
            Applic.getLogger().warning("Document_ElementToJtextPane:" + ioException.getMessage());
        } catch (BadLocationException locationException) {
            Applic.getLogger().warning("Document_ElementToJtextPane:" + locationException.getMessage());
        }
    }//loadElementIntoPane

    /**
     * Writes a text string into a TextElement.
     *
     * <p>Builds a new document with the text and the given paragraph
     * alignment, sets it on the element's pane and stores its bytes in the
     * element. Does nothing if the element has no pane.
     *
     * @param texte       plain text content
     * @param bloc        target TextElement
     * @param jcompriming whether to use the attributes from {@link TextStyle#createAttributes()}
     * @param align       paragraph alignment
     * @throws NullPointerException rethrown after logging
     */
    public static void setElementText(String texte, TextElement bloc, boolean jcompriming, int align) throws NullPointerException {
        try {
            RichTextPane pane = bloc.getTextPane();
            if (pane != null) {
              SimpleAttributeSet atts = new SimpleAttributeSet();
                DefaultStyledDocument doc = new DefaultStyledDocument();
                // With jcompriming false the text is inserted with an empty attribute set.
                if (jcompriming) {
                    atts = TextStyle.getAttributes();
                }//fin if
                doc.insertString(0, texte, atts);
                SimpleAttributeSet attSet = new SimpleAttributeSet();
                StyleConstants.setAlignment(attSet, align);
                // The alignment is applied to every paragraph of the new document.
                doc.setParagraphAttributes(0, doc.getLength(), attSet, false);
                pane.setDocument(doc);
                bloc.setZOrder(3);
                ByteArrayOutputStream oos = new ByteArrayOutputStream();
                pane.getRtfKit().write(oos, doc, 0, 0);
                oos.close();
                bloc.content = oos.toByteArray();
                // The stored length counts newlines, unlike loadElementText, which strips newlines
                // and tabs.
                bloc.setTextLength(texte.length());
                //removes a trailing newline if present
              removeTrailingNewline(pane);
            }//fin if
        } catch (IOException ex) {
            Applic.getLogger().warning("foliotage texteToElement:" + ex.getMessage());
        } catch (BadLocationException ex) {
            Applic.getLogger().warning("foliotage texteToElement:" + ex.getMessage());
        } catch (java.lang.NullPointerException ex) {
            Applic.getLogger().warning("foliotage texteToElement NullPointerException:" + ex.getMessage());
            // NullPointerException is logged and rethrown; I/O and location errors are only
            // logged.
            throw ex;
        }
    }//setElementText

    /**
     * Reads the element's bytes into a new document of its pane and updates
     * the element's text length (without newlines and tabs).
     *
     * @param bloc target element to load
     */
    public static void loadElementText(TextElement bloc) {
        try {
            RichTextPane pane = bloc.getTextPane();
            Document oldDoc = pane.createDocument();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bloc.content);
            pane.getRtfKit().read(inputStream, oldDoc, 0);
            pane.setDocument(oldDoc);
            //count the text length without newlines and tabs
            bloc.setTextLength(oldDoc.getText(0, oldDoc.getLength()).replaceAll("\\n", "").replaceAll("\\t", "").length());
            refreshPane(pane);
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } catch (BadLocationException locationException) {
            locationException.printStackTrace();
        }
    }//loadElementText

    /**
     * Reads the document text without newlines; the document is not changed.
     *
     * @param pane pane to read
     */
    public static void normalizeText(RichTextPane pane) {
        try {
            Document doc = pane.getDocument();
            int length = doc.getLength();
            String string = doc.getText(0, doc.getLength()).replaceAll("\\n", "");
        } catch (BadLocationException ex) {
        }
    }

    /**
     * Appends a space to the document if it has at least two characters
     * and does not already end with a space.
     *
     * @param pane pane to patch
     */
    public static void addTrailingSpace(RichTextPane pane) {
        Document doc = pane.getDocument();
        //adds spaces
        int length = doc.getLength();
        // Documents shorter than two characters are left unchanged.
        if (length >= 2) {
            try {
                String lastLetter = doc.getText(length - 1, 1), antLetter = doc.getText(length - 2, 1);
                if (lastLetter.equals(" ")) {
                    return;
                }//fin if
                doc.insertString(length, " ", null);
            } catch (BadLocationException ex) {
            }//fin try
        }//fin if
    }//addTrailingSpace

    /**
     * Removes a single trailing newline character from the document if present.
     *
     * @param pane pane to patch
     */
    public static void removeTrailingNewline(RichTextPane pane) {
        Document doc = pane.getDocument();
        int length = doc.getLength();
        // Only one trailing newline is removed; "ab\n\n" becomes "ab\n".
        if (length >= 1) {
            try {
                String lastLetter = doc.getText(length - 1, 1);
                if (lastLetter.equals("\n")) {
                    doc.remove(length - 1, 1);
                }//fin if
            } catch (BadLocationException ex) {
            }//fin try
        }//fin if
    }//removeTrailingNewline

    /**
     * Appends a newline at the end of the document.
     *
     * @param pane pane to patch
     */
    public static void appendNewline(RichTextPane pane) {
        Document doc = pane.getDocument();
        int length = doc.getLength();
        try {
            doc.insertString(length, "\n", null);
        } catch (BadLocationException ex) {
        }//fin if
    }//appendNewline

    /**
     * Adjusts the trailing newline as one "spec" edit of the text pane,
     * then invalidates and refreshes the pane.
     */
    public static void resetToDefaults() {
        getTextPane().beginEdit("spec", false);
        // Removing, appending and removing again leaves exactly one trailing newline removed if
        // one existed, with the document otherwise as before.
        removeTrailingNewline(getTextPane());
        appendNewline(getTextPane());
        removeTrailingNewline(getTextPane());
        getTextPane().endEdit();
        getTextPane().invalidate();
        getTextPane().revalidate();
    }//resetToDefaults

    /**
     * Sets the "i18n" property on the pane's document and updates the pane's UI.
     *
     * @param pane pane to patch
     */
    public static void applyI18nProperty(RichTextPane pane) {
        pane.getDocument().putProperty("i18n", Boolean.TRUE);
        pane.updateUI();
    }//applyI18nProperty

    /**
     * Same as {@link #applyI18nProperty(RichTextPane)}; used by
     * {@link #refreshPane(RichTextPane)} for frozen panes.
     *
     * @param pane pane to patch
     */
    public static void applyI18nOverride(RichTextPane pane) {
        pane.getDocument().putProperty("i18n", Boolean.TRUE);
        pane.updateUI();
    }//applyI18nOverride

    /**
     * Applies i18n settings and updates the pane.
     *
     * <h3>Steps</h3>
     * <ol>
     *   <li>Set the i18n property via {@link #applyI18nOverride(RichTextPane)} or
     *       {@link #applyI18nProperty(RichTextPane)} depending on frozen state.</li>
     *   <li>Update the pane's UI.</li>
     *   <li>Remove the Quaqua popup handlers.</li>
     * </ol>
     *
     * @param pane pane to refresh
     */
    public static void refreshPane(RichTextPane pane) {
        // Both branches currently set the same property and update the UI.
        if (pane.isFrozen()) {
            applyI18nOverride(pane);
        } else {
            applyI18nProperty(pane);
        }//fin if
        pane.updateUI();
        removePopupHandlers(pane);
    }//refreshPane

    /**
     * Maps the actions of a text component by their "Name" value.
     *
     * @param textComponent component whose actions are mapped
     * @return map from action name to action
     */
    public static HashMap<Object, Action> mapActionsByName(JTextComponent textComponent) {
        HashMap<Object, Action> actions = new HashMap<>();
        Action[] actionsArray = textComponent.getActions();
        for (int i = 0; i < actionsArray.length; i++) {
            Action a = actionsArray[i];
            // Actions sharing a Name overwrite earlier ones, so the last in getActions wins; a
            // null name becomes the null key.
            actions.put(a.getValue("Name"), a);
        }//fin for
        return actions;
    }//mapActionsByName

    /**
     * Removes the Quaqua text popup mouse listeners from a component.
     *
     * @param component component whose listeners should be cleared
     */
    public static void removePopupHandlers(Component component) {
        // Listeners are matched by class name, so this needs no compile-time dependency on the
        // Quaqua look and feel.
        MouseListener ml[] = component.getMouseListeners();
        for (int i = 0; i < ml.length; i++) {
            if (ml[i].getClass().getName().contains("QuaquaTextComponentPopupHandler")) {
                component.removeMouseListener(ml[i]);
            }//fin if
        }//fin for
    }//removePopupHandlers

    public static String getFontName() {
        return defaultFontName;
    }//getFontName

    public static void setFontName(String s) {
        defaultFontName = s;
    }//setFontName

    public static void afficherInfos(RichTextPane pane) {
        Color l_commut = StyleConstants.getForeground(pane.getRtfKit().getInputAttributes());
        System.out.println("afficherInfos : foreground couleur:" + PopCouleur.colorToHex(l_commut));
    }//afficherInfos

    public static void saveElementText(TextElement element) throws IOException, BadLocationException{
        RichTextPane pane = element.getTextPane();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        pane.getRtfKit().write(outputStream, pane.getStyledDocument(), 0, 0);
        outputStream.close();
        element.content = outputStream.toByteArray();
        // This length counts newlines and tabs, unlike loadElementText.
        element.setTextLength(pane.getDocument().getLength());
    }//saveElementText

}//fin class ElementTextEditor

/* *** EOF *** */
