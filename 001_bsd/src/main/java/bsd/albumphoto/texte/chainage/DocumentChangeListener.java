/*
 * Watches a linked text pane's document and keeps text flowing between chained panes. Each event
 * is sorted as insert, remove or attribute change. Depending on the parent and child panes of the
 * element being edited, one of four Runnable tasks is then queued with invokeLater. The tasks run
 * after the notification ends, because a Swing document may not be changed from inside its own
 * listener. They set ChainageTools.busy around their reflow edits so that the events those edits
 * fire are ignored here, and they clear it on success and in every catch.
 */
package bsd.albumphoto.texte.chainage;

import albumphoto.gui.Applic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

public class DocumentChangeListener implements DocumentListener
{
   /**
    * The three callbacks share one gate: while busy is true, the event comes from a task's own
    * edit and must not queue another task.
    */
   @Override
   public void changedUpdate(DocumentEvent ev)
   {
      if (! ChainageTools.busy)
         handleChange(ev);
   }
   
   @Override
   public void insertUpdate(DocumentEvent ev)
   {
      if (! ChainageTools.busy)
         handleChange(ev);
   }

   @Override
   public void removeUpdate(DocumentEvent ev)
   {
      if (! ChainageTools.busy)
         handleChange(ev);
   }
   
   /**
    * Returns at once when no element is open in the editor or its pane has no links. Sizes are
    * read from the event's document. Here length is the length after the change, which is what
    * lets a fully emptied pane be detected on removal.
    */
   public void handleChange(DocumentEvent ev)
   {
      if (bsd.albumphoto.texte.ElementTextEditor.getElement() == null)
         return;
      
      bsd.albumphoto.texte.RichTextPane pane = bsd.albumphoto.texte.ElementTextEditor.getTextPane();
      if (! pane.hasLinks())
         return;
      
      DefaultStyledDocument doc = (DefaultStyledDocument) ev.getDocument();
      int offset = ev.getOffset();
      int len = ev.getLength();
      int length = doc.getLength();
      DocumentEvent.EventType ev_type = ev.getType();
      
      // Any other event type leaves this string empty, so none of the branches below runs.
      String type = "";
      if (ev_type.equals(DocumentEvent.EventType.CHANGE))
         type = "Change";
      else if (ev_type.equals(DocumentEvent.EventType.INSERT))
         type = "Insert";
      else if (ev_type.equals(DocumentEvent.EventType.REMOVE))
         type = "Remove";
      
      String str = "";
      ArrayList<AttributeSet> attributes = new ArrayList<>();
      bsd.albumphoto.texte.RichTextPane parentPane = bsd.albumphoto.texte.ElementTextEditor.getElement().getTextPane().getParentPane();
      bsd.albumphoto.texte.RichTextPane childPane = bsd.albumphoto.texte.ElementTextEditor.getElement().getTextPane().getChildPane();
      if (type.equals("Insert"))
      {
         // A pane holding exactly one character, with a parent that is not highlighted and edits
         // not suppressed: the character just typed is taken off this pane and appended to the
         // parent pane.
         if ((pane.getDocument().getLength() == 1) && (parentPane != null) && ! parentPane.isHighlighted() && ! ChainageTools.suppressEdits)
         {
            /* obtenir le dernier caractère et son style */

            try
            {
               // If reading the last character fails, str stays empty and the queued task moves no
               // text.
               str = doc.getText(doc.getLength() -1, 1);
            }
            catch (BadLocationException ex)
            {
               Applic.getLogger().log(Level.SEVERE, null, ex);
            }
            // The character's attributes go with it, so the parent receives it in the same style.
            attributes.add(doc.getCharacterElement(doc.getLength() -1).getAttributes());
            
            SwingUtilities.invokeLater(new InsertCharTask(pane, parentPane, str, attributes));
         }
         else if ((childPane != null) && (pane != null) && ! ChainageTools.suppressEdits && (doc.getLength() > 2))
            SwingUtilities.invokeLater(new RecheckTask(pane, offset, len));
      }

      if (type.equals("Remove"))
      {
         if ((length == 0) && (offset == 0) && (parentPane != null)) // tout le texte du pane supprimé
         {
            try
            {
               // Saves the emptied pane before openTextAt switches to the parent, positioned at
               // the parent's document length.
               bsd.albumphoto.texte.ElementTextEditor.saveEdit();
               ChainageTools.openTextAt(parentPane, parentPane.getDocument().getLength(), "edit");  // enregistre un cycle d'enregistrement comme s'il y avait eu modif du texte maître
            }
            catch (IOException ex)
            {
               Applic.getLogger().log(Level.SEVERE, null, ex);
            }
            catch (BadLocationException ex)
            {
               Applic.getLogger().log(Level.SEVERE, null, ex);
            }
         }
         else if ((childPane != null) && (childPane.getDocument().getLength() > 0) && ! ChainageTools.suppressEdits)
            SwingUtilities.invokeLater(new CaretRestoreTask(pane));
      }

      // Attribute changes matter only while ChainageTools reports a link operation; ResetTask
      // clears that flag again.
      if (type.equals("Change"))
      {
         if (ChainageTools.isLinking()) // un lien a été ajouté, modifié ou supprimé
            SwingUtilities.invokeLater(new ResetTask(pane));
      }
   }

   /**
    * Removes the last len characters. The start is clamped at 0, and an empty document is left
    * untouched. Example: with length 10 and len 1, offset 9 is removed.
    */
   public void removeFromEnd(bsd.albumphoto.texte.RichTextPane pane, int len) throws BadLocationException
   {
      Document doc = pane.getDocument();
      int length = doc.getLength();
      if (length > 0)
         doc.remove(Math.max(0, length - len), len);
   }
   
   /**
    * Removes the first len characters of a non-empty document. A len above the document length
    * makes remove throw BadLocationException to the caller.
    */
   public void removeFromStart(bsd.albumphoto.texte.RichTextPane pane, int len) throws BadLocationException
   {
      Document doc = pane.getDocument();
      if (doc.getLength() > 0)
         doc.remove(0, len);
   }

   /**
    * Moves text from the end of target to the end of source in the captured style. It then reflows
    * the chain from source and reopens the last filled pane at its end.
    */
   private class InsertCharTask implements Runnable
   {
      bsd.albumphoto.texte.RichTextPane target, source;
      String text;
      ArrayList<AttributeSet> attributes;

      public InsertCharTask(bsd.albumphoto.texte.RichTextPane targetPane, bsd.albumphoto.texte.RichTextPane sourcePane, String newText, ArrayList<AttributeSet> newAttr)
      {
         target = targetPane;
         source = sourcePane;
         text = newText;
         attributes = newAttr;
      }
 
      @Override
      public void run()
      {
         try
         {
            // busy covers the remove and the insert so the listener does not react to them.
            ChainageTools.busy = true;
            removeFromEnd(target, text.length());
            source.getDocument().insertString(source.getDocument().getLength(), text, attributes.get(0));
            ChainageTools.fixTextFlow(source);
            bsd.albumphoto.texte.RichTextPane pane = ChainageTools.findLastFilledPane(source);
            ChainageTools.openTextAt(pane, pane.getDocument().getLength(), "edit"); // enregistre un cycle d'enregistrement comme s'il y avait eu modif simple
            ChainageTools.busy = false;
         }
         catch (BadLocationException ex)
         {
            ChainageTools.busy = false;
            Applic.getLogger().log(Level.SEVERE, null, ex);
         }
         catch (IOException ex)
         {
            ChainageTools.busy = false;
            Applic.getLogger().log(Level.SEVERE, null, ex);
         }
         
      }
   }

   /**
    * Runs after an insert into a pane that has a child pane.
    */
   private class RecheckTask implements Runnable
   {
      bsd.albumphoto.texte.RichTextPane target;
      int offset;
      int length;

      public RecheckTask(bsd.albumphoto.texte.RichTextPane targetPane, int off, int len)
      {
         target = targetPane;
         offset = off;
         length = len;
      }
 
      @Override
      public void run()
      {         
         try
         {
            ChainageTools.busy = true;
            
            // The snapshot is taken before pullTextUp, so isCaretAtEnd compares the event's offset
            // and length with the text as the insert left it.
            String target_str = target.getDocument().getText(0, target.getDocument().getLength());
            // A count of zero skips saving, refresh and repaint; busy is still cleared.
            int count = ChainageTools.pullTextUp(target, false);
            if (count > 0) // contrôle qu'il existe toujours des liens
            {
               bsd.albumphoto.texte.ElementTextEditor.saveEdit();
               ChainageTools.refreshChainageElements(target, true, false); // prend en compte d'éventuelles modifications du texte
               // count is also used as the caret offset opened in the child pane.
               if (ChainageTools.isCaretAtEnd(target_str, offset, length))
                  ChainageTools.openTextAt(target.getChildPane(), count, "edit"); // seulement si le texte coïncide
               Applic.getAlbum().repaintViews();
            }
            ChainageTools.busy = false;
         }
         catch (BadLocationException ex)
         {
            ChainageTools.busy = false;
            Applic.getLogger().log(Level.SEVERE, null, ex);
         }
         catch (IOException ex)
         {
            ChainageTools.busy = false;
            Applic.getLogger().log(Level.SEVERE, null, ex);
         }
      }
   }

   /**
    * Reflows the chain after a partial removal without losing the caret.
    */
   private class CaretRestoreTask implements Runnable
   {
      bsd.albumphoto.texte.RichTextPane target;

      public CaretRestoreTask(bsd.albumphoto.texte.RichTextPane targetPane)
      {
         target = targetPane;
      }
 
      @Override
      public void run()
      {
         try
         {
            // The position is read before the reflow, which may change the text around the caret,
            // and is set back afterwards.
            int caretPosition = target.getCaretPosition();
            // Here busy stays set through the repaint and the refresh as well.
            ChainageTools.busy = true;

            ChainageTools.fixTextFlow(target);
            Applic.getAlbum().repaintViews();
            ChainageTools.refreshChainageElements(target, true, false);

            target.setCaretPosition(caretPosition);
            ChainageTools.busy = false;
         }
         catch (BadLocationException ex)
         {
            ChainageTools.busy = false;
            Applic.getLogger().log(Level.SEVERE, null, ex);
         }
         catch (IOException ex)
         {
            ChainageTools.busy = false;
            Applic.getLogger().log(Level.SEVERE, null, ex);
         }
      }
   }
}
