/*
 * Queued after an attribute change made while linking. It reflows the text from the target pane
 * with busy set, then clears the linking flag, refreshes the chainage elements and repaints the
 * album views.
 */
package bsd.albumphoto.texte.chainage;

import albumphoto.gui.Applic;

import java.io.IOException;
import java.util.logging.Level;

import javax.swing.text.BadLocationException;

public class ResetTask implements Runnable
{
   bsd.albumphoto.texte.RichTextPane target;

   public ResetTask(bsd.albumphoto.texte.RichTextPane targetPane)
   {
      target = targetPane;
   }

   @Override
   public void run()
   {
      try
      {
         ChainageTools.busy = true;
         ChainageTools.fixTextFlow(target);
         // Cleared before the state updates so their document edits reach the listeners; also
         // cleared if fixing the text flow throws.
         ChainageTools.busy = false;
         // Linking is cleared here and in both catches, so a failure cannot leave it set and make
         // every later attribute change queue another reset.
         ChainageTools.setLinking(false);
         ChainageTools.refreshChainageElements(target, false, true);
         Applic.getAlbum().repaintViews();
      }
      catch (BadLocationException ex)
      {
         ChainageTools.busy = false;
         ChainageTools.setLinking(false);
         Applic.getLogger().log(Level.SEVERE, null, ex);
      }
      catch (IOException ex)
      {
         ChainageTools.busy = false;
         ChainageTools.setLinking(false);
         Applic.getLogger().log(Level.SEVERE, null, ex);
      }
   }
}
