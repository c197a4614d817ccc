package bsd.albumphoto.aview;

import albumphoto.album.AlbumSettings;
import albumphoto.gui.Applic;
import bsd.albumphoto.gui.pageview.PageGridPanel;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.page.PageSource;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JPanel;

public class PageLayoutController {

	/**
	 * the current album to show 
	 */
	private AlbumSettings album;
	// second album associated with the view
	private AlbumSettings alternateAlbum;

	/**
	 * panel contenant la pageview.
	 */
	private javax.swing.JPanel panel;

	/**
	 * vue des pages.
	 */
	private PageGridPanel pageView;

	// pages of the view can be edited from its context menu
	private boolean editable = false;

	
	/**
	 * controleur de la pageview
	 */
	public PageLayoutController(AlbumSettings anAlbum, PageGridPanel aPageView, JPanel aPanel) {
		this.album = anAlbum;
		this.pageView = aPageView;
		aPageView.setAlbumView(this);
		this.panel = aPanel;
	}
	

	public void onPageSelected(int index ) {
		int y = 0;
		if (index == 0) {
			y = 0 + 125;
		}
		
	}
	
	public void setPanelVisible(boolean flag) {
		if (this.panel == null) {
			this.getPageView().setVisible( flag );
		}
		else {
			this.panel.setVisible( flag );
		}
	}
	
	/**
	* renvoie le modèle projet.
	*/
	public PageSource getPageModel() {
		PageSource rslt = this.pageView.getPageSet();
		return( rslt );
	}

	
	/**
	 * updates scale for screen drawing
	 */
	public void updateScale( Page leftPage, Page rightPage ) {
		// Left page defines scale
		double rightRatio = rightPage.getDisplayHeight() / rightPage.getTotalWidth();
		// Only the left page sets the width, so that the height fits baseHeight minus
		// captionOffset. For example, 500 - 20 = 480 with a ratio of 1.5 gives baseWidth 320.
		// rightRatio does not affect the result.
		double leftRatio = leftPage.getDisplayHeight() / leftPage.getTotalWidth();
		double selectedWithBorder = pageView.baseHeight-pageView.captionOffset;
		this.pageView.baseWidth = (int) ( selectedWithBorder / leftRatio );
	}


	/**
	 * computes the height from the width using the given zoom values.
	 * @param oldZoom
	 * @param newZoom
	 */
	public void applyZoom(double oldZoom, double newZoom) {
		// The result is baseWidth scaled by newZoom/oldZoom. The layout code passes a width and a
		// height, so baseHeight = baseWidth * height / width keeps the page aspect. For example,
		// width 400 and height 300 with baseWidth 800 give 600.
		this.pageView.baseHeight = (int) ( (newZoom/oldZoom) * pageView.baseWidth );
	}
	

	/**
		Computes page layout fitting the pages in the given dimension
	*/
	public void layoutPages( Dimension dim ) {

		if ( this.pageView == null ) {
			return;
		}
		
		if ( this.pageView.getPageSet() == null ) {
			return;
		}

		if ( this.pageView.getPageSet().getPageCount() == 0 ) {
			return;
		}
		// nothing to lay out without a first page
		if ( this.pageView.getPageSet().getPage(0) == null ) {
			return;
		}
		// Layout mode is used only when this view is neither the montage view nor the flip view;
		// those two get single page sizing.
		if ((Applic.getAlbum().getSecondView().getPageView() != this.pageView) && (Applic.getAlbum().getThirdView().getPageView() != this.pageView) ) {

			// layout mode
			this.pageView.baseHeight = dim.height;
			
			int refHeight = 0;		
			Page refPage = null;
			for ( int i = 0; i < this.getPageModel().getPageCount(); i++ ) {
				Page page = this.getPageModel().getPage(i);
				int h = (int) page.getHeight();
				if ( h > refHeight) {
					refPage = this.getPageModel().getPage(i);
					refHeight = h;
				}
			}

			// The reference page from the loop above is discarded here; only the last loop's
			// values and the later page choice reach the result.
			refHeight = 0;		
			refPage = null;
			for ( int i = 0; i < this.getPageModel().getPageCount(); i++ ) {
				Page page = this.getPageModel().getPage(i);
				int h = (int) page.getTotalWidth();
				if ( h > refHeight) {
					refPage = this.getPageModel().getPage(i);
					refHeight = h;
				}
			}

			int maxWidth = refHeight;
			refHeight = 0;		
			refPage = null;
			for ( int i = 0; i < this.getPageModel().getPageCount(); i++ ) {
				Page page = this.getPageModel().getPage(i);
				int h = (int)page.getTotalWidth();
				if ( h < maxWidth || refHeight==0) {
					refPage = this.getPageModel().getPage(i);
					refHeight = h;
				}
			}
			
			// The second page is used because the first one may be a single cover. Dividing by the
			// height/width ratio gives equal x and y scales.
			if ( this.getPageModel().getPageCount() >= 1 ) {
				// prend la deuxième page, ou la seule page
				// compute scale for height with standard width (due to need to have same axis scale on x and y
				if (this.getPageModel().getPageCount() == 1) {
					refPage = this.getPageModel().getPage(0);
				}
				else {
					refPage = this.getPageModel().getPage(1);
				}
	
				double heightPercentage = refPage.getDisplayHeight();
				double widthPercentage = refPage.getTotalWidth()  ;
				double zoom = heightPercentage / widthPercentage;
				int selectedWithBorder = pageView.baseHeight-pageView.captionOffset;
				this.pageView.baseWidth = (int) (selectedWithBorder / zoom) ;
			}
			
			this.pageView.cellWidth = this.pageView.baseWidth;
			this.pageView.cellHeight = this.pageView.baseHeight;
		}
		else {
			// single page mode (montage)
			this.pageView.baseWidth = dim.width - pageView.marginX * 2;
			Page refPage = this.pageView.getPageSet().getPage(0);

			// format type 2 is a double page: the double width is used
			int presentationWidth = refPage.getFormatType()==2 ? 2 : 1;
			this.applyZoom( refPage.getWidth() * presentationWidth, refPage.getHeight() ); 

			this.pageView.cellWidth = this.pageView.baseWidth;
			// marginY is added only to the cell, not to the page drawing height, which leaves a
			// gap between stacked pages.
			this.pageView.cellHeight = this.pageView.baseHeight + pageView.marginY;
		}

		
		// keeps only the rendered pages
		ArrayList<Page> newArray = new ArrayList<Page>();
		for ( int j = 0; j < this.pageView.getPageSet().getPageCount(); j++ ) {
			Page page = this.pageView.getPageSet().getPage(j);
			if ( page.isRendered() ) {
				newArray.add(page);
			}
		}
		this.refreshPages(Applic.getAlbum().getMainView(), newArray);
		
	
	}


	/**
	 * "Applique la mise à jour préparée par le contrôleur des pages du livre ('p'), au panel 'p'."
	 */
	public static void refreshPages( PageLayoutController aLogicController, ArrayList<Page> selectedPages  ) {
		aLogicController.getPageView().invalidate();

		aLogicController.getPageView().suspended = true;
		// While suspended is true the view is painted synchronously over a 32000 square that
		// covers any realistic size. suspended must be reset afterwards or later painting would
		// stay affected.
		aLogicController.getPageView().paintImmediately(0, 0, 32000, 32000);
		aLogicController.getPageView().suspended = false;

		
		// The selection is set after the repaint, so it takes effect on the next paint.
		aLogicController.getPageView().setSelectedPages( selectedPages);
	
	}
	
	
	/**
	 * "Applique la mise à jour préparée par le contrôleur des pages du livre ('p'), au panel 'p'."
	 */
	public static void updatePages( PageLayoutController aLogicController, ArrayList<Page> selectedPages  ) {
		aLogicController.getPageView().setSelectedPages( selectedPages );
	}


	
	public PageGridPanel getPageView() {
		return pageView;
	}


	public void setPageView(PageGridPanel pageView) {
		this.pageView = pageView;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	

	public AlbumSettings getAlbum() {
		return album;
	}	
	
	public AlbumSettings getAlternateAlbum() {
		return alternateAlbum;
	}	

	public void setAlternateAlbum(AlbumSettings alternateAlbum) {
		this.alternateAlbum = alternateAlbum;
	}
	
	/**
	 * change l'album associé et rafraîchit la vue
	 * @param anAlbum
	 */
	public void setAlbum(AlbumSettings anAlbum) {
		this.album = anAlbum;
		if (this.pageView != null) {
			this.pageView.refreshView();
		}
	}

	
}
