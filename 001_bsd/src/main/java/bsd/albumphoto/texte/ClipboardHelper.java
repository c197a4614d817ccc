/*
 * Wraps the system clipboard for the rich text panes: it puts plain text or an RTF-encoded range
 * of a pane on the clipboard, lists the flavors on offer, reads data in a requested flavor and
 * reads an image. The attributes list is a side store that the panes' cut and copy fill with one
 * attribute set per copied character. A later paste of the same text can then restore formatting
 * that the plain-text clipboard cannot carry. Each copy registers this helper as the clipboard
 * owner.
 */
package bsd.albumphoto.texte;

import albumphoto.gui.Applic;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.activation.DataHandler;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class ClipboardHelper implements ClipboardOwner
{
	
	public String				text		= "";
	/**
	 * Kept in selection order, one entry per character, so entry i belongs to the i-th character
	 * of the copied text.
	 */
	ArrayList<AttributeSet>		attributes	= new ArrayList<AttributeSet>();
	
	// liste des styles dans une sélection
	public ArrayList<AttributeSet> getAttributes()
	{
		return attributes;
	}
	
	public void setAttributes(ArrayList<AttributeSet> attributes)
	{
		this.attributes = attributes;
	}
	
	/**
	 * Required by ClipboardOwner; losing ownership to another application leaves the stored
	 * attributes in place.
	 */
	public void lostOwnership(Clipboard cb, Transferable t)
	{
	}
	
	public void copyText(String text)
	{
		StringSelection data = new StringSelection(text);
		Toolkit.getDefaultToolkit()
				.getSystemClipboard()
				.setContents(data, this);
	}
	
	public void copyRtf(RichTextPane pane, int posStart, int posEnd)
	{
		Clipboard clp = Toolkit.getDefaultToolkit()
				.getSystemClipboard();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try
		{
			
			pane.getRtfKit()
					.write(baos, pane.getStyledDocument(), posStart, posEnd);
		} catch (IOException exc)
		{
			Applic.getLogger()
					.warning("copie dans le presse-papier système:" + exc.getMessage());
		} catch (BadLocationException exc)
		{
			Applic.getLogger()
					.warning("copie dans le presse-papier système:" + exc.getMessage());
		}
		// Reached even after a write failure, so the clipboard then receives whatever bytes were
		// written before the error, possibly none, under the text/rtf type.
		clp.setContents(new DataHandler(baos.toByteArray(), "text/rtf"), this);
	}
	
	public Object getClipboardData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
	{
		// An empty string, not null, is returned when the clipboard is empty or lacks the
		// requested flavor.
		Object result = "";
		Clipboard cl = Toolkit.getDefaultToolkit()
				.getSystemClipboard();
		Transferable contents = cl.getContents(null);
		boolean goodData = contents != null && contents.isDataFlavorSupported(flavor);
		if (goodData)
		{ // contient des données du type de données requis ?
			try
			{
				result = contents.getTransferData(flavor);
			} catch (UnsupportedFlavorException ex)
			{
				System.out.println(ex);
				ex.printStackTrace();
				throw ex;
			} catch (java.io.IOException ex)
			{
				System.out.println(ex);
				ex.printStackTrace();
				throw ex;
			}
		}
		return result;
	}
	
	public DataFlavor[] getAvailableFlavors()
	{
		Clipboard cl = Toolkit.getDefaultToolkit()
				.getSystemClipboard();
		DataFlavor[] flavor = cl.getAvailableDataFlavors();
		
		return flavor;
	}
	
	public static Image getClipboardImage()
	{
		Clipboard cl = Toolkit.getDefaultToolkit()
				.getSystemClipboard();
		Transferable t = cl.getContents(null);
		try
		{
			// The cast expects the image flavor to deliver a BufferedImage; on a transfer failure
			// the trace is printed and null is returned, as when no image is present.
			if ((t != null) && (t.isDataFlavorSupported(DataFlavor.imageFlavor))) { return (BufferedImage) t.getTransferData(DataFlavor.imageFlavor);
			}
		} catch (UnsupportedFlavorException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
}
