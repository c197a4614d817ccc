/*
 * Manages the album's ordered page list as shown in the page grid. It answers questions about the
 * first and last pages and slot numbering; it adds, removes, moves and swaps pages; and it
 * computes the cover spine thickness. Each page carries a side number, a format type (2 marks a
 * spread covering two consecutive sides) and a page type (2 marks a cover). Insert and remove
 * shift the sides of later pages by the layout mode, re-sort the set, move cover elements by the
 * change in spine thickness, and resynchronise the model. The static fields pageView, currentPage
 * and pageMode are shared state. The grid's menu and move handlers set them, and the add and
 * delete actions read them.
 */
package albumphoto.gui;

import java.util.ArrayList;

import albumphoto.album.AlbumSettings;
import bsd.albumphoto.aview.PageLayoutController;
import app.albumphoto.event.PhotoSelectionEvent;
import app.albumphoto.event.ObjectListEvent;
import app.albumphoto.event.PageSelectionEvent;
import app.albumphoto.event.PageListEvent;
import app.albumphoto.event.PhotoEventListener;
import app.albumphoto.event.PhotoListEvent;
import bsd.albumphoto.gui.pageview.PageGridPanel;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.page.PageSource;
import bsd.albumphoto.structure.LayoutElement;
import bsd.albumphoto.structure.ImageElement;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.texte.ElementTextEditor;
import bsd.albumphoto.undo.InsertElements;
import bsd.albumphoto.undo.CompositeOperation;
import bsd.albumphoto.undo.DeleteElements;
import bsd.albumphoto.undo.PageGroup;
import bsd.albumphoto.util.Dialogs;
import bsd.albumphoto.util.MathUtil;
import bsd.albumphoto.util.Formatter;

// Gestion des actions spécifiques à l'ensemble des pages :
//   Ajout, déplacement et suppression de pages
//
public class PageCollectionHelper implements PhotoEventListener {

	   // références utiles
	   public static PageGridPanel pageView ;  // vue générale des pages
	   /**
	    * Set by showPageMenu, addPagesAction and selectPage, and read by addPagesAfter,
	    * addPagesBefore and deletePages. deletePages also reassigns it while it searches for and
	    * removes pages, so after that call it may no longer be the page the user clicked.
	    */
	   public static Page currentPage ;	   // page sélectionnée lors du click dans la vue principale des pages
       /**
        * Overwritten by showPageMenu with the layout mode it receives.
        */
       public static int pageMode = 1;         // mode d'affichage
       /**
        * Last computed spine thickness. getCoverThickness and getCoverThicknessAt write it
        * whenever the page's thickness mode is 1 or 2. Insert and remove read it before the page
        * count changes, so shiftPageElements can move cover elements by the difference between the
        * old and new values.
        */
       private static double coverThickness = 0.0 ; // epaisseur de la couverture mémorisée

	    
	   /**
	    * Returns whether the first page of the album is a cover page.
	    */
	   public static boolean isFirstPageSpecial() {
	      // getFirstPage returns null for an empty page set and the result is dereferenced here,
	      // so this needs at least one page.
	      Page firstPage = getFirstPage();
	      if (firstPage.getPageType() == 2  ) return true;
	      else return false ;
	   }
	    
	   /**
	    * Returns whether the given page is a cover page with a flap.
	    * @param firstPage
	    * @return
	    */
	   public static boolean isFlapCover( Page firstPage )
	   {
	       // Only a cover page (type 2) can report a flap; for any other page type the flap flag
	       // is ignored and the result is false.
	       if( firstPage.getPageType() == 2 )
	       {
	           return firstPage.isFlap() ;
	       }
	       else return false ;
	   }
	    
	   /** returns whether the first page is a spread cover whose thickness can be computed.
	    **/
	   public static boolean isSpreadEditable() {
	      Page firstPage = getFirstPage();
	      boolean isSpreadEditable = false ;
	      // The cover counts as editable only when its thickness depends on the page count. Mode 1
	      // needs a non-zero thickness per sheet and a non-zero sheet count. Mode 2 needs a
	      // thickness table with more than one row. A table with zero or one row is never treated
	      // as editable.
	      if (firstPage.getPageType() == 2  && firstPage.getFormatType() == 2) {
	         if (       ( firstPage.getThicknessMode() == 1 && firstPage.getThicknessPerSheet() != 0.0 && firstPage.getSheetCount() != 0 )
	               || ( firstPage.getThicknessMode() == 2 && firstPage.getThicknessTable().size() > 1 ))
	         {
	            isSpreadEditable = true ;
	         }
	      }
	      return isSpreadEditable ;
	   }

	   /** returns whether the given page is a spread cover whose thickness can be computed.
	    **/
	   public static boolean isSpreadEditableFor(Page coverPage) {
	      // Same test as isSpreadEditable, but applied to the page passed in rather than to the
	      // album's first page. getCoverThicknessAt relies on it so it can compute a thickness for
	      // any cover page it is given.
	      Page firstPage = coverPage ;
	      boolean isSpreadEditable = false ;
	      if (firstPage.getPageType() == 2  && firstPage.getFormatType() == 2) {
	         if (       ( firstPage.getThicknessMode() == 1 && firstPage.getThicknessPerSheet() != 0.0 && firstPage.getSheetCount() != 0 )
	               || ( firstPage.getThicknessMode() == 2 && firstPage.getThicknessTable().size() > 1 ))
	         {
	            isSpreadEditable = true ;
	         }
	      }
	      return isSpreadEditable ;
	   }


	   /**
	    * Returns whether there is at least one spread page in the page list.
	    */
	   public static boolean hasSpreadPage() {
	      // Scans the page set in order, skips null entries and returns at the first spread; an
	      // empty set gives false.
	      PageSource pageSource = Applic.getAlbum().getMainView().getPageView().getPageSet();
	      for (int index = 0; index < pageSource.getPageCount(); index++) {
	         Page page = pageSource.getPage(index) ;
	         if ( page != null  ) {
	            if (page.getFormatType() == 2 ) return true;
	         }
	      }
	      return false ;
	   }

	   /**
	    * Returns whether the first page of the album is a spread.
	    */
	   public static boolean isFirstPageFacing() {
	      // Unlike isFirstPageSpecial, this tolerates an empty page set and returns false for it.
	      Page firstPage = getFirstPage();
	      if (firstPage != null && firstPage.getFormatType() == 2) return true ;
	      else return false ;
	   }

	   /**
	    * Returns the number of page places taking in acount facing pages and special first one.
	    * the highest page's side add 1 if faced page or if first one is special
	    */
	   public static int getPageSlotCount() {
	      // Starts from the last page's side, adds one if that page is a spread, then adds two for
	      // a spread cover or one for a single cover. Example: last page at side 10 as a spread
	      // gives 11; with a spread cover first the result is 13, and with a single cover it is
	      // 12. Both the first and last pages are dereferenced, so at least one page must exist.
	      int slot = 0 ;
	      Page lastPage = getLastPage() ;
	      slot = lastPage.getSide() ;
	      if (lastPage.getFormatType() == 2) slot++ ;
	      Page firstPage = getFirstPage() ;
	      if( firstPage.getPageType() == 2 ) {
	         if (firstPage.getFormatType() == 2) slot = slot + 2 ;
	         else slot = slot + 1 ;
	      }
	      return slot ;
	   }

	   /**
	    * renvoie le nombre d'emplacements de pages prenant en compte les doubles pages et
	    * la page d'ouverture spéciale
	    * le slot de la dernière page avec + 1 si double ou si 1ere page spéciale
	    */
	   public static int countPageSlots() {
	      // Computes exactly the same value as getPageSlotCount, with the same precondition of a
	      // non-empty page set.
	      int pageCount = 0 ;
	      Page lastPage = getLastPage() ;
	      pageCount = lastPage.getSide() ;
	      if (lastPage.getFormatType() == 2) pageCount ++ ;
	      Page firstPage = getFirstPage() ;
	      if( firstPage.getPageType() == 2 ) {
	         if (firstPage.getFormatType() == 2) pageCount = pageCount + 2 ;
	         else pageCount = pageCount + 1 ;
	      }
	      return pageCount ;
	   }

	   /**
	    * renvoie le numéro de la dernière page.
	    * on ajoute 1 si elle est double
	    */
	   public static int getLastPageIndex() {
	      // Returns 0 for an empty set instead of failing. Example: a single last page at side 7
	      // gives 7, and a spread at side 8 gives 9.
	      int index = 0 ;
	      Page lastPage = getLastPage() ;
	      if (lastPage != null) {
	         index = lastPage.getSide() ;
	         if (lastPage.getFormatType() == 2) index++ ;
	      }
	      return index ;
	   }

	   /** renumérote les pages de deux en deux lorsque la première page est double */
	   public static void renumberPages() {
	      // Runs only when the first page is a spread; otherwise no side changes. Sides are
	      // assigned in set order: -2, 0, 2, ... when the first page is also a cover, and 0, 2, 4,
	      // ... when it is not. The set must therefore already be sorted in display order.
	      if( isFirstPageFacing() ) {
		     PageSource pageArray = Applic.getAlbum().getMainView().getPageView().getPageSet() ;
	         int page_number = -2;
    		 if( !isFirstPageSpecial() ) page_number = 0 ;
	         for( int i=0 ; i<pageArray.getPageCount();  ++i  ) {
	        	Page pageToUpdate = pageArray.getPage( i );
	            pageToUpdate.setSide( page_number );
	            page_number = page_number + 2 ;
	         }
	      }
	   }

	   /**
	    * recupere la page portant le numéro passé en paramètre, tenant compte des doubles pages
	    */
	public static Page findPageBySlot(int side) {
		Page pageToFind = null;
		boolean found = false;

		PageSource pageSource = Applic.getAlbum().getMainView().getPageView().getPageSet();

		// The loop stops at the first match in set order and leaves pageToFind on it. If nothing
		// matches, null is returned. Example: a spread at side 4 is returned for both 4 and 5.
		for (int index = 0; (!found) && index < pageSource.getPageCount(); index++) {
			pageToFind = pageSource.getPage(index);
			int page_side = pageToFind.getSide();
			// A spread is matched on its own side or the side after it, so both halves find it.
			if (page_side == side || (pageToFind.getFormatType() == 2 && page_side + 1 == side)) {
				found = true;
			}
		}

		if (found) {
			return pageToFind;
		} else
			return null;
	}

	public static Page getPageAt(int index) {
		PageSource pageSource = Applic.getAlbum().getMainView().getPageView().getPageSet();

		// Indices outside the set give null. This includes -1 from indexOfPage and -2 from
		// getPreviousPage on an unknown page.
		if (index < pageSource.getPageCount() && index >= 0) {
			return pageSource.getPage(index);
		} else {
			return null;
		}
	}

	public static int indexOfPage(Page page) {
		PageSource pageSource = Applic.getAlbum().getMainView().getPageView().getPageSet();
		for (int i = 0; i < pageSource.getPageCount(); i++) {
			// Matches by object identity, not by equals, so a copy of a page is not found.
			if (pageSource.getPage(i) == page) {
				return i;
			}
		}
		return -1;
	}

	// Retourne la première Page
	public static Page getFirstPage() {
		PageSource pageArray = Applic.getAlbum().getMainView().getPageView().getPageSet();
		// An empty set yields null; every caller that dereferences the result needs at least one
		// page.
		if (pageArray.getPageCount() <= 0) {
			return null;
		}
		Page firstPage = pageArray.getPage(0);
		return firstPage;
	}

	// Retourne la dernière page
	public static Page getLastPage() {
		Page lastPage = null;
		// Any exception raised while reaching the page set is printed and turned into a null
		// result.
		try {
			PageSource pageArray = Applic.getAlbum().getMainView().getPageView().getPageSet();
			if (pageArray.getPageCount() <= 0) {
				return null;
			}
			lastPage = pageArray.getPage(pageArray.getPageCount() - 1);
		} catch (Exception e1) {
			System.out.println("erreur in getDerniereDePage " + e1.getMessage());
			return null;
		}
		return lastPage;
	}

	
	// renvoie 2 si la première page est double, 1 sinon, 0 s'il n'y a pas de page
	public static int getPageLayoutMode() {
		// Defaults to 1 for single pages, returns 2 when the first page is a spread, and 0 when
		// there are no pages. Insert, remove and add use this value as the side step between
		// neighbouring pages.
		int mode = 1;

		Applic.getAlbum().getMainView().getPageView().getPageSet();
		Page firstPage = getFirstPage();
		if (firstPage == null) {
			return 0;
		}
		if (firstPage.getFormatType() == 2) {
			mode = 2; // mode double
		}
		return mode;
	}

	public static Page getPreviousPage(Page page) {
		// At the first page this asks for index -1 and gets null. For a page not in the set it
		// asks for -2 and also gets null.
		return getPageAt(indexOfPage(page) - 1);
	}

	public static Page getNextPage(Page page) {
		// For a page not in the set, indexOfPage returns -1, so this looks up index 0 and returns
		// the first page.
		return getPageAt(indexOfPage(page) + 1);
	}

	public static int insertPages(int pageCount) {
		// Always refreshes, which means the spine warning may show and the first page is
		// reselected afterwards.
		return insertPagesAt(pageCount, true);
	}

	// ajoute ou enlève des pages en fin d'album pour atteindre le nombre de pages demandé
	// renvoie 0 si pas d'erreur, -1 s'il n'y a aucune page
	public static int insertPagesAt(int pageCount, boolean needsRefresh) {
		Page newPage = null;
		PageGridPanel pageGridPanel = Applic.getAlbum().getMainView().getPageView() ;

		// A target of zero pages returns immediately, before any renumbering or undo group is
		// created.
		if (pageCount == 0) {
			return 0;
		}
		// Renumbering first ensures the sides read by getNextPageNumber and insertPageShifting are
		// consistent.
		renumberPages();
		// This is the last page's number, plus one if it is a spread, or 0 when fewer than two
		// pages exist. It is compared with the requested total below.
		int oldPageCount = getNextPageNumber();
		isFirstPageFacing();
		Page lastPage = PageCollectionHelper.getLastPage();
		if (lastPage == null) {
			return -1;
		}
		ArrayList<Page> newAddedPages = new ArrayList<Page>();
		int pagesPerAction = 1;
		// Each inserted or removed page covers this many sides, so the side gap is divided by it
		// below.
		pagesPerAction = PageCollectionHelper.getPageLayoutMode() ;
		getPagesPerAction();
		PageGroup pageUndo = new PageGroup( Applic.getCurrentFrame() );
		if (pageCount > oldPageCount) {
			int diffCount = pageCount - oldPageCount;
			// The page count uses integer division. Example: target 20, current 15, spreads give a
			// gap of 5, 5 / 2 = 2 pages, ending at 19. lastPage is read only once, so every new
			// page is inserted at the side just after it, and insertPageShifting pushes the
			// earlier new pages further along.
			for (int i = 0; i < diffCount / pagesPerAction; i++) {
				newPage = lastPage.createPage();
				PageCollectionHelper.insertPageShifting(pageGridPanel, newPage, lastPage.getSide() + pagesPerAction, false);
				// addPageAt code 2 records an added page in the undo group, and code 1 records a
				// removed page.
				pageUndo.addPageAt(newPage, 2); // ajout de la page
				newAddedPages.add(newPage);
			}
		}
		if (pageCount < oldPageCount) {
			// enlever des pages
			int diffCount = oldPageCount - pageCount;
			for (int i = 0; i < diffCount / pagesPerAction; i++) {
				// enlever les dernières pages
				Page deletePage = getLastPage();
				PageCollectionHelper.removePageShifting(pageGridPanel, deletePage, false);
				pageUndo.addPageAt(deletePage, 1); // suppression de la page
				newAddedPages.add(deletePage);
			}
		}
		PageEditor.pushUndo(pageUndo);
		pageGridPanel.selectPage(newPage);
		ElementEditor topFrame = Applic.getCurrentFrame();
		// Fires a selection event with a null page list and code 3. In pageSelectionChanged below,
		// such an event takes the updatePages branch rather than refreshing specific pages.
		topFrame.fireEvent(new PageSelectionEvent(topFrame, (ArrayList) null, 3));
		if (needsRefresh) {
			// Only a refreshing call shows the spine warning and moves the selection back to the
			// first page.
			PageCollectionHelper.showCoverThicknessWarning();
			pageGridPanel.selectPage(getFirstPage()) ;
		}
		return 0;
	}

	// insère la page au numéro donné en décalant les suivantes
	public static void insertPageShifting(PageGridPanel pageGrid, Page newPage, int side, boolean needsRefresh) {
		// Captured before the page count changes, so shiftPageElements can later move the cover
		// elements by the new thickness minus this value.
		double savedThickness = coverThickness;
		int index = 0;

		boolean isFirstPageFacing = isFirstPageFacing();
		int nbpages = PageCollectionHelper.getPageLayoutMode();

		PageSource pageArray = pageGrid.getPageSet();
		boolean found = false;
		// Finds the index of the first page whose side is at least the requested side; this relies
		// on the set being sorted by side. Example: sides 0, 2, 4, 6 with side 4 give index 2.
		for (int i = 0; i < pageArray.getPageCount() && !found; i++) {
			Page oldPage = pageArray.getPage(i);
			if (oldPage.getSide() >= side) {
				found = true;
			} else {
				index = index + 1;
			}
		}
		if (found) {
			// il faut insérer avant, donc on décale les suivantes
			for (int i = index; i < pageArray.getPageCount(); ++i) {
				Page decalPage = pageArray.getPage(i);
				if (decalPage.getSide() >= side) {
					// décalage des suivantes
					decalPage.setSide(decalPage.getSide() + nbpages);
				}
			}
			// emplacement de la nouvelle page juste avant la page décalée
			newPage.setSide(pageArray.getPage(index).getSide() - nbpages);
		} else {
			// il faut insérer après toutes les autres
			Page lastPage = pageArray.getPage(pageArray.getPageCount() - 1);
			// The old last page is turned into a spread here. The new page is made single and
			// becomes the tail, placed one step after the old last page.
			if (isFirstPageFacing && lastPage.getFormatType() == 1) {
				// si l'ancienne dernière est simple suite à 1ere double on la transforme en double
				lastPage.setFormatType(2);
				lastPage.applyFormat();
				newPage.setFormatType(1);
				newPage.applyFormat();
				newPage.setSide(lastPage.getSide() + nbpages);
			} else {
				newPage.setSide(lastPage.getSide() + nbpages);
				// When the first page is a spread, an appended page is also made a spread.
				// Otherwise its format is left as createPage produced it.
				if (isFirstPageFacing) {
					newPage.setFormatType(2);
					newPage.applyFormat();
				}
			}
		}
		// The page is added through the current page's container, and the sort restores side
		// order. findPageBySlot, insert and remove all depend on that order.
		pageGrid.getCurrentPage().addPage(newPage);

		pageGrid.getPageSet().sortPages();
		// mettre à jour l'épaisseur de la couverture pour mise à jour objets couverture
		PageCollectionHelper.shiftPageElements(savedThickness) ;
		// The current model is pointed at the main view's album before synchronizeModel, so any
		// relayout runs on that album.
		Applic.getAlbum().setCurrentModel(Applic.getAlbum().getMainView().getAlbum());
		PageCollectionHelper.synchronizeModel();
		if (needsRefresh) {
			pageGrid.repaint();
		}
	}

	// NB pas de mémorisation undo
	public static void removePageShifting(PageGridPanel pageGrid, Page ppage, boolean needsRefresh) {
		// éliminer la page du tableau
		double savedThickness = coverThickness ;
		// Read before removal. The layout mode is the step by which later sides move down, and the
		// facing state chooses the tail case below.
		boolean isFirstPageFacing = isFirstPageFacing();
		int nbpages = PageCollectionHelper.getPageLayoutMode();

		int index = 0;
		Page deletedPage = ppage ;
		int indexPage = deletedPage.getSide();
		Page shiftedPage = null;

		PageSource pageArray = pageGrid.getPageSet();
		// This special case needs at least two pages, because it reads the page before the last.
		// The removed page sits at the end, so no later side has to move.
		if (ppage == PageCollectionHelper.getLastPage() && isFirstPageFacing && deletedPage.getFormatType() == 1 ) {
			// si suite à 1ere double, la page supprimée est en dernier
			// c'est l'avant dernière qui repasse en simple
			Page lastPage = pageArray.getPage(pageArray.getPageCount() - 2);
			lastPage.setFormatType(1);
			lastPage.applyFormat();
			pageGrid.getCurrentPage().removePage(ppage);
			pageGrid.getPageSet().sortPages();
		} else {
			boolean found = false;
			// index is incremented even on the matching pass, so it ends one past the first page
			// at or beyond the deleted side. Only pages after that one are shifted. Example: sides
			// 0, 2, 4, 6 deleting 4 stop with index 3, and 6 becomes 4.
			for (int i = 0; i < pageArray.getPageCount() && !found; i++) {
				Page oldPage = pageArray.getPage(i);
				if (oldPage.getSide() >= indexPage) {
					found = true;
				}
				index = index + 1;
			}
			// If no page reaches the deleted side, found stays false and the page is neither
			// removed nor are sides shifted.
			if (found) {
				// on décale les suivantes
				for (int i = index; i < pageArray.getPageCount(); ++i) {
					shiftedPage = pageArray.getPage(i);
					shiftedPage.setSide(shiftedPage.getSide() - nbpages);
				}
				pageGrid.getCurrentPage().removePage(ppage);
				pageGrid.getPageSet().sortPages();
			}
		}

		// mettre à jour l'épaisseur de la couverture pour mise à jour objets couverture
		PageCollectionHelper.shiftPageElements(savedThickness) ;
		// Same model and layout refresh as after insertion, so the spine thickness and folio
		// layout follow the new page count.
		Applic.getAlbum().setCurrentModel(Applic.getAlbum().getMainView().getAlbum());
		PageCollectionHelper.synchronizeModel();
		if (needsRefresh) {
			pageGrid.repaint();
		}
	}

	//
	// Déplacement d'une page à la place d'une autre
	// impossible s'il n'y a pas de page dans l'explorateur,
	// pour une page simple lorsque la première est double,
	// vers une page de numéro inférieur ou égal à 1,
	// ou pour les pages numérotées -2 et 0
	public void movePage(PageGridPanel pageGrid, Page sourcePage, Page targetPage) {

		// Stores the grid in the shared field so the error branches below can repaint it.
		pageView = pageGrid;
		if (sourcePage == null || targetPage == null) {
			return;
		}
		if (sourcePage == targetPage) {
			return;
		}
		if (Applic.getAlbum().getMainView().getAlbum().getPageCount() == 0) {
			Dialogs.showMessage(Applic.getMainFrame(),
					Applic.getMessage("PageCollectionView.erreur3_deplace_page"));
			pageView.repaint();
			return;
		}
		if (PageCollectionHelper.isFirstPageFacing() && sourcePage.getFormatType() == 1) {
			Dialogs.showMessage(Applic.getMainFrame(),
					Applic.getMessage("PageCollectionView.erreur2_deplace_page"));
			pageView.repaint();
			return;
		}
		// A target at side 1 or lower is refused, which keeps a moved page out of the positions in
		// front of the first body pages.
		if (targetPage.getSide() <= 1) {
			Dialogs.showMessage(Applic.getMainFrame(),
					Applic.getMessage("PageCollectionView.erreur1_deplace_page"));
			pageView.repaint();
			return;
		}
		if (sourcePage.getSide() == -2 || sourcePage.getSide() == 0) {
			Dialogs.showMessage(Applic.getMainFrame(),
					Applic.getMessage("PageCollectionView.erreur2_deplace_page"));
			pageView.repaint();
			return;
		}
		// The group records the page as removed before it is taken out and as added after it is
		// put back, mirroring the two calls below.
		PageGroup pageUndo = new PageGroup( Applic.getCurrentFrame() );
		pageUndo.addPageAt(sourcePage, 1);
		PageCollectionHelper.removePageShifting(pageView, sourcePage, false);
		// The target's side is read after the removal, so a target that followed the source has
		// already moved down. Example: single pages at sides 2, 3, 4, 5; moving 3 onto 5 first
		// turns 4 and 5 into 3 and 4, then the source is inserted at 4 and lands just before the
		// target.
		PageCollectionHelper.insertPageShifting(pageView, sourcePage, targetPage.getSide(), false);
		pageUndo.addPageAt(sourcePage, 2);
		PageEditor.pushUndo(pageUndo);
		ElementEditor topFrame = Applic.getCurrentFrame();
		synchronizeModel();
		topFrame.fireEvent(new PageSelectionEvent(topFrame, (ArrayList) null, 3));
		pageView.selectPage(sourcePage);
		pageView.repaint();
		return;
	}
	
	public boolean isPageMovable(Page page) {
		// Cover pages and a spread at side 0 cannot be moved or deleted. showPageMenu, the
		// deletePages search and pageListChanged all use this test.
		if (page == null)
			return false;
		if (page.getPageType() == 2)
			return false;
		if (page.getFormatType() == 2 && page.getSide() == 0)
			return false; // 1ere page double
		return true;
	}

	// affiche le menu contextuel des pages
	public void showPageMenu(PageGridPanel pageGrid, int x, int y, Page page, int layoutMode) {
		// These shared fields hand the clicked grid, page and layout mode to the menu actions that
		// run afterwards.
		pageView = pageGrid;
		currentPage = page;
		pageMode = layoutMode;

		// Every page item is disabled first and then re-enabled only where allowed, so a cover
		// page leaves all four disabled.
		Applic.getMainFrame().movePageItem.setEnabled(false);
		Applic.getMainFrame().insertPageItem.setEnabled(false);
		Applic.getMainFrame().deletePageItem.setEnabled(false);
		Applic.getMainFrame().bookPageItem.setEnabled( false );

		// menu pages disabled for cover page
		if( page.getPageType() != 2 )
		{
   		   if( isPageMovable( page ) ) {
		      Applic.getMainFrame().movePageItem.setEnabled(true);
		      Applic.getMainFrame().deletePageItem.setEnabled(true);
		   }
		   pageView.getPageSet();
		   Applic.getMainFrame().insertPageItem.setEnabled(true);
		   // The book page item is enabled only when the album's type name equals the literal
		   // shown.
		   if (Applic.getAlbum().getMainView().getAlbum().getTypeName().equals( "Livre" ) ) {
			  Applic.getMainFrame().bookPageItem.setEnabled( true );
		   }
		}
		Applic.getMainFrame().pagePopupMenu.show(pageView, x, y);
	}

	public static boolean updatePageButtons()
	{
	   //
	   // desactive les boutons de gestion des pages lorsque le nombre de pages est fixe et atteint
	   //
	   if (Applic.getDisplayMode() == Applic.MODE_SECONDARY) {
	      return false;
	   }
	   isFirstPageFacing();
	   int minpage = Applic.getAlbum().getPageModel().getMinPages();
	   int maxpage = Applic.getAlbum().getPageModel().getMaxPages();
	   Applic.getAlbum().getPageModel().getCopies();
	   int nextPageNumber = getNextPageNumber();
	   PageCollectionHelper.getPagesPerAction();
	   // Only a fixed page count (minimum equal to maximum) that has already been reached disables
	   // the four buttons and returns true. Otherwise the buttons keep their current state; this
	   // method never re-enables them.
	   if (minpage == maxpage && nextPageNumber == maxpage) {
	      Applic.getMainFrame().deletePageButton.setEnabled(false);
	      Applic.getMainFrame().addBeforeButton.setEnabled(false);
	      Applic.getMainFrame().addAfterButton.setEnabled(false);
	      Applic.getMainFrame().addPagesButton.setEnabled(false);
	      return true;
	   }
	   return false;
	}

	static int checkMaxPages() {
       //
	   // vérifie que le nb de pages maxi n'est pas atteint
	   //
	   if (Applic.getDisplayMode() == Applic.MODE_SECONDARY) {
	      return 0;
	   }
	   isFirstPageFacing();
	   Applic.getAlbum().getPageModel().getMinPages();
	   int maxpage = Applic.getAlbum().getPageModel().getMaxPages();
	   int ecart = Applic.getAlbum().getPageModel().getCopies();
	   int nextPageNumber = getNextPageNumber();
	   // Fewer than two pages gives 0, which is counted as 1 so the comparison starts from a real
	   // page number.
	   if (nextPageNumber == 0) {
	      nextPageNumber = 1;
	   }
	   PageCollectionHelper.getPagesPerAction();

	   // Adding one step of copies must stay within the maximum. Example: max 40, next 36, copies
	   // 4 gives 40, which is allowed; next 38 gives 42 and is refused.
	   if (nextPageNumber < maxpage && nextPageNumber + ecart <= maxpage) {
	      return 0;
	   }
	   // à partir d'ici maxpages atteint ou dépassé
	   Dialogs.showMessage( 
	         Applic.getMainFrame(), Applic.getMessage(
	                  "PageCollectionView.erreur_maxpage") + " " + Formatter.formatNumber(maxpage) );
	   if (pageView != null) {
	      pageView.repaint();
	   }
	   return -1;
	}

	//
	// vérifie que le nombre minimum de pages n'est pas atteint
	//
	static int checkMinPages() {
		if (Applic.getDisplayMode() == Applic.MODE_SECONDARY) {
			return 0;
		}
		PageGridPanel pageGrid = Applic.getAlbum().getMainView().getPageView();
		PageCollectionHelper.isFirstPageFacing();
		int minpage = Applic.getAlbum().getPageModel().getMinPages();
		Applic.getAlbum().getPageModel().getMaxPages();
		int ecart = Applic.getAlbum().getPageModel().getCopies();
		int nextPageNumber = PageCollectionHelper.getNextPageNumber();
		PageCollectionHelper.getPagesPerAction();
		// Removing one step must stay at or above the minimum. Example: min 20, next 24, copies 4
		// gives 20, which is allowed; next 22 gives 18 and is refused with the message.
		if (nextPageNumber > minpage && nextPageNumber - ecart >= minpage) {
			return 0;
		}
		// à partir d'ici minpages atteint ou dépassé
		Dialogs.showMessage( 
			Applic.getMainFrame(), Applic.getMessage("PageCollectionView.erreur_minpage") + " " + Formatter.formatNumber(minpage)) ;
		if (pageGrid != null) {
			pageGrid.repaint();
		}
		return -1;
	}

	// décale les objets de la couverture selon l'épaisseur mémorisée avant un changement de format
	static public void updateCoverThickness() {
		// Uses the cached thickness as the old value, so elements move by the change since the
		// last thickness computation.
		shiftPageElements( coverThickness ) ;
	}

	// -------------------------------------------------------------
	// affichage message signalant que l'épaisseur de la tranche a changé
	// -------------------------------------------------------------
	static void showCoverThicknessWarning( ) {
	   Applic.getMainFrame();
	   // The warning is suppressed only in secondary mode for the locked cover and locked spine
	   // album types.
	   if ( ! ( Applic.getDisplayMode() == Applic.MODE_SECONDARY
			            && (    Applic.getAlbum().getPageModel().getAlbumType() == Applic.TYPE_LOCKED_COVER
			            		|| Applic.getAlbum().getPageModel().getAlbumType() == Applic.TYPE_LOCKED_SPINE ) ) ) {
	      // The message appears only when the spine depends on the page count. Flap covers get
	      // their own message text.
	      if ( isSpreadEditable() ) {
	        String message = "";
	    	Page fisrtPage = getFirstPage() ;
            if( isFlapCover( fisrtPage ) ) {
               message = Applic.getMessage("PageCollectionView.modif_tranche_couverture_rabat" );
            }
            else {
               message = Applic.getMessage("PageCollectionView.modif_tranche_couverture" );
            }
            Dialogs.showMessage(Applic.getMainFrame(), message );
	        if (pageView != null) {
	 	    	 pageView.repaint() ;
		 	}
	     }
	  }
	}

	//
	// insère des pages après la page courante
	//
	void addPagesAfter() {
		PageGridPanel pageGrid = Applic.getAlbum().getMainView().getPageView();
		isFirstPageFacing();
		// A refused maximum returns before any page, undo group or event is created.
		if (checkMaxPages() != 0) {
			return;
		}

		// Copies per action, halved for spread albums and at least 1.
		int pagesPerAction = getPagesPerAction();
		ArrayList<Page> newAddedPages = new ArrayList<Page>();
		int nbpages = PageCollectionHelper.getPageLayoutMode();
		PageGroup pageUndo = new PageGroup( Applic.getCurrentFrame() );
		Page newPage = null;
		for (int i = 0; i < pagesPerAction; i++) {
			newPage = currentPage.createPage();
			// Each new page goes one step further past the current page. Example: current at side
			// 6 with spreads and 2 pages per action gives sides 8 and 10.
			PageCollectionHelper.insertPageShifting(pageGrid, newPage, currentPage.getSide() + (i + 1) * nbpages, false);
			pageUndo.addPageAt(newPage, 2); // ajout de la page
			newAddedPages.add(newPage);
		}
		// enregistrement des undo et mise à jour des listes
		PageEditor.pushUndo(pageUndo);
		pageGrid.selectPage(newPage);
		ElementEditor topFrame = Applic.getCurrentFrame();
		topFrame.fireEvent(new PageSelectionEvent(topFrame, (ArrayList) null, 3));
		PageCollectionHelper.showCoverThicknessWarning() ;
		PageCollectionHelper.synchronizeModel() ;
		pageGrid.selectPage(PageCollectionHelper.getFirstPage()) ;
	}

	//
	// insère des pages avant la page courante
	//
	void addPagesBefore() {
		PageGridPanel pageGrid = Applic.getAlbum().getMainView().getPageView();
		boolean isFirstPageFacing = isFirstPageFacing();
		if (checkMaxPages() != 0) {
			return;
		}

		int pagesPerAction = getPagesPerAction();
		ArrayList<Page> newAddedPages = new ArrayList<Page>();
		PageGroup pageUndo = new PageGroup( Applic.getCurrentFrame() );
		getPageLayoutMode();
		Page newPage = null;
		for (int i = 0; i < pagesPerAction; i++) {
			newPage = currentPage.createPage();
			// This facing test was taken before the loop. When the first page is a spread, each
			// new page is made a spread before it is inserted.
			if (isFirstPageFacing) {
				newPage.setFormatType(2);
				newPage.applyFormat();
			}
			// The current page's side is re-read on each pass, after the previous insertion pushed
			// it up. Each new page therefore lands directly before it, after the pages inserted on
			// earlier passes.
			PageCollectionHelper.insertPageShifting(pageGrid, newPage, currentPage.getSide(), false);
			pageUndo.addPageAt(newPage, 2); // ajout de la page
			newAddedPages.add(newPage);
		}

		PageEditor.pushUndo(pageUndo);
		pageGrid.selectPage(newPage);
		ElementEditor topFrame = Applic.getCurrentFrame();
		topFrame.fireEvent(new PageSelectionEvent(topFrame, (ArrayList) null, 3));
		PageCollectionHelper.showCoverThicknessWarning() ;
		PageCollectionHelper.synchronizeModel() ;
		pageGrid.selectPage(getFirstPage()) ;
	}

	public void addPagesAction() {
		// Text editing is finished before the page list changes. Setting currentPage to the last
		// page makes addPagesAfter append at the end.
		ElementTextEditor.endEditing();
		currentPage = PageCollectionHelper.getLastPage();
		addPagesAfter() ;
		PageCollectionHelper.synchronizeModel() ;
	}

	public void selectPage() {
		ElementTextEditor.endEditing();
		PageGridPanel pageGrid = Applic.getAlbum().getMainView().getPageView();
		// The grid's first selected page becomes the deletion start. After a failed or cancelled
		// deletion, currentPage is reselected; it may have been moved by the deletePages search.
		// After success, the first page is selected.
		Page selectedPage = pageGrid.getFirstSelected();
		if (selectedPage != null) {
			// depuis vue générale des pages, sélection page à éliminer
			currentPage = selectedPage;
			if (deletePages() != 0) {
				pageGrid.selectPage(currentPage);
			} else {
				pageGrid.selectPage(getFirstPage());
			}
		}
	}

	// échange le contenu de deux pages données par leurs numéros
	public void swapPages( int sidePage1, int sidePage2 ) {
	   ArrayList<LayoutElement> newAddedElements = new ArrayList<LayoutElement>() ;
	   ArrayList<Object> newRemovedElements = new ArrayList<Object>() ;
	   ArrayList<Page> modifiedPages = new ArrayList<Page>() ;

	   Page sourcePage = findPageBySlot( sidePage1 );
	   Page targetPage = findPageBySlot( sidePage2 );
	   // If either side has no page, the method returns before anything is changed.
	   if (sourcePage == null || targetPage == null) {
	       return;
	   }

	   ArrayList children1 = PageEditor.collectPageElements( sidePage1, newAddedElements );
	   ArrayList children2 = PageEditor.collectPageElements( sidePage2, children1 );
       // A null element list from either side also stops the swap before any element is moved.
       if( children1  == null || children2 == null ) {
	      return ;
       }

	   // une page impaire d'une double page est décalée
	   boolean isleftOddEven = false ;
	   boolean isleftToRight = false;
	   boolean isTargetleftOddEven = false ;
	   boolean isTargetleftToRight = false;

	   if( sourcePage.getFormatType() == 2 ) {
	      // On a spread, an even side is the left half and an odd side is the right half. Example:
	      // side 5 on the spread at 4 is the right half. Single pages leave both flags false and
	      // are never shifted.
	      isleftOddEven = ( sidePage1 % 2 == 0) ;
	      isleftToRight = !isleftOddEven ;
	   }
	   if( targetPage.getFormatType() == 2 ) {
	      isTargetleftOddEven = ( sidePage2 % 2 == 0) ;
	      isTargetleftToRight = !isTargetleftOddEven ;
	   }

	   // The horizontal offset between halves is taken from the last page's shift width.
	   double shiftLength = PageCollectionHelper.getLastPage().getShiftWidth();

	   for( LayoutElement child : (ArrayList<LayoutElement>) children1 ) {
	      sourcePage.getElements().remove( child ) ;
	   }
	   for( LayoutElement child : (ArrayList<LayoutElement>) children2 ) {
	      targetPage.getElements().remove( child ) ;
	   }
	   for( LayoutElement child : (ArrayList<LayoutElement>) children2 ) {
	       // Elements moving from a right half to a left half shift left by that width, and the
	       // reverse moves shift right. Moves between matching halves keep their x.
	       if( isTargetleftToRight && !isleftToRight ) child.setPosX( child.getX() - shiftLength ) ;
	       if( !isTargetleftToRight && isleftToRight ) child.setPosX( child.getX() + shiftLength ) ;
    	   sourcePage.getElements().add( child );
	   }
	   for( LayoutElement child : (ArrayList<LayoutElement>) children1 ) {
	      if( !isTargetleftToRight && isleftToRight ) child.setPosX( child.getX() - shiftLength ) ;
	      if( isTargetleftToRight && !isleftToRight ) child.setPosX( child.getX() + shiftLength ) ;
	      targetPage.getElements().add( child ) ;
	   }

	   modifiedPages.add( sourcePage );
	   modifiedPages.add( targetPage );
	   // Both pages become the grid selection so their thumbnails are redrawn.
	   Applic.getAlbum().getMainView().getPageView().setSelectedPages( modifiedPages );

	   Applic.getAlbum().getDocumentManager().setModified( true );
	   // The swap has no undo entry of its own, and the whole undo history is cleared here.
	   PageEditor.clearUndo();

	   synchronizeModel();
	   Applic.mainPanel.repaint();
	   return  ;
	}


	int deletePages() {
	   ArrayList<Page> modifiedPages = new ArrayList< Page>() ;

	   PageGridPanel pageGrid = Applic.getAlbum().getMainView().getPageView();
	   // Returns -1 when there is no current page, when the minimum is reached, when the user
	   // declines, or when no deletable run is found. Returns 0 otherwise.
	   if( currentPage == null ) return -1 ;
	   // Pages removed per action. The confirmation shows twice that number. Example: copies 4 in
	   // a spread album gives 2 pages removed, reported as 4 pages.
	   int pageNumber = getPagesPerAction();
	   int pageCount = 2 * pageNumber ;

	   if ( Applic.getDisplayMode() == Applic.MODE_PRIMARY ) {

   	   if( checkMinPages() != 0 ) {
		  return -1 ;
	   }
	   // demande confirmation
       boolean deletePagesConfirmed = false ;
       if( pageCount == 2 ) {
          deletePagesConfirmed = Dialogs.confirm(Applic.getMainFrame(),
    	                                     "Confirmez-vous la suppression de la double page ?",
   	                                      "Suppression d'une page");
       }
       if( pageCount > 2) {
          deletePagesConfirmed = Dialogs.confirm(Applic.getMainFrame(),
		                                "Le nombre de pages supprim\u00e9es sera de " + pageCount + " pages," +
		         		                     "\navant la page courante prioritairement si c'est possible, ou apr\u00e8s sinon.\nConfirmez-vous la suppression de ces pages ?",
		                                "Suppression de " + pageCount + " pages");
       }

       // Declining either confirmation abandons the deletion before anything is removed.
       if( !deletePagesConfirmed ) return -1 ;
	   }

  	   // en mode secondaire, pas de undo
       if (Applic.getDisplayMode() == Applic.MODE_SECONDARY ) {
		   // Secondary mode removes only currentPage, whatever the per-action count, records no
		   // undo, and returns 0 even when the user declines.
		   boolean deleteTargetConfirmed = Dialogs.confirmWarning(Applic.getMainFrame(),
				  "Attention ! Pas de UNDO possible dans ce mode, la page sera d\u00e9finitivement supprim\u00e9e.") ;
		   if( deleteTargetConfirmed ) {
			   PageCollectionHelper.removePageShifting(pageGrid, currentPage, false) ;
			   pageGrid.refreshView() ;
			   ElementEditor topFrame = Applic.getCurrentFrame();
			   topFrame.fireEvent(new PageSelectionEvent(topFrame, (ArrayList) null, 3));
		   }
		   return 0 ;
	   }

	   // chercher une page à partir de laquelle les pages précédentes peuvent être supprimées,
	   // sinon chercher dans les pages suivantes
	   boolean pageToDeleteFound = false ;
	   boolean noNextPage = false ;
	   Page testedPage =  currentPage ;
	   // Tests whether currentPage and the pages before it, pageNumber in all, are all movable. If
	   // not, the test moves to the next page. Index -1 yields null, which isPageMovable rejects.
	   // Example: pageNumber 2 with the cover at index 0 fails at index 1 and succeeds at index 2.
	   while( !pageToDeleteFound && !noNextPage ) {
          currentPage = testedPage ;
          int tmpIndex = PageCollectionHelper.indexOfPage( testedPage ) ;
          int firstLowerNumber = tmpIndex ;
          pageToDeleteFound = true ;
          for( int i = 0 ; i < pageNumber ; i++ ) {
             if( !isPageMovable( PageCollectionHelper.getPageAt( tmpIndex-- ) ) ) {
                pageToDeleteFound = false ;
             }
          }
    	  if( !pageToDeleteFound ) {
             testedPage = PageCollectionHelper.getPageAt( firstLowerNumber + 1 ) ;
             if( testedPage == null ) {
            	 noNextPage = true ;
             }
          }
       }

	   // Reaching the end of the set without a deletable run aborts, though currentPage keeps the
	   // last tested page.
	   if( noNextPage ) return -1 ;

	   // Busy cursor shown for the deletion and cleared at the end of this method.
	   Formatter.setBusy(Applic.mainPanel); // sablier
	   PageGroup pageUndo =  new PageGroup( Applic.getCurrentFrame() );
	   for (int i = 0; i < pageNumber; i++) {
		  // The predecessor is looked up before removal, because indices change afterwards. Pages
		  // are deleted backwards from currentPage, each recorded in the undo group first.
		  int pindex = PageCollectionHelper.indexOfPage( currentPage ) ;
		  Page precedentPage = PageCollectionHelper.getPageAt( pindex-1 );
          pageUndo.addPageAt( currentPage, 1 ); // suppression de la page
	      PageCollectionHelper.removePageShifting( pageGrid, currentPage, false) ;
	      modifiedPages.add( currentPage ) ;
		  currentPage = precedentPage ;
	   }

	   PageEditor.pushUndo(pageUndo);
	   pageGrid.refreshView() ;
	   ElementEditor topFrame = Applic.getCurrentFrame();
	   topFrame.fireEvent(new PageSelectionEvent(topFrame, (ArrayList) null, 3));
	   PageCollectionHelper.showCoverThicknessWarning() ;

	   PageCollectionHelper.synchronizeModel() ;
	   Formatter.clearBusy(Applic.mainPanel); // sablier
	   return 0 ;
	}

	// -------------------------------------------------
	// vide les pages du second album puis y copie les éléments photos
	// des pages correspondantes du premier album
	// ------------------------------------------------
	static public int copyPageElements(
			AlbumSettings primaryAlbum,
			AlbumSettings secundaryAlbum, int primaryPageIndex, int leftOddEven, int leftToRight ) {

	    // One composite undo holds a DeleteElements per secondary page, followed by a single
	    // InsertElements, so the whole replacement undoes as one step.
	    CompositeOperation replaceGroupUndo = new CompositeOperation( Applic.getCurrentFrame() );

	    // purger les pages du second album en mémorisant les éléments supprimés
	    PageSource secondarySource = secundaryAlbum.getPages();
	    for( int i=0; i<secondarySource.getPageCount(); ++i ) {
	      Page secondaryPage = secondarySource.getPage( i ) ;
	      ArrayList secondaryElements = PageEditor.collectElementsOnPage( secondaryPage, new ArrayList<LayoutElement>(), true );
	      DeleteElements deletionUndo = new DeleteElements( Applic.getCurrentFrame() );
	      for( FrameElement element : (ArrayList<FrameElement>) secondaryElements ) {
            // The element's position is recorded before its removal, so undo can put it back at
            // the same place.
            deletionUndo.addElement( element, secondaryPage, secondaryPage.getElements().indexOf( element ));
		    secondaryPage.getElements().remove( element );
          }
	      replaceGroupUndo.addOperation( deletionUndo );
	    }

	    InsertElements addGroupUndo = new InsertElements( Applic.getCurrentFrame() );
	    ArrayList primaryElements = new ArrayList() ;
	    PageSource primarySource = primaryAlbum.getPages();
	    PageSource targetSource = secundaryAlbum.getPages();
	    for( int i=0 ; i<primarySource.getPageCount(); ++i ) {
	      Page primaryPage = primarySource.getPage( i ) ;
	      // The reused list is cleared before each page's elements are collected into it.
	      primaryElements.clear() ;
	      primaryElements = PageEditor.collectElementsOnPage( primaryPage, primaryElements, true );
	      for( FrameElement element : (ArrayList<FrameElement>) primaryElements ) {
	        FrameElement copy = element.copy() ;
	        // Photo data behind the original's first layer is copied from the primary album to the
	        // copy's first layer in the secondary album.
	        PhotoStructureCopier.copyPhotoStructure( primaryAlbum, secundaryAlbum,
	              PageEditor.firstLayer( (LayoutElement) element ), PageEditor.firstLayer( (LayoutElement) copy ) ) ;
	        // Pages are matched by index. Copies for primary pages beyond the secondary album's
	        // page count are made but never added.
	        if( i < targetSource.getPageCount() ) {
	          PageEditor.addPhotoSelection( targetSource.getPage( i ), copy ) ;
	          addGroupUndo.addElement( copy, targetSource.getPage( i ), targetSource.getPage( i ).getElements().indexOf( copy ) );
	        }
	      }
	    }
	    replaceGroupUndo.addOperation( addGroupUndo );
	    PageEditor.pushUndo( replaceGroupUndo );
	    return 0;
	}


	// décale les éléments de la couverture selon la différence entre
	// l'épaisseur actuelle de la tranche et l'épaisseur passée
	static public int shiftPageElements( double shiftThickness ) {
		// Returns -1 when the first page is not an editable spread cover; otherwise 0, after any
		// shifting.
		if(  !isSpreadEditable() ) return -1 ;

		Applic.getAlbum().getMainView().getPageView().getPageSet();
		Page firstPage = getFirstPage() ;
		if( firstPage  == null ) {
           return 0 ;
		}

		if( firstPage.getPageType() == 2
	   	    	&& firstPage.getFormatType() == 2	)
		{
	   	    // Example: old thickness 10 and new 14 give a delta of 4. Unlocked left-side elements
	   	    // move right by 4, or by 2 on a flap cover. On flap covers, unlocked right-side photos
	   	    // move left by 2. Elements with lock state 1 move right by 2.
	   	    double deltaInternalPageWidth = PageCollectionHelper.getCoverThickness( firstPage ) - shiftThickness ;
	   	    // A zero delta leaves every element where it is.
	   	    if( deltaInternalPageWidth != 0.0 ) {
                ArrayList leftChildren = new ArrayList() ;
                PageEditor.collectLeftElements( firstPage, leftChildren, true ) ;

        	    for( int i=0 ; i<leftChildren.size() ; i++ ) {
        		   FrameElement child = (FrameElement) leftChildren.get( i ) ;
       	    	   if( child.getLockState() != 1 ) {
        	           double distanceFromLeftEdge ;
        	           if( firstPage.isFlap() ) distanceFromLeftEdge = child.getX() + 0.5 * deltaInternalPageWidth ;
        	           else distanceFromLeftEdge = child.getX() + deltaInternalPageWidth ;
        	           child.setPosX( distanceFromLeftEdge ) ;
        	       }
                }

        	    if( firstPage.isFlap() ) {
        	        ArrayList rightChildren = new ArrayList() ;
        	        PageEditor.collectPhotosOnPage( firstPage, rightChildren, false ) ;
        	        for( int i=0; i<rightChildren.size(); i++ ) {
        	           FrameElement child = (FrameElement) rightChildren.get( i ) ;
	   	               if( child.getLockState() != 1 ) child.setPosX( child.getX() - deltaInternalPageWidth / 2.0 ) ;
	   	            }
        	    }

        	    // les éléments de rôle 1 sont décalés de la moitié de la différence
		        for( FrameElement child : (ArrayList<FrameElement>) (ArrayList) firstPage.getElements() ) {
		           if( child.getLockState() == 1 ) {
		              child.setPosX( child.getX() + deltaInternalPageWidth / 2.0 ) ;
		           }
		        }
              }
 	      }
		return 0 ;
	}

	 static public int getPagesPerAction() {
	      // Example: copies 4 in a spread album gives 2; copies 1 gives 0, which is raised to 1.
	      boolean isFirstPageFacing = PageCollectionHelper.isFirstPageFacing();
	      int ecart = Applic.getAlbum().getPageModel().getCopies();
	      if( isFirstPageFacing ) ecart = ecart / 2 ;
	      if( ecart < 1 ) ecart = 1 ;
	      return ecart ;
	}

	// renvoie le numéro de la dernière page, + 1 si elle est double,
	// 0 s'il y a moins de deux pages
	static public int getNextPageNumber() {
	      // Returns the last page's side, plus one for a spread. Example: a last spread at side 10
	      // gives 11. A set with fewer than two pages gives 0. The local named pagesPerAction
	      // holds the page count.
	      int nextNumber = 0 ;
	      PageSource pageArray = Applic.getAlbum().getMainView().getPageView().getPageSet();
	      int pagesPerAction = pageArray.getPageCount() ;
	      if( pagesPerAction > 1 ) {
	         Page lastPage = pageArray.getPage( pagesPerAction - 1 ) ;
	         nextNumber = lastPage.getSide() ;
	         if( lastPage.getFormatType() == 2 ) nextNumber = lastPage.getSide() + 1 ;
	      }
	      return nextNumber ;
	}

	static public int getMaxPageNumber() {
	      // && binds tighter than ||. Primary mode, or secondary mode with a flexible album, uses
	      // the page set count minus one; any other case uses the model's page count.
	      if( Applic.getDisplayMode() == Applic.MODE_PRIMARY
	    		  || Applic.getDisplayMode() == Applic.MODE_SECONDARY && Applic.getAlbum().getCurrentModel().getAlbumType() == Applic.TYPE_FLEXIBLE  ) {
	        return Applic.getAlbum().getMainView().getPageView().getPageSet().getPageCount() -1 ;
	      }
	      return Applic.getAlbum().getCurrentModel().getPageCount() ;
	}

   /**
	* Returns the thickness of the cover when the first page is a spread cover, 0 otherwise.
	*/
	static public double getCurrentCoverThickness() {
	    double currentCoverThickess = 0.0 ;
		Page firstBookPage = getFirstPage() ;
		// Only a spread cover as the first page gives a thickness; any other first page, or none,
		// gives 0.
		if( firstBookPage != null
		        && firstBookPage.getPageType() == 2
			    && firstBookPage.getFormatType() == 2 ) {
	  		   currentCoverThickess = getCoverThickness( firstBookPage ) ;
		}
		return currentCoverThickess ;
	}
	
	static public double getCoverThickness( Page page ) {
	   // Any missing link in the album, view or grid chain returns 0 without touching the cached
	   // value.
	   if( Applic.getAlbum() != null && Applic.getAlbum().getMainView() != null
	         && Applic.getAlbum().getMainView().getPageView() != null ) {
	      PageSource pageArray = Applic.getAlbum().getMainView().getPageView().getPageSet();
	      if( page == null ) return 0.0 ;
	      if( pageArray.getPageCount() < 1 ) {
	        // pas encore de pages
		    return 0.0;
	      }
	      if( page.getPageType() != 2 ) {
		     return 0.0 ;
	      }

	      // The scalar page count is twice the max page number. Example: 21 pages give 20 * 2 =
	      // 40; with 4 sheets, 0.1 per sheet and fixed 2, this gives 2 + 40 / 4 * 0.1 = 3.0. A
	      // sheet count of zero or less is treated as 1 to avoid dividing by zero.
	      if( page.getThicknessMode() == 1 ) {
		      double nombreScalaireDePages = getMaxPageNumber() * 2.0 ;
		      double fixedThickness =  page.getFixedThickness() ;
		      // The editable test looks at the album's first page, not at the page passed in. When
		      // it fails, only the fixed thickness is used.
		      if( !isSpreadEditable() ) {
		         coverThickness = fixedThickness + 0.0 ;
			     return coverThickness ;
		      }
		      double sheetCount = page.getSheetCount() ;
		      if( sheetCount <= 0.0 ) sheetCount = 1.0 ;
		      coverThickness = fixedThickness + nombreScalaireDePages / sheetCount * page.getThicknessPerSheet() ;
	      } // fin si par feuilles
	      else if( page.getThicknessMode() == 2 ) {
			   double nombrePages = 0 ;
			   Applic.getMainFrame() ;
			   // The page number is the next page number in primary mode or for a flexible
			   // secondary album; otherwise it is the model's page count.
			   if ( Applic.getDisplayMode() == Applic.MODE_PRIMARY ) {
			       nombrePages = getNextPageNumber() ;
			   }
			   else {
				   if( Applic.getDisplayMode() == Applic.MODE_SECONDARY
				         && Applic.getAlbum().getCurrentModel().getAlbumType() == Applic.TYPE_FLEXIBLE ) {
				      nombrePages = getNextPageNumber() ;
				   }
				   else nombrePages = Applic.getAlbum().getCurrentModel().getPageCount() ;
			   }
			   coverThickness = 0.0 ;
			   // Each row holds an Integer minimum, an Integer maximum and a Double thickness. The
			   // first row whose inclusive range contains the number wins. Example: rows [1, 20,
			   // 3.0] and [21, 40, 4.5] with 24 pages give 4.5. No match leaves 0.0 and logs an
			   // error.
			   for( ArrayList thicknessRow : page.getThicknessTable() ) {
			      Integer minPageNumber = (Integer) thicknessRow.get( 0 ) ;
			      Integer maxPageNumber = (Integer) thicknessRow.get( 1 ) ;
			      if( nombrePages >= minPageNumber.intValue() && nombrePages <= maxPageNumber.intValue() ) {
			         coverThickness = (Double) thicknessRow.get( 2 ) ;
				     break ;
			      }
			   }
			   if ( coverThickness == 0.0 ) Applic.getLogger().severe( "getEpaisseurCouverture_mm sans nb pages :" +
				     "\nen mode de calcul par tableau l'\u00e9paisseur correspondante n'a pas \u00e9t\u00e9 trouv\u00e9e" + "nombrePages total :" + nombrePages ) ;
		   } // fin mode de calcul par le tableau
		   // For a thickness mode other than 1 or 2, the cached value is returned unchanged.
		   return coverThickness ;
	   }
	   return 0.0 ;
	}
	
	static public double getCoverThicknessAt( Page coverPage, int pageNumber ) {
		   // Same calculation as getCoverThickness, but the page number comes from the caller and
		   // the editable test uses the given page. Mode 1 uses the number without doubling it.
		   // Example: 40 pages, 4 sheets, 0.1 per sheet and fixed 2 give 3.0. It still overwrites
		   // the cached thickness.
		   if( coverPage == null ) return 0.0 ;
		   if( coverPage.getPageType() != 2 ) {
			  return 0.0 ;
		   }

		   if( coverPage.getThicknessMode() == 1 ) {
			   double fixedThickness =  coverPage.getFixedThickness() ;
			   if( !isSpreadEditableFor( coverPage ) ) {
			      coverThickness = fixedThickness + 0.0 ;
				  return coverThickness ;
			   }
			   double sheetCount = coverPage.getSheetCount() ;
			   if( sheetCount <= 0.0 ) sheetCount = 1.0 ;
			   coverThickness = fixedThickness + pageNumber / sheetCount * coverPage.getThicknessPerSheet() ;
		   } // fin si par feuilles
		   else if( coverPage.getThicknessMode() == 2 ) {
				coverThickness = 0.0 ;
				for( ArrayList thicknessRow : coverPage.getThicknessTable() ) {
				   Integer minPageNumber = (Integer) thicknessRow.get( 0 ) ;
				   Integer maxPageNumber = (Integer) thicknessRow.get( 1 ) ;
				   if( pageNumber >= minPageNumber.intValue() && pageNumber <= maxPageNumber.intValue() ) {
				      coverThickness = (Double) thicknessRow.get( 2 ) ;
					  break ;
				   }
				}
				if ( coverThickness == 0.0 ) Applic.getLogger().severe( "getEpaisseurCouverture_mm avec nb pages :" + pageNumber +
					  "\nen mode de calcul par tableau l'\u00e9paisseur correspondante n'a pas \u00e9t\u00e9 trouv\u00e9e" ) ;
			} // fin mode de calcul par le tableau
			return coverThickness ;
		}
	
	static public int getCoverThicknessRounded( Page page ) {
		int coverThickness = 0;
	    // Converts the thickness from millimetres to pixels and rounds it to a whole number before
	    // truncating to int.
	    coverThickness = (int) MathUtil.roundTo( MathUtil.mmToPx( getCoverThickness( page ) ), 0 ) ;
	    return coverThickness ;
	}
	
	static public double getPageInnerWidth( Page page ) {
	    double innerPageWidth = 0.0 ;
	    // Only cover pages have an inner width; any other page, or null, gives 0.
	    if( page != null && page.getPageType() == 2 ) {
		   double totalWidth = page.getSpreadWidth() ;
		   // A spread width of zero means no spread, so the page's own width is used.
		   if( totalWidth == 0.0 ) innerPageWidth = page.getWidth() ;
		   else {
	          double firstPageCoverThickness = PageCollectionHelper.getCurrentCoverThickness() ;
			  // Removes both margins and the spine, then halves the rest. Example: spread width
			  // 600, margin 10 and spine 20 give (600 - 20 - 20) / 2 = 280. The spine comes from
			  // the album's first page, not from this page.
			  innerPageWidth = ( totalWidth  - 2.0 * page.getMargin() - firstPageCoverThickness ) / 2.0 ;
		   }
	   } 
	  return innerPageWidth ;
	}
	   
	static public int getPageWidthMm( Page page ) {
		// This and the next three helpers round a millimetre value to zero decimals and truncate
		// it to int.
		return (int) MathUtil.roundTo( page.getFullWidth(), 0 ) ;
	}
	
	static public int getPageHeightMm( Page page ) {
		return (int) MathUtil.roundTo( page.getFullHeight(), 0 ) ;
	} 
	
	static public int getMarginLeftMm( Page page ) {
		return (int) MathUtil.roundTo( page.getLeftMargin(), 0 ) ;
	} 
	
	static public int getMarginTopMm( Page page ) {
		return (int) MathUtil.roundTo( page.getTopMargin(), 0 ) ;
	}

	@Override
	public void photoListChanged( PhotoListEvent e ) {
	}

	// met à jour les pages contenant les éléments modifiés ainsi que la page courante
	@Override
	public void photoChanged( PhotoSelectionEvent e ) {
		ArrayList pages = new ArrayList() ;
		if (e != null) {
			ArrayList changedObjects = e.getPhotos();
			// For each changed element, every page of the current model that contains it is
			// collected, and its first layer is removed from the album's photos. A page holding
			// several changed elements is added once per element.
			for( int i=0; i<changedObjects.size(); i++ ) {
				LayoutElement imgObj = (LayoutElement) changedObjects.get( i ) ;
				PageSource pageSource = Applic.getAlbum().getCurrentModel().getPages();
				for( int index=0; index<pageSource.getPageCount(); index++ ) {
					Page page = pageSource.getPage( index ) ;
					if( PageEditor.containsElement( page, imgObj ) ) {
						pages.add( page ) ;
					}
				}
				ImageElement selectedLayer = PageEditor.firstLayer( imgObj ) ;
				Applic.getAlbum().removePhoto( selectedLayer )  ;
			}
			Page  currentPage = Applic.getCurrentFrame().getPage() ;
			// The frame's current page is added if it is not already listed, so it is always
			// redrawn.
			if( currentPage != null && !pages.contains( currentPage ) ) pages.add( currentPage ) ;
		}
		// A null event still reaches this point with an empty list, clearing the grid selection
		// and marking the document modified.
		Applic.getAlbum().getMainView().getPageView().setSelectedPages( pages ) ; // update of page view panel
		Applic.getAlbum().getDocumentManager().setModified( true ) ;
		Applic.mainPanel.repaint() ;
	}

	@Override
	public void objectListChanged( ObjectListEvent m ) {
	}

	@Override
	public void pageSelectionChanged( PageSelectionEvent e ) {
		// A non-empty page list refreshes those pages and becomes the album selection. A null or
		// empty list takes the updatePages branch with null.
		if (e != null && e.pages != null && e.pages.size()>0) {
	    	PageLayoutController.refreshPages( Applic.getAlbum().getMainView(), e.pages );
	    }
        else {
        	// null ou liste vide
	    	PageLayoutController.updatePages( Applic.getAlbum().getMainView(), null );
	    }
		if (e != null && e.pages != null && e.pages.size() > 0) {
			Applic.getAlbum().setSelection(e.pages);
		}
		Applic.getAlbum().repaintViews() ;
		Applic.mainPanel.repaint() ;
	    Applic.getAlbum().getMainView().getPageView().invalidate() ;
	    // Every selection event marks the document as modified, even when no page content changed.
	    Applic.getAlbum().getDocumentManager().setModified(true) ;
	}


	// réactualiser les pages en cours d'édition lors d'une suppression ou d'un ajout de page
	@Override
	public void pageListChanged( PageListEvent e ) {
        Page currentFrontPage = null ;
		// The event is processed first, so the grid's selection reflects the added or removed
		// pages before it is read.
		e.process() ;
		PageGridPanel pv = Applic.getAlbum().getMainView().getPageView()  ;
		if( pv.selectedPages.toArray().length > 0 ) {
		   currentFrontPage = (Page)pv.selectedPages.toArray()[0] ;
		   // In edit view mode, the first selected page becomes the frame's edited page.
		   if( pv.getViewMode() == Applic.VIEW_MODE_EDIT
			          && currentFrontPage != null ) {
	          Applic.getCurrentFrame().setPage( currentFrontPage ) ;
		   }
		   // In primary mode, the delete button follows isPageMovable for that page, so covers and
		   // a leading spread at side 0 cannot be deleted.
		   if( Applic.getDisplayMode() == Applic.MODE_PRIMARY ) {
			   if( isPageMovable( currentFrontPage ) ) {
      		      Applic.getMainFrame().deletePageButton.setEnabled(true);
		       }
		       else {
		    	  Applic.getMainFrame().deletePageButton.setEnabled(false);
		       }

		    }
	   }
	   if( pv != null ) pv.repaint() ;
	   Applic.getAlbum().updatePageCountLabel() ;
	   Applic.getAlbum().updatePriceDisplay( Applic.getAlbum().getMainView().getAlbum() ) ;
	   // sans modèle de couverture (vue 2), pas de nombre de pages fixé
	   if( Applic.getAlbum().getPageModel() != null ) updatePageButtons() ;
	}

	// synchronise le modèle des pages si nécessaire
	 public static void synchronizeModel() {
	   // Pages are laid out again only when the current model has its folio active; otherwise
	   // nothing happens.
	   if( Applic.getAlbum().getCurrentModel().isFolioActive() ) {
	      Applic.getAlbum().getCurrentModel().layoutPages( Boolean.TRUE, Boolean.TRUE ) ;
	   }
     }

	// renvoie 2 si la position est sur la moitié droite d'une page courante double, 1 sinon
	public static int getSpreadType( int currentPageNumber ) {
		int spreadSide = 1;
		ElementEditor currentFrame = Applic.getCurrentFrame();
		Page currentPage = Applic.getCurrentFrame().getPage();
		// The argument is compared as a horizontal position: its distance from the view's origin
		// is tested against half the scaled display width. Example: origin at 50, scaled half
		// width 300 and position 400 give 350 > 300, which means the right half (2).
		if( currentPage != null && currentPage.getFormatType() == 2
				&& currentPageNumber - currentFrame.toViewX( 0 ) > currentFrame.scaleLength( (double) (currentPage.getDisplayWidth() / 2) ) ) {
			spreadSide = 2;
		}
		return spreadSide;
	}

}
