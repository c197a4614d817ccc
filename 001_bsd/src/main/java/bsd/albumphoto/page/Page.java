package bsd.albumphoto.page;

import albumphoto.gui.Applic;
import albumphoto.gui.ElementEditor;
import albumphoto.gui.PageCollectionHelper;
import albumphoto.gui.PageDrawer;
import bsd.albumphoto.gui.dialogue.Apercu;
import bsd.albumphoto.gui.pageview.PageGridPanel;
import bsd.albumphoto.structure.ElementStyle;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.LayoutElement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Page (or double page, or cover) of an album: its elements, its size in mm, its type and number,
 * the styles of its two sides and the thumbnail drawn of it.
 */
public class Page {

	/** 1 pendant un rendu hors écran */
	public static int rendering = 0;
	/**
	 * Non-null only while render() is drawing.
	 */
	private static Graphics2D renderGraphics = null;

	/** largest side of the image drawn for a preview (no page grid) */
	static final int PREVIEW_SIZE = 600;

	private ArrayList<LayoutElement> items = new ArrayList<LayoutElement>();

	/** largeur d'une page simple, en mm */
	private double baseWidth = 0;
	/** largeur affichée : deux pages pour le format double */
	private double width = 0;
	private double height = 0;
	private int documentType = 0;
	/** 1 page, 2 couverture */
	private int pageType = 1;
	/** 1 simple, 2 double */
	private int formatType = 1;
	private int coverMaterial = 0;
	private double marginInner = 0;
	private double marginStart = 0;
	private double marginEnd = 0;
	private double marginOuter = 0;
	private boolean flap = false;
	private double thicknessFactor = 0;
	private double thicknessOffset = 0;
	private double fixedThickness = 0;
	private double thicknessPerSheet = 0;
	private int sheetCount = 0;
	private boolean autoThickness = true;
	private boolean autoSize = true;
	private int thicknessMode = 1;
	private ArrayList<ArrayList> thicknessTable = new ArrayList<ArrayList>();
	private ElementStyle backStyle = new ElementStyle();
	private ElementStyle frontStyle = new ElementStyle();
	private String label = "";
	private int layoutMode = 0;

	/** numéro de la page */
	public int side = 0;
	/** moitié désignée d'une double page : 1 gauche, 2 droite */
	public int faceSide = 0;
	public boolean locked = false;

	/**
	 * False means the thumbnail must be drawn again.
	 */
	private boolean rendered = false;
	private BufferedImage image = null;

	public Page() {
	}

	/**
	 * Copy of a page; its elements are copied too when withItems is true.
	 */
	public Page(Page src, boolean withItems) {
		copyProperties(this, src);
		if (withItems) {
			copyItems(this, src);
		}
	}

	/**
	 * Full copy (snapshot for undo).
	 */
	public Page copy() {
		return new Page(this, true);
	}

	/**
	 * Copy with the elements; keepImage lets the copy share the drawn thumbnail.
	 */
	public Page copyWithItems(boolean keepImage) {
		// The copy's elements are new, but the thumbnail image object is shared, not copied.
		Page p = new Page(this, true);
		if (keepImage) {
			p.image = image;
			p.rendered = rendered;
		}
		return p;
	}

	/**
	 * Gives dest the state of src (properties and copies of its elements).
	 */
	public void copyState(Page dest, Page src) {
		copyProperties(dest, src);
		// The old elements are dropped before the copies are added, so none are left duplicated.
		dest.items.clear();
		copyItems(dest, src);
		// The thumbnail no longer matches the new content.
		dest.rendered = false;
	}

	/**
	 * New empty page of the same format.
	 */
	public Page createPage() {
		// Copies every property, including number, side and lock, but no element.
		return new Page(this, false);
	}

	static void copyProperties(Page dest, Page src) {
		dest.baseWidth = src.baseWidth;
		dest.width = src.width;
		dest.height = src.height;
		dest.documentType = src.documentType;
		dest.pageType = src.pageType;
		dest.formatType = src.formatType;
		dest.coverMaterial = src.coverMaterial;
		dest.marginInner = src.marginInner;
		dest.marginStart = src.marginStart;
		dest.marginEnd = src.marginEnd;
		dest.marginOuter = src.marginOuter;
		dest.flap = src.flap;
		dest.thicknessFactor = src.thicknessFactor;
		dest.thicknessOffset = src.thicknessOffset;
		dest.fixedThickness = src.fixedThickness;
		dest.thicknessPerSheet = src.thicknessPerSheet;
		dest.sheetCount = src.sheetCount;
		dest.autoThickness = src.autoThickness;
		dest.autoSize = src.autoSize;
		dest.thicknessMode = src.thicknessMode;
		// Rows are copied one level deep. The values inside a row are still shared with src.
		dest.thicknessTable = new ArrayList<ArrayList>();
		if (src.thicknessTable != null) {
			for (ArrayList row : src.thicknessTable) {
				dest.thicknessTable.add(new ArrayList(row));
			}
		}
		// Styles are copied, so changing one page's style leaves the other page alone.
		dest.backStyle = src.backStyle == null ? null : src.backStyle.copy();
		dest.frontStyle = src.frontStyle == null ? null : src.frontStyle.copy();
		dest.label = src.label;
		dest.layoutMode = src.layoutMode;
		dest.side = src.side;
		dest.faceSide = src.faceSide;
		dest.locked = src.locked;
	}

	static void copyItems(Page dest, Page src) {
		for (LayoutElement e : src.items) {
			// Every element must be a FrameElement; any other kind throws ClassCastException.
			dest.items.add(((FrameElement) e).copy());
		}
	}

	//
	// éléments
	//
	public ArrayList<LayoutElement> getItems() {
		return items;
	}

	public ArrayList<LayoutElement> getElements() {
		return items;
	}

	//
	// format
	//

	/**
	 * Recomputes the shown width from the single page width and the format.
	 */
	public void recalculate() {
		// Example: baseWidth 210 with formatType 2 gives width 420, with formatType 1 it gives
		// 210.
		width = formatType == 2 ? baseWidth * 2 : baseWidth;
	}

	public void applyFormat() {
		recalculate();
	}

	public double getBaseWidth() {
		return baseWidth;
	}

	/**
	 * Stores the single page width. The shown width is derived from it.
	 */
	public void setWidth(double w) {
		baseWidth = w;
		recalculate();
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double h) {
		height = h;
	}

	public double getFormatWidth() {
		return baseWidth;
	}

	public void setFormatWidth(double w) {
		setWidth(w);
	}

	public double getFormatHeight() {
		return height;
	}

	public void setFormatHeight(double h) {
		height = h;
	}

	public double getWidthMm() {
		return width;
	}

	public double getHeightMm() {
		return height;
	}

	public int getWidthPx() {
		// Millimetres converted to pixels and rounded.
		return (int) Math.round(bsd.albumphoto.util.MathUtil.mmToPx(width));
	}

	public int getHeightPx() {
		return (int) Math.round(bsd.albumphoto.util.MathUtil.mmToPx(height));
	}

	/**
	 * Width with the spine of a cover.
	 */
	public int getPageWidth() {
		// Pixel width plus the rounded cover thickness from PageCollectionHelper.
		return getWidthPx() + PageCollectionHelper.getCoverThicknessRounded(this);
	}

	public int getPageHeight() {
		return getHeightPx();
	}

	public int getDisplayWidth() {
		return getPageWidth();
	}

	public double getDisplayHeight() {
		return height;
	}

	/**
	 * Width with spine and flaps.
	 */
	public double getTotalWidth() {
		// Only a cover adds the spine, and the flaps on top of it. Example: width 420, spine 12,
		// flap width 80 gives 420 + 12 + 160 = 592.
		double w = width;
		if (pageType == 2) {
			w += PageCollectionHelper.getCoverThickness(this);
			if (flap) {
				w += 2 * thicknessFactor;
			}
		}
		return w;
	}

	/**
	 * Width of a double page, 0 for a single one.
	 */
	public double getSpreadWidth() {
		return formatType == 2 ? width : 0.0;
	}

	/**
	 * Shift of an element going from one half of a double page to the other.
	 */
	public double getShiftWidth() {
		// Example: a double page of 420 has a shift of 210.
		return baseWidth;
	}

	/** fond perdu gauche (bande peinte à gauche de la page) */
	public double getFullWidth() {
		return marginStart;
	}

	/** fond perdu droit */
	public double getFullHeight() {
		return marginEnd;
	}

	public double getMargin() {
		return marginStart;
	}

	/** fond perdu haut */
	public double getLeftMargin() {
		return marginOuter;
	}

	/** fond perdu bas */
	public double getTopMargin() {
		return marginInner;
	}

	/**
	 * Half the spine of a cover.
	 */
	public double getGutter() {
		// Example: a cover with a spine of 12 gives 6. Any other page type gives 0.
		if (pageType != 2) {
			return 0.0;
		}
		return PageCollectionHelper.getCoverThickness(this) / 2.0;
	}

	public double getFlapPx() {
		return thicknessFactor;
	}

	public int getDocumentType() {
		return documentType;
	}

	public void setDocumentType(int documentType) {
		this.documentType = documentType;
	}

	public int getPageType() {
		return pageType;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public int getKind() {
		return pageType;
	}

	public int getFormatType() {
		return formatType;
	}

	/**
	 * Does not update the shown width. Call recalculate() or applyFormat() after changing the
	 * format.
	 */
	public void setFormatType(int formatType) {
		this.formatType = formatType;
	}

	public int getLayoutType() {
		return formatType;
	}

	public int getFormat() {
		return formatType;
	}

	/**
	 * 2 for a double page (landscape).
	 */
	public int getOrientation() {
		return formatType;
	}

	public int getCoverMaterial() {
		return coverMaterial;
	}

	public void setCoverMaterial(int coverMaterial) {
		this.coverMaterial = coverMaterial;
	}

	public double getMarginInner() {
		return marginInner;
	}

	public void setMarginInner(double m) {
		marginInner = m;
	}

	public double getMarginStart() {
		return marginStart;
	}

	public void setMarginStart(double m) {
		marginStart = m;
	}

	public double getMarginEnd() {
		return marginEnd;
	}

	public void setMarginEnd(double m) {
		marginEnd = m;
	}

	public double getMarginOuter() {
		return marginOuter;
	}

	public void setMarginOuter(double m) {
		marginOuter = m;
	}

	public boolean isFlap() {
		return flap;
	}

	public void setFlap(boolean flap) {
		this.flap = flap;
	}

	/** largeur du rabat */
	public double getThicknessFactor() {
		return thicknessFactor;
	}

	public void setThicknessFactor(double v) {
		thicknessFactor = v;
	}

	/** longueur de la jaquette */
	public double getThicknessOffset() {
		return thicknessOffset;
	}

	public void setThicknessOffset(double v) {
		thicknessOffset = v;
	}

	public double getFixedThickness() {
		return fixedThickness;
	}

	public void setFixedThickness(double v) {
		fixedThickness = v;
	}

	public double getThicknessPerSheet() {
		return thicknessPerSheet;
	}

	public void setThicknessPerSheet(double v) {
		thicknessPerSheet = v;
	}

	public int getSheetCount() {
		return sheetCount;
	}

	public void setSheetCount(int n) {
		sheetCount = n;
	}

	/** 1 par feuilles, 2 par tableau */
	public int getThicknessMode() {
		return thicknessMode;
	}

	public void setThicknessMode(int mode) {
		thicknessMode = mode;
	}

	/**
	 * Rows [nbPageMin, nbPageMax, thickness].
	 */
	public ArrayList<ArrayList> getThicknessTable() {
		return thicknessTable;
	}

	public void setThicknessTable(ArrayList<ArrayList> table) {
		thicknessTable = table;
	}

	public int getSide() {
		return side;
	}

	public void setSide(int side) {
		this.side = side;
	}

	public int getIndex() {
		return side;
	}

	public int getPageNumber() {
		return side;
	}

	/** attribut Editable */
	public boolean isAutoThickness() {
		return autoThickness;
	}

	public void setAutoThickness(boolean b) {
		autoThickness = b;
	}

	public boolean isEditable() {
		return autoThickness;
	}

	public boolean isActive() {
		return autoThickness;
	}

	/** attribut Imprimable */
	public boolean isAutoSize() {
		return autoSize;
	}

	public void setAutoSize(boolean b) {
		autoSize = b;
	}

	//
	// styles des côtés
	//
	public ElementStyle getBackBounds() {
		return backStyle;
	}

	public ElementStyle getBackStyle() {
		return backStyle;
	}

	public void setBackStyle(ElementStyle style) {
		backStyle = style;
	}

	public ElementStyle getLeftBackground() {
		return backStyle;
	}

	public void setLeftBackground(ElementStyle style) {
		backStyle = style;
	}

	public ElementStyle getFrontBounds() {
		return frontStyle;
	}

	public void setFrontStyle(ElementStyle style) {
		frontStyle = style;
	}

	public ElementStyle getRightBackground() {
		return frontStyle;
	}

	public void setRightBackground(ElementStyle style) {
		frontStyle = style;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Tool tip of the page in the page grid.
	 */
	public String describe() {
		return label == null ? "" : label;
	}

	public void setLayoutMode(int mode) {
		layoutMode = mode;
	}

	//
	// rendu
	//
	public boolean isRendered() {
		return rendered;
	}

	public void setRendered(boolean rendered) {
		this.rendered = rendered;
	}

	public BufferedImage getImage() {
		return image;
	}

	public static Graphics2D getRenderGraphics() {
		return renderGraphics;
	}

	/**
	 * Draws the page off screen into its image, sized to the cells of the grid (or for a preview
	 * when there is no grid).
	 */
	public static synchronized void render(Page page, PageGridPanel grid) {
		// Static and synchronized, because the rendering flag and renderGraphics are shared by
		// every page.
		ElementEditor editor = Applic.getCurrentFrame();
		Page shown = editor != null ? editor.getPage() : null;
		// the preview's page takes the zoom and origin the editor gives it, as its elements do when drawn
		if (editor != null && Apercu.loadingPage) editor.setPage(page);
		double zoom = editor != null ? editor.getZoom() : 1.0;
		// At least 1 pixel each way, since BufferedImage refuses a zero size.
		int w = (int) Math.max(1, Math.round(page.getPageWidth() * zoom));
		int h = (int) Math.max(1, Math.round(page.getPageHeight() * zoom));
		BufferedImage full = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = full.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		// The image has no alpha channel, so the blank page is painted white first.
		g.fillRect(0, 0, w, h);
		// Set before drawing so that element code can tell an off-screen render from the screen.
		// It is reset in finally even if drawing throws.
		rendering = 1;
		renderGraphics = g;
		try {
			if (editor != null) {
				// Backgrounds first, then the two passes of elements, and borders last so they lie
				// over the elements.
				PageDrawer.paintBackgrounds(g, editor, page, 0, 0);
				// the elements are placed from the editor's origin, the page is drawn at 0, 0
				Graphics2D ge = (Graphics2D) g.create();
				ge.translate(-editor.getOriginX(), -editor.getOriginY());
				editor.drawStructures(ge, page, false, true);
				editor.drawStructures(ge, page, false, false);
				ge.dispose();
				PageDrawer.paintBorders(g, editor, page, 0, 0);
				// Gives the editor back the page it showed, if render switched it to the preview
				// page.
				if (shown != null && editor.getPage() != shown) editor.setPage(shown);
			}
		} finally {
			renderGraphics = null;
			rendering = 0;
			g.dispose();
		}
		int maxW = PREVIEW_SIZE;
		int maxH = PREVIEW_SIZE;
		// The thumbnail must fit a grid cell minus its margins on both sides and the caption
		// space.
		if (grid != null) {
			maxW = Math.max(1, grid.cellWidth - grid.marginX * 2);
			maxH = Math.max(1, grid.cellHeight - grid.marginY * 2 - grid.captionOffset);
		}
		// Keeps the aspect ratio. Example: 1000 x 500 into 600 x 600 gives scale 0.6 and 600 x
		// 300. A page smaller than the box is enlarged.
		double scale = Math.min((double) maxW / w, (double) maxH / h);
		int tw = Math.max(1, (int) (w * scale));
		int th = Math.max(1, (int) (h * scale));
		BufferedImage thumb = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
		Graphics2D tg = thumb.createGraphics();
		tg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		tg.drawImage(full, 0, 0, tw, th, null);
		tg.dispose();
		// Replaces the thumbnail, and any copy sharing the old image keeps the old one.
		page.image = thumb;
		page.rendered = true;
	}
}
