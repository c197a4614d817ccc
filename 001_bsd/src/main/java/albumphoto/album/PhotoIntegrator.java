/*
 * Stamps a framed photo slot onto the pages of the current album model. integratePhotos builds two
 * template pages with buildPage, the second shifted one page width to the right, and sets their
 * background fill. A new thread then pastes them onto each page whose side number reaches the
 * model's first number while a wait dialog is shown, and the views are refreshed afterwards. The
 * static fields hold the templates, the page being filled, and the placement and margin settings
 * buildPage reads.
 */
package albumphoto.album;

import albumphoto.gui.Applic;
import albumphoto.gui.PageCollectionHelper;
import albumphoto.gui.PageEditor;
import albumphoto.gui.PhotoViewActions;
import bsd.albumphoto.gui.dialogue.Attente;
import bsd.albumphoto.util.PopCouleur;

import java.awt.Color;

public class PhotoIntegrator {
    public static bsd.albumphoto.page.Page firstPhotoPage=null;
    public static bsd.albumphoto.page.Page secondPhotoPage=null;
    public static bsd.albumphoto.page.Page currentPhoto=null;

    public static int placement=0;
	public static int pageLeft=1;
	public static int pageRight=2;
	public static int pageFull=3;
	public static double margin=5;
	public static double wideMargin=15;
	public static double narrowMargin=5;
	public static String beigeColor=PopCouleur.colorToHex(new Color(245, 245, 220));
	public static String blackColor=PopCouleur.colorToHex(Color.BLACK);
	public static String whiteColor=PopCouleur.colorToHex(Color.WHITE);


	public void integratePhotos(int pageModel,String selectedPhoto)
	{
		Applic.getMainFrame();
		PhotoViewActions.setViewNormal(Applic.getAlbum().getPhotoView().getPhotoView());
		firstPhotoPage=buildPage(pageModel,selectedPhoto,1);
		secondPhotoPage=buildPage(pageModel,selectedPhoto,2);

		// The selectedPhoto string is used as the fill colour of the first template's back bounds
		// and the second template's front bounds.
		firstPhotoPage.getBackBounds().setFillColor(selectedPhoto);
		firstPhotoPage.getBackBounds().setBackgroundMode(1);

		secondPhotoPage.getFrontBounds().setFillColor(selectedPhoto);
		secondPhotoPage.getFrontBounds().setBackgroundMode(1);

		AlbumController.progressDialog=new Attente(Applic.getMainFrame(),true);
		AlbumController.progressDialog.setTitle(Applic.getMessage("Message.integrer.photo.dialogue.titre"));
		AlbumController.progressDialog.messageLabel.setText(Applic.getMessage("Message.integrer.photo.dialogue") + " ");

		// composition des pages en arrière-plan pendant que le sablier est affiché
		Thread thread=new Thread() {
			@Override
			public void run() {
			int firstNumber=Applic.getAlbum().getCurrentModel().getFirstNumber();
			int pageCount=Applic.getAlbum().getCurrentModel().getPages().getPageCount();
			AlbumController.progressDialog.statusLabel.setText(Applic.getMessage("Message.composition_encours"));
			AlbumController.progressDialog.progressBar.setMinimum(0);
			AlbumController.progressDialog.progressBar.setValue(1);
			AlbumController.cancelRequested=false;
			bsd.albumphoto.page.Page oldModel=Applic.getCurrentFrame().getPage();
			// cancelRequested is cleared just above, so an earlier cancel does not stop this run;
			// setting it during the loop ends it early.
			for (int i=0;i<pageCount && !AlbumController.cancelRequested;i++)
			{
				currentPhoto=Applic.getAlbum().getCurrentModel().getPages().getPage(i);
				// Each page becomes the frame's current page while pasting, and the page shown
				// before the loop is restored afterwards.
				Applic.getCurrentFrame().setPage(currentPhoto);
				// The second template targets side+1, so with firstNumber 3 a format-2 page at
				// side 2 receives only the second template.
				if (currentPhoto.getSide()>=firstNumber)
				{
					PageEditor.pastePages(firstPhotoPage,1,currentPhoto,1);
				}
				if (currentPhoto.getFormatType()==2 && currentPhoto.getSide()+1>=firstNumber)
				{
					PageEditor.pastePages(secondPhotoPage,2,currentPhoto,2);
				}
			}
			Applic.getCurrentFrame().setPage(oldModel);
			Applic.getAlbum().integratePhotos(2,firstNumber);
		}}; thread.start(); thread.setPriority(Thread.MAX_PRIORITY);
		AlbumController.progressDialog.setVisible(true);
		Applic.getAlbum().getMainView().getPageView().refreshView();
		// the fill has ended: every page thumbnail is drawn again now, the pasted pages too
		Applic.getAlbum().getMainView().getPageView().setSelectedPages(null);
		Applic.getCurrentFrame().getCanvas().repaint();
		Applic.getMainFrame();
		Applic.getAlbum().getPhotoView().getPhotoView().repaint();
	}

	private bsd.albumphoto.page.Page buildPage(int pageModel,String photo,int photoIndex)
	{
		// Both templates take their size and margins from the page in slot 2.
		bsd.albumphoto.page.Page oldPage=PageCollectionHelper.findPageBySlot(2);
		double width=oldPage.getBaseWidth();
		double height=oldPage.getDisplayHeight();

		double m=0; double x=0; double y=0;
		double sx=0; double sy=0;
		double mx=0; double my=0;

		// les marges en %
		if (pageModel==pageRight) m=margin;
		if (pageModel==pageFull) m=wideMargin;
		// Margins are percentages of the page size; a 200-wide page with pageFull gives mx 30 and
		// sx 140.
		mx=width*m/100;
		my=height*m/100;
		sx=width-2*mx;
		sy=height-2*my;
		// Placement 1 replaces the percentages with fixed narrowMargin values, except for the left
		// model.
		if (placement==1 && pageModel!=pageLeft)
		{
			mx=narrowMargin;
			my=narrowMargin;
			sx=width-2*mx;
			sy=height-2*my;
		}

		// deplacer x pour integrer dans la page de droite
		if (photoIndex==2) mx+=width;
		// si page pleine
		if (pageModel==pageLeft)
		{
			// The left model pulls the frame back past the start and outer margins and widens it
			// by both margin pairs, after any right-page shift.
			mx-=oldPage.getMarginStart();
			my-=oldPage.getMarginOuter();
			sx+=oldPage.getMarginStart()+oldPage.getMarginEnd();
			sy+=oldPage.getMarginOuter()+oldPage.getMarginInner();
		}

		bsd.albumphoto.page.Page newPage=new bsd.albumphoto.page.Page(oldPage,false);
		Object nextElement=null;
		bsd.albumphoto.structure.ImageElement photoElement;
		// Contour
		bsd.albumphoto.structure.FrameElement frameElement=new
											bsd.albumphoto.structure.FrameElement(17,0.0,0.0,0.0,0.0);
		// The frame takes the computed bounds, while the photo inside it gets zero bounds.
		setBounds(frameElement,mx,my,sx,sy);
		frameElement.setOutlineMode(2);
		// la photo
		photoElement=(bsd.albumphoto.structure.ImageElement)PageEditor.addPhoto(frameElement,8,0.0,0.0,0.0,0.0,1);
		if (placement==0) photoElement.setColorMode(2);
		setBounds((bsd.albumphoto.structure.LayoutElement)photoElement,0,0,0,0);

		newPage.getItems().add(frameElement);



		return newPage;
	}

	public void setBounds( bsd.albumphoto.structure.LayoutElement elm,double x,double y,double width,double height) {

		elm.setPosX(x);
		elm.setPosY(y);
		elm.setWidth(width);
		elm.setHeight(height);
	}
}
