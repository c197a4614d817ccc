/*
 * Shows one album page in a scrollable Swing canvas, keeps the list of selected layout elements,
 * and converts between page pixels and view pixels. All of these conversions share three values:
 * the zoom factor, the origin offset where the page's top-left corner sits in the view, and the
 * scroll bar positions. paintAll fixes the drawing order: backgrounds, then the masked-with-shadow
 * structures, then the page frame and spine, then the other structures, fold lines, ruler guides,
 * borders, bleed bands, labels, selection handles and the rubber band. setPage and setFitPage also
 * update panels of the main window and the current frame, and selection changes are reported
 * through the inherited fireEvent.
 */
package albumphoto.gui;

import albumphoto.album.AlbumStorage;
import albumphoto.album.AlbumXmlReader;
import albumphoto.album.PageTypeState;
import app.albumphoto.event.PhotoListEvent;
import app.albumphoto.event.PhotoSelectionEvent;
import bsd.albumphoto.gui.dialogue.Apercu;
import bsd.albumphoto.page.CurrentPage;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.ImageElement;
import bsd.albumphoto.structure.LayoutElement;
import bsd.albumphoto.structure.TextElement;
import bsd.albumphoto.texte.ElementTextEditor;
import bsd.albumphoto.undo.TransformationGroup;
import bsd.albumphoto.util.Formatter;
import bsd.albumphoto.util.MathUtil;
import bsd.albumphoto.util.SelectionEntry;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Selection changes and rotations are sent to listeners as PhotoListEvent or PhotoSelectionEvent
 * through the inherited fireEvent, with this view cast to ElementEditor as the source.
 */
public class PageView extends AlbumEventDispatcher {
	
	 Applic app;
	 /**
	  * Canvas this view paints on. getCanvas returns it, and the size, repaint and fill calls
	  * below use it without a null check; the constructor loads the handle images only when it is
	  * non-null.
	  */
	 private AlbumPanel g2;
	 private  JScrollBar horizontalBar;
	 private  JScrollBar verticalBar;
	 public JScrollPane scrollPane;
	 public boolean pending;
	 public boolean snapToGrid  = false ;
	 public boolean showGuides = false ;
	 public boolean antialias = true ;
	 /**
	  * Set by initStroke to a 10-pixel-wide dashed stroke.
	  */
	 public Stroke dashStroke = null ;
		 
	 /**
	  * Scale from page pixels to view pixels. The conversion methods test for exactly 1.0 and then
	  * skip the multiplication.
	  */
	 private float zoom = 1;
	 private boolean fitPage = false;
	 /**
	  * View-pixel position of the page's top-left corner. toViewX adds it after scaling, so it is
	  * not itself zoomed.
	  */
	 private int originX = 0;
	 private int originY = 0;
	 /**
	  * Margins that setFitPage uses as the starting origin and subtracts from the available pane
	  * space.
	  */
	 private int marginX = 0 ;
	 private int marginY = 0;

	 
	 public Page page;
	 /**
	  * Ordered list; getFirstSelection returns index 0, and paintAll draws crosshairs only for
	  * that first entry.
	  */
	 public ArrayList<LayoutElement> selection;
	 /**
	  * Five textures, indexes 0 to 4, that drawPage tiles along the right and bottom resize strip
	  * when the view is not locked.
	  */
	 private BufferedImage[] handleImages;
	 private boolean showHandles;
	 private int padding;
	 private boolean simpleMode;
	 private boolean autoFit;
	 public static int handleSize = 25;
	 /**
	  * Amount returned by scrollDeltaX and scrollDeltaY when the pointer leaves the visible area.
	  */
	 public int step;
	 public boolean expanded;
	 boolean hovering;
	 int currentHandle;
	 /**
	  * When true, drawPage skips the resize strip, and paintAll draws the bleed bands if bleed is
	  * enabled.
	  */
	 public boolean locked;
	 public boolean readOnly;
	 /**
	  * Single slot read and written through getIndex(), so only index 0 is valid.
	  */
	 private LayoutElement[] elements = new LayoutElement[1];
	 private int spare ;
	 private int index;
	 
	 private BufferedImage backBuffer;
	 private BufferedImage frontBuffer;
	 private Graphics2D offscreenGraphics;
	 private boolean initialized;
	 /**
	  * Subtracted from the scroll pane size to estimate the usable viewport; the constructor sets
	  * it to 18.
	  */
	 private int scrollPadding;
	 private TexturePaint texture;
	 int anchorX;
	 int anchorY;
	
	 /**
	  * These lists hold SelectionEntry objects; drawSelectionShapes and paintAll cast each entry
	  * and draw its path.
	  */
	 public ArrayList<Object> pendingShapes;
	 public ArrayList<Object> selectionShapes;
	 public Timer autoScrollTimer ;
	 public  int mouseX;
	 public int mouseY;
	 public static int MODE_MOVE = 1 ;
	 public static int MODE_RUBBER_BAND = 2;
	 public int mode = MODE_MOVE;
	 public boolean dragging = false;
	 public boolean resizing = false;
	 public Rectangle selectionRect = null;
	 public Point startPoint = null;
	 public Point endPoint = null;
	 public int hoverIndex = 0;
	
	  /**
	   * Static, so every PageView shares one lasso of at most 10 points. paintAll draws it as a
	   * closed path once lassoCount exceeds 2 and skips null slots.
	   */
	  public static Point2D lassoPoints[] = new Point2D[10];
	  public static int lassoCount =0 ;
	  public boolean lassoActive = false;
	 /**
	  * Width in pixels of the edge zone that triggers auto-scroll; at 0 only positions at or
	  * beyond the visible edge count.
	  */
	 static int hitTolerance = 0;

	
    /**
     * Resets every field to its start value, caches both scroll bars, builds the dash stroke and
     * loads the five handle textures from class-path images. The images are loaded only when a
     * canvas is given.
     */
    public PageView(Applic app, AlbumPanel g2, JScrollPane scrollPane) {
    	snapToGrid  = false ;
		 showGuides = false ;
		 antialias = true ;
		 dashStroke = null ;
		 zoom = 1;
		 fitPage = false;
		originX = 0;
		originY = 0;
		marginX = 0 ;
		marginY = 0;

		 page = null;
		 selection = new ArrayList <LayoutElement>();
		 handleImages = null;
		 showHandles = true;
		// Simple mode is on in every display mode other than the primary one.
		this.simpleMode = Applic.getDisplayMode () != Applic.MODE_PRIMARY;
		this.autoFit = true;
		 step = 0;
		 expanded = false;
		 hovering = false;
		 currentHandle = -1;
		 locked = false;
		 readOnly = false;
		 spare = 0;
		 index = 0;
		
		 backBuffer=null;
		 frontBuffer =null;
		 offscreenGraphics = null;
		 initialized = false;
		 scrollPadding = 0;
		 texture = null;
		 anchorX = 0;
		 anchorY = 0;
		 pendingShapes  = new ArrayList <Object> ();
		 selectionShapes  = new ArrayList <Object> ();
		 mode = MODE_MOVE;
		 dragging = false;
		 resizing = false;
		 selectionRect = null;
		 startPoint = null;
		 endPoint = null;
		 hoverIndex = 0;
		 lassoActive = false;

    	this.app = app ;
    	 this.scrollPane = scrollPane;
		 // Every viewport change, whether a scroll or a resize, is forwarded to the current
		 // frame's watchScroll, which need not be this view.
		 this.scrollPane.getViewport (). addChangeListener (new ChangeListener () {
			 public void stateChanged (ChangeEvent e) {
				 Applic.getCurrentFrame().watchScroll ();
			 }
		 });
		 horizontalBar = scrollPane.getHorizontalScrollBar () ;
		 verticalBar = scrollPane.getVerticalScrollBar () ;
		 setCanvas (g2);
		 scrollPadding = 18;
		 initStroke ();
		 handleImages = new BufferedImage [5];
		 if (g2 !=  null) {
			 handleImages [0] = bsd.albumphoto.util.Dialogs.loadImage (g2, "bsd/albumphoto/icones/icones_png/bsd/sh_ur.gif");
			 handleImages [1] = bsd.albumphoto.util.Dialogs.loadImage (g2, "bsd/albumphoto/icones/icones_png/bsd/sh_r.gif");
			 handleImages [2] = bsd.albumphoto.util.Dialogs.loadImage (g2, "bsd/albumphoto/icones/icones_png/bsd/sh_lr.gif");
			 handleImages [3] = bsd.albumphoto.util.Dialogs.loadImage (g2, "bsd/albumphoto/icones/icones_png/bsd/sh_d.gif");
			 handleImages [4] = bsd.albumphoto.util.Dialogs.loadImage (g2, "bsd/albumphoto/icones/icones_png/bsd/sh_dl.gif");
		 }
    }
    
	 /**
	  * Dash pattern is 5 on and 3 off. Setting initialized lets setPage build the stroke lazily if
	  * it was never built.
	  */
	 public void initStroke () {
		 dashStroke = new  BasicStroke (10, BasicStroke.CAP_BUTT, BasicStroke .JOIN_BEVEL, 0, new float []{5, 3}, 0);
		 initialized = true;
	 }

	 /**
	  * Returns null when no page is set. setPage clears this list when the page is removed, so it
	  * acts on the page's own item list.
	  */
	 public ArrayList getPageStructures () {
		 if (page == null) return null;
		 return page.getItems ();
	 }
	 
	 public AlbumPanel getHost () {
		 return getCanvas();
	 }
	 
	  public Page getPage () {
		    if (page == null) return null;
		    return page;
		}

	  /**
	   * Removing the page (null after a non-null page) empties the selection and the old page's
	   * item list before the field changes. For a non-null page the view is locked, or in primary
	   * mode locked by the page's auto-thickness flag. Both template panels are hidden and then
	   * one is shown by page type: 2 shows cover templates, 1 shows page templates. The page is
	   * passed on to the current frame when that is another view; that call finds itself current
	   * and goes no further. A current frame in fit mode recomputes its zoom.
	   */
	  public void setPage (Page page) {
		  if (!initialized) initStroke ();
		  selectionShapes.clear ();
		  if (page == null && this.page != null) {
			  selection.clear ();
			  getPageStructures ().clear ();
			  this.page = page;
		  }
		  this.page = page;
		  if (page != null) {
			  setLocked (true);
			  if (Applic.getDisplayMode () == Applic.MODE_PRIMARY) setLocked (page.isAutoThickness ());
			  Applic.getMainFrame ().getPageTemplatePanel ().setVisible (false);
			  Applic.getMainFrame ().getCoverTemplatePanel ().setVisible (false);
			  if (page.getPageType () == 2) {
				  Applic.getMainFrame ().getCoverTemplatePanel ().setVisible (true);
				  Applic.getAlbum ().getThirdView ().setPanelVisible (false);
				  Applic.getAlbum ().getSecondView ().setPanelVisible (true);
				  Applic.getMainFrame ().templateTitle.setText ("Mod\u00e8les de couvertures");
			  }
			  if (page.getPageType () == 1) {
				  Applic.getMainFrame ().getPageTemplatePanel ().setVisible (true);
				  Applic.getAlbum ().getThirdView ().setPanelVisible (true);
				  // the page models are laid out again now that their panel has a size
				  Applic.getMainFrame ().getPageTemplatePanel ().validate ();
				  // not while the preview draws a page: that lay-out paints the main window inside its paint
				  if (!Apercu.loadingPage && Applic.getAlbum ().getThirdView ().getAlbum () != null) Applic.getAlbum ().refreshView (Applic.getAlbum ().getThirdView ());
				  Applic.getMainFrame ().templateTitle.setText ("Mod\u00e8les de pages");
			  }
			  PageTypeState.setPageType (page.getPageType ());
			  selection.clear ();
			  if (this != Applic.getCurrentFrame ()) {
				  Applic.getCurrentFrame ().setPage (page);
			  }
			  CurrentPage.set (page);
		  }
		  if (page != null && Applic.getCurrentFrame ().isFitPage ()) {
			  Applic.getCurrentFrame ().setFitPage (true);
			  Applic.updatePanelVisibility ();
		  }
		  if (getHost () != null) getHost ().repaint ();
	  }
	

	 /**
	  * Width includes the rounded cover thickness, so it can exceed the page's own pixel width.
	  * For example, 1000 px plus a thickness of 12 gives 1012. Returns 0 without a page.
	  */
	 public int getPageWidth () {
		 if (page == null) return 0;
		 return page.getWidthPx () + PageCollectionHelper.getCoverThicknessRounded (page);
		 
	 }
	 
	 public int getPageHeight () {
		 if (page == null) return 0;
		 return page.getHeightPx ();
	 }
	 
	 
	 /**
	  * Auto-scroll step for a horizontal drag position xm in canvas coordinates. The && operators
	  * bind before ||, so both right-hand cases require that the view is not already showing the
	  * right end (within 4 px of the bar maximum). For example, with value 100, viewport 500 and
	  * tolerance 0: xm 601 gives +step, xm 100 gives -step (only if value > 0), and xm 300 gives
	  * 0.
	  */
	 public int scrollDeltaX (int xm) {
		 Dimension size = getViewportSize ();
		 Point pt = scrollPane.getViewport (). getViewPosition ();
		 boolean allVisible = (size.width + pt.x) >  (horizontalBar.getMaximum () - 4);
		 if (xm > (horizontalBar.getValue () + size.width - hitTolerance) &&  !allVisible || xm > (horizontalBar.getMaximum ()) &&  !allVisible) return step;
		  else if (xm  <=  (horizontalBar.getValue () + hitTolerance) && horizontalBar.getValue () > 0) return  -step;
		  else return 0;
	 }
	 
	 /**
	  * Vertical counterpart of scrollDeltaX, using the vertical bar and the viewport height.
	  */
	 public int scrollDeltaY (int ym) {
		 Dimension size = getViewportSize ();
		 Point pt = scrollPane.getViewport (). getViewPosition ();
		 boolean allVisible = (size.height + pt.y) >  (verticalBar.getMaximum () - 4);
		 if (ym > (verticalBar.getValue () + size.height - hitTolerance) &&  !allVisible || ym > (verticalBar.getMaximum ()) &&  !allVisible) return step;
		  else if (ym  <=  (verticalBar.getValue () + hitTolerance) && verticalBar.getValue () > 0) return  -step;
		  else return 0;
	 }
	 

	/**
	 * XOR mode against white means drawing the same paths a second time restores the pixels
	 * underneath. The Graphics is left in XOR mode and with the 1 px stroke after the call.
	 */
	public void drawSelectionShapes (Graphics2D g, ArrayList <Object> shapes) {
		float dash1 [] = { 2f,2f};
		g.setStroke (new BasicStroke (1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
		g.setColor (Color.BLACK);
		if (shapes !=  null && shapes.size  () > 0) {
			g.setXORMode (Color.WHITE);
			for (int i = 0;  i < shapes.size ();  i++) g.draw (((SelectionEntry) shapes.get (i)).path);
		}
	}

		/**
		 * Grows the union of the work and repaint rectangles by 10 px on each side. For example,
		 * (10,10,50,50) and (100,100,20,20) give (10,10,110,110), which grows to (0,0,130,130). A
		 * rotated element widens the work surface to a 32000-square area from the origin. A null
		 * element returns only a copy of workRect, not grown.
		 */
		public Rectangle computeRepaintRegion (Rectangle repaintRect, LayoutElement struct, Rectangle workRect) {
			int slop = 10;
			Rectangle surface =  new Rectangle (workRect.getBounds ());
			if  (struct == null) return surface;
			
			if (struct.getRotationRadians () != 0) {
				surface =  new Rectangle (0, 0, 32000, 32000);
			}
			
			Rectangle region = surface.union (repaintRect);
			region.grow (slop, slop);
			return region;
		}
		
		
		/**
		 * Walks the items from last to first, so the element painted on top wins when outlines
		 * overlap. Elements whose base element is not displayable are skipped. Returns null when
		 * there is no page or no hit.
		 */
		public LayoutElement findStructureAt (Point pt) {
			if (getPageStructures ()  ==  null) return null;
			for (int i = getPageStructures ().size () - 1;i>=0; i--) {
				LayoutElement struct = (LayoutElement) getPageStructures ().get (i);
				FrameElement fe = struct.getBaseElement ();
				if  (!fe.isDisplayable ()) continue;
				if  (fe.getOutline ().contains(pt)) return struct;
			}
			return null;
		}

	    /**
	     * Draws labels in primary mode only, 15 px below the scaled bottom of the page. In a
	     * two-page format (2), the left label is centred at a quarter of the scaled width and the
	     * right label at three quarters: with width 1000 at zoom 1, the centres are at 250 and
	     * 750. Note that wi/2 is divided as an integer before scaling.
	     */
	    public void drawPageLabels (Graphics2D g2) {

	    	if (page == null) return;
	 		int wi = getPageWidth ();
	 		int hi = getPageHeight ();
	 		int marginleft = 0;
	 		int margintop = 0;
	 		int startX =  getOriginX () - marginleft;
	 		int startY =  getOriginY () - margintop;
	 		int x, y;
			if (Applic.getDisplayMode () == Applic.MODE_PRIMARY) {
		 		 y =  startY + scaleLength ((double) hi);
	 			Font f =  new Font ("Arial", 0, 12);
	 			FontRenderContext frc = g2.getFontRenderContext ();
				g2.setColor (Color.DARK_GRAY);
				String s =  Applic.getMessage ("Message.page") + " ";
				if (page.getFormatType () == 2 &&  page.getSide () > 0)  {
					TextLayout tl0 =  new TextLayout (s + Formatter.formatNumber (page.getSide ()),  f, frc);
					// centrage du texte
		 			x = startX + (scaleLength ((double)  (wi / 2))) / 2 - (int) (tl0.getBounds ().getWidth () / 2.0);
					tl0.draw (g2, x, y + 15);						
					TextLayout tl =  new TextLayout (s + Formatter.formatNumber (page.getSide () + 1),  f, frc);
		 			x = startX +  scaleLength ((double) wi)  -  (scaleLength ((double) wi)) / 4 - (int) (tl.getBounds ().getWidth () / 2.0);
					tl.draw (g2, x, y + 15);
				}
		 		
				// Side 0 of a two-page format shows only the right-hand label, numbered 1.
				if (page.getFormatType () == 2 && page.getSide () == 0) {
					TextLayout tl =  new TextLayout (s + Formatter.formatNumber (page.getSide () + 1),  f, frc);
		 			x = startX +  scaleLength ((double) wi)  -  (scaleLength ((double) wi)) / 4  - (int) (tl.getBounds ().getWidth () / 2.0);
					tl.draw (g2, x, y + 15);
				}
				if (page.getFormatType () == 1 && page.getSide () > 0) {
					TextLayout tl =  new TextLayout (s + Formatter.formatNumber (page.getSide ()),  f, frc);
		 			x = startX +  (scaleLength ((double) (wi / 2))) - (int) (tl.getBounds ().getWidth () / 2.0);
					tl.draw (g2, x, y + 15);
				}


				// For a two-page cover, the spine and front labels take the quarter and
				// three-quarter positions. With flaps, a flap label is also centred inside each
				// flap, which is flapPx wide after scaling and measured in from each outer edge.
				if (page.getPageType () == 2 && page.getFormatType () == 2) {
					TextLayout tl =  new TextLayout (Applic.getMessage ("Message.dos_du_livre"),  f, frc);
		 			x = startX + (scaleLength ((double) (wi / 2))) / 2 - (int) (tl.getBounds ().getWidth () / 2.0);
					tl.draw (g2, x, y + 15);						
					TextLayout tl1 =  new TextLayout (Applic.getMessage ("Message.face_du_livre"),  f, frc);
		 			x = startX +  scaleLength ((double) wi)  -  (scaleLength ((double) wi)) / 4 - (int) (tl1.getBounds ().getWidth ()  / 2.0);
					tl1.draw (g2, x, y + 15);
					if (page.getFormatType () == 2 && page.getPageType () == 2 && page.isFlap ()) {
						TextLayout tlrabat =  new TextLayout (Applic.getMessage ("Message.rabat"),  f, frc);
						int rabat = scaleLength (page.getFlapPx ());
						x = startX + rabat /2  - (int) (tlrabat.getBounds ().getWidth ()  / 2.0);
		 				tlrabat.draw (g2, x, y + 15);
						x = startX +  scaleLength ((double) wi) - rabat / 2 - (int) (tlrabat.getBounds ().getWidth ()  / 2.0);
		 				tlrabat.draw (g2, x, y + 15);
					}
					
				}
				if (page.getPageType () == 2 &&  page.getFormatType () == 1) {
					TextLayout tl =  new TextLayout (Applic.getMessage ("Album.Couverture"),  f, frc);
		 			x = startX + (scaleLength ((double) (wi / 2))) - (int) (tl.getBounds ().getWidth () / 2.0);
					tl.draw (g2, x, y + 15);						
				}
			}
	    }



	    /**
	     * Draws the dotted black fold lines (1 on, 1 off) only for a two-page cover with flaps,
	     * one flap width in from the left and right edges. The stroke and colour stay set on g2
	     * afterwards.
	     */
	    public void drawFoldLines (Graphics2D g2) {
	   		int marginleft = 0;
	   		int margintop = 0;
	   		int startX =  getOriginX () - marginleft;
	   		int startY =   getOriginY () - margintop;
			float dash1 [] = { 2.0f, 2.0f };
			g2.setStroke (new  BasicStroke (1.0f, BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL,0f, new float [] { 1.0f, 1.0f }, 0.0f));
			g2.setColor (Color.BLACK);
	 		int wi = getPageWidth ();
	 		int hi = getPageHeight ();
			if (page !=  null && page.getFormatType () == 2 &&  page.getPageType () == 2 && page.isFlap ()) {
				int rabat = scaleLength (page.getFlapPx ());
				g2.drawLine (startX + rabat , startY , startX + rabat, startY +  scaleLength ((double) hi));
				g2.drawLine (startX +  scaleLength ((double) wi) - rabat  , startY , startX + scaleLength ((double) wi)- rabat, startY +  scaleLength ((double) hi));
			}
	   }

		/**
		 * For a cover with flaps and a non-zero thickness offset, the width is that offset
		 * converted from mm to px instead of getPageWidth. Side 0 of a non-cover two-page format
		 * frames only the right half.
		 */
		public void drawPageFrame (Graphics2D g2) {

	   		int marginleft = 0;
	   		int margintop = 0;
	   		int startX =  getOriginX () - marginleft;
	   		int startY =   getOriginY () - margintop;
			int wi ;
			if (page.getPageType () == 2 && page.isFlap () && page.getThicknessOffset()!=0)
				wi = (int) MathUtil.mmToPx(page.getThicknessOffset ());
			else 	wi = getPageWidth ();
			int hi = getPageHeight ();
		g2.setColor (AlbumXmlReader.parseColor (AppPreferences.couleur_cadrePage));
	 	if (page.getFormatType () == 2 && page.getSide () == 0 && page.getPageType () != 2)
			g2.drawRect (startX + scaleLength ((double) wi) / 2, startY, scaleLength ((double) wi) / 2,  (scaleLength ((double)  (hi))));
		else g2.drawRect (startX, startY, scaleLength ((double)  wi), scaleLength ((double)  hi));

		}

    	/**
    	 * With no page, fills the whole canvas with the editor background and returns. Otherwise
    	 * it draws the grid (only for auto-thickness pages), the frame, the spine for two-page
    	 * sides other than 0, the drop-shadow strips and, when unlocked, the resize strip.
    	 */
    	public  void drawPage (Graphics2D g2) {
    		Color trait = AlbumXmlReader.parseColor (AppPreferences.couleur_cadrePage);
	    	g2.setColor (AlbumXmlReader.parseColor (AppPreferences.couleur_fond_editeur));
			if (page ==  null) {
	     	   	g2.fillRect (0,0,getCanvas().getWidth(), getCanvas().getHeight());
				return;
			}
			
	 		int marginleft = 0;
	 		int margintop = 0;
			int wi;
			if (page.getPageType () == 2 &&  page.isFlap () && page.getThicknessOffset()!=0)
				wi = (int) MathUtil.mmToPx(page.getThicknessOffset ());
			else 	wi = getPageWidth ();
	 		int hi = getPageHeight ();
	 		int startX =  getOriginX () - marginleft;
	 		int startY =   getOriginY () - margintop;
	 		if (getPage().isAutoThickness()) GridPainter.drawGrid (g2, (ElementEditor) this, page);
			drawPageFrame (g2);
			
	 		if (page.getFormatType () == 2 &&  page.getSide () != 0) {
				g2.setColor (trait);

				// Spine thickness t is used only for a two-page cover; for inner pages it stays 0,
				// so the plain spine rectangle drawn below has zero width.
				int t = 0;
				if (page.getPageType () == 2 &&  page.getFormatType () == 2) 
					t = PageCollectionHelper.getCoverThicknessRounded (page);
				int ht = 26;
				Graphics2D g = g2;
		   		// r is the scaled horizontal centre of the page, where the fold sits.
		   		int r =  startX + (scaleLength ((double) (wi / 2)));
				// Primary mode with a positive side draws a single grey line, or a 26 px gradient
				// band centred on r when the model asks for fold shading. Negative sides fall
				// through to the else branch.
				if (Applic.getDisplayMode () == Applic.MODE_PRIMARY  && page.getSide () > 0) {
					if (!Applic.getAlbum().getCurrentModel().isFoldShaded()) {
						int y0 = startY+1;
						int htt = (scaleLength ((double)  (hi))) - 1;
						g.setColor(Color.decode("#CFCFCF"));
						g.drawLine(r, y0, r, y0+htt);
					} else {
					fillGradientBandeMirror (r - scaleLength ((double) (ht / 2)), startY + 1,  (scaleLength ((double) (ht + 1))), (scaleLength ((double)  (hi))) - 1, r,  g2);
					 }
				} else {
					 Applic.getMainFrame();
					 if (Applic.getDisplayMode () == Applic.MODE_SECONDARY &&  Applic.getAlbum().getCurrentModel().getLayoutMode() ==  Applic.LAYOUT_TWO_PAGES) {
						 fillGradientBandeMirror (r - scaleLength ((double) (ht / 2)), startY + 1,  (scaleLength ((double) (ht + 1))), (scaleLength ((double)  (hi))) - 1, r,  g2);
					 }
					 else  {
						 // bande du dos seule
						 int bandX =   startX + (scaleLength ((wi - t) / (double) 2));
						 int bandWidth = scaleLength ((double) t);
						 int bandHeight = scaleLength ((double) hi);
						 g2.setColor (trait);
						 g2.drawRect (bandX, startY, bandWidth, bandHeight);	
					 }
				}
	 		}
	    	
	 		// left and right are both the scaled right edge; they are used for the right-hand
	 		// shadow and handle positions.
	 		int left =  startX +  scaleLength ((double) wi);
	 		int top =   startY;
	 		int bottom =   startY +  scaleLength ((double) hi);
	 		int right =   startX +  scaleLength ((double) wi);
	 		int height = 2;
	 		int width = 2;
	 		// When bleed is off, 2 px strips offset by 2 px are drawn along the right and bottom
	 		// edges. Side 0 of a two-page format gets the bottom strip under its right half only.
	 		if (AppPreferences.activer_fond_perdu !=  1) {
			g2.setColor (trait);
			g2.fillRect (left, top + height, width,(scaleLength ((double)  (hi))) );
			if (page.getFormatType () == 2 && page.getSide () == 0)
				g2.fillRect ( startX + scaleLength ((double) wi) / 2 + width,  bottom, scaleLength ((double) wi) / 2,  height);
			else {
				g2.fillRect (startX + width, bottom, (scaleLength ((double)  (wi))), height);
			}
	 		}

	    	  // The handle strip is 4 px wide: textures 0 and 1 go down the right edge, 2 at the
	    	  // bottom-right corner, 3 along the bottom and 4 at the bottom-left. On side 0 the
	    	  // bottom part starts at the page middle.
	    	  if (!isLocked ()) {
	    		  	width = 4 ;
					g2.setPaint (new TexturePaint (handleImages [0],  new Rectangle2D.Double (left, top, width, width)));
					g2.fillRect (left, top + width, width, width);

					g2.setPaint (new TexturePaint (handleImages [1],  new Rectangle2D.Double (left, top + width*2, width, width)));
					g2.fillRect (left, top + width*2, width, scaleLength ((double)  (hi)) - width*2);
					g2.setPaint (new TexturePaint (handleImages [2],  new Rectangle2D.Double (right, bottom, width, width)));
					g2.fillRect (right, bottom, width, width);
					
			 		if (page.getSide () !=  0) {
						g2.setPaint (new TexturePaint (handleImages [3],  new Rectangle2D.Double (startX, bottom, scaleLength ((double) wi), width)));
						g2.fillRect (startX, bottom, scaleLength ((double) wi)+1, width);
			 		}
			 		else {
						g2.setPaint (new TexturePaint (handleImages [3],  new Rectangle2D.Double (startX + (scaleLength ((double) wi))/2, bottom, scaleLength ((double) wi), width)));
						g2.fillRect (startX + (scaleLength ((double) wi))/2, bottom, scaleLength ((double) wi)+1 - (scaleLength ((double) wi))/2, width);
			 		}
			 		if (page.getSide () !=  0) {
						g2.setPaint (new TexturePaint (handleImages [4],  new Rectangle2D.Double (startX, bottom , width, width)));
						g2.fillRect (startX, bottom, width, width);
			 		}
			 		else {
						g2.setPaint (new TexturePaint (handleImages [4],  new Rectangle2D.Double (startX + (scaleLength ((double) wi))/2, bottom , width, width)));
						g2.fillRect (startX + (scaleLength ((double) wi))/2, bottom, width, width);
			 		}
	    	  }
    	}
    	
    	/**
    	 * Gradient runs from x0 (#CFCFCF) to x1 (white). REFLECT mirrors it past x1, so a band
    	 * centred on the fold is darkest at both sides and white on the fold line. Only the
    	 * rectangle x0..x0+w is filled.
    	 */
    	private void fillGradientBandeMirror (int x0, int y0, int w, int h, int x1, Graphics2D g2) {
		    Graphics2D g2d = g2;
			 Point2D.Float start =  new Point2D.Float(x0,y0);
			 Point2D.Float end =  new Point2D.Float(x1,y0);
			 float[] dist = {0.0f,0.30f,0.50f,0.8f,0.9f, 1.0f};
			 Color trait = Color.decode("#CFCFCF");
			 Color trait1 = Color.decode("#DBDBDB");
			 Color trait2 = Color.decode("#DFDFDF");
			 Color trait3 = Color.decode("#EEEEEE");
			 Color trait4 = Color.decode("#FBFBFB");
			 Color[] colors = {trait,trait1,trait2,trait3, trait4,Color.WHITE};
			 LinearGradientPaint p =  new LinearGradientPaint(start,end, dist, colors, MultipleGradientPaint.CycleMethod.REFLECT);
			 g2d.setPaint(p);
			 g2d.fillRect(x0,y0,w,h);
		 
    	}
	  
    /**
     * If the view has no page, or the preview is loading pages, setPage runs first with all its
     * side effects. The loop walks a clone of the item list, so painting code that changes the
     * list cannot break the iteration.
     */
    public  void drawStructures (Graphics2D g, Page page, boolean draw, boolean clip) {
		if (page ==  null) return;
		if (getPage () ==  null) setPage (page);
		if (Apercu.loadingPage) setPage (page);
		
		for (LayoutElement structure : (ArrayList<LayoutElement>) page.getItems ().clone ()) {
			// passe clip : seulement les structures masquées avec ombre ; sinon toutes les autres
			boolean inPass = !clip && !structure.isDisplayable () && structure.getGroupId () != 1
					&& structure.getShadowMode () != 1
					|| clip && !structure.isDisplayable () && structure.getShadowMode () == 1
					|| !clip && structure.isDisplayable ()
					|| !clip && structure.getGroupId () == 1;
			if (!inPass) continue;
			((FrameElement) structure).type  = FrameElement.TYPE_CLIP;
			structure.paintOverlay ((Graphics2D) g.create (), this, 0, 0);
			((FrameElement) structure).type  = FrameElement.TYPE_FILL;
			structure.paintOverlay ((Graphics2D) g.create (), this, 0, 0);
			boolean drawText = false;
			boolean drawImage = false;
			ImageElement ite = PageEditor.firstLayer (structure);
			TextElement te = PageEditor.firstFrame (structure);
			if (ite !=  null && ite.getPhoto ()!=null) drawImage = ite.hasImage ();
			if (te !=  null && te.getTextPane ()!=null) drawText = te.getTextPane ().hasText();
			// The image layer is drawn when there is a photo, or when there is neither photo nor
			// text; text alone gets the placeholder layer instead.
			if (drawImage || !drawImage && !drawText) {
				((FrameElement) structure).type  = FrameElement.TYPE_IMAGE;
				structure.paintOverlay ((Graphics2D) g.create (), this, 0, 0);
			}
			if (!drawImage && drawText) {
				((FrameElement) structure).type  = FrameElement.TYPE_PLACEHOLDER;
				structure.paintOverlay ((Graphics2D) g.create (), this, 0, 0);
			}

			if (drawImage)
				for (ImageElement item : structure.items) {
					if (item !=  null && item.getPhoto ()!=null) item.getPhoto ().setKind (structure.getKind ());
					// While the preview loads pages, each photo gets its full image just before it
					// paints, except PDF items that already hold bytes. The cache is flushed right
					// after, so a full image is held only while its item paints.
					if (Apercu.loadingPage) {
						if (!item.isPdf () || 	item.getPdfBytes ()  == null)
							item.imageCache.setThumbnail ( 
								AlbumStorage.getFullImage (item));
					}
					Graphics2D g2n = (Graphics2D) g.create ();
					item.paintOverlay (g2n, this, 0, 0);
					g2n.dispose ();
					if (Apercu.loadingPage) {
						item.imageCache.flush ();
						item.imageCache.setThumbnail (null);
					}
			}
			if (drawText)					
			for (TextElement text : structure.links) {
				if (text == null) continue;
				ElementTextEditor.refreshPane (text.getTextPane ());
				// The text element open in the editor is skipped, so its pane is not painted over;
				// it is still refreshed first.
				if (ElementTextEditor.getElement () == text) continue;
				text.paintOverlay ((Graphics2D) g.create (), this, 0, 0);
			}
			((FrameElement) structure).type  = FrameElement.TYPE_BORDER;
			structure.paintOverlay ((Graphics2D) g.create (), this, 0, 0);
			((FrameElement) structure).type  = FrameElement.TYPE_SCRAP;
			structure.paintOverlay ((Graphics2D) g.create (), this, 0, 0);
		}
		}
	

	 /**
	  * A rendering flag of 1 prints a diagnostic and returns only when g is the page render
	  * graphics itself. A null clip means the whole canvas, which is clipped and filled with the
	  * editor background before anything else.
	  */
	 public void paintAll (Graphics2D g, Rectangle clipRect, int repaintMode) {	
		 if (Page.rendering ==  1) {
		    	System.out.println (  "Probleme  redrawAll in dessin ... ON A PAS A ETRE LA EN OFFSCREEN !!!!!!!!!!!!!! ");
		    	if (Page.getRenderGraphics() == g) {
			    	System.out.println (  "Probleme plus grave !!  port Graphique ... Page.g2d  !!!!!!!!!!!!!! ");
			    	return;
		    	}
		 }
		    g.setColor (AlbumXmlReader.parseColor (AppPreferences.couleur_fond_editeur));
		    if  (clipRect ==  null)
	     	   	clipRect =  new Rectangle (0,0,getCanvas().getWidth(), getCanvas().getHeight());
		    g.clipRect (clipRect.x, clipRect.y, clipRect.width, clipRect.height);
		    g.fillRect (clipRect.x, clipRect.y, clipRect.width, clipRect.height);
			if (page != null) {
				PageDrawer.paintBackgrounds (g, (ElementEditor) this, page, getOriginX (), getOriginY ());
				drawStructures (g, getPage(), false, true);
				drawPage (g);
				drawStructures (g, getPage (), false, false);
				drawFoldLines (g);
				// repères tirés des règles (positions non zoomées)
				if (this == Applic.getCurrentFrame () && Applic.horizontalRuler != null && AppPreferences.afficher_regles == 1) {
					g.setColor (AlbumXmlReader.parseColor (AppPreferences.couleur_guides));
					for (Object m : Applic.horizontalRuler.getMarkers ()) g.drawLine (scaleLength ((Integer) m), 0, scaleLength ((Integer) m), getCanvas ().getHeight ());
					for (Object m : Applic.verticalRuler.getMarkers ()) g.drawLine (0, scaleLength ((Integer) m), getCanvas ().getWidth (), scaleLength ((Integer) m));
				}
				PageDrawer.paintBorders (g, (ElementEditor) this, page, getOriginX (), getOriginY ());
				if (AppPreferences.activer_fond_perdu ==  1 && isLocked ()) {
					drawPageEdgeHighlights (g);
				}
				drawPageLabels (g);
				// Each selected element is told it is selected and gets its own antialiased
				// context. That context is translated to the element's view position and rotated
				// about half of its extraScale size, so its handles follow the rotation. Only the
				// first element gets crosshairs.
				if (selection.size () > 0) {
					boolean showCrossHairs = true;
					for (FrameElement struct : (ArrayList<FrameElement>) (ArrayList) selection) {
						struct.onSelect (this);
						Graphics2D ga = (Graphics2D) g.create ();
						ga.setRenderingHint (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
						AffineTransform tr0 = new AffineTransform ();
						tr0.translate (this.toViewX (struct.getBaseElement ().getLocation ().x), this.toViewY (struct.getBaseElement ().getLocation ().y));
						tr0.rotate (struct.getBaseElement ().getRotationRadians (), struct.extraScaleX / 2.0 , struct.extraScaleY / 2.0);
						ga.transform (tr0);
						struct.paintHandles (ga, this, 0, 0, showCrossHairs);
						ga.dispose ();
						showCrossHairs = false;
					}
				}
			}
			
			// In rubber-band mode, stored selection shapes take priority. Otherwise the rectangle
			// is drawn, and then either the lasso (more than 2 points) or a straight line from
			// startPoint to endPoint.
			if (mode == MODE_RUBBER_BAND) {
				float dash1 [] = { 2f, 2f };
				g.setStroke (new BasicStroke (1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
				g.setColor (Color.BLACK);
				if (selectionShapes != null && selectionShapes.size () > 0) {
					for (int i = 0; i < selectionShapes.size (); i++)
						g.draw (((SelectionEntry) selectionShapes.get (i)).path);
				} else {
					if (selectionRect != null)
						g.drawRect (selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height);

					if (lassoCount > 2) {
						GeneralPath lasso = new GeneralPath ();
						lasso.moveTo ((float) lassoPoints [0].getX (), (float) lassoPoints [0].getY ());
						for (int i = 1; i < lassoPoints.length; i++)
							if  (lassoPoints [i] != null) lasso.lineTo ((float) lassoPoints [i].getX (), (float) lassoPoints [i].getY ());
						lasso.closePath (); // ferme la trajectoire
						g.draw (lasso);
					} else if (startPoint != null && endPoint != null)
						g.draw (new Line2D.Double (startPoint.getX (), startPoint.getY (),
										endPoint.getX (), endPoint.getY ()));
				}
			}

			   // Panel visibility is updated on every paint. A pending busy cursor is reset to the
			   // default once, on both the main frame and the main panel.
			   Applic.updatePanelVisibility();
				if (PageEditor.cursorLocked) {
					PageEditor.cursorLocked = false;            
					PageEditor.setBusyCursor (Applic.getMainFrame(), Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));            
					PageEditor.setBusyCursor (Applic.mainPanel, Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR));            
				}

		}
		
		
		
	  /**
	   * Shows the bleed zones as translucent red bands (alpha 0.26) with a solid red line drawn
	   * lineInset (3 mm scaled) inside the page edge. Each band's thickness is a millimetre value
	   * from PageCollectionHelper, scaled by zoom and converted to px; a zero band is skipped. The
	   * stroke and composite are restored at the end.
	   */
	  public void drawPageEdgeHighlights (Graphics2D g2d) {
			 if (page == null) return;
			 Color color =  Color.RED;
			 Color lineColor =  Color.RED;
			 BasicStroke dashed =  new BasicStroke(1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL);
			 Stroke oldStroke = g2d.getStroke ();
			 float transparency = (float) 0.26;
			AlphaComposite alphaChannel = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency);
			 Composite oldComposite = g2d.getComposite ();
			 g2d.setComposite (alphaChannel);
			 
	 		int marginleft = 0;
	 		int margintop = 0;
			 int startX =  getOriginX () - marginleft;
			 int startY =   getOriginY () - margintop;
	 		int wi = getPageWidth ();
	 		int hi = getPageHeight ();
			int margin =  (int) MathUtil.mmToPx(0.0 * getZoom ());
			int leftBand =  (int) MathUtil.mmToPx(PageCollectionHelper.getPageWidthMm  (page) * getZoom ());
			int rightBand =  (int) MathUtil.mmToPx(PageCollectionHelper.getPageHeightMm  (page) * getZoom ());
			int bottomBand =  (int) MathUtil.mmToPx(PageCollectionHelper.getMarginTopMm  (page) * getZoom ());
			int topBand =  (int) MathUtil.mmToPx(PageCollectionHelper.getMarginLeftMm  (page) * getZoom ());
			int lineInset =  (int) MathUtil.mmToPx(3.0 * getZoom ());
			int spine = 0;

			// On side 0 of a two-page format (not a cover), spine is half the scaled width, so the
			// left, top and bottom bands start at the page middle.
			if (page.getFormatType () == 2 && page.getSide () == 0 && page.getPageType () != 2){
				spine = scaleLength ((double) wi) / 2;
			}
			 if (rightBand !=  0) {
				 Rectangle2D target =  new  Rectangle2D.Double(startX + scaleLength ((double) wi), startY - margin - topBand,
						 rightBand, scaleLength ((double) hi) + margin + margin + topBand + bottomBand);
				// Only the fill uses the translucent composite; it is restored before the line so
				// the line is drawn opaque.
				g2d.setComposite (alphaChannel);
				g2d.setColor (color);
				 g2d.fill(target);
				 g2d.setStroke(dashed);
				 g2d.setColor(lineColor);
				 g2d.setComposite (oldComposite);
				 int y0 = startY - margin - topBand;
				 g2d.drawLine (startX + scaleLength ((double) wi) - lineInset, y0, startX + scaleLength ((double) wi) - lineInset, y0 + scaleLength ((double) hi) + margin + margin + topBand + bottomBand);
			 }
			 if (leftBand !=  0) {
				 Rectangle2D target =  new  Rectangle2D.Double(startX - leftBand + spine,
						 startY - margin - topBand, leftBand,
						 scaleLength ((double) hi) + margin + margin + topBand + bottomBand);
				 g2d.setComposite (alphaChannel);
				 g2d.setColor (color);
				 g2d.fill(target);
				 g2d.setStroke(dashed);
				 g2d.setColor(lineColor);
				 g2d.setComposite (oldComposite);
				 int y0 = startY - margin - topBand;
				 g2d.drawLine (startX + lineInset + spine, y0, startX + lineInset + spine, y0 + scaleLength ((double) hi) + margin + margin + topBand + bottomBand);
			 }
			 if (topBand !=  0) {
				Rectangle2D target =  new  Rectangle2D.Double(startX - margin + spine,
						 startY - topBand, scaleLength ((double) wi) + margin + margin - spine,
						 topBand);
				 g2d.setComposite (alphaChannel);
				 g2d.setColor (color);
				 g2d.fill(target);
				 g2d.setStroke(dashed);
				 g2d.setColor(lineColor);
				 g2d.setComposite (oldComposite);
				 int x0 = startX - margin + spine - leftBand;
				 int y0 = startY + lineInset;
				 g2d.drawLine (x0, y0, x0 + scaleLength ((double) wi) + margin + margin - spine + rightBand * 2, y0);
			 }
			 if (bottomBand !=  0) {
				Rectangle2D target =  new  Rectangle2D.Double(startX - margin + spine,
						 startY + scaleLength ((double) hi), scaleLength ((double) wi) + margin + margin - spine,
						 bottomBand);
				 g2d.setComposite (alphaChannel);
				 g2d.setColor (color);
				 g2d.fill(target);
				 g2d.setStroke(dashed);
				 g2d.setColor(lineColor);
				 g2d.setComposite (oldComposite);
				 int x0 = startX - margin + spine - leftBand;
				 int y0 = startY + scaleLength ((double) hi) - lineInset;
				 g2d.drawLine (x0, y0, x0 + scaleLength ((double) wi) + margin + margin - spine + rightBand * 2, y0);
			 }
			 g2d.setStroke(oldStroke);
			 g2d.setComposite (oldComposite);
			 
		}
 
	/**
	 * Counts rendered pages against the total and writes "n", the file separator character, then
	 * the total after the message. The bar is 200x10 at (10, 10 + descent): it is filled whole,
	 * then filled again to 200 * rendered / total, which gives 50 px for 3 of 12. The clip area is
	 * first washed at 30% alpha with the canvas background. The composite is restored; the
	 * antialias hint is not.
	 */
	public void drawLoadingProgress (Graphics g) {
						int w = 200, h = 10;

						Color bg =  new Color( 0x333333);
						 Color fg =  new Color( 0x333333);
						 Color foreground1 =  new Color( 0x808080);
				         float dist[] = { 0.0f, 0.499f, 0.5f, 1f};
				         Color[] colors = {  Color.GRAY,  Color.DARK_GRAY,  Color.BLACK, foreground1};
				         
 						 Color background1 =  new Color( 0xFFFFFF);
						 Color foreground2 =  new Color( 0x808080);
						String s = "Chargement des pages ...";
						bsd.albumphoto.page.PageSource ps = Applic.getAlbum ().getCurrentModel().getPages ();
						int ta = 0;
						int ts = ps.getPageCount ();						
						for (int i = 0; i < ps.getPageCount (); i++) {
							if (ps.getPage (i).isRendered ())ta++;
						}
						s +=  " " + ta + File.separatorChar + ts;
				         Graphics2D g2 =(Graphics2D) g;

				         g2.setRenderingHint
				 	        (RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

				         Rectangle r = g.getClipBounds();
						AlphaComposite ac=AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) 0.3);
						Composite c = g2.getComposite();
						g2.setComposite(ac);
				         g2.setColor (getCanvas().getBackground());
				         g2.fillRect(r.x, r.y, r.width, r.height);


				         FontMetrics fm = g.getFontMetrics();
				         int x=10, y=10;
				         g2.setColor(bg);
				         g2.drawString(s, x, y);
				         y += fm.getDescent();
				         int iw = (int)(w * ((float)ta/ts)), ih = h;

				         Paint paint = g2.getPaint();
				         g2.setPaint(new GradientPaint(x,y,foreground2,x,y+ih,background1));
				         g2.fillRect(x, y, w, h);
				         g2.fillRect(x, y, iw, ih);
				         g2.setPaint(paint);
				         g2.drawRect(x, y, w, h);
				         g2.setComposite(c);
}
	/**
	 * Maps a view x to a page x. Off zoom 1 it divides by zoom, subtracts the unscaled origin and
	 * adds the horizontal scroll value, so it differs from toPageXExact. With zoom 2, origin 40
	 * and scroll 0, view 240 gives 80 here, while toPageXExact gives 100.
	 */
	public int toPageX (int x) {
		if (zoom ==  1.0) return x - getOriginX ();
		return (int)( (double) x / zoom - getOriginX ()) + getHorizontalScroll ();
	}
	
	public int toPageY (int  y) {
		if (zoom ==  1.0) return y - getOriginY ();
		return (int)(( (double) y / zoom - getOriginY ())) + getVerticalScroll ();
	}
	

	/**
	 * Field-by-field copy, so changing the result leaves src as it was.
	 */
	public Rectangle copyRectangle (Rectangle src) {
		Rectangle r =  new Rectangle ();
		r.x = src.x;
		r.y = src.y;
		r.width = src.width;
		r.height = src.height;
		return r;
	}
	
	/**
	 * Truncates toward zero: 10.9 at zoom 1 gives 10, and 7 at zoom 1.5 gives 10.
	 */
	public int scaleLength (double d) {
		if (zoom == 1.0) return (int) d;
				return (int)  (  (d * zoom) );
	}
	

	/**
	 * Page x to view x: scale first, then add the origin. For example, 100 at zoom 2 with origin
	 * 40 gives 240.
	 */
	public int toViewX (int  x) {
		if (zoom ==  1.0) return x + getOriginX ();
		return (int)( (double) x * zoom ) + getOriginX ();
	}
	
	public int toViewY (int  y) {
		if (zoom ==  1.0) return y + getOriginY ();
		return (int)(( (double) y * zoom )) + getOriginY ();
	}
	
	/**
	 * View length back to a page length, truncated; the origin is not involved.
	 */
	public int unscaleLength (int  x) {
		if (zoom ==  1.0) return x;
		return (int)( (double) x / zoom ) ;
	}

	/**
	 * Exact inverse of toViewX apart from truncation: (240 - 40) / 2 gives 100 back.
	 */
	public int toPageXExact (int x) {
		if (zoom ==  1.0) return x - getOriginX ();
		return (int)(( (double) x - getOriginX ()) / zoom);
	}
	
	public int toPageYExact (int  y) {
		if (zoom ==  1.0) return y - getOriginY ();
		return (int)( ( y - (double) getOriginY ()) / zoom);
	}
 

	public float getZoom () {
		return zoom;
	}

	/**
	 * Only stores the value. Nothing is resized or repainted here; setFitPage derives the canvas
	 * size from the stored zoom.
	 */
	public void setZoom (float zoom) {
		this.zoom = zoom;
	}

	public boolean isFitPage () {
		return fitPage;
	}

	/**
	 * Starts the origin at the margins. In fit mode, zoom becomes the smaller of available width
	 * over page width and available height over page height, where available is the pane size
	 * minus twice the margin and the padding. Example: pane 1218x818, margin 0, page 1012x800
	 * gives min(1.186, 1.0) = 1.0. A page smaller than the space is then centred: width 1012 in
	 * 1200 gives originX 94.
	 */
	public void setFitPage (boolean fitPage) {
		this.fitPage = fitPage;
		setOriginX (getMarginX ());
		setOriginY (getMarginY ());
        int wi = scrollPane.getWidth () - scrollPadding - getMarginX ();
		int hi = scrollPane.getHeight () - scrollPadding - getMarginY ();
		if (this.fitPage) {
				zoom = Math.min (((float) scrollPane.getWidth () - (2 * getMarginX ()) - scrollPadding) / getPageWidth (), ((float) scrollPane.getHeight () - 2 * getMarginY () - scrollPadding) / getPageHeight ());
				if (zoom < 0) zoom = 0;
		}
		int heightZoom = (int) ((double) getPageHeight () * zoom);
		int widthZoom = (int) ((double) getPageWidth () * zoom);
		if ( heightZoom < hi)
			setOriginY ( (hi - heightZoom) / 2);
		if ( widthZoom < wi)
			setOriginX ( (wi - widthZoom) / 2);
		// The canvas is resized to the scrollable size between the two value-adjusting calls; the
		// horizontal bar is left marked as adjusting afterwards.
		scrollPane.getHorizontalScrollBar ().setValueIsAdjusting (false);
		Dimension newSize = getScrollableSize ();
		
		getCanvas ().setMaximumSize (newSize);
		
		getCanvas ().setMaximumSize (newSize);
		getCanvas ().setPreferredSize (newSize);
		getCanvas ().setSize (newSize);

		scrollPane.getHorizontalScrollBar ().setValueIsAdjusting (true);
		// The zoom is shown relative to screen resolution over 72. For example, resolution 96 with
		// zoom 1 shows 75%. The label used depends on the interface style.
		double d1 = Formatter.parseNumber(AppPreferences.resolution_ecran)/72.0;
		String s = Formatter.formatDecimal (zoom * 100/d1,0); 
		if(AppConstants.currentStyle == AppConstants.styleSimple)  { 
			Applic.getMainFrame().zoomLabel.setText (""+s+"%");
		}else{
			Applic.getMainFrame().altZoomLabel.setText (""+s+"%");
		}
		
	}

	/**
	 * Replaces the selection with one element, or empties it when struct is null, and always
	 * repaints. With notify set, the event carries the live selection list.
	 */
	public void selectStructure (LayoutElement struct, boolean notify) {
		boolean needsRepaint = true ;
		getSelection().clear ();
		if  (struct != null) selection.add ((FrameElement) struct);
		if  (needsRepaint) getCanvas().repaint ();
		if (notify) fireEvent (new PhotoListEvent ((ElementEditor) this, getSelection ()));
	}
    
	/**
	 * Adds without a duplicate check and without repainting. The event lists only the added
	 * element, unlike addSelection, which reports the whole selection.
	 */
	public void appendSelection (LayoutElement struct, boolean notify) {
		ArrayList <LayoutElement> liste =  new ArrayList <LayoutElement> ();
		selection.add ((FrameElement) struct);
		liste.add (struct);
		if (notify) fireEvent (new PhotoListEvent ((ElementEditor) this, liste));
	}

	
	public void replaceSelection (LayoutElement struct) {
		selectStructure (struct, true);
	}
	
	public void fireSelectionChanged () {
		fireEvent (new PhotoListEvent ((ElementEditor) this, getSelection ()));
	}
	
	public void extendSelection (LayoutElement struct) {
			addSelection (struct, true);
		}

	/**
	 * Ignores an element already in the list (checked with equals), so nothing is repainted or
	 * fired for a duplicate.
	 */
	public void addSelection (LayoutElement struct, boolean notify) {
		if (getSelection ().contains (struct))
		 {
			return;
		}
		getSelection ().add ((FrameElement) struct);
        getCanvas().repaint ();
		if (notify) fireSelectionChanged ();
	}
	

	public ArrayList<LayoutElement> getSelection () {
		return selection;
	}
	
	public LayoutElement getFirstSelection () {
		if (selection.size () > 0)
			return selection.get (0);
		return null;
	}
	/**
	 * Copies the entries, so later changes to sel do not reach the selection. A null list leaves
	 * it empty, and the event is fired in both cases.
	 */
	public void setSelectionList (ArrayList <LayoutElement> sel) {
		selection.clear ();
		if (sel !=  null) for (LayoutElement l : sel) selection.add (l);
        fireSelectionChanged ();
	}
	/**
	 * Replaces the selection with every displayable element of the page, in page order.
	 */
	public void selectVisible () {
		selection.clear ();
		for (FrameElement f : (ArrayList<FrameElement>) getPageStructures ()) 
			if (f.isDisplayable ()) selection.add (f);
        fireSelectionChanged ();
	}
	
	/**
	 * Removes null and non-movable entries through the iterator, which avoids a
	 * concurrent-modification error during the loop.
	 */
	public void pruneSelection () {
		for (Iterator<LayoutElement> it = selection.iterator (); it.hasNext ();) {
			FrameElement f = (FrameElement) it.next ();
			if (f !=  null &&  f.isMovable ()) continue;
			it.remove ();
		}
        fireSelectionChanged ();
	}
	public void selectMovable () {
		selection.clear ();
		for (FrameElement f : (ArrayList<FrameElement>) getPageStructures ()) 
			if (f !=  null &&  f.isMovable ()) selection.add (f);
        fireSelectionChanged ();
	}

	/**
	 * Compares by identity (==), unlike addSelection's contains, which uses equals.
	 */
	public boolean isSelected (LayoutElement struct) {
		for (FrameElement f : (ArrayList<FrameElement>) (ArrayList) selection)
			if (f == struct) return true;
		return false;
	}

	public void setOriginX (int originX) {
		this.originX = originX;
	}

	public void setOriginY (int originY) {
		this.originY = originY;
	}

	public int getOriginX () {
		return originX;
	}

	public int getOriginY () {
		return originY;
	}

	public int getMarginX () {
		return marginX;
	}

	public void setMarginX (int marginX) {
		this.marginX = marginX;
	}

	public int getMarginY () {
		return marginY;
	}

	public void setMarginY (int marginY) {
		this.marginY = marginY;
	}

	public int getPadding () {
		return padding;
	}

	public void setPadding (int padding) {
		this.padding = padding;
	}

	public boolean isAutoFit () {
		return autoFit;
	}

	public void setAutoFit (boolean autoFit) {
		this.autoFit = autoFit;
	}

	public int getIndex () {
		return index;
	}

	public void setIndex (int index) {
		this.index = index;
	}

	/**
	 * The current element (undo and redo clear it); getIndex() stays 0.
	 */
	public LayoutElement getElement () {
		return elements [getIndex ()];
	}

	/**
	 * Writes the single slot; setIndex with anything but 0 makes this method and getElement throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setElement (LayoutElement e) {
		elements [getIndex ()] = e;
	}

	public boolean isLocked () {
		return locked;
	}

	public void setLocked (boolean locked) {
		this.locked = locked;
	}

	public boolean isReadOnly () {
		return readOnly;
	}

	public void setReadOnly (boolean readOnly) {
		this.readOnly = readOnly;
	}

	/**
	 * Scaled page size plus twice the origin, giving the same gap on the right and bottom as on
	 * the left and top. For example, 1012 at zoom 1 with origin 94 gives 1200.
	 */
	public Dimension getDocumentSize () {

		int wi = scaleLength ((double)  getPageWidth ()) + (2 * getOriginX ());
        int hi = scaleLength ((double)  getPageHeight ()) + (2 * getOriginY ());
	    return  new Dimension (wi, hi);
	}

	/**
	 * Estimated from the scroll pane's own size minus scrollPadding, not from the viewport
	 * component.
	 */
	public Dimension getViewportSize () {
	    return  new Dimension (scrollPane.getWidth () - scrollPadding, scrollPane.getHeight () - scrollPadding);
	}

	/**
	 * At least as large as the viewport in each direction, so the canvas always fills the pane.
	 */
	public Dimension getScrollableSize () {
        Dimension size =  new Dimension (getDocumentSize ());
        Dimension s = getViewportSize ();
        int wi = Math.max (size.width, s.width);
        int hi = Math.max (size.height, s.height);
	    return  new Dimension (wi , hi);
	}
	
	public int getLeftInset () {
        int left = 0;
	    return left;
	}

	public int getTopInset () {
        int top = 0;
	    return top;
	}

	public int getHorizontalScroll () {
			return horizontalBar.getValue ();
		}

	public int getVerticalScroll () {
			return verticalBar.getValue ();
		}

	/**
	 * Adds 5.0 to the rotation value of each selected element. Each element is recorded in the
	 * undo group before and after the change, and the group is pushed even when the selection is
	 * empty. The event with kind 3 is fired only when something changed.
	 */
	public void growSelection () {
		ArrayList<LayoutElement> changed =  new ArrayList<LayoutElement> ();
		TransformationGroup group =  new TransformationGroup ((ElementEditor) this);
		for (LayoutElement struct : getSelection ()) {
			group.addItem (struct);
			struct.getBaseElement ().setRotation (struct.getBaseElement ().getRotation () + 5.0);
			group.updateItem (struct);
			changed.add (struct);
		}
        PageEditor.pushUndo (group);
		if (changed.size () > 0)
			fireEvent (new PhotoSelectionEvent ((ElementEditor) this, changed, 3));
		getCanvas ().repaint ();
	}

	public AlbumPanel getCanvas () {
		return g2;
	}

	public void setCanvas (AlbumPanel g2) {
		this.g2 = g2;
	}

	public int getCurrentHandle () {
		return currentHandle;
	}

	public void setCurrentHandle (int currentHandle) {
		this.currentHandle = currentHandle;
	}

}
