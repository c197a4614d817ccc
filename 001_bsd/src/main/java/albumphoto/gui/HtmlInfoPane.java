package albumphoto.gui;

import bsd.albumphoto.util.Dialogs;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** 
 * A JEditorPane rendering a HTML page in order to get the effect of a JLabel 
 * with multiple lines and support for a hyperlink. 
 */
public class HtmlInfoPane  extends JEditorPane {
 private static final long serialVersionUID = 1L;
  private String linkTarget;

  /** 
   * Creates a styled JEditorPane.
   * 
   * @param htmlBody BODY content of an HTML page, wrapped in the <html> 
   * and <body> tags by this constructor. 
   * @param linkTarget Target of the HTML link 
   */
  public HtmlInfoPane(String htmlBody, String linkTarget) { 
    // The inline style copies the JLabel font and background so the pane looks like a label;
    // htmlBody is inserted as raw HTML.
    super("text/html", "<html><body style=\"" 
                        + buildStyleString()
                        + "\">"
                        + htmlBody 
                        + "</body></html>"); 
    this.linkTarget = linkTarget; 
    initEditor(); 
  } 
  
  private void initEditor() {
    addHyperlinkListener(new HyperlinkListener() {
	    @Override
	   public void hyperlinkUpdate(HyperlinkEvent e) { 
        // Only a click (ACTIVATED) opens a page; hover ENTERED and EXITED events are ignored. The
        // fixed linkTarget opens whichever link was clicked.
        if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
            System.out.println(e.getURL() + " was clicked"); 
            Dialogs.openUrl(linkTarget,true,null,null,null);
        } 
      } 
    });
    // A JEditorPane delivers hyperlink events only while it is not editable.
    setEditable(false);
    setBorder(null);
  }
   

  /**
   * Reads the current look and feel defaults from a fresh JLabel, giving for example
   * "font-weight:normal;font-size:12pt;background-color: rgb(238,238,238);".
   */
  static  StringBuffer buildStyleString() { 
    JLabel l = new JLabel(); 
    Font font = l.getFont(); 
    Color color = l.getBackground(); 
    StringBuffer styleBuf = new StringBuffer("font-family:" + font.getFamily() + ";"); 
    styleBuf.append("font-weight:" + (font.isBold() ? "bold" : "normal") + ";"); 
    styleBuf.append("font-size:" + font.getSize() + "pt;"); 
    styleBuf.append("background-color: rgb(" + color.getRed() + "," 
                                              + color.getGreen() + "," 
                                              + color.getBlue() + ");"); 
    return styleBuf;
  } 

}
