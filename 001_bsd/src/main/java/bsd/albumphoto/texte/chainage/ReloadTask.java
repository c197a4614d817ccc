package bsd.albumphoto.texte.chainage;

import albumphoto.gui.Applic;

import java.io.IOException;
import java.util.logging.Level;

import javax.swing.text.BadLocationException;

/**
 * Reloads the chain of a pane on the event thread; reload also records an edit on the chain's
 * pane.
 */
public class ReloadTask implements Runnable
{
   bsd.albumphoto.texte.RichTextPane target;
   boolean reload;

   public ReloadTask(bsd.albumphoto.texte.RichTextPane targetPane, boolean newReload)
   {
      target = targetPane;
      reload = newReload;
   }

   @Override
   public void run()
   {
      try
      {
         ChainageTools.busy = true; // suppress unwanted effects during job
         ChainageTools.fixTextFlow(target);
         // busy is cleared before setLinkState, so edits made from there on are seen by the
         // document listener again; the handlers below clear it on an exception.
         ChainageTools.busy = false;
         ChainageTools.refreshChainageElements(target, false, false);
         if (reload)
         {
            bsd.albumphoto.texte.RichTextPane pane = ChainageTools.findLastFilledPane(target);
            ChainageTools.openTextAt(pane, pane.getDocument().getLength(), "edit"); // enregistre un cycle d'enregistrement comme s'il y avait eu modif du texte simple
         }
         Applic.getAlbum().repaintViews();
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
