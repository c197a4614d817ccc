/*
 * A styled text pane that reads and writes RTF through its editor kit and replaces the platform
 * cut, copy and paste keystrokes with its own actions. Cut and copy record each selected
 * character's attributes in the clipboard helper next to the plain text. Paste prefers RTF,
 * retries as plain text when an RTF paste fails, and then lets the chaining tools spread the text
 * over linked panes. Panes form a chain through their parent and child references, and painting
 * draws overflow and link icons on the pane. Undo grouping goes through beginEdit and endEdit,
 * whose flags the undo handler reads.
 */
package bsd.albumphoto.texte;

import albumphoto.gui.Applic;
import albumphoto.gui.PageEditor;
import bsd.albumphoto.gui.dialogue.Apercu;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.structure.LayoutElement;
import bsd.albumphoto.structure.TextElement;
import bsd.albumphoto.texte.chainage.ChainageTools;
import bsd.albumphoto.texte.chainage.ReloadTask;
import bsd.rtf.RtfEditorKit;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.text.TextAction;
import javax.swing.undo.CompoundEdit;

/**
 * classe pour les fenétres de texte enrichi Ajout des raccourcis clavier pour les opérations de presse-papier Ajout outil
 * de chainage de paves de textes Implémente les actions dans l'inteface (copie, édition)
 */
public class RichTextPane extends JTextPane {
	
	/**
	 * Static and reassigned by every constructor, so all panes share the value read last from the
	 * toolkit.
	 */
	static int menuShortcutMask;
	
	/**
	 * While true, the undo handler adds edits to activeEdit instead of the editor's undo manager;
	 * beginEdit sets it and endEdit clears it.
	 */
	public boolean			editing			= false;
	/**
	 * Read by the undo handler: during a grouped edit it drops edits entirely, and outside one it
	 * drops them only for linked panes.
	 */
	public boolean			suppressUndo	= false;
	public CompoundEdit		activeEdit;
	public ClipboardHelper	clipboard		= new ClipboardHelper();
	
	public String	copiedText		= "";
	/**
	 * Text of the last cut, copy or paste; after a copy, a paste whose clipboard text matches it
	 * keeps textChanged false and reapplies the stored attributes.
	 */
	public String	lastPasteText	= "";
	boolean			hasCopied		= false;
	/**
	 * True when the pasted text came from elsewhere, so a plain-text paste inserts it without the
	 * stored attributes.
	 */
	boolean			textChanged		= false;
	
	public boolean frozen = false;
	
	/**
	 * The MIME type names no representation class, so transfers in this flavor use an input
	 * stream; the paste code reads it as a ByteArrayInputStream.
	 */
	public static final DataFlavor	rtfFlavor	= new DataFlavor("text/rtf", "Rich Formatted Text");
	/**
	 * Previous and next pane of a text chain; either being set makes hasLinks true.
	 */
	RichTextPane					parentPane	= null;
	RichTextPane					childPane	= null;
	double							paneHeight;
	boolean							highlighted	= false;
	BufferedImage					icon		= null;
	private TextElement				block		= null;
	LayoutElement					layout;
	/**
	 * Size seen at the last overlay paint; null until the first paint, which only records it, so
	 * only later size changes trigger a reload.
	 */
	Dimension						lastSize	= null;
	/**
	 * While true, paintOverlay does not schedule a reload for a size change.
	 */
	boolean							resizing	= false;
	
	/**
	 * Built from an empty map, so it carries no hints.
	 */
	public static final RenderingHints defaultHints = new RenderingHints(new HashMap()
	{ });
	
	public RichTextPane()
	{
		this(null, null);
	}
	
	public RichTextPane(Page page)
	{
		this(page, null);
	}
	
	public RichTextPane(Page page, TextElement block)
	{
		super();
		if (block != null) setBlock(block);
		
		// The kit gets a back reference to this pane; getRtfKit's cast holds as long as no other
		// kit replaces it.
		RtfEditorKit rtfKit = new RtfEditorKit();
		rtfKit.textPane = this;
		setEditorKit(rtfKit);
		
		Document doc = getDocument();
		// Marks the document for Swing's internationalized (bidirectional) text handling.
		doc.putProperty("i18n", Boolean.TRUE);
		
		menuShortcutMask = Toolkit.getDefaultToolkit()
				.getMenuShortcutKeyMask();
				
		Keymap km = getKeymap();
		
		// copier/couper/coller avec raccourcis
		KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_X, menuShortcutMask);
		// Each default binding is removed before the new one, so the platform menu modifier with
		// X, C or V reaches this pane's own actions.
		km.removeKeyStrokeBinding(ks);
		km.addActionForKeyStroke(ks, new CutAction());
		
		ks = KeyStroke.getKeyStroke(KeyEvent.VK_C, menuShortcutMask);
		km.removeKeyStrokeBinding(ks);
		km.addActionForKeyStroke(ks, new CopyAction());
		
		ks = KeyStroke.getKeyStroke(KeyEvent.VK_V, menuShortcutMask);
		km.removeKeyStrokeBinding(ks);
		km.addActionForKeyStroke(ks, new PasteAction());
		// Runs after the kit is installed, so the tab stops go on the kit's fresh document.
		setTabStops(4);
	}
	
	public Document createDocument()
	{
		return getRtfKit().createDefaultDocument();
	}
	
	public RtfEditorKit getRtfKit()
	{
		// Throws ClassCastException if another editor kit has replaced the RtfEditorKit.
		return (RtfEditorKit) getEditorKit();
	}
	
	/**
	 * copie la sélection dans le presse-papier couper le contenu de la selection et l'inserer dans le presse-papier
	 */
	public void cutSelection()
	{
		// Deferred to the event thread; the run acts on the pane from
		// ElementTextEditor.getTextPane(), while the attribute list and copy state it updates
		// belong to this pane.
		SwingUtilities.invokeLater(new Runnable() {
			
			public void run()
			{
				RichTextPane textPane = ElementTextEditor.getTextPane();
				int posStart = textPane.getSelectionStart();
				int posEnd = textPane.getSelectionEnd();
				// couper seulement s'il y a une selection
				if (posEnd > posStart) try
				{
					AttributeSet a;
					StyledDocument doc = textPane.getStyledDocument();
					
					// Example: a selection from 2 to 5 stores three attribute sets, those of
					// characters 2, 3 and 4.
					clipboard.getAttributes()
							.clear();
					for (int pos = posStart; pos < posEnd; pos++)
					{
						Element e = doc.getCharacterElement(pos);
						a = e.getAttributes();
						clipboard.getAttributes()
								.add(a);
					}
					
					copiedText = textPane.getSelectedText();
					clipboard.copyText(copiedText);
					// Recording the text as lastPasteText lets a later paste of the same text
					// reapply the stored attributes.
					lastPasteText = copiedText;
					textChanged = false;
					hasCopied = true;
					
					// document temporaire pendant la suppression de la selection
					textPane.setDocument(new DefaultStyledDocument());
					// The pane shows an empty placeholder while the removal runs on the detached
					// document, which is reinstalled right after with the caret where the
					// selection began.
					doc.remove(posStart, posEnd - posStart);
					
					textPane.setDocument(doc);
					textPane.setCaretPosition(posStart);
					
				} catch (BadLocationException e)
				{
					Applic.getLogger()
							.log(Level.SEVERE, "fonction couper posStart:" + posStart + "posEnd:" + posEnd, e);
				}
			}
		});
	}
	
	public void copySelection()
	{
		// Same recording as cutSelection without removing text; an empty selection changes
		// nothing.
		SwingUtilities.invokeLater(new Runnable() {
			
			public void run()
			{
				RichTextPane textPane = ElementTextEditor.getTextPane();
				int posStart = textPane.getSelectionStart();
				int posEnd = textPane.getSelectionEnd();
				if (posEnd > posStart)
				{
					AttributeSet a;
					clipboard.getAttributes()
							.clear();
					StyledDocument doc = textPane.getStyledDocument();
					for (int pos = posStart; pos < posEnd; pos++)
					{
						Element e = doc.getCharacterElement(pos);
						a = e.getAttributes();
						clipboard.getAttributes()
								.add(a);
					}
					copiedText = textPane.getSelectedText();
					lastPasteText = copiedText;
					textChanged = false;
					hasCopied = true;
					
					clipboard.copyText(copiedText);
				}
			}
		});
	}
	
	public void pasteClipboard()
	{
		// A null flavor lets pasteFlavor choose the best flavor on offer.
		pasteFlavor((DataFlavor) null);
	}
	
	public void pasteFlavor(final DataFlavor flavor)
	{
		
		// The flavor goes through ElementTextEditor and is read back inside the deferred run.
		ElementTextEditor.setDataFlavor(flavor);
		
		SwingUtilities.invokeLater(new Runnable() {
			
			public void run()
			{
				// recupere la donnée la plus adaptée (rtf si dispo )
				String data = new String();
				DataFlavor localFlavor = ElementTextEditor.getDataFlavor();
				try
				{
					// Only when no flavor was forced: RTF wins whatever the order of the list,
					// since the string check only fills an empty choice and the RTF check always
					// overrides; a clipboard offering both plain text and text/rtf yields
					// rtfFlavor.
					if (localFlavor == null) for (DataFlavor flav : clipboard.getAvailableFlavors())
					{
						if ((localFlavor == null) && (flav.equals(DataFlavor.stringFlavor))) localFlavor = DataFlavor.stringFlavor;
						if (flav.getMimeType()
								.contains("text/rtf")) localFlavor = rtfFlavor;
					}
					// Nothing is pasted, and no state changes, if neither flavor is offered.
					if (localFlavor == null) return;
					// The plain string is fetched in both modes; it drives the lastPasteText
					// comparison and the caret target, while RTF content is read separately
					// further on.
					data = (String) clipboard.getClipboardData(DataFlavor.stringFlavor);
					if (data == null) return;
				} catch (ClassCastException e)
				{
					Applic.getLogger()
							.severe("fct coller - echec recuperation presse-papier : " + e.getMessage());
				} catch (UnsupportedFlavorException e)
				{
					Applic.getLogger()
							.severe("fct coller - echec recuperation presse-papier : " + e.getMessage());
				} catch (IOException e)
				{
					Applic.getLogger()
							.severe("fct coller - echec recuperation presse-papier : " + e.getMessage());
				}
				
				RichTextPane dest = ElementTextEditor.getTextPane();
				int chMode = ChainageTools.computeJoinState(dest);
				// Matching text after a copy is taken as this pane's own copy, so its stored
				// attributes will be reapplied.
				if ((hasCopied) && (data.equals(lastPasteText))) textChanged = false;
				else
				{
					/*
					 * chgt origine copie, on n'applique pas les attributs de l'origine de la copie
					 */
					lastPasteText = data;
					textChanged = true;
				}
				StyledDocument docDest = dest.getStyledDocument();
				// gestion du coller RTF
				// dans ce cas, on stocke le document initial, et on voit si le coller a fonctionné
				// si non, on relance un coller de type texte
				
				// 1ere étape - stocker la version courante dans un objet
				byte[] oldDocBytes = null;
				Boolean success = false;
				// Edit suppression and the wait cursor are undone at the end of the run; on an RTF
				// failure suppression is lifted before the retry.
				ChainageTools.setSuppressEdits(true);
				PageEditor.setBusyCursor(Applic.getCurrentFrame()
						.getCanvas(), Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						
				// tente la sauvegarde du document initial si le format est RTF
				if (localFlavor != null && localFlavor.equals(rtfFlavor))
				{
					// Records whether the RTF snapshot of the whole destination document was
					// taken; a failed RTF paste is rolled back only when it is true.
					success = true;
					ByteArrayOutputStream baos;
					try
					{
						baos = new ByteArrayOutputStream();
						dest.getRtfKit()
								.write(baos, docDest, 0, docDest.getLength());
						oldDocBytes = baos.toByteArray();
						baos.close();
					} catch (IOException e)
					{
						Applic.getLogger()
								.log(Level.SEVERE, "coller : echec sauvegarde document initial", e);
						success = false;
					} catch (BadLocationException e)
					{
						Applic.getLogger()
								.log(Level.SEVERE, "coller : echec sauvegarde document initial", e);
						success = false;
					}
					
				}
				// recupere les info de position et taille originale
				
				int posStart = dest.getSelectionStart();
				int posEnd = dest.getSelectionEnd();
				dest.getCaretPosition();
				int pos;
				// With a selection the paste goes to its start, otherwise to the caret.
				if (dest.getSelectedText() != null) pos = posStart;
				else pos = dest.getCaretPosition();
				
				int oldSize = dest.getStyledDocument().getLength();
				Boolean restart = false;
				
				/*
				 * 1ere partie - sans la gestion du chainage - rééecriture du contenu de la pane
				 * 
				 * on utilise un document fantôme pour se laisser la possibilité de revenir sur l'état initial par la suite
				 * si besoin
				 */
				DefaultStyledDocument tempDoc = new DefaultStyledDocument();
				// The pane shows an empty placeholder while docDest is edited directly; tempDoc is
				// also the document that receives the restored snapshot on failure.
				dest.setDocument(tempDoc);
				try
				{
					/*
					 * Opération de conversion du texte dans le type voulu (Coller remplace la sélection et comprend la
					 * recopie des attributs)
					 */
					
					// coller texte simple - applique les attributs stockés
					if (localFlavor.equals(DataFlavor.stringFlavor))
					{
						docDest.remove(posStart, (posEnd - posStart));
						// The selection is removed first so the insert replaces it; pos equals
						// posStart whenever there was a selection.
						docDest.insertString(pos, data, null);
						// si le texte collé n'a pas changé, on réapplique les attributs copiés
						if (!textChanged)
						{
							// Stored attributes are applied one character at a time from pos in
							// copy order, each replacing that character's attributes; three stored
							// sets restyle pos, pos+1 and pos+2.
							Iterator<AttributeSet> it = clipboard.getAttributes()
									.iterator();
							int i = 0;
							while (it.hasNext())
							{
								docDest.setCharacterAttributes(pos + i++, 1, it.next(), true);
							}
						}
					}
					
					/*
					 * coller texte RTF conserve les attributs
					 */
					
					if (localFlavor.equals(rtfFlavor))
					{
						ByteArrayInputStream in = (ByteArrayInputStream) clipboard.getClipboardData(localFlavor);
						docDest.remove(posStart, (posEnd - posStart));
						// Taken after the selection is removed, so the growth after reading, less
						// the dropped trailing line break, is the pasted length.
						oldSize = docDest.getLength();
						dest.getRtfKit()
								.read(in, docDest, pos);
								
						// supression dernier saut de ligne
						docDest.remove(docDest.getLength() - 1, 1);
						// deplace le texte aux emplacements initiaux - au cas ou le curseur n'est pas en fin de
						// paragraphe
						
						int newSize = (docDest.getLength() - oldSize - 0);
						// When pos is not the document end, the last newSize characters are
						// treated as the pasted text, moved to pos one by one with their
						// attributes, and the copies at the end deleted.
						if (pos != oldSize)
						{
							int off = docDest.getLength();
							int fin = (docDest.getLength() - newSize);
							int insertPos = pos;
							for (int i = (docDest.getLength() - newSize); i < off; i++)
							{
								AttributeSet a = docDest.getCharacterElement(fin).getAttributes();
								docDest.insertString(insertPos++, docDest.getText(fin, 1), a);
								// Each insert before the source shifts it right by one, so the
								// next source character sits two places further on. Example:
								// oldSize 10, pos 3, newSize 4: characters read at 10, 12, 14, 16
								// (originally 10 to 13) land at 3 to 6, then the last four are
								// removed.
								fin = fin + 2;
							}
							// supprime le texte a la fin du paragraphe
							docDest.remove(docDest.getLength() - newSize, newSize);
						}
					}
					/*
					 * compile le texte pour le recoller dans le texte général du pave
					 */
					String chunk = docDest.getText(0, docDest.getLength())
							.replaceAll("\\n", "")
							.replaceAll("\\t", "");
					// The edited document is reinstalled; the element's text length counts
					// characters without line breaks or tabs.
					dest.setDocument(docDest);
					ElementTextEditor.getElement()
							.setTextLength(chunk.length());
					ElementTextEditor.refreshPane(dest);
					// RTF pastes are left-aligned afterwards.
					if (localFlavor.equals(rtfFlavor)) ElementTextEditor.alignLeft();
				} catch (IOException e)
				{
					Applic.getLogger()
							.log(Level.SEVERE, "trait collage syst\u00e8me :{0}", e.getMessage());
					restart = true;
				} catch (BadLocationException e)
				{
					Applic.getLogger()
							.log(Level.SEVERE, "trait collage syst\u00e8me :{0}", e.getMessage());
					restart = true;
				} catch (UnsupportedFlavorException e)
				{
					Applic.getLogger()
							.severe("trait echec collage : " + e.getMessage());
					restart = true;
				} catch (Exception e)
				{
					Applic.getLogger()
							.severe("trait echec collage avec flavor " + localFlavor.getMimeType() + " : "
									+ e.getMessage());
					// Any failure marks the paste for a retry, which only happens for RTF.
					restart = true;
				}
				
				/*
				 * 2eme partie dans cas particulier (collage RTF) - gestion des échecs du collage
				 * 
				 * si échec, restaurer l'état initial de la destination et faire un "coller" de type string
				 */
				
				if ((restart) && (localFlavor == rtfFlavor))
				{
					// The pre-paste content is read into tempDoc, which is the pane's document
					// again, and the caret is restored; without a snapshot this restore is
					// skipped.
					if (success) try
					{
						ByteArrayInputStream in;
						dest.setDocument(tempDoc);
						in = new ByteArrayInputStream(oldDocBytes);
						dest.getRtfKit()
								.read(in, dest.getStyledDocument(), 0);
						dest.setCaretPosition(pos);
					} catch (IOException ex)
					{
						Applic.getLogger()
								.log(Level.SEVERE, null, ex);
					} catch (BadLocationException ex)
					{
						Applic.getLogger()
								.log(Level.SEVERE, null, ex);
					}
					ChainageTools.setSuppressEdits(false);
					// Retries as plain text in a new deferred run, which resets the cursor and
					// edit suppression at its end.
					pasteFlavor(DataFlavor.stringFlavor);
					return;
				}
				
				// reussite, on traite maintenant le chainage
				int newPos = pos + ChainageTools.normalizedLength(data) - 1;
				// newPos is the last pasted position: pos plus the normalized text length minus
				// one, so pos 5 with a normalized length of 3 gives 7.
				if (dest.hasLinks())
				{
					try
					{
						
						// The cases depend on the value ChainageTools.computeJoinState returned for
						// the destination; -1 and 1 redistribute the chain, and 0 does so only
						// when the pane overflows.
						switch (chMode)
						{
						case -1:
						{
							ChainageTools.pullTextUp(dest, true);
							ChainageTools.refreshChainageElements(dest, true, false);
							break;
						}
						case 0:
						{
							if (ChainageTools.isOverflowing(dest))
							{
								ChainageTools.pullTextUp(dest, true);
								ElementTextEditor.copyPaneToElement(dest, ElementTextEditor.getElement());
								ChainageTools.refreshChainageElements(dest, true, false);
								// repositionne le curseur dans le pave qui contient la fin du collage
								ArrayList<Object> dt = ChainageTools.collectBlockAt(dest, newPos);
								if (dt != null) ChainageTools.openTextAt((RichTextPane) (dt.get(0)), (Integer) (dt.get(1)), "edit");
								
							} else dest.setCaretPosition(newPos);
							break;
						}
						case 1:
						{
							ChainageTools.redistributeText(dest);
							ChainageTools.refreshChainageElements(dest, true, true);
						}
						}
						
					} catch (IOException e)
					{
						e.printStackTrace();
					} catch (BadLocationException e)
					{
						e.printStackTrace();
					}
					Applic.getAlbum()
							.repaintViews();
				} else dest.setCaretPosition(newPos);
				
				// Only unlinked panes save the edit here.
				if (!dest.hasLinks()) ElementTextEditor.saveEdit();
				ChainageTools.setSuppressEdits(false);
				
				Applic.getAlbum()
						.getDocumentManager()
						.setModified(true);
				PageEditor.setBusyCursor(Applic.getCurrentFrame()
						.getCanvas(), Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		
	}
	
	public void selectWholeText()
	{
		setCaretPosition(0);
		moveCaretPosition(getDocument().getLength());
	}
	
	public void setTabStops(int charsWide)
	{
		
		FontMetrics metrics = getFontMetrics(getFont());
		// Example: charsWide 4 with a 'w' 7 pixels wide gives 28-pixel tabs, with stops at 28, 56
		// and so on up to 280.
		int tabWidth = charsWide * metrics.charWidth('w');
		
		TabStop[] tabs = new TabStop[10];
		
		for (int j = 0; j < tabs.length; j++)
		{
			int tab = j + 1;
			tabs[j] = new TabStop(tab * tabWidth);
		}
		
		TabSet tabSet = new TabSet(tabs);
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		StyleConstants.setTabSet(attributes, tabSet);
		int length = getDocument().getLength();
		// Covers only the paragraphs of the current document; the false flag merges the tab set
		// into existing attributes.
		getStyledDocument().setParagraphAttributes(0, length, attributes, false);
	}
	
	public void beginEdit(String presName, boolean supUndo)
	{
		// Must be paired with endEdit, which dereferences activeEdit; until then the undo handler
		// collects edits into this compound edit.
		activeEdit = new PresentationEdit(presName);
		editing = true;
		suppressUndo = supUndo;
	}
	
	public void endEdit()
	{
		// Closing the compound edit before handing it to the undo manager makes it undo and redo
		// as one step.
		activeEdit.end();
		// l'edition en cours est ajoutée à l'UndoManager de l'éditeur
		ElementTextEditor.undoManager.addEdit(activeEdit);
		editing = false;
		suppressUndo = false;
		activeEdit = null;
	}
	
	public void paintOverlay(Graphics2D g1)
	{
		
		// désactive le clignotement du curseur
		if (getCaret() != null) ((DefaultCaret) getCaret()).setBlinkRate(0);
		
		Graphics2D g2 = g1;
		g2.setClip(g1.getClip());
		
		// recharge le texte dans la pane si sa taille a changé
		Dimension newSize = new Dimension(getWidth(), getHeight());
		// For linked panes a size change schedules a ReloadTask on the event thread; the new size
		// is stored first so the same change does not schedule again.
		if (!isResizing() && hasLinks() && lastSize != null && !lastSize.equals(newSize))
		{
			lastSize = newSize;
			SwingUtilities.invokeLater(new ReloadTask(this, false));
		} else
		{
			lastSize = newSize;
		}
		
		// Names the icon being drawn so a logged failure says which step failed.
		String task = "";
		try
		{
			// depassement du texte d'un pave
			if ((!Apercu.loadingPage) && ((getBlock() == null) || (!getBlock().selected && !getBlock().isSelected())))
			{
				// The overflow icon goes in the bottom-right corner, on an unlinked pane or the
				// last pane of a chain; all icons are skipped while a page is loading or the block
				// is selected.
				if ((ChainageTools.isOverflowing(this)) && ((!hasLinks() || ChainageTools.isLastPane(this))))
				{
					task = "monPaint affichage icone depassement texte:";
					int decX = getWidth() - Applic.getMainFrame()
							.getOverflowIcon()
							.getWidth();
					int decY = getHeight() - Applic.getMainFrame()
							.getOverflowIcon()
							.getHeight();
					g2.drawImage(Applic.getMainFrame()
							.getOverflowIcon(), decX, decY, this);
					
				}
				// flèche vers le pave pere
				if (getParentPane() != null)
				{
					
					// The parent link icon goes at the top-left corner and the child link icon at
					// the top-right.
					task = "monPaint affichage icone vers bloc pere:";
					g2.drawImage(Applic.getMainFrame()
							.getParentLinkIcon(), 0, 0, this);
				}
				// flèche vers le pave fils
				if (getChildPane() != null)
				{
					
					task = "monPaint affichage icone vers bloc fils:";
					int decX = getWidth() - Applic.getMainFrame()
							.getChildLinkIcon()
							.getWidth();
					g2.drawImage(Applic.getMainFrame()
							.getChildLinkIcon(), decX, 0, this);
					
				}
			}
		} catch (IOException e)
		{
			Applic.getLogger()
					.severe(task + e.getMessage());
		} catch (BadLocationException e)
		{
			Applic.getLogger()
					.severe(task + e.getMessage());
		}
		
	}
	
	public void paintWithOverlay(Graphics2D g1)
	{
		Graphics2D g2 = g1;
		g2.setClip(g1.getClip());
		// Overlay first, then the component itself on the same graphics.
		paintOverlay(g2);
		super.paintComponent(g2);
	}
	
	@Override
	public void paint(Graphics g)
	{
		
		// The overlay is drawn on a copy of the graphics, so its clip and hint changes stay off g,
		// before the standard painting on g.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setClip(g.getClip());
		RenderingHints old = g2.getRenderingHints();
		paintOverlay(g2);
		super.paint(g);
		
		g2.setRenderingHints(old);
		g2.finalize();
	}
	
	public boolean isFrozen()
	{
		return frozen;
	}
	
	public void copyTextTo(RichTextPane pane, int destIndex) throws BadLocationException
	{
		
		StyledDocument doc = getStyledDocument();
		StyledDocument docDest = pane.getStyledDocument();
		int pos2;
		pos2 = destIndex;
		// Copies one character per insert with its own attributes, starting at destIndex; the
		// source stays unchanged.
		for (int i = 0; i < doc.getLength(); i++)
		{
			
			Element e = doc.getCharacterElement(i);
			AttributeSet a = e.getAttributes();
			String s = doc.getText(i, 1);
			docDest.insertString(pos2++, s, a);
			
		}
	}
	
	public void resetDocument()
	{
		// A fresh kit document drops earlier content and paragraph attributes.
		setDocument(createDocument());
	}
	
	public void setFrozen(boolean b)
	{
		this.frozen = b;
	}
	
	public void setLayout(LayoutElement block)
	{
		this.layout = block;
	}
	
	public RichTextPane getParentPane()
	{
		return parentPane;
	}
	
	public void setParentPane(RichTextPane parentPane)
	{
		this.parentPane = parentPane;
	}
	
	public RichTextPane getChildPane()
	{
		return childPane;
	}
	
	public void setChildPane(RichTextPane childPane)
	{
		this.childPane = childPane;
	}
	
	public double getPaneHeight()
	{
		return paneHeight;
	}
	
	public void setPaneHeight(double paneHeight)
	{
		this.paneHeight = paneHeight;
	}
	
	public boolean isHighlighted()
	{
		return highlighted;
	}
	
	public void setHighlighted(boolean highlighted)
	{
		this.highlighted = highlighted;
	}
	
	/**
	 * Compound edit whose undo and redo names are the given name with menu-key prefixes.
	 */
	class PresentationEdit extends CompoundEdit
	{
		
		String presentationName;
		
		public PresentationEdit(String name)
		{
			presentationName = name;
		}
		
		public String getPresentationName()
		{
			return presentationName;
		}
		
		public String getUndoPresentationName()
		{
			return "menus.Annuler " + presentationName;
		}
		
		public String getRedoPresentationName()
		{
			return "menus.Retablir " + presentationName;
		}
	}
	
	protected class CutAction extends TextAction
	{
		
		public CutAction()
		{
			super("menus.Couper");
		}
		
		public void actionPerformed(ActionEvent ev)
		{
			// Acts on the component from the event and ignores any that is not a RichTextPane.
			JTextComponent c = getTextComponent(ev);
			if (c instanceof RichTextPane)
			{
				RichTextPane tp = (RichTextPane) c;
				tp.cutSelection();
			}
		}
	}
	
	protected class CopyAction extends TextAction
	{
		
		public CopyAction()
		{
			super("menus.Copier");
		}
		
		public void actionPerformed(ActionEvent ev)
		{
			JTextComponent c = getTextComponent(ev);
			if (c instanceof RichTextPane)
			{
				RichTextPane tp = (RichTextPane) c;
				tp.copySelection();
			}
		}
	}
	
	protected class PasteAction extends TextAction
	{
		
		public PasteAction()
		{
			super("menus.Coller");
		}
		
		public void actionPerformed(ActionEvent ev)
		{
			JTextComponent c = getTextComponent(ev);
			if (c instanceof RichTextPane)
			{
				RichTextPane tp = (RichTextPane) c;
				tp.pasteClipboard();
			}
		}
	}
	
	public TextElement getBlock()
	{
		return block;
	}
	
	public void setBlock(TextElement block)
	{
		this.block = block;
	}
	
	public BufferedImage getIcon()
	{
		return icon;
	}
	
	public boolean hasLinks()
	{
		boolean links = false;
		// A pane is linked as soon as it has a parent or a child in the chain.
		if ((this.getParentPane() != null) || (this.getChildPane() != null)) links = true;
		return links;
	}
	
	public boolean hasText()
	{
		return getDocument().getLength() > 0;
	}
	
	public boolean isResizing()
	{
		return resizing;
	}
	
	public void setResizing(boolean resizing)
	{
		this.resizing = resizing;
	}
}
