/*
 * Reads an album XML file into the application's pages, photo frames and frame text. load parses
 * the file into a DOM tree and hands its root element to parseRoot. parseRoot first walks defs,
 * recording a file extension per image id and renaming matching files in the images directory. It
 * then walks document: page-sequence builds Page objects in AlbumWizard.pages, and each article's
 * rect-box, ctypo, br and text children create frames and fill the shared text pane. Attribute
 * values go into string fields that outlive each element, so later steps read what earlier ones
 * set, and element order in the file matters.
 */
package albumphoto.album;

import albumphoto.gui.Applic;
import albumphoto.gui.PageEditor;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.structure.ImageElement;
import bsd.albumphoto.structure.LayoutElement;
import bsd.albumphoto.structure.TextElement;
import bsd.albumphoto.texte.ElementTextEditor;
import bsd.albumphoto.texte.RichTextPane;
import bsd.albumphoto.util.Formatter;
import bsd.albumphoto.util.MathUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.text.BadLocationException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AlbumDocumentParser {
  /**
   * Number of pages in the current run, used by parsePage to create one Page per page element or
   * per pair; it is not reset between page sequences.
   */
  int pageCount = 0;
  /**
   * Each string field below holds the last value read for the attribute it mirrors. The parse
   * methods only overwrite a field when the attribute is present, so an element without that
   * attribute inherits the value from an earlier element.
   */
  String id = "";
  String model_type = "";
  String author = "";
  String title = "";
  String subject = "";
  String date_creation = "";
  String filename = "";
  String code = "";
  String release = "";
  String pageSequenceId = "";
  String pageFlow = "";
  String pageLayout = "";
  String pageSequenceMasterId = "";
  String backSide = "";
  String lostMarginLeft = "";
  String lostMarginTop = "";
  String lostMarginBottom = "";
  String lostMarginRight = "";
  String pageWidth = "";
  String pageHeight = "";
  String pageMin = "";
  String pageMax = "";
  String pageStep = "";
  String backScale = "";
  String secondPage = "";
  String pageOpposite = "";
  String cover = "";
  String pageSequenceMasterName = "";
  String edgeCover = "";
  String pageSpanning = "";
  String pageId = "";
  String articleId = "";
  String articleName = "";
  String writable = "";
  String articleType = "";
  String rectBoxId = "";
  String outfit = "";
  String ext_margin_right = "";
  String margin_right = "";
  String printable = "";
  String level = "";
  String page = "";
  String height = "";
  String ext_margin_bottom = "";
  String rotation = "";
  String delete = "";
  String vertical_justify = "";
  String width = "";
  String lock = "";
  String border_pos = "";
  String ext_margin_left = "";
  String margin_bottom = "";
  String image = "";
  String text_rotation = "";
  String editable = "";
  String ext_margin_top = "";
  String justify_last_char = "";
  String background = "";
  String image_fit = "";
  String margin_left = "";
  String margin_top = "";
  String x = "";
  String y = "";
  String bg_color = "";
  String font_initial = "";
  String hyphen_max = "";
  String line_size = "";
  String font_width = "";
  String font_bold = "";
  String font_script = "";
  String margin_right_ctypo = "";
  String name = "";
  String font_size = "";
  String tabulation = "";
  String recess_right_size = "";
  String font_italic = "";
  String hyphen_after = "";
  String font_outline = "";
  String bg_color_set = "";
  String font_underline = "";
  String font_advance = "";
  String paragraph_size = "";
  String font_rotate = "";
  String base_line = "";
  String hyphen_before = "";
  String line_align = "";
  String hyphen_set = "";
  String font_stroke = "";
  String recess_left = "";
  String recess_right = "";
  String recess_left_size = "";
  String space_weight = "";
  String margin_left_ctypo = "";
  String font_color = "";
  String font_family = "";
  String bitmapId = "";
  String fileId = "";
  String lock_bitmap = "";
  String auto_fit = "";
  String outline_step = "";
  String use_image_color = "";
  String size = "";
  String translucide = "";
  String scale_x = "";
  String scale_y = "";
  String time = "";
  String rotation_bitmap = "";
  String outline_type = "";
  String path = "";
  String delete_bitmap = "";
  String outline_offset = "";
  String x_bitmap = "";
  String y_bitmap = "";
  String translucide_color = "";
  /**
   * Settings passed to the constructor and returned by getOwner.
   */
  private AlbumSettings owner = null;
  SAXBuilder builder = new SAXBuilder();
  Document doc;
  Element root;
  Iterator iterPage;
  Iterator iterArticle;
  Iterator iterRectBox;

  public ArrayList<Page> pages = new ArrayList<Page> ();
  double offX = 0.;
  double offY = 0.;

  String fontColor = "000000";
  int sumPage = 0;
  /**
   * Extension recorded for the most recent defs image; parseRectBox falls back to it when an image
   * id has no entry in imageTypes.
   */
  String bitmapType = "";
  // extension of each image declared in defs, by file id
  HashMap<String, String> imageTypes = new HashMap<String, String>();
  /**
   * When true, the next article element first calls AlbumWizard.addPendingPage and then clears the
   * flag, so one pending page is added per raise.
   */
  public boolean resetFlag = false;

  public AlbumDocumentParser(AlbumSettings settings) {
    this.owner = settings;
  }

  /**
   * Returns the settings given to the constructor, or null when the constructor received null.
   */
  private AlbumSettings getOwner() {
    if (this.owner == null) {
      return null;
    }

    return this.owner;
  }

  /**
   * Accepts a note and does nothing with it.
   */
  public void acceptNote(String note) {

  }

  /**
   * Parses with DOM, not with the SAXBuilder field. An IOException is printed and rethrown to the
   * caller. Any other exception is printed and swallowed, including parser configuration errors,
   * XML syntax errors and runtime errors thrown during parseRoot. The caller then returns
   * normally, with whatever pages were built up to that point.
   */
  public void load(File file) throws IOException {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // External general and parameter entities are switched off, so entity references are not
      // resolved from outside the file. If the factory rejects either feature, the generic catch
      // below takes the exception and the file is never parsed.
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      org.w3c.dom.Document doc = builder.parse(file);
      Node node = doc.getDocumentElement();
      parseRoot(node);
    }
    catch (IOException e) {
      System.out.println(e);
      e.printStackTrace();
      throw e;
    }
    catch (Exception e) {
      System.err.println(e);
      e.printStackTrace();
    }
  }

  /**
   * Acts only when the top element is named root; any other top element is ignored without error.
   * Only BadLocationException from the text-pane edits is caught here, and it ends the whole walk
   * at the failing node.
   */
  private void parseRoot(Node root) {
    try {
      if (root.getNodeType() == Node.ELEMENT_NODE && root.getNodeName().equals("root")) {
        NodeList nlRoot = root.getChildNodes();
        for (int rt = 0; rt < nlRoot.getLength(); rt++) {
          Node rn = nlRoot.item(rt);
          System.out.println(rn.getNodeName());

          // defs must be handled before document so that imageTypes is filled when rect-box
          // elements look up their image extension.
          if (rn.getNodeType() == Node.ELEMENT_NODE && rn.getNodeName().equals("defs")) {
            NodeList nlDefs = rn.getChildNodes();
            for (int df = 0; df < nlDefs.getLength(); df++) {
              Node dn = nlDefs.item(df);
              // fileId is not cleared between entries, so an entry without a file-id attribute
              // re-registers the previous id with this entry's extension.
              if (dn.getNodeType() == Node.ELEMENT_NODE && dn.getNodeName().equals("bitmap-image")) {
                parseBitmap(dn);
                // bitmapType is set after parseBitmap and kept per file id for the rect-box images.
                bitmapType = ".jpg";
                imageTypes.put(fileId, bitmapType);
                // The file is renamed only when the name with its extension resolves inside the
                // images directory and a file with the bare id exists. For id 42, images/42
                // becomes images/42.jpg.
                if (isInImagesDir(fileId + bitmapType) && new File(AlbumWizard.chosenDirectory + "images/" + fileId).exists()) {
                  new File(AlbumWizard.chosenDirectory + "images/" + fileId).renameTo(new File(AlbumWizard.chosenDirectory + "images/" + fileId + bitmapType));
                }
              }
              // Same handling as bitmap-image, but it records and appends .pdf. For id 7, images/7
              // becomes images/7.pdf.
              if (dn.getNodeType() == Node.ELEMENT_NODE && dn.getNodeName().equals("pdf-image")) {
                parseBitmap(dn);
                bitmapType = ".pdf";
                imageTypes.put(fileId, bitmapType);
                String imagePath = AlbumWizard.chosenDirectory + "images/" + fileId;
                if (isInImagesDir(fileId + bitmapType) && new File(imagePath).exists()) {
                  new File(AlbumWizard.chosenDirectory + "images/" + fileId).renameTo(new File(AlbumWizard.chosenDirectory + "images/" + fileId + bitmapType));
                }
              }

            }
          }
          // The document attributes are read first, then its children are walked in file order.
          if (rn.getNodeType() == Node.ELEMENT_NODE && rn.getNodeName().equals("document")) {
            parseDocument(rn);
            NodeList nlDocument = rn.getChildNodes();
            for (int wn = 0; wn < nlDocument.getLength(); wn++) {
              Node wnn = nlDocument.item(wn);
              // Within a sequence, a page-sequence-master must come before the page elements,
              // because parsePage reads pageOpposite set by the master.
              if (wnn.getNodeType() == Node.ELEMENT_NODE && wnn.getNodeName().equals("page-sequence")) {
                parsePageSequence(wnn);
                NodeList nlPageSequence = wnn.getChildNodes();
                for (int ps = 0; ps < nlPageSequence.getLength(); ps++) {
                  Node pnn = nlPageSequence.item(ps);
                  if (pnn.getNodeType() == Node.ELEMENT_NODE && pnn.getNodeName().equals("page-sequence-master")) {
                    parsePageSequenceMaster(pnn);
                  }
                  if (pnn.getNodeType() == Node.ELEMENT_NODE && pnn.getNodeName().equals("page")) {
                    parsePage(pnn);
                  }
                }
              }
              // parseHistory and parseSavepoint have empty bodies, so this branch reads nothing
              // into the parser.
              if (wnn.getNodeType() == Node.ELEMENT_NODE && wnn.getNodeName().equals("history")) {
                parseHistory(wnn);
                NodeList nlHistory = wnn.getChildNodes();
                for (int h = 0; h < nlHistory.getLength(); h++) {
                  Node hn = nlHistory.item(h);
                  if (hn.getNodeType() == Node.ELEMENT_NODE && hn.getNodeName().equals("savepoint")) {
                    parseSavepoint(hn);
                  }
                }
              }
              // Reset for every child of document. A rect-box sets it, and the first text-bearing
              // node after that rect-box consumes it.
              boolean rect = false;

              if (wnn.getNodeType() == Node.ELEMENT_NODE && wnn.getNodeName().equals("article")) {
                if (resetFlag) {
                  AlbumWizard.addPendingPage();
                  resetFlag = false;
                }

                // parseArticle only stores the article attributes; the frames and text come from
                // the children handled below.
                parseArticle(wnn);
                System.out.println("ARTICLE  " + articleId);
                NodeList nlArticle = wnn.getChildNodes();
                for (int a = 0; a < nlArticle.getLength(); a++) {
                  Node an = nlArticle.item(a);
                  System.out.println(an.getNodeName());
                  System.out.println(an.getNodeValue());
                  System.out.println("!!!!!!     " + an.getNodeType());
                  if (an.getNodeType() == Node.ELEMENT_NODE && an.getNodeName().equals("rect-box")) {
                    rect = true;
                    parseRectBox(an);
                    System.out.println("RECT");
                  }
                  else
                  if (an.getNodeType() == Node.ELEMENT_NODE && an.getNodeName().equals("ctypo")) {
                    parseCtypo(an);
                    System.out.println("CTYPO");
                  }
                  else
                  if (an.getNodeType() == Node.ELEMENT_NODE && an.getNodeName().equals("br")) {
                    System.out.println("BR ");
                    RichTextPane pan = ElementTextEditor.getTextPane();
                    int length = pan.getStyledDocument().getLength();
                    pan.getDocument().insertString(length, "\n", null);
                  }
                  else
                  if (an != null && an.getNodeValue() != null && !an.getNodeValue().equals("")) {
                    // The insert followed by removing the full length leaves the pane empty. That
                    // empty pane is then copied into the first text element of the current frame.
                    // The flag is cleared so this happens once per rect-box.
                    if (rect) {
                      String ll = "aa";
                      RichTextPane pan = ElementTextEditor.getTextPane();
                      int length = pan.getStyledDocument().getLength();
                      pan.getDocument().insertString(length, ll, null);
                      length = pan.getStyledDocument().getLength();
                      pan.getDocument().remove(0, length);
                      rect = false;
                      if (AlbumWizard.defaultStructure != null && PageEditor.firstFrame(AlbumWizard.defaultStructure) != null) {
                        TextElement taz = PageEditor.firstFrame(AlbumWizard.defaultStructure);
                        ElementTextEditor.setElement(PageEditor.firstFrame(AlbumWizard.defaultStructure));
                        ElementTextEditor.copyPaneToElement(pan, taz);
                        ElementTextEditor.setElement((TextElement) null);

                      }

                    }
                    // Text of one character or less is skipped. Newlines are removed before
                    // appending, so "\n Hello\n" (9 chars) is appended as " Hello". The whole
                    // pane, with everything added since the last reset, is then copied into the
                    // frame.
                    String text = an.getTextContent();
                    if (text.length() > 1) {
                      System.out.println(text.length() + "  " + text);
                      text = text.replaceAll("\\n", "");
                      // Text is written only when some rect-box has set defaultStructure and that
                      // structure has a first text frame. Otherwise the text node is dropped.
                      if (AlbumWizard.defaultStructure != null && PageEditor.firstFrame(AlbumWizard.defaultStructure) != null) {
                        RichTextPane pan = ElementTextEditor.getTextPane();
                        TextElement taz = PageEditor.firstFrame(AlbumWizard.defaultStructure);
                        int length = pan.getStyledDocument().getLength();
                        pan.getDocument().insertString(length, text, null);

                        ElementTextEditor.setElement(PageEditor.firstFrame(AlbumWizard.defaultStructure));
                        ElementTextEditor.copyPaneToElement(pan, taz);
                        ElementTextEditor.setElement((TextElement) null);

                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    catch (BadLocationException e) {
    }
  }

  /**
   * Both paths are canonicalised, which resolves .. segments and links, and the target must start
   * with the base path plus a separator. For example, "42.jpg" gives true, while "../x.jpg" and an
   * empty name give false. A sibling directory such as images2 also gives false. The path is
   * chosenDirectory followed directly by images/. An IOException during canonicalisation gives
   * false.
   */
  private static boolean isInImagesDir(String name) {
    try {
      File base = new File(AlbumWizard.chosenDirectory + "images/").getCanonicalFile();
      File target = new File(AlbumWizard.chosenDirectory + "images/" + name).getCanonicalFile();
      return target.getPath().startsWith(base.getPath() + File.separator);
    }
    catch (IOException e) {
      return false;
    }
  }

  /**
   * Copies each attribute that is present into its field and leaves the rest unchanged. Of these
   * fields, parseRoot reads fileId right after this call to key imageTypes and to rename the file.
   */
  private void parseBitmap(Node n) {
    NamedNodeMap att = n.getAttributes();
    if (att.getNamedItem("file-id") != null) {
      fileId = att.getNamedItem("file-id").getNodeValue();
    }
    if (att.getNamedItem("lock") != null) {
      lock_bitmap = att.getNamedItem("lock").getNodeValue();
    }
    if (att.getNamedItem("auto-fit") != null) {
      auto_fit = att.getNamedItem("auto-fit").getNodeValue();
    }
    if (att.getNamedItem("outline-step") != null) {
      outline_step = att.getNamedItem("outline-step").getNodeValue();
    }
    if (att.getNamedItem("use-image-color") != null) {
      use_image_color = att.getNamedItem("use-image-color").getNodeValue();
    }
    if (att.getNamedItem("size") != null) {
      size = att.getNamedItem("size").getNodeValue();
    }
    if (att.getNamedItem("id") != null) {
      bitmapId = att.getNamedItem("id").getNodeValue();
    }
    if (att.getNamedItem("translucide") != null) {
      translucide = att.getNamedItem("translucide").getNodeValue();
    }
    if (att.getNamedItem("scale-x") != null) {
      scale_x = att.getNamedItem("scale-x").getNodeValue();
    }
    if (att.getNamedItem("time") != null) {
      time = att.getNamedItem("time").getNodeValue();
    }
    if (att.getNamedItem("scale-y") != null) {
      scale_y = att.getNamedItem("scale-y").getNodeValue();
    }
    if (att.getNamedItem("rotation") != null) {
      rotation_bitmap = att.getNamedItem("rotation").getNodeValue();
    }
    if (att.getNamedItem("outline-type") != null) {
      outline_type = att.getNamedItem("outline-type").getNodeValue();
    }
    if (att.getNamedItem("path") != null) {
      path = att.getNamedItem("path").getNodeValue();
    }
    if (att.getNamedItem("delete") != null) {
      delete_bitmap = att.getNamedItem("delete").getNodeValue();
    }
    if (att.getNamedItem("outline-offset") != null) {
      outline_offset = att.getNamedItem("outline-offset").getNodeValue();
    }
    if (att.getNamedItem("x") != null) {
      x_bitmap = att.getNamedItem("x").getNodeValue();
    }
    if (att.getNamedItem("y") != null) {
      y_bitmap = att.getNamedItem("y").getNodeValue();
    }
    if (att.getNamedItem("translucide-color") != null) {
      translucide_color = att.getNamedItem("translucide-color").getNodeValue();
    }
  }

  /**
   * model_type matters later, because the value cover makes parsePage create a Page for every page
   * element.
   */
  private void parseDocument(Node n) {
    NamedNodeMap att = n.getAttributes();
    if (att.getNamedItem("id") != null) {
      id = att.getNamedItem("id").getNodeValue();
    }
    if (att.getNamedItem("model-type") != null) {
      model_type = att.getNamedItem("model-type").getNodeValue();
    }
    if (att.getNamedItem("author") != null) {
      author = att.getNamedItem("author").getNodeValue();
    }
    if (att.getNamedItem("title") != null) {
      title = att.getNamedItem("title").getNodeValue();
    }
    if (att.getNamedItem("subject") != null) {
      subject = att.getNamedItem("subject").getNodeValue();
    }
    if (att.getNamedItem("date-creation") != null) {
      date_creation = att.getNamedItem("date-creation").getNodeValue();
    }
    if (att.getNamedItem("filename") != null) {
      filename = att.getNamedItem("filename").getNodeValue();
    }
    if (att.getNamedItem("code") != null) {
      code = att.getNamedItem("code").getNodeValue();
    }
    if (att.getNamedItem("release") != null) {
      release = att.getNamedItem("release").getNodeValue();
    }
  }

  /**
   * Stores the sequence id, flow and layout strings; nothing in this parser reads them back.
   */
  private void parsePageSequence(Node n) {
    NamedNodeMap att = n.getAttributes();
    if (att.getNamedItem("id") != null) {
      pageSequenceId
          = att.getNamedItem("id").getNodeValue();
    }
    if (att.getNamedItem("page-flow") != null) {
      pageFlow = att.getNamedItem("page-flow").getNodeValue();
    }
    if (att.getNamedItem("page-layout") != null) {
      pageLayout = att.getNamedItem("page-layout").getNodeValue();
    }
  }
  /**
   * Later steps read two of these values: pageOpposite decides whether pages pair into spreads in
   * parsePage and parseRectBox. pageWidth is the x shift applied to the right-hand page of a
   * spread.
   */
  private void parsePageSequenceMaster(Node n) {
    NamedNodeMap att = n.getAttributes();
    if (att.getNamedItem("back-side") != null) {
      backSide = att.getNamedItem("back-side").getNodeValue();
    }
    if (att.getNamedItem("lost-margin-right") != null) {
      lostMarginRight = att.getNamedItem("lost-margin-right").getNodeValue();
    }
    if (att.getNamedItem("page-height") != null) {
      pageHeight = att.getNamedItem("page-height").getNodeValue();
    }
    if (att.getNamedItem("page-min") != null) {
      pageMin = att.getNamedItem("page-min").getNodeValue();
    }
    if (att.getNamedItem("page-step") != null) {
      pageStep = att.getNamedItem("page-step").getNodeValue();
    }
    if (att.getNamedItem("page-width") != null) {
      pageWidth = att.getNamedItem("page-width").getNodeValue();
    }
    if (att.getNamedItem("page-max") != null) {
      pageMax = att.getNamedItem("page-max").getNodeValue();
    }
    if (att.getNamedItem("lost-margin-top") != null) {
      lostMarginTop = att.getNamedItem("lost-margin-top").getNodeValue();
    }
    if (att.getNamedItem("lost-margin-left") != null) {
      lostMarginLeft = att.getNamedItem("lost-margin-left").getNodeValue();
    }
    if (att.getNamedItem("back-scale") != null) {
      backScale = att.getNamedItem("back-scale").getNodeValue();
    }
    if (att.getNamedItem("id") != null) {
      pageSequenceMasterId = att.getNamedItem("id").getNodeValue();
    }
    if (att.getNamedItem("second-page") != null) {
      secondPage = att.getNamedItem("second-page").getNodeValue();
    }
    if (att.getNamedItem("page-opposite") != null) {
      pageOpposite = att.getNamedItem("page-opposite").getNodeValue();
    }
    if (att.getNamedItem("cover") != null) {
      cover = att.getNamedItem("cover").getNodeValue();
    }
    if (att.getNamedItem("lost-margin-bottom") != null) {
      lostMarginBottom = att.getNamedItem("lost-margin-bottom").getNodeValue();
    }
    if (att.getNamedItem("name") != null) {
      pageSequenceMasterName = att.getNamedItem("name").getNodeValue();
    }
    if (att.getNamedItem("edge-cover") != null) {
      edgeCover = att.getNamedItem("edge-cover").getNodeValue();
    }
    if (att.getNamedItem("page-spanning") != null) {
      pageSpanning = att.getNamedItem("page-spanning").getNodeValue();
    }
  }
  /**
   * A Page is created when pageCount is 0, when pageOpposite is exactly "false", or when
   * model_type is cover. Otherwise pageCount goes back to 0 and no Page is made. With facing
   * pages, five page elements therefore create Pages for the 1st, 3rd and 5th, giving three
   * spreads. With pageOpposite "false", each page element creates a Page.
   */
  private void parsePage(Node n) {
    NamedNodeMap att = n.getAttributes();
    if (att.getNamedItem("id") != null) {
      pageId = att.getNamedItem("id").getNodeValue();
    }
    System.out.println("page   " + pageId);
    boolean op = false;
    if (pageOpposite.equals("false")) {
      op = true;
    }
    if (pageCount == 0 || op || this.model_type.equals("cover")) {
      Page page = new Page();
      // The new Page is initialised by AlbumWizard before it is appended, so the list only ever
      // holds initialised pages.
      AlbumWizard.initPage(page);
      AlbumWizard.pages.add(page);
      pageCount++;
    }
    else {
      pageCount = 0;
    }
  }

  /**
   * Reads nothing from the history element.
   */
  private void parseHistory(Node n) {

  }

  /**
   * Reads nothing from the savepoint element.
   */
  private void parseSavepoint(Node n) {
  }

  /**
   * Stores the article's id, name, writable flag and type. Only articleId is read afterwards, for
   * the console trace in parseRoot.
   */
  private void parseArticle(Node n) {
    NamedNodeMap att = n.getAttributes();
    if (att.getNamedItem("id") != null) {
      articleId = att.getNamedItem("id").getNodeValue();
    }
    if (att.getNamedItem("name") != null) {
      articleName = att.getNamedItem("name").getNodeValue();
    }
    if (att.getNamedItem("writable") != null) {
      writable = att.getNamedItem("writable").getNodeValue();
    }
    if (att.getNamedItem("type") != null) {
      articleType = att.getNamedItem("type").getNodeValue();
    }
  }

  /**
   * Empties the shared text pane, then places a photo frame for this box on the page its page
   * attribute addresses. The frame becomes AlbumWizard.defaultStructure, and the box's rotation,
   * lock, delete, margin, text and image attributes are applied to the frame and its first text
   * and image layers.
   */
  private void parseRectBox(Node n) {
    // Unlike the other fields, image is cleared for each box, so a box without an image attribute
    // never loads the previous box's image.
    image = "";
    RichTextPane pan = ElementTextEditor.getTextPane();
    try {
      // AbstractDocument.remove throws BadLocationException when offset plus length exceeds the
      // document length, and that exception is caught here. The setText call that follows empties
      // the pane in either case.
      int len = 32000;
      pan.getDocument().remove(0, len);
      pan.getStyledDocument().remove(0, len);

    }
    catch (BadLocationException e) {
    }
    pan.setText("");

    NamedNodeMap att = n.getAttributes();
    if (att.getNamedItem("page") != null) {
      page = att.getNamedItem("page").getNodeValue();
    }
    if (att.getNamedItem("x") != null) {
      x = att.getNamedItem("x").getNodeValue();
    }
    if (att.getNamedItem("y") != null) {
      y = att.getNamedItem("y").getNodeValue();
    }
    if (att.getNamedItem("width") != null) {
      width = att.getNamedItem("width").getNodeValue();
    }
    if (att.getNamedItem("height") != null) {
      height = att.getNamedItem("height").getNodeValue();
    }
    if (att.getNamedItem("editable") != null) {
      editable = att.getNamedItem("editable").getNodeValue();
    }
    boolean op = false;
    if (pageOpposite.equals("false")) {
      op = true;
    }
    // Coordinates and sizes in the file are in points and are converted to millimetres for
    // PageEditor.
    double xr = MathUtil.pointsToMm(Formatter.parseNumber(x));
    double yr = MathUtil.pointsToMm(Formatter.parseNumber(y));
    double widthr = MathUtil.pointsToMm(Formatter.parseNumber(width));
    double heightr = MathUtil.pointsToMm(Formatter.parseNumber(height));

    // page is the 1-based page number from the file. When the attribute is absent, the number from
    // the previous box is used.
    int p = Formatter.toInt(page);
    int pa;
    if (!op) {
      // pages 2n and 2n+1 share one spread; the odd one is shifted right by a page width
      if (2 * (p / 2) != p && p != 1) {
        p -= 1;
        xr = xr + MathUtil.pointsToMm(Formatter.parseNumber(pageWidth));
      }
      pa = p / 2;
    }
    else {
      // Without facing pages, each page number maps directly to its zero-based index, so page 1 is
      // index 0.
      p -= 1;
      pa = p;
    }
    LayoutElement f = null;
    AlbumWizard.pages.size();
    // When the index is outside the page list, no frame is made and f stays null. defaultStructure
    // then keeps its earlier value, so taz and the article's later text steps act on the
    // previously created frame.
    if (pa < AlbumWizard.pages.size() && pa >= 0) {
      Page page = AlbumWizard.pages.get(pa);

      // The application's current frame is switched to this page before addPhoto is called. The
      // returned element is also appended to the page's own item list.
      Applic.getCurrentFrame().setPage(page);
      // An editable value of exactly "true" selects the first addPhoto variant. Any other value
      // selects the second, and an absent attribute keeps the previous box's editable value.
      if (editable.equals("true")) {
         f = PageEditor.addPhoto(null, 1, xr, yr, widthr, heightr, 4);
      }
      else {
         f = PageEditor.addPhoto(null, 8, xr, yr, widthr, heightr, 4);
      }
      AlbumWizard.defaultStructure = f.getBaseElement();
      page.getItems().add(f.getBaseElement());
    }
    // The first text element of the structure just created, or of an earlier one when no frame was
    // made. It may be null, in which case the text-rotation and margin-left values are only
    // stored.
    TextElement taz = PageEditor.firstFrame(AlbumWizard.defaultStructure);
    if (att.getNamedItem("id") != null) {
      rectBoxId = att.getNamedItem("id").getNodeValue();
    }
    if (att.getNamedItem("outfit") != null) {
      outfit = att.getNamedItem("outfit").getNodeValue();
    }
    if (att.getNamedItem("ext-margin-right") != null) {
      ext_margin_right = att.getNamedItem("ext-margin-right").getNodeValue();
    }
    if (att.getNamedItem("margin-right") != null) {
      margin_right = att.getNamedItem("margin-right").getNodeValue();
    }
    if (att.getNamedItem("printable") != null) {
      printable = att.getNamedItem("printable").getNodeValue();
    }
    if (att.getNamedItem("level") != null) {
      level = att.getNamedItem("level").getNodeValue();
    }
    if (att.getNamedItem("ext-margin-bottom") != null) {
      ext_margin_bottom = att.getNamedItem("ext-margin-bottom").getNodeValue();
    }
    if (att.getNamedItem("rotation") != null) {
      rotation = att.getNamedItem("rotation").getNodeValue();
    }
    if (att.getNamedItem("delete") != null) {
      delete = att.getNamedItem("delete").getNodeValue();
    }
    if (att.getNamedItem("vertical-justify") != null) {
      vertical_justify = att.getNamedItem("vertical-justify").getNodeValue();
    }
    if (att.getNamedItem("lock") != null) {
      lock = att.getNamedItem("lock").getNodeValue();
    }
    if (att.getNamedItem("border-pos") != null) {
      border_pos = att.getNamedItem("border-pos").getNodeValue();
    }
    if (att.getNamedItem("ext-margin-left") != null) {
      ext_margin_left = att.getNamedItem("ext-margin-left").getNodeValue();
    }
    if (att.getNamedItem("margin-bottom") != null) {
      margin_bottom = att.getNamedItem("margin-bottom").getNodeValue();
    }
    if (att.getNamedItem("image") != null) {
      image = att.getNamedItem("image").getNodeValue();
      // The url(# prefix and every closing parenthesis are stripped, so "url(#42)" becomes the id
      // "42". That id matches the file ids recorded from defs.
      image = image.replaceAll("url\\(#" ,"");
      image = image.replaceAll("[)]" ,"");
    }
    if (att.getNamedItem("text-rotation") != null) {
      text_rotation = att.getNamedItem("text-rotation").getNodeValue();
      if (taz != null) {
        // The value is taken as radians, converted to degrees and measured the other way round, so
        // 1.5708 becomes about 90 degrees and is stored as about 270.
        double ang = 360. - Math.toDegrees(Formatter.parseNumber(text_rotation));
        taz.setTextRotation(ang);
      }
    }
    if (att.getNamedItem("ext-margin-top") != null) {
      ext_margin_top = att.getNamedItem("ext-margin-top").getNodeValue();
    }
    if (att.getNamedItem("justify-last-char") != null) {
      justify_last_char = att.getNamedItem("justify-last-char").getNodeValue();
    }
    if (att.getNamedItem("background") != null) {
      background = att.getNamedItem("background").getNodeValue();
    }
    if (att.getNamedItem("image-fit") != null) {
      image_fit = att.getNamedItem("image-fit").getNodeValue();
    }
    if (att.getNamedItem("margin-left") != null) {
      margin_left = att.getNamedItem("margin-left").getNodeValue();
      if (taz != null) {
        // The left text margin is converted from points to millimetres, like the box geometry.
        taz.setTextMarginLeft(MathUtil.pointsToMm(Formatter.parseNumber(margin_left)) );
      }
    }
    if (att.getNamedItem("margin-top") != null) {
      margin_top = att.getNamedItem("margin-top").getNodeValue();
    }
    // All settings below are applied only when this box produced a frame. The lock, delete,
    // rotation and image_fit values may come from an earlier box when this one lacks the
    // attribute.
    if (f != null && f.getBaseElement() != null) {
      // A lock value of 3 selects outline mode 2, and a non-zero delete value selects fill mode 2.
      // Any other values leave both modes as addPhoto set them.
      if (Formatter.toInt(this.lock) == 3) {
        f.getBaseElement().setOutlineMode(2);
      }

      if (Formatter.toInt(this.delete) != 0) {
        f.getBaseElement().setFillMode(2);
      }
      // Frame rotation is converted from radians to degrees but, unlike text rotation, is not
      // reversed: 0.5236 becomes about 30 degrees.
      if (Formatter.parseNumber(this.rotation) != 0) {
        double ang = Math.toDegrees(Formatter.parseNumber(this.rotation));
        f.getBaseElement().setRotation(ang);
      }

      if (PageEditor.firstLayer((LayoutElement)f.getBaseElement()) != null) {
        ImageElement im = PageEditor.firstLayer((LayoutElement)f.getBaseElement());
        // The image path is image plus the extension its defs entry declared and is used only when
        // it stays inside the images directory.
        String imageType = imageTypes.getOrDefault(image, bitmapType);
        // With image "42" and imageTypes mapping 42 to .pdf, the loaded file is chosenDirectory +
        // "images/42.pdf". This is the name parseRoot renamed the file to earlier.
        if (!this.image.equals("") && isInImagesDir(image + imageType)) {
          String fname = AlbumWizard.chosenDirectory + "images/" + image + imageType;
          im.setFileFullPath(fname);
          im.getBaseElement().setImageFile(fname);
          im.loadImage(fname);
          im.imageCache.setModeAndValue(1,2);
        }
        // An image_fit value of 2 sets fit mode 2 on the image layer; other values keep the
        // layer's default.
        if (Formatter.toInt(this.image_fit) == 2) {
          im.setFitMode(2);
        }
      }
    }
  }

  /**
   * Applies character and paragraph styling through the static ElementTextEditor while it is
   * attached to the first text element of defaultStructure. A ctypo therefore has an effect only
   * after a rect-box has produced a frame with text; otherwise it returns before storing anything.
   * The editor is detached at the end, so later pane edits do not restyle this element.
   */
  private void parseCtypo(Node n) {
    if (PageEditor.firstFrame(AlbumWizard.defaultStructure) == null) {
      return;
    }
    ElementTextEditor.setElement(PageEditor.firstFrame(AlbumWizard.defaultStructure));

    NamedNodeMap att = n.getAttributes();
    if (att.getNamedItem("bg-color") != null) {
      bg_color = att.getNamedItem("bg-color").getNodeValue();
    }
    if (att.getNamedItem("font-initial") != null) {
      font_initial = att.getNamedItem("font-initial").getNodeValue();
    }
    if (att.getNamedItem("hyphen-max") != null) {
      hyphen_max = att.getNamedItem("hyphen-max").getNodeValue();
    }
    if (att.getNamedItem("line-size") != null) {
      line_size = att.getNamedItem("line-size").getNodeValue();
    }
    if (att.getNamedItem("font-width") != null) {
      font_width = att.getNamedItem("font-width").getNodeValue();
    }
    if (att.getNamedItem("font-bold") != null) {
      font_bold = att.getNamedItem("font-bold").getNodeValue();
      // Only the exact value "true" turns bold on; any other value turns it off. Italic and
      // underline follow the same rule.
      ElementTextEditor.setBold(font_bold.equals("true"));
    }
    if (att.getNamedItem("font-script") != null) {
      font_script = att.getNamedItem("font-script").getNodeValue();
    }
    if (att.getNamedItem("margin-right") != null) {
      margin_right_ctypo = att.getNamedItem("margin-right").getNodeValue();
    }
    if (att.getNamedItem("name") != null) {
      name = att.getNamedItem("name").getNodeValue();
    }
    if (att.getNamedItem("font-size") != null) {
      font_size = att.getNamedItem("font-size").getNodeValue();
      ElementTextEditor.applyFontSize(font_size);
    }
    if (att.getNamedItem("recess-left") != null) {
      recess_left = att.getNamedItem("recess-left").getNodeValue();
    }
    if (att.getNamedItem("tabulation") != null) {
      tabulation = att.getNamedItem("tabulation").getNodeValue();
    }
    if (att.getNamedItem("recess-right-size") != null) {
      recess_right_size = att.getNamedItem("recess-right-size").getNodeValue();
    }
    if (att.getNamedItem("font-italic") != null) {
      font_italic = att.getNamedItem("font-italic").getNodeValue();
      ElementTextEditor.setItalic(font_italic.equals("true"));
    }
    if (att.getNamedItem("hyphen-after") != null) {
      hyphen_after = att.getNamedItem("hyphen-after").getNodeValue();
    }
    if (att.getNamedItem("font-outline") != null) {
      font_outline = att.getNamedItem("font-outline").getNodeValue();
    }
    if (att.getNamedItem("bg-color-set") != null) {
      bg_color_set = att.getNamedItem("bg-color-set").getNodeValue();
    }
    if (att.getNamedItem("font-underline") != null) {
      font_underline = att.getNamedItem("font-underline").getNodeValue();
      ElementTextEditor.setUnderline(font_underline.equals("true"));
    }
    if (att.getNamedItem("line-align") != null) {
      line_align = att.getNamedItem("line-align").getNodeValue();
      // A line-align of 2 centres the text and 3 right-aligns it; other values leave the alignment
      // unchanged.
      if (Formatter.toInt(line_align) == 2) {
        ElementTextEditor.alignCenter();
      }
      if (Formatter.toInt(line_align) == 3) {
        ElementTextEditor.alignRight();
      }

    }
    if (att.getNamedItem("hyphen-set") != null) {
      hyphen_set = att.getNamedItem("hyphen-set").getNodeValue();
    }
    if (att.getNamedItem("font-stroke") != null) {
      font_stroke = att.getNamedItem("font-stroke").getNodeValue();
    }
    if (att.getNamedItem("recess-right") != null) {
      recess_right = att.getNamedItem("recess-right").getNodeValue();
    }
    if (att.getNamedItem("recess-left-size") != null) {
      recess_left_size = att.getNamedItem("recess-left-size").getNodeValue();
    }
    if (att.getNamedItem("space-weight") != null) {
      space_weight = att.getNamedItem("space-weight").getNodeValue();
    }
    if (att.getNamedItem("margin-left") != null) {
      margin_left_ctypo = att.getNamedItem("margin-left").getNodeValue();
    }
    if (att.getNamedItem("font-color") != null) {
      font_color = att.getNamedItem("font-color").getNodeValue();
      // The colour arrives as a decimal number. Its low 24 bits are formatted as six hex digits,
      // so 16711680 gives "ff0000" and 255 gives "0000ff". The substring keeps those six digits,
      // and "#" is prepended before AlbumXmlReader.parseColor turns the string into a colour.
      double colorValue = Formatter.parseNumber(font_color);
      String hexColor = String.format("%06x", (long) colorValue & 0xffffff);
      if (hexColor.length() > 4) {
        hexColor = hexColor.substring(hexColor.length() - 4 - 2);
      }
      hexColor = "#" + hexColor;
      ElementTextEditor.applyForeground(AlbumXmlReader.parseColor(hexColor));
    }
    if (att.getNamedItem("font-family") != null) {
      font_family = att.getNamedItem("font-family").getNodeValue();
      ElementTextEditor.applyFontFamily(font_family);
    }
    if (att.getNamedItem("font-advance") != null) {
      font_advance = att.getNamedItem("font-advance").getNodeValue();
    }
    if (att.getNamedItem("paragraph-size") != null) {
      paragraph_size = att.getNamedItem("paragraph-size").getNodeValue();
    }
    if (att.getNamedItem("font-rotate") != null) {
      font_rotate = att.getNamedItem("font-rotate").getNodeValue();
    }
    if (att.getNamedItem("base-line") != null) {
      base_line = att.getNamedItem("base-line").getNodeValue();
    }
    if (att.getNamedItem("hyphen-before") != null) {
      hyphen_before = att.getNamedItem("hyphen-before").getNodeValue();
    }
    // Detaching the editor here means the pane copies done in parseRoot set the element explicitly
    // again before writing.
    ElementTextEditor.setElement((TextElement) null);
  }


}
