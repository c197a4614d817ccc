/*
 * Keeps a personal model file in a ModelPersonnel folder under the documents directory and edits
 * it page by page. loadModels searches that folder for a LAYOUT_TWO model whose reference matches
 * the given settings, creates and saves an empty one when none matches, then loads it, links its
 * elements to it and appends it to the models list. addPageToModel, removeSelectedPage and
 * saveCurrentModel all work on the static currentModel that loadModels sets, and do nothing while
 * it is null.
 */
package albumphoto.album;

import albumphoto.gui.Applic;
import albumphoto.gui.PageEditor;

import java.io.File;
import java.util.ArrayList;

public class PersonnelModelStore {
 private static String personnelFolderName="ModelPersonnel";
 private static String personnelFolderPath="";


	private static AlbumSettings currentModel=null;

	/**
	 * Marks every page of model mdl as not yet rendered, then updates prices and the third view;
	 * an index at or past the list size returns early.
	 */
	public static void refreshModel(int mdl)
	{
		AlbumController controller=Applic.getAlbum();
		ArrayList<AlbumSettings> models=controller.getPhotoModels();
		if (models.size()<0 || mdl>=models.size()) return;

		AlbumSettings settings=models.get(mdl);
		bsd.albumphoto.page.PageSource source=settings.getPages();
		bsd.albumphoto.page.Page page;
		for (int i=0;i<source.getPageCount();i++)
		{
			page=source.getPage(i);
			page.setRendered(false);
		}
		Applic.getAlbum().updatePriceDisplay(settings);
		Applic.getAlbum().refreshView(Applic.getAlbum().getThirdView());
	}

	/**
	 * Rebuilds the path on each call and creates the folder if missing; mkdir makes only the last
	 * level, so the documents directory must exist.
	 */
	public static String ensurePersonnelFolder() {
		personnelFolderPath=Applic.getDocumentsDirectory().getAbsolutePath()+"/"+personnelFolderName;
		if (!new File(personnelFolderPath).exists()) new File(personnelFolderPath).mkdir();
		return personnelFolderPath;
	}

	public static void saveCurrentModel()
	{
		if (currentModel==null) return;
		AlbumStorage.save(currentModel);
	}

	public static void loadModels(AlbumSettings settings,ArrayList<AlbumSettings> models)
	{
		// Must run first because it sets personnelFolderPath; listFiles returns null when that
		// path is not a readable directory.
		ensurePersonnelFolder();
		String ref=settings.getReference();
		boolean found=false;
		currentModel=null;

		File file;
		File[] files=new File(personnelFolderPath).listFiles();
		// Stops at the first match; each file examined replaces currentModel with a fresh empty
		// settings object.
		for (int i=0;i<files.length && !found;i++)
		{
			file=files[i];
			if (file.isFile())
			{
				AlbumSettings currentSettings=new AlbumSettings();
				currentSettings.setFilePath(file.getAbsolutePath());
				currentSettings.setLocked(true);

				AlbumStorage.loadDocument(currentSettings,false);
				currentModel=new AlbumSettings();
				// A match needs a non-null reference equal to ref ignoring case and type
				// LAYOUT_TWO; only its path is kept, the full load comes below.
				if (currentSettings.getReference()!=null && currentSettings.getAlbumType()==Applic.LAYOUT_TWO && currentSettings.getReference().equalsIgnoreCase(ref))
				{
					file.getAbsolutePath();
					currentModel.setFilePath(file.getAbsolutePath());
					found=true;
				}
			}
		}
		// No match: a copy of settings with an empty folder page list is saved as the title plus
		// .mcp, e.g. title Voyage gives ModelPersonnel/Voyage.mcp.
		if (!found)
		{
			currentModel=new AlbumSettings(settings);
			bsd.albumphoto.page.PageSource pages=new app.albumphoto.folder.FolderPageList();
			pages.clearPages();
			currentModel.setPageSource(pages);
			setPageDefaults(currentModel);
			currentModel.setLocked(true);
			currentModel.setDefaultPages(1000);
			currentModel.setAlbumType(Applic.LAYOUT_TWO);
			currentModel.setFilePath(personnelFolderPath+"/"+settings.getTitle()+".mcp");
			System.out.println(">>>>>>" + currentModel.getPages().getPageCount());
			AlbumStorage.save(currentModel);
			found=true;
		}
		// Both branches leave found true, so this runs whenever a model was chosen; it loads the
		// file and points every page element back to currentModel.
		if (found && currentModel!=null)
		{
			setPageDefaults(currentModel);
			currentModel.setLocked(true);
			AlbumStorage.loadDocument(currentModel,true);
			bsd.albumphoto.page.PageSource pages=currentModel.getPages();
			for (int i=0;i<pages.getPageCount();i++)
			{
				bsd.albumphoto.page.Page page=pages.getPage(i);
				for (bsd.albumphoto.structure.LayoutElement element : page.getItems())
				{
					element.albumSettings=currentModel;
				}
			}
			models.add(currentModel);
		}
	}

	public static void addPageToModel(bsd.albumphoto.page.Page page)
	{
		if (currentModel==null) return;
        AlbumSettings album=Applic.getAlbum().getThirdView().getAlbum();

		bsd.albumphoto.page.Page pg=page.copyWithItems(false);

		for (bsd.albumphoto.structure.LayoutElement elm : pg.getItems())
		{
			elm.albumSettings=currentModel;
		}

		for (bsd.albumphoto.structure.LayoutElement element : page.getItems())
		{
			bsd.albumphoto.structure.ImageElement photo=PageEditor.firstLayer(element);
			if (photo!=null) AlbumStorage.moveImageToDocument(photo,currentModel);
		}

		// An empty model starts at side 2; otherwise the side follows the last page, skipping one
		// more after a format-2 page: side 4 format 2 gives 6.
		int side=2;
		bsd.albumphoto.page.PageSource pages=currentModel.getPages();
		bsd.albumphoto.page.Page p;
		if (pages.getPageCount()<=0) side=2;
		else
		{
			p=pages.getPage(pages.getPageCount()-1);
			side=p.getSide()+1;
			if (p.getFormatType()==2) side++;
		}
		pg.setSide(side);

		currentModel.getPages().addPage(pg);

		if (album==currentModel) Applic.getAlbum().updatePriceDisplay(currentModel);
		saveCurrentModel();
	}

	public static void removeSelectedPage()
	{
		if (currentModel==null) return;
        Applic.getAlbum().getThirdView().getAlbum();

		bsd.albumphoto.page.Page selected=Applic.getAlbum().getThirdView().getPageView().getFirstSelected();
		if (selected==null) return;
		currentModel.getPages().removePage(selected);
		Applic.getAlbum().updatePriceDisplay(currentModel);
		Applic.getAlbum().refreshView(Applic.getAlbum().getThirdView());
		saveCurrentModel();
	}

	/**
	 * Mode 2 disables the album menu item and second tab, switching to tab 0 if needed; other
	 * modes enable them and make only the third view editable.
	 */
	public static void setModeTabs(int mode)
	{
		if (!Applic.getMainFrame().albumPanel.isVisible())
		{
			Applic.getMainFrame().getAlbumMenuItem().setEnabled(false);
			return;
		}
		AlbumController controller;

		if (mode==2)
		{
			if (Applic.getMainFrame().getTabbedPane().getTabCount()>1)
			{
				Applic.getMainFrame().getAlbumMenuItem().setEnabled(false);
				if (Applic.getMainFrame().getTabbedPane().getSelectedIndex()!=0)
				{
					Applic.getMainFrame().getTabbedPane().setSelectedIndex(0);
					refreshModel(0);
				}
				Applic.getMainFrame().getTabbedPane().setEnabledAt(1,false);
			}
		}
		else
		{
			if (Applic.getMainFrame().getTabbedPane().getTabCount()>1)
			{
				Applic.getMainFrame().getAlbumMenuItem().setEnabled(true);
				Applic.getMainFrame().getTabbedPane().setEnabledAt(1,true);

				Applic.getMainFrame().getPreviewPanel().setVisible(true);
			}

			controller=Applic.getAlbum();

			controller.getThirdView().setEditable(true);
			Applic.getAlbum().getSecondView().setEditable(false);
		}

	}

	public static void setPageDefaults(AlbumSettings settings)
	{
		bsd.albumphoto.page.Page page;
		for (int i=0;i<settings.getPageCount();i++)
		{
			page=settings.getPages().getPage(i);
			page.setDocumentType(Applic.LAYOUT_TWO);
		}
	}

}
