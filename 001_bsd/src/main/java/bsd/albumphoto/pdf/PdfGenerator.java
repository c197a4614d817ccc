package bsd.albumphoto.pdf;

import albumphoto.album.AlbumController;
import albumphoto.gui.Applic;
import albumphoto.gui.ElementEditor;
import albumphoto.gui.PageCollectionHelper;
import albumphoto.gui.PageDrawer;
import bsd.albumphoto.gui.dialogue.Apercu;
import bsd.albumphoto.gui.dialogue.Attente;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.page.PageSource;
import bsd.albumphoto.texte.ElementTextEditor;
import bsd.albumphoto.util.Dialogs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * Ecriture des pages de l'album dans un fichier PDF : chaque page est dessinée à la résolution
 * d'impression à travers un PdfGraphics, puis posée sur une page PDF de sa taille en mm.
 * La génération montre sa progression et s'arrête sur AlbumController.cancelRequested.
 */
public class PdfGenerator {

	/** dernier PDF écrit (compressé puis supprimé par ZipArchive.compressPdf) */
	public static String savedPdfPath = "";
	/** fichier annexe de la génération ; ce générateur n'en écrit pas, le chemin reste vide */
	public static String metaFilePath = "";

	/** résolution des pages, en points par pouce */
	static final double RESOLUTION = 200;
	/**
	 * With 72 PDF points per inch, an A4 page of 210 x 297 mm is 595.3 x 841.9 points.
	 */
	static final double MM_PER_INCH = 25.4;
	static final float JPEG_QUALITY = 0.92f;

	private final AlbumController album;
	/**
	 * State of one run, reset by generate, so one generator writes one document at a time.
	 */
	private PDDocument document;
	private int pageIndex;
	private IOException failure;

	public PdfGenerator(AlbumController album) {
		this.album = album;
	}

	/**
	 * Ecrit toutes les pages dans pdfPath. Sur le fil graphique une fenêtre d'attente montre la
	 * progression et permet l'annulation ; en cas d'erreur cancelRequested est aussi levé.
	 */
	public void generate(String pdfPath) {
		ElementTextEditor.endEditing();
		final PageSource pages = album.getCurrentModel().getPages();
		document = new PDDocument();
		pageIndex = 0;
		failure = null;
		try {
			// On the event thread the pages are drawn one per event, so the modal wait window
			// stays live. Off that thread, or headless, they are drawn in a plain loop.
			if (SwingUtilities.isEventDispatchThread() && !GraphicsEnvironment.isHeadless()) {
				runWithProgress(pages);
			} else {
				// Stops on cancel, after the last page, or at the first page that failed.
				while (!AlbumController.cancelRequested && pageIndex < pages.getPageCount() && failure == null) {
					nextPage(pages);
				}
			}
			// A page failure stored by nextPage gets the same handling as a save error.
			if (failure != null) throw failure;
			// A cancelled run writes no file and leaves savedPdfPath unchanged.
			if (!AlbumController.cancelRequested) {
				document.save(new File(pdfPath));
				savedPdfPath = pdfPath;
				Applic.getLogger().info("PDF genere : " + pdfPath + " (" + pages.getPageCount() + " pages)");
			}
		} catch (IOException ex) {
			Applic.getLogger().severe("Erreur generation PDF " + pdfPath + " : " + ex.getMessage());
			// An error also counts as a cancel for whoever reads the flag.
			AlbumController.cancelRequested = true;
			if (!GraphicsEnvironment.isHeadless()) {
				Dialogs.showError(Applic.getMainFrame(), "Erreur lors de la génération du PDF : " + ex.getMessage());
			}
		} finally {
			try {
				// Closed on every path, after a cancel or an error too.
				document.close();
			} catch (IOException ex) {
				Applic.getLogger().warning("fermeture PDF : " + ex.getMessage());
			}
			document = null;
		}
	}

	/**
	 * Une page par événement du fil graphique, pendant que la fenêtre d'attente (modale) est ouverte.
	 */
	private void runWithProgress(final PageSource pages) {
		final Attente wait = new Attente(Applic.getMainFrame(), true);
		wait.messageLabel.setText("Génération du document PDF");
		Attente.progressBar.setMinimum(0);
		Attente.progressBar.setMaximum(pages.getPageCount());
		// The listener only sets the flag. The page chain sees it before its next page and closes
		// the window.
		wait.cancelButton.setEnabled(true);
		wait.cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				AlbumController.cancelRequested = true;
			}
		});
		// Each run draws one page and posts itself again, so repaints and the cancel button are
		// handled between pages.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (AlbumController.cancelRequested || pageIndex >= pages.getPageCount() || failure != null) {
					wait.dispose();
					return;
				}
				nextPage(pages);
				Attente.progressBar.setValue(pageIndex);
				SwingUtilities.invokeLater(this);
			}
		});
		// The window is modal: this call returns only after the chain disposes it, so generate
		// goes on once all pages are done, cancelled or failed.
		wait.setVisible(true);
	}

	private void nextPage(PageSource pages) {
		try {
			addPage(pages.getPage(pageIndex));
			// Advances only on success. After a failure the loops stop instead of skipping the
			// page.
			pageIndex++;
		} catch (IOException ex) {
			failure = ex;
		}
	}

	private void addPage(Page page) throws IOException {
		double widthMm = widthMm(page);
		double heightMm = page.getHeightMm();
		// Millimetres to points: width and height times 72 / 25.4.
		PDPage pdfPage = new PDPage(new PDRectangle((float) (widthMm * 72 / MM_PER_INCH), (float) (heightMm * 72 / MM_PER_INCH)));
		document.addPage(pdfPage);
		PDImageXObject image = JPEGFactory.createFromImage(document, paintPage(page), JPEG_QUALITY);
		PDPageContentStream content = new PDPageContentStream(document, pdfPage);
		try {
			// The image is stretched over the whole page, so its pixel size sets only the
			// resolution.
			content.drawImage(image, 0, 0, pdfPage.getMediaBox().getWidth(), pdfPage.getMediaBox().getHeight());
		} finally {
			content.close();
		}
	}

	/** largeur en mm, dos compris pour une couverture */
	private static double widthMm(Page page) {
		// A cover is widened by the spine from PageCollectionHelper.
		return page.getWidthMm() + PageCollectionHelper.getCoverThickness(page);
	}

	/**
	 * Dessine la page (fond, éléments, premier plan) à la résolution d'impression.
	 */
	BufferedImage paintPage(Page page) throws IOException {
		ElementEditor editor = Applic.getCurrentFrame();
		if (editor == null) throw new IOException("pas d'éditeur de page");
		// 200 / 25.4 is about 7.874 pixels per mm. A 210 mm wide page is 1654 pixels.
		double pixelsPerMm = RESOLUTION / MM_PER_INCH;
		// At least one pixel, since a BufferedImage cannot have a zero size.
		int w = (int) Math.max(1, Math.round(widthMm(page) * pixelsPerMm));
		int h = (int) Math.max(1, Math.round(page.getHeightMm() * pixelsPerMm));
		// units of the editor's drawing (at zoom 1) per mm of the page
		double unitsPerMm = page.getHeightMm() > 0 ? page.getPageHeight() / page.getHeightMm() : 1;
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D target = image.createGraphics();
		target.setColor(Color.WHITE);
		// A TYPE_INT_RGB image starts black. Areas no element paints must come out white.
		target.fillRect(0, 0, w, h);
		PdfGraphics g = new PdfGraphics(target);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		// as for the preview, frames draw their photos from the full images
		Page shown = editor.getPage();
		Page.rendering = 1;
		Apercu.loadingPage = true;
		try {
			// the editor places each page by its own size: its zoom and origin are read once it holds the page
			editor.setPage(page);
			// the editor draws at its zoom: the scale brings that to the print resolution
			double scale = pixelsPerMm / (editor.getZoom() * unitsPerMm);
			// Example: zoom 0.5 and 4 units per mm give 7.874 / 2, about 3.94 pixels per editor
			// unit.
			g.scale(scale, scale);
			// the elements are placed from the page origin in the editor, as on screen
			int x0 = editor.getOriginX();
			int y0 = editor.getOriginY();
			// Applied after the scale, so the offset is in editor units.
			g.translate(-x0, -y0);
			// same passes as the editor's paintAll, without its screen marks
			PageDrawer.paintBackgrounds(g, editor, page, x0, y0);
			editor.drawStructures(g, page, false, true);
			editor.drawStructures(g, page, false, false);
			PageDrawer.paintBorders(g, editor, page, x0, y0);
		} finally {
			// Reset even when drawing fails, so later screen drawing does not keep these flags.
			Apercu.loadingPage = false;
			Page.rendering = 0;
			g.dispose();
			// If the editor showed no page before, it keeps the last page drawn.
			if (shown != null && editor.getPage() != shown) editor.setPage(shown);
		}
		return image;
	}
}
