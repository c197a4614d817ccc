/*
 * Parses an album XML file with the DOM parser and copies its attributes and child elements into
 * the AlbumSettings passed to the constructor. read checks the root element name and hands the
 * root attributes to readRoot. It then walks the root's direct children and sends each known
 * element name to its reader, skipping unknown names. Pages are read only when the caller passes
 * actualiser, through readPages, readPage, readFrame, readText and readImageElement. Text chaining
 * takes two passes: readText records chain ids and output ports in the two instance collections,
 * and linkTexts joins them once every page is read.
 */
package albumphoto.album;

import bsd.albumphoto.page.Page;
import bsd.albumphoto.structure.ElementStyle;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.ImageElement;
import bsd.albumphoto.structure.LayoutElement;
import bsd.albumphoto.structure.TextElement;
import bsd.albumphoto.util.Formatter;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads back an album file written by AlbumXmlWriter into an AlbumSettings: the album settings of
 * the root element, then (when asked) the pages with their frames, texts and images.
 */
public class AlbumXmlReader {

	/** Version de l'application qui a écrit le dernier fichier lu */
	public static String documentVersion = "";

	/**
	 * Target of every setter call, filled in place. Settings that come from child elements the
	 * file lacks, such as Titre or vignette, keep whatever value the album already had.
	 */
	private AlbumSettings album = null;

	/** textes lus, par numéro de chaînage */
	private HashMap<Integer, TextElement> chainedTexts = new HashMap<Integer, TextElement>();
	/** texte et numéro de sa sortie, liés une fois toutes les pages lues */
	private ArrayList<Object[]> outputLinks = new ArrayList<Object[]>();

	/**
	 * The reader stays tied to this one album. A second call to read writes the new file over the
	 * same object, and readPages empties the chaining collections each time so the two files' ids
	 * never mix.
	 */
	public AlbumXmlReader(AlbumSettings album) {
		this.album = album;
	}

	/**
	 * Reads the file into the album. Without actualiser only the album settings, thumbnail and
	 * page count choices are read, not the pages.
	 */
	public void read(File f, boolean actualiser) throws IOException {
		Document doc;
		try {
			// Secure processing is switched on, and external general and parameter entities and
			// external DTD loading are switched off. The parser therefore resolves nothing outside
			// the given file while building the tree.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			doc = factory.newDocumentBuilder().parse(f);
		} catch (ParserConfigurationException e) {
			// Parser setup errors are rethrown as IOException carrying only the message, so
			// callers of read handle a single checked exception type.
			throw new IOException(e.getMessage());
		} catch (SAXException e) {
			// Malformed XML is reported with the file name in front, for example "album.acd :
			// <parser message>", so the user can tell which file failed.
			throw new IOException(f.getName() + " : " + e.getMessage());
		}
		Element root = doc.getDocumentElement();
		// Only a root named centerDoc is accepted. Any other well-formed XML file is rejected
		// before a single setter runs, so the album is left untouched.
		if (!root.getNodeName().equals("centerDoc")) {
			throw new IOException(f.getName() + " : pas un album");
		}
		// Root attributes are copied before the children are walked. The version and flags are
		// therefore set even when no child element is present.
		readRoot(root);

		NodeList children = root.getChildNodes();
		// Only direct children of the root are examined. Whitespace and comment nodes are skipped
		// by the element-type test below.
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			String name = node.getNodeName();
			if (name.equals("Titre")) {
				album.setTitle(getTextValue(node));
			} else if (name.equals("TitreDansListe")) {
				String listTitle = getTextValue(node);
				// The list title is compared with the title already set, so this depends on Titre
				// coming earlier in the file. With Titre "Voyage" and TitreDansListe "Voyage" the
				// override becomes ""; with TitreDansListe "Été" it stays "Été".
				album.setOverrideTitle(listTitle.equals(album.getTitle()) ? "" : listTitle);
			} else if (name.equals("sujet")) {
				album.setReference(getTextValue(node));
			} else if (name.equals("foliotage")) {
				readFolio((Element) node);
			} else if (name.equals("Pages") && actualiser) {
				readPages((Element) node);
			} else if (name.equals("vignette")) {
				// readImage returns null for an empty or unreadable image, so the album's
				// thumbnail may end up null.
				album.setThumbnail(readImage(node));
			} else if (name.equals("wizard_nbPages")) {
				readSlots((Element) node);
			}
		}
	}

	void readRoot(Element root) {
		// Static and overwritten on every read, so it reflects the most recently parsed file
		// across all reader instances. An absent Version attribute gives "", because DOM
		// getAttribute returns the empty string for a missing attribute.
		documentVersion = root.getAttribute("Version");
		// Flags go through toBoolean, so a missing attribute reads as false. Numeric attributes
		// are converted by Formatter.
		album.setStartAtCover(toBoolean(root.getAttribute("Couverture")));
		album.setPageNumbered(toBoolean(root.getAttribute("DeuxiemePage")));
		album.setShowTitles(toBoolean(root.getAttribute("ElementsSurDeuxPages")));
		album.setDoubleSpread(toBoolean(root.getAttribute("PagesVisAVis")));
		album.setAutoLayout(toBoolean(root.getAttribute("CouvertureVisAVis")));
		album.setDefaultPages(Formatter.toInt(root.getAttribute("MaximumPages")));
		album.setMinPages(Formatter.toInt(root.getAttribute("MinimumPages")));
		album.setMaxPages(Formatter.toInt(root.getAttribute("MinimumPagesDoc")));
		album.setSortCriterion(Formatter.toInt(root.getAttribute("TournePage")));
		album.setCopies(Formatter.toInt(root.getAttribute("PagesSupplementaires")));
		album.setPrintable(toBoolean(root.getAttribute("afficheTranche")));
		album.setAlbumType(Formatter.toInt(root.getAttribute("TypeModele")));
		album.setTypeName(root.getAttribute("NomTypeDocument"));
		album.setProductCode(root.getAttribute("Code"));
		album.setCurrency(root.getAttribute("Auteur"));
		// toDate returns null both for an absent attribute (empty string) and for text that does
		// not follow the Date.toString layout.
		album.setCreationDate(toDate(root.getAttribute("DateCreation")));
		album.setDocumentPrice(Formatter.parseNumber(root.getAttribute("Prix")));
		album.setPagePrice(Formatter.parseNumber(root.getAttribute("PrixPage")));
		album.setFirstNumber(Formatter.toInt(root.getAttribute("PageDebRemplissage")));
		album.setSelectedIndex(Formatter.toInt(root.getAttribute("Categorie")));
		album.setLayoutMode(Formatter.toInt(root.getAttribute("OrdreDansCategorie")));
		album.setState(Formatter.toInt(root.getAttribute("Special_AtelierDuLIvre")));
		album.setVisible(toBoolean(root.getAttribute("GenererPage_0")));
	}

	void readFolio(Element node) {
		album.setFolioAllowed(toBoolean(node.getAttribute("autorise")));
		album.setFolioActive(toBoolean(node.getAttribute("actif")));
		album.setFolioPosition(node.getAttribute("pos"));
		album.setFontName(node.getAttribute("font"));
		// police demandée par l'album, vérifiée au chargement
		if (node.getAttribute("font").length() > 0 && !album.getLabels().contains(node.getAttribute("font"))) {
			album.getLabels().add(node.getAttribute("font"));
		}
		album.setFolioBold(toBoolean(node.getAttribute("bold")));
		album.setFolioItalic(toBoolean(node.getAttribute("italic")));
		// parseColor returns null when the value is not six hex digits, so the folio colour can be
		// null after reading.
		album.setColor(parseColor(node.getAttribute("couleur")));
		album.setFontSize(Formatter.toInt(node.getAttribute("size")));
	}

	void readSlots(Element node) {
		// Each choix_nbPages child becomes a two-item list [nb, defaut]. For example, nb="24"
		// defaut="1" gives [24, 1], kept in document order.
		ArrayList<ArrayList<Integer>> slots = new ArrayList<ArrayList<Integer>>();
		for (Element choice : childElements(node, "choix_nbPages")) {
			ArrayList<Integer> slot = new ArrayList<Integer>();
			slot.add(Formatter.toInt(choice.getAttribute("nb")));
			slot.add(Formatter.toInt(choice.getAttribute("defaut")));
			slots.add(slot);
		}
		album.setSlots(slots);
	}

	//
	// pages
	//
	void readPages(Element node) {
		// Both chaining collections are cleared first so that ids recorded by an earlier read
		// cannot link into this file's texts.
		chainedTexts.clear();
		outputLinks.clear();
		ArrayList<Page> pages = new ArrayList<Page>();
		// Pages are built in document order. Frames register their chained texts into the shared
		// collections as they are read.
		for (Element pageNode : childElements(node, "Page")) {
			pages.add(readPage(pageNode));
		}
		// Linking waits until every page is read, so a text can point to an output on a later page
		// whose id is not yet known when the first text is parsed.
		linkTexts();
		// The album's page list is replaced as a whole, not merged with the pages it held before.
		album.setPageList(pages);
	}

	Page readPage(Element node) {
		Page page = new Page();
		// Every page attribute is set even when absent. Numbers go through Formatter, flags
		// through toBoolean.
		page.setWidth(Formatter.parseNumber(node.getAttribute("largeur")));
		page.setHeight(Formatter.parseNumber(node.getAttribute("hauteur")));
		page.setDocumentType(Formatter.toInt(node.getAttribute("Type_document")));
		page.setPageType(Formatter.toInt(node.getAttribute("Type_de_page")));
		page.setFormatType(Formatter.toInt(node.getAttribute("Type_format_page")));
		page.setCoverMaterial(Formatter.toInt(node.getAttribute("Type_couverture")));
		page.setMarginInner(Formatter.parseNumber(node.getAttribute("Fond_perdu_bas")));
		page.setMarginStart(Formatter.parseNumber(node.getAttribute("Fond_perdu_gauche")));
		page.setMarginEnd(Formatter.parseNumber(node.getAttribute("Fond_perdu_droit")));
		page.setMarginOuter(Formatter.parseNumber(node.getAttribute("Fond_perdu_haut")));
		page.setFlap(toBoolean(node.getAttribute("AvecRabat")));
		page.setThicknessFactor(Formatter.parseNumber(node.getAttribute("LargeurRabat")));
		page.setThicknessOffset(Formatter.parseNumber(node.getAttribute("LongJaquette")));
		page.setFixedThickness(Formatter.parseNumber(node.getAttribute("Epaisseur_fixe_couverture")));
		page.setThicknessPerSheet(Formatter.parseNumber(node.getAttribute("Epaisseur_variable_couverture")));
		page.setSheetCount(Formatter.toInt(node.getAttribute("Epaisseur_variable_couverture_pages")));
		page.setSide(Formatter.toInt(node.getAttribute("numero")));
		page.setAutoThickness(toBoolean(node.getAttribute("Editable")));
		page.setAutoSize(toBoolean(node.getAttribute("Imprimable")));
		page.setThicknessMode(Formatter.toInt(node.getAttribute("typeCalculTranche")));
		// Runs once all the attribute values above are on the page and before any child element is
		// read.
		page.recalculate();

		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element child = (Element) children.item(i);
			String name = child.getNodeName();
			if (name.equals("ElementCage")) {
				FrameElement frame = readFrame(child);
				// Each frame gets the album reference, as images do in readImageElement.
				frame.albumSettings = album;
				page.getItems().add(frame);
			} else if (name.equals("plagesPage")) {
				// Each plagePage becomes a row [Integer min, Integer max, Double thickness]. For
				// example, nbPageMin="20" nbPageMax="40" epaisseur="3.5" gives [20, 40, 3.5].
				ArrayList<ArrayList> table = new ArrayList<ArrayList>();
				for (Element range : childElements(child, "plagePage")) {
					ArrayList row = new ArrayList();
					row.add(Integer.valueOf(Formatter.toInt(range.getAttribute("nbPageMin"))));
					row.add(Integer.valueOf(Formatter.toInt(range.getAttribute("nbPageMax"))));
					row.add(Double.valueOf(Formatter.parseNumber(range.getAttribute("epaisseur"))));
					table.add(row);
				}
				page.setThicknessTable(table);
			} else if (name.equals("destylegauche")) {
				// "gauche" elements feed the back style and back bounds; "droite" elements below
				// feed the front ones.
				page.setBackStyle(readStyle(child));
			} else if (name.equals("texturegauche")) {
				page.getBackBounds().setBackground(readImage(child));
			} else if (name.equals("destyledroite")) {
				page.setFrontStyle(readStyle(child));
			} else if (name.equals("texturedroite")) {
				page.getFrontBounds().setBackground(readImage(child));
			}
		}
		return page;
	}

	//
	// éléments
	//
	FrameElement readFrame(Element node) {
		// The frame starts with zero geometry and type from the type attribute.
		// readElementAttributes then fills position, size and the other shared properties.
		FrameElement frame = new FrameElement(Formatter.toInt(node.getAttribute("type")), 0.0, 0.0, 0.0, 0.0);
		readElementAttributes(frame, node);
		// Set after readElementAttributes, so the frame's rotation attribute overrides the value
		// taken from rotation_image.
		frame.setRotation(Formatter.parseNumber(node.getAttribute("rotation")));

		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			Element child = (Element) children.item(i);
			String name = child.getNodeName();
			if (name.equals("destyle")) {
				frame.setStyle(readStyle(child));
			} else if (name.equals("texture")) {
				frame.getFrame().setBackground(readImage(child));
			} else if (name.equals("texte")) {
				// Text children go into the frame's links list and image children into its items
				// list, each with the frame as parent.
				TextElement text = readText(child);
				text.parent = frame;
				frame.links.add(text);
			} else if (name.equals("image")) {
				ImageElement image = readImageElement(child);
				image.parent = frame;
				frame.items.add(image);
			}
		}
		return frame;
	}

	TextElement readText(Element node) {
		Element attributes = firstChild(node, "Element");
		// The element type comes from the nested Element child. When that child is absent,
		// Formatter.toInt receives null and no other attribute is read.
		TextElement text = new TextElement(Formatter.toInt(attributes == null ? null : attributes.getAttribute("type")), 0.0, 0.0, 0.0, 0.0);
		// The content starts as an empty array, so a text without a text child never holds null
		// content.
		text.content = new byte[0];
		if (attributes != null) {
			readElementAttributes(text, attributes);
		}
		Element chain = firstChild(node, "textElement");
		if (chain != null) {
			// A text with a chaining id is registered under that id. If two texts share an id, the
			// later one replaces the earlier in the map and becomes the only one reachable by
			// outputs.
			Integer id = toInteger(chain.getAttribute("portCourantChainageId"));
			if (id != null) {
				text.setNumber(id);
				chainedTexts.put(id, text);
			}
			// The output port is only recorded here. It is resolved against the ids in linkTexts
			// after all pages are read.
			Integer out = toInteger(chain.getAttribute("portSortie"));
			if (out != null) {
				outputLinks.add(new Object[] { text, out });
			}
		}
		Element content = firstChild(node, "text");
		if (content != null) {
			String b64 = getTextValue(content).trim();
			if (b64.length() > 0) {
				// The MIME decoder ignores line breaks in the Base64 text, so content wrapped over
				// several lines still decodes.
				text.setContent(Base64.getMimeDecoder().decode(b64));
			}
		}
		return text;
	}

	/**
	 * Each chain is written from both ends; linking every output also links the inputs.
	 */
	void linkTexts() {
		// For each recorded output, the target is looked up by id. For example, text A with
		// portSortie 7 and text B with portCourantChainageId 7 make A's pane the parent of B's
		// pane and B's the child of A's.
		for (Object[] link : outputLinks) {
			TextElement text = (TextElement) link[0];
			TextElement next = chainedTexts.get((Integer) link[1]);
			// Outputs pointing to an unknown id, or texts without a text pane, are skipped
			// silently and leave the chain broken at that point.
			if (next != null && text.getTextPane() != null && next.getTextPane() != null) {
				text.getTextPane().setChildPane(next.getTextPane());
				next.getTextPane().setParentPane(text.getTextPane());
			}
		}
	}

	ImageElement readImageElement(Element node) {
		Element attributes = firstChild(node, "Element");
		ImageElement image = new ImageElement(0.0, 0.0, 0.0, 0.0);
		// The shape type comes from the image node itself, while the shared attributes come from
		// its nested Element child.
		image.shapeType = Formatter.toInt(node.getAttribute("type"));
		if (attributes != null) {
			readElementAttributes(image, attributes);
			// PDF pixel sizes are read only when the nested Element exists; otherwise they keep
			// the constructor's values.
			image.setPdfWidth(Formatter.toInt(attributes.getAttribute("largeur_image")));
			image.setPdfHeight(Formatter.toInt(attributes.getAttribute("hauteur_image")));
		}
		// Rotation and zoom are set after readElementAttributes, so the node's own attributes
		// override rotation_image and zoom_image.
		image.setRotation(Formatter.parseNumber(node.getAttribute("rotation")));
		image.setZoom(Formatter.parseNumber(node.getAttribute("zoom")));
		Element expression = firstChild(node, "imageExpression");
		if (expression != null) {
			// A child imageExpression element overrides the path set from the imageExpression
			// attribute in readElementAttributes.
			image.setFilePath(getTextValue(expression));
		}
		Element folder = firstChild(node, "imageChemin");
		if (folder != null) {
			image.setFolderPath(getTextValue(folder));
		}
		image.albumSettings = album;
		return image;
	}

	/**
	 * The attributes AlbumXmlWriter.writeElementAttributes writes, read into the same properties.
	 */
	void readElementAttributes(LayoutElement element, Element node) {
		// Every attribute is read whether present or not. A missing one reaches Formatter as "" or
		// is stored as "" for string properties.
		element.setPosX(Formatter.parseNumber(node.getAttribute("x")));
		element.setPosY(Formatter.parseNumber(node.getAttribute("y")));
		element.setWidth(Formatter.parseNumber(node.getAttribute("width")));
		element.setHeight(Formatter.parseNumber(node.getAttribute("height")));
		element.setArcWidth(Formatter.parseNumber(node.getAttribute("largRoundRect")));
		element.setArcHeight(Formatter.parseNumber(node.getAttribute("hautRoundRect")));
		element.setMode(Formatter.toInt(node.getAttribute("transparence_active")));
		element.setThickness(Formatter.parseNumber(node.getAttribute("transparence")));
		element.layer = Formatter.toInt(node.getAttribute("niveau"));
		element.setFillMode(Formatter.toInt(node.getAttribute("suppression")));
		element.setOutlineMode(Formatter.toInt(node.getAttribute("verrou")));
		element.setFilePath(node.getAttribute("imageExpression"));
		element.setRotation(Formatter.parseNumber(node.getAttribute("rotation_image")));
		element.setZoom(Formatter.parseNumber(node.getAttribute("zoom_image")));
		element.setColumns(Formatter.toInt(node.getAttribute("type_position_image")));
		element.setRows(Formatter.toInt(node.getAttribute("type_recadrage")));
		element.pageNumber = Formatter.toInt(node.getAttribute("garder_proportion_image"));
		element.setTextAlign(Formatter.toInt(node.getAttribute("alignement_image")));
		element.setColorMode(Formatter.toInt(node.getAttribute("recadrage_image")));
		element.setAlignment(Formatter.toInt(node.getAttribute("type_texte")));
		element.setTextMarginLeft(Formatter.parseNumber(node.getAttribute("marge_texte_gauche")));
		element.setTextMarginRight(Formatter.parseNumber(node.getAttribute("marge_texte_droit")));
		element.setTextMarginBottom(Formatter.parseNumber(node.getAttribute("marge_texte_bas")));
		element.setTextMarginTop(Formatter.parseNumber(node.getAttribute("marge_texte_haut")));
		element.setTextRotation(Formatter.parseNumber(node.getAttribute("rotation_texte")));
		element.setZOrder(Formatter.toInt(node.getAttribute("alignement_texte")));
		element.setMargin(Formatter.toInt(node.getAttribute("justification")));
		element.setPriority(Formatter.toInt(node.getAttribute("alignement_cage_texte")));
		element.setBorderStyle(node.getAttribute("infosup"));
		element.setKind(Formatter.toInt(node.getAttribute("type_fixe")));
		element.setGroupId(Formatter.toInt(node.getAttribute("type_dessus")));
		element.setShadowMode(Formatter.toInt(node.getAttribute("type_dessous")));
		element.setLockState(Formatter.toInt(node.getAttribute("type_centreTranche")));
		element.setPictureName(node.getAttribute("couleur_cinq"));
		element.setCropMode(Formatter.toInt(node.getAttribute("type_non_imprimable")));
		element.setLabel(node.getAttribute("idElement"));
		element.setDisplayText(node.getAttribute("texte_vide_couleur"));
	}

	/**
	 * The attributes AlbumXmlWriter.writeStyle writes.
	 */
	ElementStyle readStyle(Element node) {
		ElementStyle style = new ElementStyle();
		style.setBackgroundMode(Formatter.toInt(node.getAttribute("mode_fond")));
		style.setBorderMode(Formatter.toInt(node.getAttribute("mode_bordure")));
		style.setShadowMode(Formatter.toInt(node.getAttribute("mode_ombre")));
		style.setFillColor(node.getAttribute("fond_couleur"));
		style.setLineColor(node.getAttribute("bordure_couleur"));
		style.setLineWidth(Formatter.parseNumber(node.getAttribute("bordure_epaisseur")));
		style.setLineCap(Formatter.toInt(node.getAttribute("bordure_extremite")));
		style.setLineJoin(Formatter.toInt(node.getAttribute("bordure_intersection")));
		style.setBorderDash1(Formatter.toInt(node.getAttribute("bordure_dash1")));
		style.setBorderDash2(Formatter.toInt(node.getAttribute("bordure_dash2")));
		style.setBorderDash3(Formatter.toInt(node.getAttribute("bordure_dash3")));
		style.setBorderDash4(Formatter.toInt(node.getAttribute("bordure_dash4")));
		style.setBorderDash5(Formatter.toInt(node.getAttribute("bordure_dash5")));
		style.setBorderPosition(Formatter.toInt(node.getAttribute("bordure_position")));
		style.setGradientStartColor(node.getAttribute("degrade_couleur_depart"));
		style.setGradientEndColor(node.getAttribute("degrade_couleur_fin"));
		style.setGradientDirection(Formatter.toInt(node.getAttribute("degrade_sens")));
		style.setShadowColor(node.getAttribute("ombre_couleur"));
		style.setShadowDistance(Formatter.parseNumber(node.getAttribute("ombre_distance")));
		style.setShadowOpacity(Formatter.parseNumber(node.getAttribute("ombre_opacite")));
		style.setShadowOrientation(Formatter.parseNumber(node.getAttribute("ombre_orientation")));
		style.setShadowPosition(Formatter.parseNumber(node.getAttribute("ombre_position")));
		style.setShadowBlur(Formatter.parseNumber(node.getAttribute("ombre_flou")));
		return style;
	}

	//
	// outils
	//
	static ArrayList<Element> childElements(Node node, String name) {
		// Only direct children are returned, filtered by exact, case-sensitive element name and
		// kept in document order. Deeper descendants with the same name are not included.
		ArrayList<Element> list = new ArrayList<Element>();
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(name)) {
				list.add((Element) child);
			}
		}
		return list;
	}

	static Element firstChild(Node node, String name) {
		ArrayList<Element> list = childElements(node, name);
		// Returns null when no direct child has the name, which callers test before use.
		return list.isEmpty() ? null : list.get(0);
	}

	static boolean toBoolean(String s) {
		// Trims the value and accepts "true" in any case or "1". For example, " TRUE " gives true;
		// "yes", "0", "" and null give false.
		return s != null && (s.trim().equalsIgnoreCase("true") || s.trim().equals("1"));
	}

	/**
	 * Empty attribute (no chaining port) gives null.
	 */
	static Integer toInteger(String s) {
		// A null or blank value gives null rather than a number, so callers can tell "no port"
		// apart from port 0.
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		return Integer.valueOf(Formatter.toInt(s));
	}

	/**
	 * Date as written by Date.toString; null when it cannot be read.
	 */
	static java.util.Date toDate(String s) {
		try {
			// Locale.US makes the English day and month names match regardless of the default
			// locale. A new SimpleDateFormat is built on each call.
			return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Text of an element: its CDATA sections as they are, else its text trimmed.
	 */
	public static String getTextValue(Node node) {
		StringBuilder cdata = new StringBuilder();
		StringBuilder text = new StringBuilder();
		boolean hasCdata = false;
		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// CDATA sections are collected untrimmed. Once any CDATA is found, plain text nodes
			// are ignored. For example, "  <![CDATA[ a ]]>  " gives " a ", while "  abc  " gives
			// "abc".
			if (child.getNodeType() == Node.CDATA_SECTION_NODE) {
				hasCdata = true;
				cdata.append(child.getNodeValue());
			} else if (child.getNodeType() == Node.TEXT_NODE) {
				text.append(child.getNodeValue());
			}
		}
		return hasCdata ? cdata.toString() : text.toString().trim();
	}

	/**
	 * Image written in Base64 by AlbumXmlWriter.writeImage; null when the element is empty.
	 */
	public static BufferedImage readImage(Node node) {
		// The text is trimmed, and an empty result returns null before any decoding is attempted.
		String b64 = getTextValue(node).trim();
		if (b64.length() == 0) {
			return null;
		}
		try {
			// ImageIO.read returns null when no reader recognises the bytes. Invalid Base64 raises
			// IllegalArgumentException, caught below, so callers get either an image or null.
			return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(b64)));
		} catch (IOException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Colour written "#rrggbb" (the "#" may be left out); null when it cannot be read.
	 */
	public static Color parseColor(String s) {
		// A leading "#" is removed, and the remainder must be exactly six characters. For example,
		// "#FF8000" gives Color(255, 128, 0); "abc" or "#FF80" gives null.
		if (s == null) {
			return null;
		}
		String hex = s.trim();
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}
		if (hex.length() != 6) {
			return null;
		}
		try {
			return new Color(Integer.parseInt(hex, 16));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
