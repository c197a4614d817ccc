/*
 * A text block on a page, shown through its own RichTextPane. The constructor builds the pane and,
 * when given a page, inverts the text colour if it would match a black or white page fill. Content
 * arrives as bytes, is loaded into the pane and has its header read. paint2 lays the pane out at
 * page size and draws it zoomed and rotated by a quarter turn. Blocks can be chained: the link
 * methods join panes as parent and child through ChainageTools, and the neighbours' numbers are
 * read back from those links. Margin and the pane's frozen flag mirror each other.
 */
package bsd.albumphoto.structure;

import albumphoto.gui.Applic;
import albumphoto.gui.ElementEditor;
import albumphoto.gui.PageView;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.texte.ElementTextEditor;
import bsd.albumphoto.texte.RichTextPane;
import bsd.albumphoto.texte.TextLoader;
import bsd.albumphoto.texte.chainage.ChainageTools;
import bsd.albumphoto.util.PopCouleur;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class TextElement extends HandledElement
{
	/**
	 * These codes are compared with the base element's alignment in paint2.
	 */
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_CENTER = 2;
	public static final int ALIGN_RIGHT = 3;

	private RichTextPane textPane;
	public byte[] content = null;
	public SimpleAttributeSet attributes;
	/**
	 * Set to 1 by the constructor when the text colour was swapped against the page fill; copyFrom
	 * carries it over.
	 */
	public int inverted = 0; //0=false, 1=true

	/**
	 * Returned by getActiveHandleColor; hasLevel is true only for positive values.
	 */
	private int level = 0;
	
	/**
	 * Null until setNumber; the neighbouring blocks' numbers are read through the chained panes.
	 */
	Integer number; //attribut utilisé lors de la selection du chainage

	public RichTextPane getTextPane()
	{
		return textPane;
	}

	public TextElement(int shapeType, double px, double py, double w, double h)
	{
		// With no page, the colour set-up is skipped and attributes stays null.
		this(shapeType,px, py, w, h,null);
	}

	public TextElement(int shapeType, double px, double py, double w, double h, Page page)
	{
		super(px, py, w, h);//position et dimensions de la "zone" qui sera occupée par le "texte"
		this.shapeType = shapeType;
		setPosX(0.0);
		setPosY(0.0);
		setTextMarginLeft(0.0);
		setTextMarginRight(0.0);
		setTextMarginTop(0.0);
		setTextMarginBottom(0.0);
		setTextMarginLeft(0.0);
		
		textPane = new RichTextPane(page,this);
		// Points the pane's RTF kit back at this element as the one being edited.
		textPane.getRtfKit().editing=this;
		
		if (page != null){
			ElementStyle style = page.getBackBounds();
			
			RichTextPane pane = ElementTextEditor.getTextPane();
			
			// Attributes are created only when a page is given, even if the style or pane lookup
			// then fails.
			attributes = new SimpleAttributeSet();
			if (style != null && pane !=null)
			{
				// The colour currently being typed in the shared editor pane.
				Color catr = StyleConstants.getForeground(pane.getRtfKit().getInputAttributes());
				
				String back = style.getFillColor();
				// Black text on a black fill would be invisible, so the text becomes white with a
				// white caret. White on white becomes black in the same way.
				if ((back.equals(PopCouleur.colorToHex(Color.BLACK))) && (catr.equals(Color.BLACK)))
				{
					inverted = 1;
					StyleConstants.setForeground(attributes,Color.WHITE);
					pane.setCaretColor(Color.WHITE);
				}
				else if ((back.equals(PopCouleur.colorToHex(Color.WHITE))) && (catr.equals(Color.WHITE)))
				{
					inverted = 1;
					StyleConstants.setForeground(attributes,Color.BLACK);
					pane.setCaretColor(Color.BLACK);
				}
				else
				{
					// inverted and the caret colour change only when both the page style and the
					// editor pane exist.
					inverted = 0;
					pane.setCaretColor(Color.BLACK);
				}
			}
		}// if page != null
		
		
		// Display only and transparent, so the frame's fill shows through the text.
		getTextPane().setEditable(false);
		getTextPane().setForeground(Color.black);
		getTextPane().setOpaque(false);
        getTextPane().setBorder(BorderFactory.createEmptyBorder(getTextMarginTopPx(), getTextMarginLeftPx(), getTextMarginBottomPx(), getTextMarginRightPx()));
	}

	public void setContent(byte[] htmlBytes)
	{
		// The content is assigned first because both calls below receive this element.
		content = htmlBytes;
		ElementTextEditor.loadElementText(this);
		TextLoader.readHeader(this);
	}

	@Override
	public void paintOverlay(Graphics2D g, PageView view, int dx, int dy){
		super.paintOverlay(g, view, dx, dy);
	}
	
	@Override
	public void paint2(Graphics2D g, ElementEditor view)
	{
		// A centred base element's text is painted only while the element is selected.
		if ((getBaseElement().getAlignment() == ALIGN_CENTER) && !isSelected())
			return;
		
		onSelect(view);
		// The pane is laid out at 100 %, as in the editor, and drawn at the view's zoom.
		extraScaleX = pagePx(pageSize().x);
		extraScaleY = pagePx(pageSize().y);
		g.scale(view.getZoom(), view.getZoom());
		
		getTextPane().setSize((int)extraScaleX, (int)extraScaleY);
		getTextPane().setPreferredSize(new Dimension((int) extraScaleX, (int) extraScaleY));
		getTextPane().setPaneHeight((int) extraScaleY);
		getTextPane().setBounds(0,0,(int)extraScaleX,(int)extraScaleY);
		getTextPane().setBorder(BorderFactory.createEmptyBorder(getTextMarginTopPx(), getTextMarginLeftPx(), getTextMarginBottomPx(), getTextMarginRightPx()));

		Rectangle shapeRect = new Rectangle(0,0,(int)extraScaleX,(int)extraScaleY);
		// For 90 and 270 the pane is laid out with width and height swapped, e.g. a 300×100 box
		// gives a 100×300 pane, and the translate moves it back into the box once it is rotated.
		// Any angle other than 0, 90, 180 or 270 keeps the unswapped size and gets no translate.
		g.rotate(getTextRotationRadians(),0,0);
		
		if(getTextRotation() == 0)
			shapeRect = new Rectangle(0,0,(int)extraScaleX,(int)extraScaleY);
		if(getTextRotation() == 180)
		{
			g.translate((int)(-extraScaleX),(int)(-extraScaleY));
			shapeRect=new Rectangle(0,0,(int)extraScaleX,(int)extraScaleY);
		}
		if(getTextRotation() == 90)
		{
			getTextPane().setSize((int)extraScaleY, (int)extraScaleX);
			getTextPane().setPreferredSize(new Dimension((int) extraScaleY, (int) extraScaleX));
			getTextPane().setPaneHeight((int) extraScaleX);
			g.translate(0,(int)(-extraScaleX));
			shapeRect=new Rectangle(0,0,(int)extraScaleY,(int)extraScaleX);
		}
		if(getTextRotation() == 270)
		{
			getTextPane().setSize((int)extraScaleY, (int)extraScaleX);
			getTextPane().setPreferredSize(new Dimension((int) extraScaleY, (int) extraScaleX));
			getTextPane().setPaneHeight((int) extraScaleX);
			g.translate((int)(-extraScaleY),0);
			shapeRect=new Rectangle(0,0,(int)extraScaleY,(int)extraScaleX);
		}
		// The caller's clip is saved and restored, so the pane cannot paint outside its rectangle
		// and later painting is not narrowed.
		Shape clip = g.getClip();
		g.clip(shapeRect);
		getTextPane().paint(g);
		g.setClip(clip);
	}

	public TextElement duplicate(FrameElement parent)
	{
		// Built without a page, so no colour set-up is done; copyFrom then brings over the
		// attributes and the inverted flag.
		TextElement dupli = new TextElement(shapeType,getLocation().x,getLocation().y,getPixelWidth(),getPixelHeight());
		copyFrom(dupli, this);
		dupli.parent = parent;
		return dupli;
	}
	
    @Override
    public void copyFrom(LayoutElement dest, LayoutElement src)
    {
    	super.copyFrom(dest, src);
    	
    	if ((dest instanceof TextElement) && (src instanceof TextElement))
    	{
    		TextElement textsrc, textdst;
    		textsrc = (TextElement)src;
    		if (textsrc != null)
    		{
    			textdst = (TextElement)dest;
    			// The frozen flag is copied here, then setMargin sets it again from whether the
    			// margin is above zero.
    			textdst.getTextPane().setFrozen(textsrc.getTextPane().isFrozen());
    			textdst.setMargin(textsrc.getMargin());
    			
	    		// The bytes are copied into a new array, so the duplicate does not share the
	    		// source's content. The text is then loaded and its header read, in the same order
	    		// as setContent.
	    		ByteArrayOutputStream bas = new ByteArrayOutputStream();
	    		try {
	    			
					bas.write(textsrc.content, 0, textsrc.content.length);
					
					textdst.content = bas.toByteArray();
					bas.close();
					
		    		if (textsrc.attributes != null)
		    			textdst.attributes = new SimpleAttributeSet(textsrc.attributes);
		    		textdst.inverted = textsrc.inverted;
		    		
		    		ElementTextEditor.loadElementText(textdst);
		    		TextLoader.readHeader(textdst);
		    	} catch (IOException e) {
				}
    		}
    	}
    }
    
	@Override
	public FrameElement getBaseElement()
	{
		return parent;
	}

	@Override
	public Point adjustPoint(ElementEditor view, Point pt)
	{
		return super.adjustPoint(view,pt);
	}
	
	public int getActiveHandleColor() {
		return level;
	}
	
	public void setLevel(int level) {
		this.level=level;
	}
	
	public boolean hasLevel() {
		if(this.level>0) {
			return true;
		}
		return false;
	}
	
	@Override
	public void setMargin(int newMargin) {
		this.margin = newMargin;
		if (getTextPane() != null) {
		getTextPane().setFrozen(newMargin > 0);
		}
	}
	
	@Override
	public int getMargin() {
		if (getTextPane() != null) {
			this.margin = getTextPane().isFrozen() ? 1: 0;
		}
		return this.margin;
	}
	
	public Integer getNumber() {
		return this.number;
	}
	
	public Integer getPreviousNumber()
	{
		// Null when this pane has no parent in the chain.
		Integer retour=null;
		if(this.getTextPane().getParentPane()!=null) 
		{
			retour=this.getTextPane().getParentPane().getBlock().getNumber();
		}		return retour;
	}
	
	public Integer getNextNumber()
	{
		Integer retour=null;
		if(this.getTextPane().getChildPane()!=null)
		{
			retour=this.getTextPane().getChildPane().getBlock().getNumber();
		}		return retour;
	}
	
	/**
	 * Looks up the pane registered under port_in and links it both ways, as this pane's parent
	 * with this pane as its child. If none is found, a warning is logged and the chain stays
	 * incomplete.
	 */
	public void linkInputPort(int port_in)
	{		
		if(this.getTextPane()!=null)
		{
			RichTextPane  textpane_retour=ChainageTools.findChainageByNumber(port_in);
			if(ChainageTools.findChainageByNumber(port_in)!=null)
			{
				this.getTextPane().setParentPane(textpane_retour);
				textpane_retour.setChildPane(this.getTextPane());				
			}
			else
			{
				Applic.getLogger().log(Level.WARNING,"pas de TextElement trouvé avec le port entrée :"+port_in+" lors de la lecture de l'album - le chainage sera incomplet");
			}
		}
	}
	
	/**
	 * The mirror of linkInputPort: the found pane becomes this pane's child and this pane becomes
	 * its parent.
	 */
	public void linkOutputPort(int port_out)
	{		
		if(this.getTextPane()!=null)
		{
			RichTextPane  textpane_retour=ChainageTools.findChainageByNumber(port_out);
			if(ChainageTools.findChainageByNumber(port_out)!=null)
			{
				this.getTextPane().setChildPane(textpane_retour);
				textpane_retour.setParentPane(this.getTextPane());
			}
			else
			{
				Applic.getLogger().log(Level.WARNING,"pas de TextElement trouvé avec le port sortie :"+port_out+" lors de la lecture de l'album - le chainage sera incomplet");
			}
		}
	}
	
	public void setNumber(Integer textNumero) {
		this.number=textNumero;
	}

	/**
	 * Attributes and type of the "####" header read from the text, applied on the next load.
	 */
	public SimpleAttributeSet headerAttributes;
	/**
	 * 0 until a header sets a type.
	 */
	public int headerType = 0;
	// -1 until the text was read into the pane and counted
	private int textLength = -1;

	/**
	 * Any value of zero or more marks the text as loaded, so empty text (length 0) still counts.
	 */
	public void setTextLength(int length) {
		textLength = length;
	}

	public boolean isTextLoaded() {
		return textLength >= 0;
	}

	/**
	 * The view the text is edited in; margins are converted to its pixels.
	 */
	public void setEditor(ElementEditor editor) {
		lastView = editor;
	}

	/**
	 * Fill colour of the frame behind the text, or null when the frame has no plain fill.
	 */
	public String getBackgroundColor() {
		ElementStyle style = getFrame();
		// Only background mode 1 gives a colour; a missing frame style or any other mode gives
		// null.
		if (style == null || style.getBackgroundMode() != 1)
			return null;
		return style.getFillColor();
	}
}
