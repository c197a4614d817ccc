package bsd.albumphoto.texte.chainage;

import albumphoto.gui.Applic;
import albumphoto.gui.PageEditor;
import albumphoto.gui.ToolMode;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.page.PageSource;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.InteractionMode;
import bsd.albumphoto.structure.LayoutElement;
import bsd.albumphoto.structure.TextElement;
import bsd.albumphoto.texte.ElementTextEditor;
import bsd.albumphoto.texte.RichTextPane;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

/**
 * Fonctions diverses
 *
 */
public class ChainageTools {

    static boolean busy = false;
    static boolean suppressEdits = false;
    static boolean linking = false;
    static boolean dechaining = false;

    /**
     * Détermine le dernier panneau rempli de la chaine :
     * <ul>
     * <li>si le panneau contient du texte, le dernier panneau non vide qui le suit,</li>
     * <li>sinon le premier panneau non vide qui le précède.</li>
     * </ul>
     *
     * @param pane RichTextPane
     * @return le dernier panneau rempli
     */
    public static RichTextPane findLastFilledPane(RichTextPane pane) {
        RichTextPane lastLink;
        RichTextPane currentLink;

        lastLink = currentLink = pane;

        // For a non-empty pane, walk forward until the first empty pane or the end of the chain;
        // the last non-empty pane seen is returned.
        if (pane.getDocument().getLength() != 0) {
            while (currentLink.getDocument().getLength() != 0) {
                lastLink = currentLink;
                if (currentLink.getChildPane() != null) {
                    currentLink = currentLink.getChildPane();
                } else {
                    return lastLink;
                }
            }
            return lastLink;

        } else { // le bloc en cours est vide

            if (pane.getParentPane() == null) {
                lastLink = pane; // il n'y a pas de bloc précédent.
            } else {
                lastLink = pane.getParentPane(); // bloc précédent par défaut

                // recule jusqu'au premier bloc précédent non vide
                while (lastLink.getDocument().getLength() == 0 && lastLink.getParentPane() != null) {
                    lastLink = lastLink.getParentPane();
                }
            }
            return lastLink;
        }
    }

    /**
     * Ce panneau-là est-il le dernier d'un ensemble en chaine ?
     *
     * @param pane
     * @return true si le bloc est le dernier de la chaine.
     */
    public static boolean isLastPane(RichTextPane pane) {

        // Contrôle présence de liens
        if (!pane.hasLinks()) {
            return true;
        } else {
            // With links, a pane counts as last only when no non-empty pane follows it directly.
            // An empty pane always returns its nearest filled predecessor or the head, so it
            // matches only when it is itself an empty head.
            if (findLastFilledPane(pane) == pane) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     *
     * Calcule la valeur de joinState.
     *
     * @param pane RichTextPane
     * @return -1 si le bloc et le suivant contiennent du texte, 1 si le bloc
     * est vide et a un précédent, 0 sinon
     */
    public static int computeJoinState(RichTextPane pane) {

        RichTextPane sibling = null;
        Integer codeReturned;

        if (pane.hasLinks()) {

            // panneau suivant
            sibling = pane.getChildPane();

            // The value is only tested for emptiness; "-1" means both this pane and its direct
            // child hold text, and "1" means this pane is empty but has a predecessor.
            int isTextInside = pane.getDocument().getLength();
            if (isTextInside > 0) {
                if (sibling != null && sibling.getDocument().getLength() > 0) // le panneau suivant n'est pas vide
                {
                    codeReturned = -1;
                } else {
                    codeReturned = 0;
                }
            } else // le panneau est vide
            {
                if (pane.getParentPane() == null) {
                    codeReturned = 0;
                } else {
                    codeReturned = 1;
                }
            }
        } else {
            codeReturned = 0; // traitement neutre
        }
        return (codeReturned);
    }

    /**
     * Dit si le texte du paneau dépasse la ligne basse utile.
     *
     * @param textPane RichTextPane
     * @return true si le texte est sorti du paneau.
     * @throws IOException
     * @throws javax.swing.text.BadLocationException
     */
    static public boolean isOverflowing(RichTextPane textPane) throws IOException, BadLocationException {

        Boolean overflows = false;

        StyledDocument doc = textPane.getStyledDocument();
        JTextComponent.AccessibleJTextComponent accessible = (JTextComponent.AccessibleJTextComponent) textPane.getAccessibleContext();
        // Only the last character's box is measured; on an empty document the index is -1, so the
        // outcome rests on what getCharacterBounds returns for -1, and a null box leaves the
        // result false.
        Rectangle charBox = accessible.getCharacterBounds(doc.getLength() - 1);

        if (charBox != null) {
            int yPosLastChar = (int) (charBox.y + charBox.height);

            // The bottom of the last character is compared with getPaneHeight(), the height the pane
            // was last sized to; a bottom equal to that value already counts as overflow.
            if (yPosLastChar >= textPane.getPaneHeight()) {
                overflows = true;
            }
        }

        return overflows;
    }

    /**
     * Repousse le texte qui dépasse vers les paneaux suivants, sans supprimer
     * les sauts de ligne de fin.
     *
     * @param blockPane
     * @return le nombre de caractères sortis du paneau
     * @throws javax.swing.text.BadLocationException
     * @throws java.io.IOException
     */
    static public int pullTextUpAndCount(RichTextPane blockPane) throws BadLocationException, IOException {
        // This passes countOnly false, so trailing line breaks are moved forward and counted like
        // any other character.
        return pullTextUp(blockPane, false);
    }

    /**
     * Repousse le texte qui dépasse de chaque paneau au début du paneau
     * suivant.
     *
     * @param blockPane premier paneau traité
     * @param countOnly si vrai, les sauts de ligne en fin du premier paneau
     * sont supprimés sans être recopiés
     * @return le nombre de caractères recopiés depuis le premier paneau
     * @throws javax.swing.text.BadLocationException
     * @throws java.io.IOException
     */
    static public int pullTextUp(RichTextPane blockPane, boolean countOnly) throws BadLocationException, IOException {
        int nbLinesCompensate = 0;

        if (ChainageTools.isOverflowing(blockPane)) {
            // While updatingText is set on the shared editor pane, edits made here are flagged as
            // programmatic. An exception thrown before the reset below leaves the flag set.
            ElementTextEditor.getTextPane().suppressUndo = true;
            RichTextPane currentPane, nextPane;
            String lastChar;
            AttributeSet attr;
            DefaultStyledDocument doc1, doc2;

            currentPane = blockPane;
            // The last pane has no child and is never checked, so text that overflows it stays
            // there.
            while (currentPane.getChildPane() != null) {

                nextPane = currentPane.getChildPane();
                doc1 = (DefaultStyledDocument) currentPane.getDocument(); // document qui déborde
                doc2 = (DefaultStyledDocument) nextPane.getDocument();

                String test = doc1.getText(0, doc1.getLength()); // Debug

                // Déplace le dernier caractère du paneau courant au début du paneau suivant.
                while (ChainageTools.isOverflowing(currentPane)) {

                    currentPane.setHighlighted(true);

                    // Characters move one at a time from the end of the overflowing document to
                    // position 0 of the next one, so their order is kept: the last one out becomes
                    // the first one in.
                    lastChar = doc1.getText(doc1.getLength() - 1, 1);
                    attr = doc1.getCharacterElement(doc1.getLength() - 1).getAttributes();
                    boolean skipChar = false;

                    // les sauts de ligne sont ignorés jusqu'au premier autre caractère
                    if (countOnly) {
                        if (!lastChar.equals("\r") && !lastChar.equals("\n")) {
                            countOnly = false;
                        } else {
                            // A skipped line break is still removed below, so it leaves the first
                            // pane without reaching the next one.
                            skipChar = true;
                        }
                    }

                    if (!skipChar) {
                        doc2.insertString(0, lastChar, attr); // ajoute le caractère au début du texte du paneau suivant

                        if (currentPane == blockPane) {
                            // Only characters copied out of the first pane are counted; those
                            // moved on from later panes and the dropped line breaks do not add to
                            // the return value.
                            nbLinesCompensate += 1;
                        }
                    }

                    doc1.remove(doc1.getLength() - 1, 1); // et l'enlève du paneau courant

                } // while(isOverflowing(currentPane))

                // Dropping line breaks applies only to the first pane; every later pane pushes all
                // of its overflow forward.
                countOnly = false;
                currentPane = nextPane;
            } // while (currentPane.getChildPane() != null)

            ChainageTools.updateAllLengths(blockPane);

            ElementTextEditor.getTextPane().suppressUndo = false;

        } // isOverflowing
        return nbLinesCompensate;
    } // pullTextUp

    /**
     * Recopie la chaine jusqu'à compléter les pages puis actualise les
     * longueurs.
     *
     * @param blockPane
     * @throws javax.swing.text.BadLocationException
     * @throws java.io.IOException
     */
    static public void redistributeText(RichTextPane blockPane) throws BadLocationException, IOException {

        pullTextDown(blockPane);
        ChainageTools.updateAllLengths(blockPane);
    }

    public static void updateAllLengths(RichTextPane currentChainedPane) {

        RichTextPane walkingPane;

        walkingPane = currentChainedPane;

        // do-while: the given pane is always updated, even without links, before the walk goes
        // down through its children. Panes before it are not touched.
        do {
            // Actualise l'attribut
            walkingPane.getBlock().setTextLength(walkingPane.getDocument().getLength());

            // Met en relief le paneau précédent pour montrer qu'il contient du texte
            if (walkingPane.getParentPane() != null && walkingPane.getDocument().getLength() > 0) {
                walkingPane.getParentPane().setHighlighted(true);
            }

            walkingPane = walkingPane.getChildPane();

        } while (walkingPane != null);
    }

    static public void pullTextDown(RichTextPane blockPane) throws BadLocationException, IOException {
        RichTextPane currentPane;
        DefaultStyledDocument doc1;                // document où s'opère la recopie

        currentPane = blockPane;

        RichTextPane nextPane;
        RichTextPane nextPane2;
        DefaultStyledDocument doc2;                // source de la recopie
        byte keepGoing;

        ElementTextEditor.getTextPane().suppressUndo = true;

        while (currentPane.getChildPane() != null) // s'arrête au dernier paneau du chaînage
        {
            doc1 = (DefaultStyledDocument) currentPane.getDocument();
            nextPane = currentPane.getChildPane();
            // nextPane2 walks further down the chain when the direct child is empty, so one pane
            // can pull text from several panes after it, not only from its neighbour.
            nextPane2 = currentPane.getChildPane();
            doc2 = (DefaultStyledDocument) nextPane.getDocument();
            keepGoing = 1;

            do {
                if (doc2.getLength() > 0) {
                    String lastChar = doc2.getText(0, 1);
                    AttributeSet attr = doc2.getCharacterElement(0).getAttributes();

                    // A character is appended first and then tested. If it overflows, it is
                    // removed again and stays at the start of the source, which is why the
                    // character is never lost.
                    doc1.insertString(currentPane.getDocument().getLength(), lastChar, attr);

                    // Filling stops at the first character that overflows, so a shorter character
                    // that would still fit later is not tried.
                    if (isOverflowing(currentPane)) // il y a dépassement
                    {
                        doc1.remove(currentPane.getDocument().getLength() - 1, 1);
                        keepGoing = 0;
                    } else {
                        doc2.remove(0, 1);
                    }
                } else // sinon on passe au paneau suivant
                {
                    nextPane2 = nextPane2.getChildPane();

                    if (nextPane2 != null) {
                        doc2 = (DefaultStyledDocument) nextPane2.getDocument();
                    } else {
                        keepGoing = 0;
                    }
                }
            } while (keepGoing != 0);

            // The next pass starts from the direct child even when this pass drew text from panes
            // further down.
            currentPane = nextPane;

        } // while (currentPane.getChildPane() != null)

        ElementTextEditor.getTextPane().suppressUndo = false;

    }

    /**
     * Procédure double distribuant le texte :
     * <ul>
     * <li>si le texte dépasse, le repousse vers la suite par pullTextUpAndCount</li>
     * <li>sinon, redistribue tout le texte dans la chaine par pullTextDown</li>
     * </ul>
     *
     * @param blockPane RichTextPane
     * @throws javax.swing.text.BadLocationException
     * @throws java.io.IOException
     */
    static public void fixTextFlow(RichTextPane blockPane) throws BadLocationException, IOException {
        // A pane that overflows pushes text forward; one that fits pulls text back from the
        // following panes, then all stored lengths are refreshed.
        if (isOverflowing(blockPane)) {
            pullTextUpAndCount(blockPane);
        } else {
            redistributeText(blockPane);
        }
    }

    /**
     * Suit le chainage à rebours amont jusqu'au début puis retourne le cadre
     * RichTextPane de ce bloc.
     *
     * @param rtpaneActual
     * @return le premier bloc de la chaine
     */
    public static RichTextPane findChainHead(RichTextPane rtpaneActual) {
        RichTextPane rtpaneHead;

        rtpaneHead = rtpaneActual;
        while (rtpaneHead.getParentPane() != null) {
            rtpaneHead = rtpaneHead.getParentPane();
        }

        return rtpaneHead;
    }

    /**
     * Calculs pour trouver les bons endroits pour tracer la flèche
     *
     * @param panel panel initialisé dans le composer
     * @param sourceLink
     * @param destLink cible de la flèche
     */
    public static void drawArrowBetween(JPanel panel, RichTextPane sourceLink, RichTextPane destLink) {

        double angle = 0.0d;

        Rectangle rectSource = sourceLink.getBounds();
        Rectangle rectCible = destLink.getBounds();

        double lwidth = rectSource.getWidth();
        double rwidth = rectCible.getWidth();
        double lheight = rectSource.getHeight();
        double rheight = rectCible.getHeight();

        // calcul des amorces sur l'un et l'autre cadre
        int lx0 = (int) (rectSource.x + Math.round(lwidth * Math.cos(angle) / 2));
        int rx0 = (int) (rectCible.x + Math.round(rwidth * Math.cos(angle) / 2));
        int ly0 = (int) (rectSource.y + Math.round(lheight * (1 + 1 / Math.cos(angle) / 2)));
        int ry0 = (int) (rectCible.y + Math.round(rheight * (1 + 1 / Math.cos(angle) / 2)));

        // coordonnées des points d'impact le long des deux cadres
        int lx = (int) (rectSource.x + lwidth * Math.cos(angle));
        int rx = (int) (rectCible.x + rwidth * Math.cos(angle));
        int ly = (int) (rectSource.y + lheight * (1 + 1 / Math.cos(angle)));
        int ry = (int) (rectCible.y + rheight * (1 + 1 / Math.cos(angle)));

        // x,y de départ
        int xs;
        int ys;
        // x,y d'arrivée
        int xe;
        int ye;

        // horizontalement
        if ((rectSource.x <= rx0) && (rx0 <= lx)) {
            xs = lx0;
            xe = rx0;
        } else if (rx0 < rectSource.x) // si le point d'entrée tombe à gauche du bloc
        {
            xs = rectSource.x;
            xe = rx;
        } else { // il tombe à droite du bloc
            xs = lx;
            xe = rectCible.x;
        }

        // verticalement
        if ((rectSource.y <= ry0) && (ry0 <= ly)) {
            ys = ly0;
            ye = ry0;
        } else if (ry0 < rectSource.y) // si le point d'entrée tombe au-dessus du bloc
        {
            ys = rectSource.y;
            ye = ry;
        } else {
            ys = ly;
            ye = rectCible.y;
        }

        Point start = new Point(xs, ys);
        Point end = new Point(xe, ye);
        // A new ArrowComponent is added on each call; the panel keeps every arrow added before.
        panel.add(new ArrowComponent(panel.getSize(), start, end));
        panel.repaint();
        panel.validate();
    }

    /**
     *
     * trace les éventuelles flèches de chaînage entre les blocs.
     *
     * @param rtpaneActual bloc de texte actuel.
     * @param panel tableau du composer s'il existe
     *
     */
    public static void drawArrowsFrom(JPanel panel, RichTextPane rtpaneActual) {

        RichTextPane linker;

        // place le début de la chaine dans le curseur
        linker = ChainageTools.findChainHead(rtpaneActual);

        // parcours de la chaine en entier
        while (linker.getChildPane() != null) {
            ChainageTools.drawArrowBetween(panel, linker, linker.getChildPane());
            linker = linker.getChildPane();

        } // boucle de suivi de chainage
    }

    /**
     * Le texte n'est-il composé que de sauts de ligne ?
     *
     * @param s
     * @return true si le texte ne contient que des sauts de ligne
     */
    static public boolean isNewLineOnly(final String s) {

        // "+" requires at least one character, so an empty string returns false.
        return s.matches("[\\n\\r]+");
    }

    /**
     * Sélectionne la page du bloc puis ouvre ce bloc, soit en sélection (mode
     * "select"), soit à la position donnée.
     *
     * @param rtpane
     * @param pos position du curseur
     * @param mode
     */
    public static void openTextAt(RichTextPane rtpane, int pos, String mode) throws IOException, BadLocationException {

        ToolMode.selectPointerTextMode();

        Page currentPage = PageEditor.findPageOf((LayoutElement) rtpane.getBlock().getBaseElement());
        if (currentPage != null) {
            if (currentPage != Applic.getAlbum().getMainView().getPageView().getFirstSelected()) {
                Applic.getCurrentFrame().setPage(currentPage);
                Applic.getAlbum().getMainView().getPageView().selectPage(currentPage);  // update PageTree.selectedPage
            }
        }

        Applic.getCurrentFrame().setCurrentHandle(InteractionMode.TEXT);

        if (mode.equals("select")) {
            ElementTextEditor.releaseFrame(Applic.getCurrentFrame(), rtpane.getBlock().getBaseElement());
        } else {
            ElementTextEditor.placeTextFrame(Applic.getCurrentFrame(), rtpane.getBlock().getBaseElement(), pos, true);
        }

    }

    public static void linkChainage(TextElement Top, TextElement Bottom) throws BadLocationException, IOException {

        if (Top != null && Bottom != null && Top != Bottom) {
            Boolean exists = false;
            Boolean take_decision = true;

            // The cycle test runs only when both elements already have ids. It looks only at the
            // panes that follow Bottom, for Top.
            if (Top.getNumber() != null && Bottom.getNumber() != null) {
                exists = isInChain(Top, Bottom);
            }

            if (!exists) { // chaînage legal
                if (Top.getNumber() == null) {
                    ChainageTools.assignChainageId(Top);
                }
                if (Bottom.getNumber() == null) {
                    ChainageTools.assignChainageId(Bottom);
                }

                // The ids are compared with == on object references. Whether this holds depends on
                // the type and on any boxing cache, not on the numeric value alone.
                if (Top.getNextNumber() == Bottom.getNumber() && Bottom.getPreviousNumber() == Top.getNumber()) {
                    JOptionPane.showMessageDialog(Applic.getMainFrame(), Applic.getMessage("Message.chainage.information.chainagedejaeffectue"), Applic.getMessage("Message.chainage.title"), JOptionPane.WARNING_MESSAGE);
                    take_decision = false;
                } else if (Top.getNextNumber() != null || Bottom.getPreviousNumber() != null) {
                    JOptionPane.showMessageDialog(Applic.getMainFrame(), Applic.getMessage("Message.chainage.information.eltdejachaine"), Applic.getMessage("Message.chainage.title"), JOptionPane.WARNING_MESSAGE);
                    take_decision = false;
                }

                // Si le chainage est possible alors il est validé.
                if (take_decision) { // C'est OK !
                    Top.getTextPane().setChildPane(Bottom.getTextPane());
                    Bottom.getTextPane().setParentPane(Top.getTextPane());

                    // These two checks undo a direct two-way back link between the two panes, so
                    // that a pair can never point at each other in both directions.
                    if (Bottom.getTextPane().getChildPane() == Top.getTextPane()) {
                        Bottom.getTextPane().setChildPane(null);
                    }

                    if (Top.getTextPane().getParentPane() == Bottom.getTextPane()) {
                        Top.getTextPane().setParentPane(null);
                    }

                    // linking is raised while the text flows and the blocks are saved, so other
                    // code can tell that these changes come from chaining.
                    linking = true;
                    // Flow starts from the head, so text is redistributed across the whole chain
                    // that now exists.
                    fixTextFlow(findChainHead(Top.getTextPane()));
                    refreshChainageElements(Top.getTextPane(), false, true);
                    linking = false;
                    JOptionPane.showMessageDialog(Applic.getMainFrame(), Applic.getMessage("Message.chainage.information.effectue"), Applic.getMessage("Message.chainage.title"), JOptionPane.INFORMATION_MESSAGE);
                    Applic.getAlbum().getDocumentManager().setModified(true); // Demande d'enregistrement attribuée.
                }
            } else {
                JOptionPane.showMessageDialog(Applic.getMainFrame(), Applic.getMessage("Message.chainage.warning.boucle"), Applic.getMessage("Message.chainage.title"), JOptionPane.WARNING_MESSAGE);
            }
        }

        // The chaining selection is cleared in every case, including refusal and invalid
        // arguments.
        clearChainageSelection();

    }

    public static void unlinkChainage(TextElement Top, TextElement Bottom) {
        TextElement currentTop;
        TextElement currentBottom;

        // The two elements may be passed in either order, but they must be directly linked in both
        // directions.
        if ((Top != null && Top.getNumber() != null && Bottom != null && Bottom.getNumber() != null) && // filtre la sélection selon l'existence
            ((Top.getTextPane().getChildPane() == Bottom.getTextPane() && Bottom.getTextPane().getParentPane() == Top.getTextPane()) || // l'une des deux conditions doit être vérifiée.
            (Bottom.getTextPane().getChildPane() == Top.getTextPane() && Top.getTextPane().getParentPane() == Bottom.getTextPane()))) {

            // Définir lequel des deux précède l'autre
            if ((Top.getTextPane().getChildPane() == Bottom.getTextPane() && Bottom.getTextPane().getParentPane() == Top.getTextPane())) {
                currentTop = Top;
                currentBottom = Bottom;
            } else {
                currentTop = Bottom;
                currentBottom = Top;
            }

            currentTop.getTextPane().setChildPane(null);
            currentBottom.getTextPane().setParentPane(null);

            setLinking(true);

            // recopie le texte du bloc détaché à la fin du bloc précédent
            try {
                // The detached block's text is appended to its former predecessor before being
                // erased, so no text is lost; if the copy fails, it is still erased below.
                currentBottom.getTextPane().copyTextTo(currentTop.getTextPane(), currentTop.getTextPane().getDocument().getLength());
            } catch (BadLocationException ex) {
                Applic.getLogger().log(Level.SEVERE, "dechainer : problème de la recopie d'un bloc vers un autre: " + ex.getMessage());
            }

            // vide le bloc à déchainer.
            currentBottom.getTextPane().resetDocument(); // effacement groupé du document

            try {
                fixTextFlow(currentBottom.getTextPane());
                refreshChainageElements(currentBottom.getTextPane(), false, false);
                ElementTextEditor.saveElementText(currentTop);

                Applic.getAlbum().repaintViews();

                Applic.getAlbum().getDocumentManager().setModified(true); // Annonce de sauvegarde exigée.

            } catch (BadLocationException ex) {
                Applic.getLogger().log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Applic.getLogger().log(Level.SEVERE, null, ex);
            }

            setLinking(false);
            JOptionPane.showMessageDialog(Applic.getMainFrame(), Applic.getMessage("Message.dechainage.information.effectue"), Applic.getMessage("Message.dechainage.title"), JOptionPane.INFORMATION_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(Applic.getMainFrame(), Applic.getMessage("Message.dechainage.information.refuse"), Applic.getMessage("Message.dechainage.title"), JOptionPane.INFORMATION_MESSAGE);

        }

        clearChainageSelection();

    }

    public static void assignChainageId(TextElement elementToTag) {
        // getAndIncrement gives each element a new number from the album counter; ids are never
        // reused here.
        elementToTag.setNumber(Applic.getAlbum().getCurrentModel().getCounter().getAndIncrement()); // Compteur actualisé
    }

    /**
     * Vide la sélection de chaînage et désélectionne les boutons de chaînage.
     */
    public static void clearChainageSelection() {
        Applic.getAlbum().getCurrentModel().setPageNode((TextElement) null);
        Applic.getAlbum().getCurrentModel().setStyleName(null);

        // Déselectionner les boutons de chaînage.
        if (Applic.getMainFrame().getChainToggle().isSelected()) {
            Applic.getMainFrame().getChainToggle().setSelected(false);
        }

        if (Applic.getMainFrame().getUnchainToggle().isSelected()) {
            Applic.getMainFrame().getUnchainToggle().setSelected(false);
        }

    }

    /**
     * Actualise les éléments de la chaine de texte.
     *
     * @param currentChainedPane bloc de texte de la chaine
     * @param excludeSelected exclut le bloc donné
     * @param backward part du début de la chaine
     * @throws IOException
     * @throws BadLocationException
     */
    public static void refreshChainageElements(RichTextPane currentChainedPane, Boolean excludeSelected, Boolean backward) throws IOException, BadLocationException {

        RichTextPane walkingPane;

        if (currentChainedPane != null) {

            if (backward) {
                walkingPane = findChainHead(currentChainedPane);
            } else {
                walkingPane = currentChainedPane;
            }

            do {
                // Actualise l'attribut des frames sauf la sélectionnée
                if (!excludeSelected || (currentChainedPane != walkingPane)) {
                    ElementTextEditor.saveElementText(walkingPane.getBlock()); // actualise les symboles du panneau
                }
                walkingPane = walkingPane.getChildPane();

            } while (walkingPane != null);
        }
    }

    public static boolean isCaretAtEnd(final String s, final int offset, final int length) {
        Boolean atEnd = false;
        int trailingBreaks = 0;

        // Counts the trailing CR/LF characters. For example, "abc\n\n" gives trailingBreaks = 2.
        for (int i = s.length() - 1, cc; i >= 0; i--) {
            cc = s.charAt(i);
            if (cc == '\r' || cc == '\n') {
                trailingBreaks++;
            } else {
                break;
            }
        }

        // With s = "abc\n\n" and length = 0, the caret counts as at the end when offset >= 3, so a
        // caret placed among the trailing line breaks also counts; offset + length is the caret
        // after the insert.
        if (offset >= s.length() - trailingBreaks - length) {
            atEnd = true;
        }
        return atEnd;
    }

    public static void removeFromChain(TextElement tiroir) {

        RichTextPane rtpane = tiroir.getTextPane();

        RichTextPane parentPane = rtpane.getParentPane(); // precedent
        RichTextPane childPane = rtpane.getChildPane(); // suivant

        setLinking(true);

        // Removing a middle block joins its neighbours. Removing an end block only cuts the single
        // link it had.
        if (parentPane != null && childPane != null) {
            parentPane.setChildPane(childPane); // lie le précédent au suivant
            childPane.setParentPane(parentPane); // lie le suivant au précédent
        } else { // s'il n'y a qu'un bout
            if (parentPane != null) {
                parentPane.setChildPane(null);
            }
            if (childPane != null) {
                childPane.setParentPane(null);
            }
        } // if links

        rtpane.setParentPane(null); // supprime les liens du bloc à supprimer
        rtpane.setChildPane(null);

        RichTextPane recipient = null;

        // recopie le texte du bloc à supprimer
        if (parentPane != null) {
            try {
                rtpane.copyTextTo(parentPane, parentPane.getDocument().getLength());
                recipient = parentPane;
            } catch (BadLocationException ex) {
                Applic.getLogger().log(Level.SEVERE, "suppression bloc texte : problème de la recopie texte bloc courant vers le précédent: " + ex.getMessage());
            }
        } else if (childPane != null) {
            try {
                rtpane.copyTextTo(childPane, 0);
                recipient = childPane;
            } catch (BadLocationException ex) {
                Applic.getLogger().log(Level.SEVERE, "suppression bloc texte : problème de la recopie texte bloc courant vers le suivant : " + ex.getMessage());
            }
        }

        try {
            // recipient stays null for an unlinked block or a failed copy; the text flow is then
            // left alone, and only the two checked exceptions are caught here.
            if (recipient != null) {
                fixTextFlow(recipient);
                refreshChainageElements(recipient, false, false);
            }
            Applic.getAlbum().repaintViews();
            Applic.getAlbum().getDocumentManager().setModified(true); // Annonce de sauvegarde exigée.
        } catch (BadLocationException ex) {
            Applic.getLogger().log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Applic.getLogger().log(Level.SEVERE, null, ex);
        }

        setLinking(false);
    } // removeFromChain

    /**
     * Trouve, d'après la longueur en caractères cumulée, le bloc de texte de
     * la chaine dans lequel placer le curseur.
     *
     * @param rtpaneCurrent bloc de départ
     * @param queryPos position cumulée du curseur
     * @return le bloc et la position dans ce bloc, ou null
     */
    public static ArrayList collectBlockAt(RichTextPane rtpaneCurrent, int queryPos) {

        RichTextPane rtpaneLocal = rtpaneCurrent;
        ArrayList dataResult = new ArrayList();

        int cumul = rtpaneCurrent.getDocument().getLength();
        int charPosInBlock;
        Boolean get_out = false;

        // Adds up the document lengths from the starting pane until the total reaches queryPos.
        // The result is null when the chain ends first.
        while (cumul < queryPos) {
            // verif s'il y a des panneaux suivants.
            rtpaneLocal = rtpaneLocal.getChildPane();  // chainon suivant.
            if (rtpaneLocal != null) {
                cumul += rtpaneLocal.getDocument().getLength();
            } else {
                get_out = true; // Sortir en cas de valeur incorrecte.
                break;
            }
        }

        if (get_out) {
            dataResult = null;
            Applic.getLogger().log(Level.INFO, "donnerBlocPos : impossible de déterminer le bloc dans lequel positionner le curseur");
        } else {
            dataResult.add(rtpaneLocal);

            // Position inside the found pane, shifted by +1. For example, lengths 10 and 8 with
            // queryPos 14 give the second pane, at 14 - (18 - 8) + 1 = 5.
            charPosInBlock = (queryPos - (cumul - rtpaneLocal.getDocument().getLength()) + 1);
            dataResult.add(new Integer(charPosInBlock));
        }

        return dataResult;
    }

    /**
     * Le Top est-il dans la chaine du Bottom ? Vérifie intégrité chaîne avant
     * d'ajouter un bout de chaîne.
     *
     * @param Top
     * @param Bottom
     * @return le bloc du haut fait partie du chaînage
     */
    public static boolean isInChain(TextElement Top, TextElement Bottom) {
        Boolean include = false;

        RichTextPane rtWalking = Bottom.getTextPane().getChildPane();

        // Enumère les chainons qui suivent cet élément
        while (rtWalking != null) {
            if (rtWalking == Top.getTextPane()) {
                include = true;
                break;
            }
            rtWalking = rtWalking.getChildPane();
        }

        return include;
    }

    /**
     * Gère les click souris sur les flèches de chaînage, pour aller au bloc
     * précédent ou suivant le long du chainage.
     *
     * @param rtpane
     * @param simpleClickX
     * @param simpleClickY
     * @return le clic a eu lieu sur une amorce de chaînage
     */
    public static boolean handleArrowClick(RichTextPane rtpane, int simpleClickX, int simpleClickY) {
        Boolean processed = false;
        int pixelTolerance = 2;

        try {
            if (rtpane.getParentPane() != null) // flèche vers le bloc précédent, en haut à gauche
            {
                // The previous-block arrow is tested in the top-left corner, scaled to the current
                // zoom plus 2 pixels of tolerance. The next arrow in the top-right corner is
                // tested only when this one missed.
                if (simpleClickX < Applic.getCurrentFrame().scaleLength((double) Applic.getMainFrame().getPreviousArrow().getWidth()) + pixelTolerance && simpleClickY < Applic.getCurrentFrame().scaleLength((double) Applic.getMainFrame().getPreviousArrow().getHeight()) + pixelTolerance)
                {
                    processed = true;
                    ChainageTools.openTextAt(rtpane.getParentPane(), rtpane.getParentPane().getDocument().getLength(), "select");
                }
            }

            if (!processed && rtpane.getChildPane() != null) // flèche vers le bloc suivant, en haut à droite
            {
                if (simpleClickX > rtpane.getWidth() - Applic.getCurrentFrame().scaleLength((double) Applic.getMainFrame().getNextArrow().getWidth()) - pixelTolerance && simpleClickY < Applic.getCurrentFrame().scaleLength((double) (Applic.getMainFrame().getNextArrow().getHeight() + pixelTolerance))) {
                    processed = true;
                    ChainageTools.openTextAt(rtpane.getChildPane(), 0, "select");
                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (BadLocationException ex) {
            ex.printStackTrace();
        }

        return processed;

    }

    /**
     * Trouve le bloc (RichTextPane) du chaînage connaissant son numéro de
     * chaînage.
     *
     * Parcourt les cadres de toutes les pages jusqu'à trouver l'élément texte
     * portant ce numéro.
     *
     * @param crossId
     * @return le bloc trouvé, ou null
     */
    public static RichTextPane findChainageByNumber(int crossId) {

        RichTextPane rtpaneFound = null;

        PageSource pageSource = Applic.getAlbum().getMainView().getPageView().getPageSet();
        ArrayList<FrameElement> blocType = null;

        // The labelled break stops both loops at the first element holding this id, so if ids are
        // duplicated, the first one in page order wins.
        mainLoop:
        for (int i = 0; i < pageSource.getPageCount(); i++) {

            blocType = (ArrayList<FrameElement>) (ArrayList) pageSource.getPage(i).getItems(); // liste des cadres de la page

            // Recherche l'élément texte portant le numéro de chaînage
            for (FrameElement blocTestIdChainage : blocType) {

                TextElement tiroirTarget = PageEditor.firstFrame((LayoutElement) blocTestIdChainage);

                if (tiroirTarget != null && tiroirTarget.getNumber() != null && tiroirTarget.getNumber().intValue() == crossId) {
                    rtpaneFound = tiroirTarget.getTextPane();
                    break mainLoop;
                }
            }

        } // for i

        return rtpaneFound;
    }

    public static boolean isLinking() {
        return linking;
    }
    
    public static void setLinking(boolean blink) {
        linking = blink;
    }

    public static boolean isDechaining() {
        return dechaining;
    }

    public static void setDechaining(boolean bdechain) {
        dechaining = bdechain;
    }

    /**
     * While set, the document listener leaves out the per-edit chain tasks (bulk edits such as a
     * paste, a frame placement or a document creation).
     */
    public static void setSuppressEdits(boolean suppress) {
        suppressEdits = suppress;
    }
    
    public static int normalizedLength(String text){
        // Each run of CR/LF counts as one character. For example, "a\r\n\r\nb" has length 3.
        return text.replaceAll("[\n\r]+", "\n").length();
    }
}
