/*
 * Serializes an AlbumSettings object as an XML document and writes it to a file in UTF-8. save
 * writes the XML declaration, then the centerDoc root with album-level attributes, then the title
 * elements and the foliotage element. It then calls writeSection for the Pages list, writes the
 * vignette thumbnail, and calls writeSection again for the wizard_nbPages choices. Each page goes
 * through writePage, which writes its attributes, its frame elements via writePageElements and
 * writeElement, its page ranges, and its left and right styles with optional background textures.
 * Every helper appends to the same PrintWriter in call order, so the nesting of the output depends
 * on the order in which save and writePage call them.
 */
package albumphoto.album;

import albumphoto.gui.Applic;
import albumphoto.gui.ImageLoader;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.page.PageSource;
import bsd.albumphoto.structure.ElementStyle;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.HandledElement;
import bsd.albumphoto.structure.ImageElement;
import bsd.albumphoto.structure.LayoutElement;
import bsd.albumphoto.structure.TextElement;
import bsd.albumphoto.util.Dialogs;
import bsd.albumphoto.util.Formatter;
import bsd.albumphoto.util.PopCouleur;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Base64;

import javax.imageio.ImageIO;

public class AlbumXmlWriter {

	/**
	 * The album whose settings and pages are serialized. It is set once by the constructor and
	 * read through getAlbum for every attribute.
	 */
	private AlbumSettings album = null;

	public AlbumXmlWriter(AlbumSettings album) {
		this.album = album;
	}

	/**
	 * Returns the held album, or null when none was given. save dereferences the result on every
	 * attribute, so a non-null album is a precondition of save.
	 */
	private AlbumSettings getAlbum() {
		if (this.album == null)
			return null;
		return this.album;
	}

	/**
	 * Writes the whole document to filePath, replacing any existing file content. On an
	 * IOException it logs the message, shows an error dialog with the stack trace, and rethrows
	 * the same exception, so the caller still sees the failure.
	 */
	public void save(String filePath) throws IOException {
		PrintWriter writer = null;
		try {
			// Écriture en UTF-8
			OutputStream oos = new FileOutputStream(filePath);
			// PrintWriter never throws on write errors, so failures while writing the body only
			// surface later through checkError.
			writer = new PrintWriter(new OutputStreamWriter(oos, "UTF-8"));

			// en-tête XML
			writer.print("<?xml version=\"1.0\"");
			// The encoding attribute is emitted only when the album supplies a non-empty name. The
			// bytes are UTF-8 whatever name is declared here.
			if (getAlbum().getEncoding() != null && getAlbum().getEncoding().length() > 0) {
				writer.print(" encoding" + "=\"" + getAlbum().getEncoding() + "\" ");
			}
			writer.println(" ?>");
			writer.println("<!-- Created with " + Applic.appName + " - A Photo Album for e-Center -->");

			// noeud racine
			writer.println("<centerDoc");
			writer.println("\t\t Version=\"" + Applic.appVersion + "\""); // Version de l'application
			writer.println("\t\t Nom=\"" + getAlbum().getPathPrefix() + "\"");
			writer.println("\t\t Couverture=\"" + Formatter.formatBoolean(getAlbum().isStartAtCover()) + "\"");
			writer.println("\t\t DeuxiemePage=\"" + Formatter.formatBoolean(getAlbum().isPageNumbered()) + "\"");
			writer.println("\t\t ElementsSurDeuxPages=\"" + Formatter.formatBoolean(getAlbum().isShowTitles()) + "\"");
			writer.println("\t\t PagesVisAVis=\"" + Formatter.formatBoolean(getAlbum().isDoubleSpread()) + "\"");
			writer.println("\t\t CouvertureVisAVis=\"" + Formatter.formatBoolean(getAlbum().isAutoLayout()) + "\"");
			writer.println("\t\t MaximumPages=\"" + Formatter.formatNumber(getAlbum().getDefaultPages()) + "\"");
			writer.println("\t\t MinimumPages=\"" + Formatter.formatNumber(getAlbum().getMinPages()) + "\"");
			writer.println("\t\t MinimumPagesDoc=\"" + Formatter.formatNumber(getAlbum().getMaxPages()) + "\""); // Min pages document
			writer.println("\t\t TournePage=\"" + Formatter.formatNumber(getAlbum().getSortCriterion()) + "\"");
			writer.println("\t\t PagesSupplementaires=\"" + Formatter.formatNumber(getAlbum().getCopies()) + "\"");
			writer.println("\t\t afficheTranche=\"" + Formatter.formatBoolean(getAlbum().isPrintable()) + "\"");
			writer.println("\t\t TypeModele=\"" + getAlbum().getAlbumType() + "\""); // Type de modèle
			writer.println("\t\t NomTypeDocument=\"" + getAlbum().getTypeName() + "\""); // Nom du type de modèle
			writer.println("\t\t Code=\"" + getAlbum().getProductCode() + "\""); // Code produit
			writer.println("\t\t Auteur=\"" + getAlbum().getCurrency() + "\""); // Auteur
			writer.println("\t\t DateCreation=\"" + getAlbum().getCreationDate() + "\""); // Date création
			writer.println("\t\t Prix=\"" + Formatter.formatDecimal(getAlbum().getDocumentPrice()) + "\""); // Prix
			writer.println("\t\t PrixPage=\"" + Formatter.formatDecimal(getAlbum().getPagePrice()) + "\"");
			writer.println("\t\t PageDebRemplissage=\"" + Formatter.formatNumber(getAlbum().getFirstNumber()) + "\""); // PageDebRemplissage
			writer.println("\t\t Categorie=\"" + Formatter.formatNumber(getAlbum().getSelectedIndex()) + "\""); // Categorie
			writer.println("\t\t OrdreDansCategorie=\"" + Formatter.formatNumber(getAlbum().getLayoutMode()) + "\""); // Ordre dans categorie
			writer.println("\t\t Special_AtelierDuLIvre=\"" + Formatter.formatNumber(getAlbum().getState()) + "\"");
			writer.println("\t\t NombrePage=\"" + Formatter.formatNumber(getAlbum().countPages()) + "\"");
			writer.println("\t\t GenererPage_0=\"" + Formatter.formatBoolean(getAlbum().getVisible()) + "\""); // page 0

			writer.println(">");

			// Titles and the subject go inside CDATA rather than being escaped, so markup
			// characters pass through unchanged. A null value becomes the literal text null
			// through string concatenation.
			writer.println("\t\t <Titre>" + wrapCdata(getAlbum().getTitle()) + "</Titre>");
			writer.println("\t\t <TitreDansListe>" + wrapCdata(getAlbum().getEffectiveTitle()) + "</TitreDansListe>");
			writer.println("\t\t <sujet>" + wrapCdata(getAlbum().getReference()) + "</sujet>");

			// foliotage
			writer.println("\t\t <foliotage");
			// The foliotage flags are written directly as 1 or 0, instead of through
			// Formatter.formatBoolean as the root attributes are.
			writer.println("\t autorise=\"" + (getAlbum().getFolioAllowed() ? 1 : 0) + "\"");
			writer.println("\t actif=\"" + (getAlbum().isFolioActive() ? 1 : 0) + "\"");
			writer.println("\t pos=\"" + getAlbum().getFolioPosition() + "\"");
			writer.println("\t font=\"" + getAlbum().getFontName() + "\"");
			writer.println("\t bold=\"" + (getAlbum().getFolioBold() ? 1 : 0) + "\"");
			writer.println("\t italic=\"" + (getAlbum().getFolioItalic() ? 1 : 0) + "\"");
			writer.println("\t couleur=\"" + PopCouleur.colorToHex(getAlbum().getColor()) + "\"");
			writer.println("\t size=\"" + getAlbum().getFontSize() + "\"");
			writer.println(" />");

			// Pages are written before the thumbnail and the wizard choices, and that call order
			// is the element order in the file.
			writeSection("Pages", writer);

			// vignette
			if (album.getAlbumType() != Applic.DEFAULT_ALBUM_TYPE) {
				writeImage(writer, "vignette", getAlbum().getThumbnail());
			} else {
				writer.println("<vignette/>");
			}
			writeSection("wizard_nbPages", writer);
			// ==== fermeture du fichier ====
			writer.println("</centerDoc>");
			// checkError reports any error from the earlier writes or from the flush. A failure
			// becomes an IOException carrying the file path, which the catch below logs and
			// rethrows.
			writer.flush();
			if (writer.checkError()) throw new IOException(filePath);
			writer.close();
			oos.close();
		} catch (IOException e) {
			Applic.getLogger().severe("Erreur writeToOutputStream : " + e.getMessage());

			// send full stack trace
			StringWriter buffer = new StringWriter();
			// Captures the full stack trace as text so that the dialog can show it along with the
			// message.
			e.printStackTrace(new PrintWriter(buffer));
			Dialogs.showError(Applic.getMainFrame(), e.getMessage() + " " + buffer);

			throw (e);
		} finally {
			// Runs on both paths, so the writer is closed even after a failure. Closing an already
			// closed PrintWriter has no further effect.
			if (writer != null)
				writer.close();
		}
	}

	// les sections du document (Pages ...)
	void writeSection(String balise, PrintWriter writer) {
		ArrayList<ArrayList<Integer>> plagesPages;
		PageSource pages;

		// Pages
		if (balise.equals("Pages")) {
			plagesPages = null;
			pages = getAlbum().getPages();

			writer.println("\t\t<" + balise + ">");
			// Pages are visited by index from 0 to getPageCount() minus 1, so the file keeps the
			// source's page order.
			for (int i = 0; i < pages.getPageCount(); i++)
				writePage(pages.getPage(i), writer);
			writer.println("\t\t</" + balise + ">");
		}
		// wizard_nbPages
		if (balise.equals("wizard_nbPages")) {
			// pour chaque choix : nb et pref
			ArrayList<ArrayList<Integer>> slots = getAlbum().getSlots();
			// When there are no slots, the whole wizard_nbPages element is omitted rather than
			// written empty.
			if (!slots.isEmpty()) {
				writer.println("\t\t<" + balise + ">");
				for (int i = 0; i < slots.size(); i++) {
					// Each slot must hold at least two integers: the page count at index 0 and the
					// default marker at index 1. For example, the slot [24, 1] becomes
					// <choix_nbPages nb="24" defaut="1"/>.
					ArrayList<Integer> slot = (ArrayList<Integer>) slots.get(i);
					writeChoice(slot.get(0), slot.get(1), writer);
				}
				writer.println("\t\t</" + balise + ">");
			}
		}
	} // writeSection

	// une page
	void writePage(Page page, PrintWriter writer) {
		// Writes one Page element in this order: its attributes, its frame elements, an optional
		// block of page ranges, and then the left and right side styles with their textures.
		writer.println("\t\t\t<Page largeur=\"" + Formatter.formatDecimal(page.getBaseWidth()) + "\" ");
		// Shared indentation for the attribute lines and the nested blocks of this page.
		String decalage = "\t\t\t\t\t";
		writer.println(decalage + " hauteur=\"" + Formatter.formatDecimal(page.getHeight()) + "\" ");
		writer.println(decalage + " Type_document=\"" + page.getDocumentType() + "\" ");
		writer.println(decalage + " Type_de_page=\"" + page.getPageType() + "\" ");
		writer.println(decalage + " Type_format_page=\"" + page.getFormatType() + "\" ");
		writer.println(decalage + " Type_couverture=\"" + page.getCoverMaterial() + "\" ");
		writer.println(decalage + " Fond_perdu_bas=\"" + Formatter.formatDecimal(page.getMarginInner()) + "\" ");
		writer.println(decalage + " Fond_perdu_gauche=\"" + Formatter.formatDecimal(page.getMarginStart()) + "\" ");
		writer.println(decalage + " Fond_perdu_droit=\"" + Formatter.formatDecimal(page.getMarginEnd()) + "\" ");
		writer.println(decalage + " Fond_perdu_haut=\"" + Formatter.formatDecimal(page.getMarginOuter()) + "\" ");

		writer.println(decalage + " AvecRabat=\"" + Formatter.formatBoolean(page.isFlap()) + "\" ");
		writer.println(decalage + " LargeurRabat=\"" + Formatter.formatDecimal(page.getThicknessFactor()) + "\" ");
		writer.println(decalage + " LongJaquette=\"" + Formatter.formatDecimal(page.getThicknessOffset()) + "\" ");
		writer.println(decalage + " Epaisseur_fixe_couverture=\"" + Formatter.formatDecimal(page.getFixedThickness()) + "\" ");
		writer.println(decalage + " Epaisseur_variable_couverture=\"" + Formatter.formatDecimal(page.getThicknessPerSheet()) + "\" ");
		writer.println(decalage + " Epaisseur_variable_couverture_pages=\"" + Formatter.formatNumber(page.getSheetCount()) + "\" ");

		writer.println(decalage + " numero=\"" + page.getSide() + "\" ");
		writer.println(decalage + " Editable=\"" + Formatter.formatBoolean(page.isAutoThickness()) + "\" ");
		writer.println(decalage + " Imprimable=\"" + Formatter.formatBoolean(page.isAutoSize()) + "\" ");
		writer.println(decalage + " typeCalculTranche=\"" + page.getThicknessMode() + "\" ");

		// Closes the Page start tag so that the child elements written next are nested inside it.
		writer.println(decalage + ">");

		writePageElements(writer, page);

		// liste des plages de pages
		if (page.getThicknessTable() != null) {
			writer.println(decalage + "<plagesPage>");
			for (ArrayList<Integer> plagePages : page.getThicknessTable())
				writePageRange(plagePages, writer);
			writer.println(decalage + "</plagesPage>");
		}

		// côté gauche
		writeStyle(page.getBackBounds(), writer, "destylegauche");
		// getBackBounds() must be non-null here, because its background is read even though
		// writeStyle itself accepts a null style. A non-null background is embedded as a JPEG
		// texture.
		if (page.getBackBounds().getBackground() != null)
			writeImage(writer, "texturegauche", page.getBackBounds().getBackground());

		// côté droit
		writeStyle(page.getFrontBounds(), writer, "destyledroite");
		// The same rule applies to the front side: getFrontBounds() is dereferenced for its
		// background after the style is written.
		if (page.getFrontBounds().getBackground() != null)
			writeImage(writer, "texturedroite", page.getFrontBounds().getBackground());

		writer.println("\t\t\t</Page>");
	}

	// les cadres de texte et images de la page
	public void writePageElements(PrintWriter writer, Page page) {
		// Items are read by index and cast to FrameElement. Any item marked excluded is left out
		// of the file.
		for (int i = 0; i < page.getItems().size(); i++) {
			FrameElement element = (FrameElement) page.getItems().get(i);
			if (!element.isExcluded()) {
				// The cast requires every item that is not excluded to be a LayoutElement.
				writeElement((LayoutElement) element, writer);
			}
		}
	}

	/**
	 * Writes one ElementCage: the cage attributes, the cage style and texture, one texte block per
	 * linked TextElement, one image block per ImageElement, and the closing tag.
	 */
	void writeElement(LayoutElement element, PrintWriter writer) {
		String tag;

		// A null element writes nothing at all, including no closing ElementCage tag.
		if (element == null)
			return;

		// Mode 2 leaves the ElementCage start tag open with ">", so the style, texts and images
		// that follow are nested inside it.
		writeElementAttributes(element, writer, 2); // cage

		writeStyle(element.getFrame(), writer, "destyle");
		if (element.getFrame().getBackground() != null)
			writeImage(writer, "texture", element.getFrame().getBackground());

		// cadres texte
		for (int i = 0; i < element.links.size(); i++) {
			TextElement text = element.links.get(i);
			writer.print("\t\t\t\t\t<texte");
			// writeTextInfo adds the info attribute and closes the texte start tag before the
			// nested element is written.
			writeTextInfo(text, writer);
			// le texte
			writeElementAttributes(text, writer, 1); // ce n'est pas une cage
			writeTextElement(text, writer);
			writer.println("\t\t\t\t\t</texte>");
		}

		// cadres image
		for (int i = 0; i < element.items.size(); i++) {
			// Links and items are walked by index, so the output order matches the list order.
			ImageElement image = element.items.get(i);
			tag = "image";
			writer.print("\t\t\t\t\t<" + tag + " ");
			// Writes the type, rotation and zoom attributes and closes the start tag. The Element
			// attributes, graphic element, expression and path then follow as children, in that
			// order.
			writeImageAttributes(image, writer);
			writeElementAttributes(image, writer, 1); // ce n'est pas une cage
			writeGraphicElement(image, writer);
			writeImageExpression(image, writer);
			writeImagePath(image, writer);
			writer.println("\t\t\t\t\t</" + tag + ">");
		}
		writer.println("\t\t\t\t\t</ElementCage>");
	}

	//
	// écriture des propriétés de style
	//
	void writeStyle(ElementStyle style, PrintWriter writer, String tag) {
		// A null style writes nothing. Otherwise all attributes go on a single self-closing tag
		// named by the caller.
		if (style == null)
			return;
		writer.print("\t\t\t\t\t<" + tag);
		writer.print(" mode_fond=\"" + style.getBackgroundMode() + "\"");
		writer.print(" mode_bordure=\"" + style.getBorderMode() + "\"");
		writer.print(" mode_ombre=\"" + style.getShadowMode() + "\"");
		writer.print(" fond_couleur=\"" + style.getFillColor() + "\"");
		writer.print(" bordure_couleur=\"" + style.getLineColor() + "\"");
		// Decimal values go through Formatter.formatDecimal, while the others use their string
		// form as they are.
		writer.print(" bordure_epaisseur=\"" + Formatter.formatDecimal(style.getLineWidth()) + "\"");
		writer.print(" bordure_extremite=\"" + style.getLineCap() + "\"");
		writer.print(" bordure_intersection=\"" + style.getLineJoin() + "\"");
		writer.print(" bordure_dash1=\"" + style.getBorderDash1() + "\"");
		writer.print(" bordure_dash2=\"" + style.getBorderDash2() + "\"");
		writer.print(" bordure_dash3=\"" + style.getBorderDash3() + "\"");
		writer.print(" bordure_dash4=\"" + style.getBorderDash4() + "\"");
		writer.print(" bordure_dash5=\"" + style.getBorderDash5() + "\"");
		writer.print(" bordure_position=\"" + style.getBorderPosition() + "\"");
		writer.print(" degrade_couleur_depart=\"" + style.getGradientStartColor() + "\"");
		writer.print(" degrade_couleur_fin=\"" + style.getGradientEndColor() + "\"");
		writer.print(" degrade_sens=\"" + style.getGradientDirection() + "\"");
		writer.print(" ombre_couleur=\"" + style.getShadowColor() + "\"");
		writer.print(" ombre_distance=\"" + Formatter.formatDecimal(style.getShadowDistance()) + "\"");
		writer.print(" ombre_opacite=\"" + Formatter.formatDecimal(style.getShadowOpacity()) + "\"");
		writer.print(" ombre_orientation=\"" + Formatter.formatDecimal(style.getShadowOrientation()) + "\"");
		writer.print(" ombre_position=\"" + Formatter.formatDecimal(style.getShadowPosition()) + "\"");
		writer.print(" ombre_flou=\"" + Formatter.formatDecimal(style.getShadowBlur()) + "\"");
		writer.println("/>");
	}

	void writeImagePath(ImageElement image, PrintWriter writer) {
		String tag = "imageChemin";
		// The class attribute is always empty. The folder path is wrapped in CDATA as its content.
		writer.print("\t\t\t\t\t<" + tag + " class=\"\"");
		writer.println(">" + wrapCdata(image.getFolderPath()) + "</" + tag + ">");

	}

	void writeImageExpression(ImageElement image, PrintWriter writer) {
		String tag = "imageExpression";
		writer.print("\t\t\t\t\t<" + tag + " class=\"\"");
		// Same layout as writeImagePath, but it carries the image's file path instead of its
		// folder path.
		writer.println(">" + wrapCdata(image.getFilePath()) + "</" + tag + ">");
	}

	void writeImageAttributes(ImageElement image, PrintWriter writer) {
		// The type comes from the shapeType field directly. The rotation and zoom values are
		// formatted as decimals.
		writer.print(" type=\"" + image.shapeType + "\"");
		writer.println(" rotation=\"" + Formatter.formatDecimal(image.getRotation()) + "\"");
		writer.println(" zoom=\"" + Formatter.formatDecimal(image.getZoom()) + "\"");
		writer.println(">");
	}

	// mode 1 : élément simple, mode 2 : cage
	void writeElementAttributes(LayoutElement element, PrintWriter writer, int mode) {
		// With mode 1 the tag is a self-closing Element. With mode 2 it is an open ElementCage.
		// Any other value opens an ElementCage and writes no terminator.
		String decalage1 = "\t\t\t\t\t";
		String decalage2 = "\t\t\t\t\t\t";
		
		if (mode == 1)
			writer.println(decalage1 + "<Element");
		else
			writer.println(decalage1 + "<ElementCage");
		
		writer.println(decalage2 + "type=\"" + element.getShapeType() + "\"");
		writer.println(decalage2 + "x=\"" + Formatter.formatDecimal(element.getX()) + "\"");
		writer.println(decalage2 + "y=\"" + Formatter.formatDecimal(element.getY()) + "\"");
		writer.println(decalage2 + "width=\"" + Formatter.formatDecimal(element.getWidth()) + "\"");
		writer.println(decalage2 + "height=\"" + Formatter.formatDecimal(element.getHeight()) + "\"");
		writer.println(decalage2 + "largRoundRect=\"" + Formatter.formatDecimal(element.getArcWidth()) + "\"");
		writer.println(decalage2 + "hautRoundRect=\"" + Formatter.formatDecimal(element.getArcHeight()) + "\"");
		// This rotation comes from the base element, while rotation_image below is the element's
		// own rotation.
		writer.println(decalage2 + "rotation=\"" + Formatter.formatDecimal(element.getBaseElement().getRotation()) + "\"");
		
		writer.println(decalage2 + "transparence_active=\"" + element.getMode() + "\"");
		writer.println(decalage2 + "transparence=\"" + Formatter.formatDecimal(element.getThickness()) + "\"");
		writer.println(decalage2 + "niveau=\"" + element.layer + "\"");
		writer.println(decalage2 + "suppression=\"" + element.getFillMode() + "\"");
		writer.println(decalage2 + "verrou=\"" + element.getOutlineMode() + "\"");
		
		// Free-text values placed inside attributes go through escapeAttr, unlike the
		// CDATA-wrapped values elsewhere.
		writer.println(decalage2 + "imageExpression=\"" + escapeAttr(element.getFilePath()) + "\"");
		writer.println(decalage2 + "rotation_image=\"" + Formatter.formatDecimal(element.getRotation()) + "\"");
		writer.println(decalage2 + "zoom_image=\"" + Formatter.formatDecimal(element.getZoom()) + "\"");
		
		writer.println(decalage2 + "type_position_image=\"" + element.getColumns() + "\"");
		writer.println(decalage2 + "type_recadrage=\"" + element.getRows() + "\"");
		
		writer.println(decalage2 + "garder_proportion_image=\"" + element.pageNumber + "\"");
		writer.println(decalage2 + "alignement_image=\"" + element.getTextAlign() + "\"");
		writer.println(decalage2 + "recadrage_image=\"" + element.getColorMode() + "\"");
		
		writer.println(decalage2 + "type_texte=\"" + element.getAlignment() + "\"");
		writer.println(decalage2 + "marge_texte_gauche=\"" + Formatter.formatDecimal(element.getTextMarginLeft()) + "\"");
		writer.println(decalage2 + "marge_texte_droit=\"" + Formatter.formatDecimal(element.getTextMarginRight()) + "\"");
		writer.println(decalage2 + "marge_texte_bas=\"" + Formatter.formatDecimal(element.getTextMarginBottom()) + "\"");
		writer.println(decalage2 + "marge_texte_haut=\"" + Formatter.formatDecimal(element.getTextMarginTop()) + "\"");
		writer.println(decalage2 + "rotation_texte=\"" + Formatter.formatDecimal(element.getTextRotation()) + "\"");
		writer.println(decalage2 + "alignement_texte=\"" + element.getZOrder() + "\"");
		writer.println(decalage2 + "justification=\"" + element.getMargin() + "\"");
		writer.println(decalage2 + "alignement_cage_texte=\"" + element.getPriority() + "\"");
		
		writer.println(decalage2 + "infosup=\"" + element.getBorderStyle() + "\"");
		writer.println(decalage2 + "type_fixe=\"" + element.getKind() + "\"");
		writer.println(decalage2 + "type_dessus=\"" + element.getGroupId() + "\"");
		writer.println(decalage2 + "type_dessous=\"" + element.getShadowMode() + "\"");
		writer.println(decalage2 + "type_centreTranche=\"" + element.getLockState() + "\"");
		writer.println(decalage2 + "couleur_cinq=\"" + element.getPictureName() + "\"");
		
		writer.println(decalage2 + "type_non_imprimable=\"" + element.getCropMode() + "\"");
		writer.println(decalage2 + "idElement=\"" + escapeAttr(element.getLabel()) + "\"");
		writer.println(decalage2 + "texte_vide_couleur=\"" + escapeAttr(element.getDisplayText()) + "\"");
		
		// Only image elements add the two PDF size attributes.
		if (element instanceof ImageElement) {
			writer.println(decalage2 + "largeur_image=\"" + ((ImageElement) element).getPdfWidth() + "\"");
		
			writer.println(decalage2 + "hauteur_image=\"" + ((ImageElement) element).getPdfHeight() + "\"");		
		}
		
		// These two checks pick the terminator: "/>" for a simple element, or ">" for a cage whose
		// children follow.
		if (mode == 1)
			writer.println(decalage2 + "/>");
		if (mode == 2)
			writer.println(decalage2 + ">");
	}

	public static String wrapCdata(String val) {
		// The value is wrapped unchanged, without any escaping.
		return "<![CDATA[" + val + "]]>";
	}

	private static String escapeAttr(Object value) {
		// The ampersand is replaced first so that entities added by the later replacements are not
		// escaped again. For example, a<"b becomes a&lt;&quot;b. A null value becomes the text
		// null through String.valueOf.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	void writeGraphicElement(HandledElement element, PrintWriter writer) {
		// Always writes an empty graphicElement. The element argument is not read.
		writer.print("\t\t\t\t\t<graphicElement");
		writer.println("/>");
	}

	void writeTextInfo(TextElement text, PrintWriter writer) {
		// Writes a fixed info attribute holding one space, then closes the texte start tag. The
		// text argument is not read.
		writer.println(" info=\" \"");
		writer.println(">");
	}

	//
	// le texte proprement dit et ses caractéristiques
	//
	void writeTextElement(TextElement text, PrintWriter writer) {
		// The rotation is fixed at 0.00. Each chaining port is written as its number, or as an
		// empty string when that number is null.
		writer.print("\t\t\t\t\t<textElement");
		writer.print(" rotation=\"0.00\"");
		writer.print(" portCourantChainageId=\"" + (text.getNumber() != null ? text.getNumber() : "") + "\"");
		writer.print(" portEntree=\"" + (text.getPreviousNumber() != null ? text.getPreviousNumber() : "") + "\"");
		writer.print(" portSortie=\"" + (text.getNextNumber() != null ? text.getNextNumber() : "") + "\"");

		writer.println("\t\t\t\t\t/>");

		// le texte proprement dit
		writer.print("\t\t\t\t<text");
		// The text bytes are stored as Base64 inside CDATA. For example, the two bytes of "Hi"
		// become SGk=. Null content gives an empty CDATA section.
		String textContent = "";
		if (text.content != null) {
			textContent = encodeBase64(text.content);
		}
		writer.println(">" + wrapCdata(textContent) + "</text>");
	}

	public static String encodeBase64(byte[] value) {
		// Null gives an empty string. Otherwise it uses the standard Base64 alphabet with padding
		// and no line breaks.
		if (value == null)
			return "";
		return Base64.getEncoder().encodeToString(value);
	}

	// Écriture de l'image
	public void writeImage(PrintWriter writer, String nomBalise, Image image) {

		// The tag is still written when the image is null, with an empty CDATA section.
		String save = ""; // Image en base64
		if (image != null) {
			// The cast requires a BufferedImage. The image is flattened without alpha before it is
			// encoded as JPEG, a format that has no alpha channel.
			BufferedImage bufImage = ImageLoader.withoutAlpha((BufferedImage) image);
			ByteArrayOutputStream temp = new ByteArrayOutputStream();
			try {
				// Encodes the image into memory so that the bytes can be turned into Base64 text
				// before anything is printed.
				ImageIO.write(bufImage, "jpg", temp);
			} catch (IOException e) {
				// Encoding failures are rethrown unchecked, so they pass through save's
				// IOException handler without the dialog; only the finally block still runs.
				throw new IllegalStateException(e.toString());
			}
			// This encoding uses the Xerces Base64 helper, not the java.util encoder that
			// encodeBase64 uses.
			save = org.apache.xerces.impl.dv.util.Base64.encode(temp.toByteArray()); // en base64
		}

		writer.println("<" + nomBalise + ">");
		writer.println("<![CDATA[" + save + "]]>");
		writer.println("</" + nomBalise + ">");
	}

	// Écriture d'une plage de page
	void writePageRange(ArrayList<Integer> plagePages, PrintWriter writer) {

		// A null range is skipped. Each range holds the minimum page count, the maximum page count
		// and the thickness at indices 0 to 2. For example, [1, 40, 12] gives nbPageMin="1"
		// nbPageMax="40" epaisseur="12".
		if (plagePages == null)
			return;

		writer.print("\t\t\t\t\t\t\t<plagePage");
		writer.print(" nbPageMin=\"" + plagePages.get(0) + "\"");
		writer.print(" nbPageMax=\"" + plagePages.get(1) + "\"");
		writer.print(" epaisseur=\"" + plagePages.get(2) + "\"");
		writer.println("/>");
	}

	void writeChoice(int nb, int pref, PrintWriter writer) {
		// Writes one self-closing choice per wizard slot, with the page count and its default
		// marker.
		writer.print("\t\t\t\t<choix_nbPages");
		writer.print(" nb=\"" + nb + "\"");
		writer.print(" defaut=\"" + pref + "\"");
		writer.println("/>");
	}

}
