package albumphoto.album;

import app.albumphoto.event.PageSelectionEvent;
import app.albumphoto.folder.FolderPageList;
import albumphoto.gui.Applic;
import albumphoto.gui.ModelUpdater;
import albumphoto.gui.PageEditor;
import bsd.albumphoto.page.Page;
import bsd.albumphoto.page.PageSource;
import bsd.albumphoto.structure.AttributeMap;
import bsd.albumphoto.structure.ElementStyle;
import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.LayoutElement;
import bsd.albumphoto.structure.TextElement;
import bsd.albumphoto.texte.ElementTextEditor;
import bsd.albumphoto.texte.FontManager;
import bsd.albumphoto.util.ImageUtil;
import bsd.albumphoto.util.MathUtil;

import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AlbumSettings {

  /**
   * Liste de pages qui constitue le document
   */
  private FolderPageList pageGroup = null;
  private int albumType = Applic.LAYOUT_ONE;
  private String typeName = "";
  private boolean startAtCover = true;
  private boolean pageNumbered = false;
  private int minPages = 10;
  private int maxPages = 0;
  private int defaultPages = 10;
  private int copies = 1;
  private ArrayList<ArrayList> slots = new ArrayList<>();
  private int sortCriterion = 0;
  private boolean showTitles = true;
  private boolean autoLayout = true;

  /**
   * disposition en page double
   */
  private boolean doubleSpread = true;

  /**
   * titre
   */
  private String title;
  private boolean printable = true;
  private String overrideTitle = "";
  private String reference;
  private String productCode;
  private String coverType;
  private double documentPrice = 0d;
  private double pagePrice = 0d;
  private boolean pricesLoaded = false;
  private Date creationDate;
  private Image thumbnail;
  private int firstNumber = 1;
  private String note = "";
  private int unusedCount = 0;

  private boolean extraMargin = false;

  /**
   * espacement
   */
  private int spacing = 0;

  /**
   * decalage
   */
  private int offset = 0;

  private double pageWidth = 1000;
  private double pageHeight = 1000;

  private String filePath = "";
  private String subtitle = "";
  private String subject = "";
  private boolean locked = false;
  private int selectedIndex = 1;

  private int layoutMode = 0;

  private String author = "";
  private int state = 0;
  private ArrayList<String> labels = new ArrayList<String>();

  private boolean folioActive = false;

  public boolean isFolioActive() {
    return folioActive;
  }

  public void setFolioActive(boolean folioActive) {
    this.folioActive = folioActive;
  }

  public ArrayList<String> getLabels() {
    return labels;
  }

  public AlbumSettings() {
  }

  /**
   * Copie des paramètres d'un album, avec copie de ses pages
   *
   */
  public AlbumSettings(AlbumSettings sourceAlbumSettings) {
    albumType = sourceAlbumSettings.getAlbumType();
    typeName = sourceAlbumSettings.getTypeName();
    startAtCover = sourceAlbumSettings.isStartAtCover();
    pageNumbered = sourceAlbumSettings.isPageNumbered();
    minPages = sourceAlbumSettings.getMinPages();
    maxPages = sourceAlbumSettings.getMaxPages();
    defaultPages = sourceAlbumSettings.getDefaultPages();
    copies = sourceAlbumSettings.getCopies();
    sortCriterion = sourceAlbumSettings.getSortCriterion();
    showTitles = sourceAlbumSettings.isShowTitles();
    autoLayout = sourceAlbumSettings.isAutoLayout();
    doubleSpread = sourceAlbumSettings.isDoubleSpread();
    title = sourceAlbumSettings.getTitle();
    reference = sourceAlbumSettings.getReference();
    productCode = sourceAlbumSettings.getProductCode();
    // getCurrency reads the coverType field, so this copies coverType.
    coverType = sourceAlbumSettings.getCurrency();
    creationDate = sourceAlbumSettings.getCreationDate();
    documentPrice = sourceAlbumSettings.getDocumentPrice();
    pagePrice = sourceAlbumSettings.getPagePrice();
    // The thumbnail is copied rather than shared (a model saved without one has none).
    thumbnail = sourceAlbumSettings.getThumbnail() == null ? null : ImageUtil.copyImage(ImageUtil.toBufferedImage(sourceAlbumSettings.getThumbnail()));
    subject = sourceAlbumSettings.getSubject();
    locked = sourceAlbumSettings.isLocked();
    state = sourceAlbumSettings.getState();
    setFolioAllowed(sourceAlbumSettings.getFolioAllowed());
    printable = sourceAlbumSettings.printable;

    // crée une nouvelle liste avec des pages copiées
    ArrayList<Page> newCollection = new ArrayList<Page>();
    newCollection.clear();
    for (int k = 0; k < sourceAlbumSettings.getPageCount(); k++) {
      Page page = sourceAlbumSettings.getPages().getPage(k);
      newCollection.add(new Page(page, false));
    }
    setPageList(newCollection);
    filePath = "";
  }

  public void setPageList(ArrayList<Page> newPageList) {
    pageGroup = new FolderPageList(newPageList);
  }

  public void setPageSource(PageSource newPageSource) {
    pageGroup = new FolderPageList(newPageSource);
  }

  public void setComparator(Comparator newComparator) {
    if (pageGroup != null) {
      pageGroup.setComparator(newComparator);
    }
  }

  public AttributeMap getDocumentStructure() {
    return null;
  }

  public String getEncoding() {
    return "UTF-8";
  }

  public String getPathPrefix() {
    return "";
  }

  public int getPageCount() {
    return countPages();
  }

  public int countPages() {
    if (getPages() == null) {
      return 0;
    }
    return getPages().getPageCount();
  }

  public void setPageLimit(int limit) {
  }

  /**
   *
   * @return
   */
  public PageSource getPages() {
    return getPageGroup();
  }

  /**
   * True when every page is rendered, and also true for an empty list; throws NullPointerException
   * when no page list is set.
   */
  public boolean allPagesChecked() {
    boolean missing = false;
    for (int i = 0; i < getPages().getPageCount(); i++) {
      if (!getPages().getPage(i).isRendered()) {
        missing = true;
        break;
      }
    }
    return !missing;
  }

  /**
   * True as soon as one page has format type 2.
   */
  public boolean hasDoublePage() {
    boolean found = false;
    for (int i = 0; i < getPages().getPageCount(); i++) {
      if (getPages().getPage(i).getFormatType() == 2) {
        found = true;
        break;
      }
    }
    return found;
  }

  public AttributeMap getStructure() {
    throw new UnsupportedOperationException("Not yet implemented");
  }

  public void setCaption(String caption) {
  }

  public void setDescription(String description) {
  }

  public void setHint(String hint) {
  }

  public void setLabelText(String text) {
  }

  public double getWidth() {
    return pageWidth;
  }

  public void setWidth(double newWidth) {
    pageWidth = newWidth;
  }

  public double getHeight() {
    return pageHeight;
  }

  public void setHeight(double newHeight) {
    pageHeight = newHeight;
  }

  /**
   * Getter for property coverType.
   *
   * @return Value of property coverType.
   */
  public String getCurrency() {
    return coverType;
  }

  /**
   * Setter for property coverType.
   *
   * @param coverType New value of property coverType.
   */
  public void setCurrency(String coverType) {
    this.coverType = coverType;
  }

  /**
   * Getter for property pageNumbered.
   *
   * @return Value of property pageNumbered.
   */
  public boolean isPageNumbered() {
    return pageNumbered;
  }

  /**
   * Setter for property pageNumbered.
   *
   * @param pageNumbered New value of property pageNumbered.
   */
  public void setPageNumbered(boolean pageNumbered) {
    this.pageNumbered = pageNumbered;
  }

  /**
   * Getter for property startAtCover.
   *
   * @return Value of property startAtCover.
   */
  public boolean isStartAtCover() {
    return startAtCover;
  }

  /**
   * Setter for property startAtCover.
   *
   * @param startAtCover New value of property startAtCover.
   */
  public void setStartAtCover(boolean startAtCover) {
    this.startAtCover = startAtCover;
  }

  /**
   * Getter for property showTitles.
   *
   * @return Value of property showTitles.
   */
  public boolean isShowTitles() {
    return showTitles;
  }

  /**
   * Setter for property showTitles.
   *
   * @param showTitles New value of property showTitles.
   */
  public void setShowTitles(boolean showTitles) {
    this.showTitles = showTitles;
  }

  /**
   * Getter for property productCode.
   *
   * @return Value of property productCode.
   */
  public String getProductCode() {
    return productCode;
  }

  /**
   * Setter for property productCode.
   *
   * @param langage New value of property productCode.
   */
  public void setProductCode(String langage) {
    this.productCode = langage;
  }

  /**
   * Getter for property defaultPages.
   *
   * @return Value of property defaultPages.
   */
  public int getDefaultPages() {
    return defaultPages;
  }

  /**
   * Setter for property defaultPages.
   *
   * @param defaultPages New value of property defaultPages.
   */
  public void setDefaultPages(int defaultPages) {
    this.defaultPages = defaultPages;
  }

  /**
   * Getter for property minPages.
   *
   * @return Value of property minPages.
   */
  public int getMinPages() {
    return minPages;
  }

  /**
   * Setter for property minPages.
   *
   * @param minPages New value of property minPages.
   */
  public void setMinPages(int minPages) {
    this.minPages = minPages;
  }

  /**
   * Getter for property maxPages.
   *
   * @return Value of property maxPages.
   */
  public int getMaxPages() {
    // A stored 0 means unset and is reported as 24; set a non-zero value to get any other maximum.
    if (maxPages == 0) {
      return 24;
    }
    return maxPages;
  }

  /**
   * Setter for property maxPages.
   *
   * @param maxPages New value of property maxPages.
   */
  public void setMaxPages(int maxPages) {
    this.maxPages = maxPages;
  }

  /**
   * Getter for property copies.
   *
   * @return Value of property copies.
   */
  public int getCopies() {
    return copies;
  }

  /**
   * Setter for property copies.
   *
   * @param copies New value of property copies.
   */
  public void setCopies(int copies) {
    this.copies = copies;
  }

  /**
   * Getter for property reference.
   *
   * @return Value of property reference.
   */
  public String getReference() {
    return reference;
  }

  /**
   * Setter for property reference.
   *
   * @param reference New value of property reference.
   */
  public void setReference(String reference) {
    this.reference = reference;
  }

  /**
   * Getter for property title.
   *
   * @return Value of property title.
   */
  public String getTitle() {
    return title;
  }

  /**
   * Setter for property title.
   *
   * @param title New value of property title.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Getter for property sortCriterion.
   *
   * @return Value of property sortCriterion.
   */
  public int getSortCriterion() {
    return sortCriterion;
  }

  /**
   * Setter for property sortCriterion.
   *
   * @param sortCriterion New value of property sortCriterion.
   */
  public void setSortCriterion(int sortCriterion) {
    this.sortCriterion = sortCriterion;
  }

  /**
   * Getter for property creationDate.
   *
   * @return Value of property creationDate.
   */
  public Date getCreationDate() {
    return creationDate;
  }

  /**
   * Setter for property creationDate.
   *
   * @param creationDate New value of property creationDate.
   */
  public void setCreationDate(Date creationDate) {
    this.creationDate = creationDate;
  }

  /**
   * Getter for property thumbnail.
   *
   * @return Value of property thumbnail.
   */
  public Image getThumbnail() {
    return thumbnail;
  }

  /**
   * Getter for property documentPrice.
   *
   * @return Value of property documentPrice.
   */
  public double getDocumentPrice() {
    // Prices load lazily on first read; a value set with the setter before that first read is
    // replaced if the file has an entry for the product.
    if (!isPricesLoaded()) {
      loadPrices();
    }
    return documentPrice;
  }

  /**
   * Setter for property documentPrice.
   *
   * @param documentPrice New value of property documentPrice.
   */
  public void setDocumentPrice(double documentPrice) {
    this.documentPrice = documentPrice;
  }

  /**
   * Getter for property pagePrice.
   *
   * @return Value of property pagePrice.
   */
  public double getPagePrice() {
    if (!isPricesLoaded()) {
      loadPrices();
    }
    return pagePrice;
  }

  /**
   * Setter for property pagePrice.
   *
   * @param pagePrice New value of property pagePrice.
   */
  public void setPagePrice(double pagePrice) {
    this.pagePrice = pagePrice;
  }

  /**
   * Getter for property note.
   *
   * @return Value of property note.
   */
  public String getNote() {
    return note;
  }

  /**
   * Setter for property note.
   *
   * @param offset New value of property note.
   */
  public void setNote(String offset) {
    this.note = offset;
  }

  /**
   * Getter for property firstNumber.
   *
   * @return Value of property firstNumber.
   */
  public int getFirstNumber() {
    return firstNumber;
  }

  /**
   * Setter for property firstNumber.
   *
   * @param offset New value of property firstNumber.
   */
  public void setFirstNumber(int offset) {
    this.firstNumber = offset;
  }

  /**
   * Setter for property thumbnail.
   *
   * @param thumbnail New value of property thumbnail.
   */
  public void setThumbnail(Image thumbnail) {
    this.thumbnail = thumbnail;
  }

  /**
   * Permet de savoir si le document est affiché en page double
   *
   * @return true si disposition en page double
   */
  public boolean isDoubleSpread() {
    return doubleSpread;
  }

  /**
   * Donne à l'attribut la valeur passée en paramètre
   *
   * @param booleen true si disposition en page double
   */
  public void setDoubleSpread(boolean booleen) {
    this.doubleSpread = booleen;
  }

  /**
   * Getter for property autoLayout.
   *
   * @return Value of property autoLayout.
   */
  public boolean isAutoLayout() {
    return autoLayout;
  }

  /**
   * Setter for property autoLayout.
   *
   * @param booleen New value of property autoLayout.
   */
  public void setAutoLayout(boolean booleen) {
    this.autoLayout = booleen;
  }

  /**
   * Getter for property albumType.
   *
   * @return Value of property albumType.
   */
  public int getAlbumType() {
    return albumType;
  }

  /**
   * Setter for property albumType.
   *
   * @param format New value of property albumType.
   */
  public void setAlbumType(int format) {
    this.albumType = format;
  }

  /**
   * Nom du type d'album : le nom de type, ou un nom fixe selon le type.
   *
   * @return nom du type
   */
  public String getAlbumTypeName() {
    if (getAlbumType() == Applic.LAYOUT_NAMED) {
      return getTypeName();
    }
    if (getAlbumType() == Applic.LAYOUT_ONE) {
      return getTypeName();
    }
    if (getAlbumType() == Applic.LAYOUT_COVER) {
      return "couverture__";
    }
    if (getAlbumType() == Applic.LAYOUT_TWO) {
      return "page__";
    }
    return "document__";
  }

  /**
   * Fixe le type d'album d'après un nom fixe, sinon le nom de type.
   *
   * @param typeName nom du type
   */
  public void setAlbumTypeName(String typeName) {
    if (typeName.equals("document__")) {
      setAlbumType(Applic.LAYOUT_ONE);
    } else if (typeName.equals("couverture__")) {
      setAlbumType(Applic.LAYOUT_COVER);
    } else if (typeName.equals("page__")) {
      setAlbumType(Applic.LAYOUT_TWO);
    } else {
      setTypeName(typeName);
    }
  }

  public String[] getAvailableFonts() {
    return Applic.getAlbum().getDocumentTypeNames();
  }

  /**
   * Getter for property typeName.
   *
   * @return Value of property typeName.
   */
  public String getTypeName() {
    return typeName;
  }

  /**
   * Setter for property typeName.
   *
   * @param typeName New value of property typeName.
   */
  public void setTypeName(String typeName) {
    this.typeName = typeName;
  }

  public FolderPageList getPageGroup() {
    return pageGroup;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public String getFilePath() {
    return filePath;
  }

  /**
   * Getter for property selectedIndex.
   *
   * @return Value of property selectedIndex.
   */
  public int getSelectedIndex() {
    return selectedIndex;
  }

  /**
   * Setter for property selectedIndex.
   *
   * @param selectedIndex New value of property selectedIndex.
   */
  public void setSelectedIndex(int selectedIndex) {
    this.selectedIndex = selectedIndex;
  }

  /**
   * Getter for property state.
   *
   * @return Value of property state.
   */
  public int getState() {
    return state;
  }

  /**
   * Setter for property state.
   *
   * @param state New value of property state.
   */
  public void setState(int state) {
    this.state = state;
  }

  /**
   *
   * @return true si l'état vaut 0
   */
  public boolean isNew() {
    if (state == 0) {
      return true;
    }
    return false;
  }

  /**
   * Getter for property author.
   *
   * @return Value of property author.
   */
  public String getAuthor() {
    return author;
  }

  /**
   * Setter for property author.
   *
   * @param author New value of property author.
   */
  public void setAuthor(String author) {
    this.author = author;
  }

  /**
   * Getter for property subtitle.
   *
   * @return Value of property subtitle.
   */
  public String getSubtitle() {
    return subtitle;
  }

  /**
   * Setter for property subtitle.
   *
   * @param subtitle New value of property subtitle.
   */
  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  /**
   * Getter for property subject.
   *
   * @return Value of property subject.
   */
  public String getSubject() {
    return subject;
  }

  /**
   * Setter for property subject.
   *
   * @param subject New value of property subject.
   */
  public void setSubject(String subject) {
    this.subject = subject;
  }

  /**
   * Getter for property locked.
   *
   * @return Value of property locked.
   */
  public boolean isLocked() {
    return locked;
  }

  /**
   * Setter for property locked.
   *
   * @param locked New value of property locked.
   */
  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  /**
   * Gives every item on every page the border style "1"; does nothing when there is no page list.
   */
  void resetPageFlags() {
    if (getPages() != null) {
      for (int p = 0; p < getPages().getPageCount(); p++) {
        for (LayoutElement e : getPages().getPage(p).getItems()) {
          e.setBorderStyle("1");
        }
      }
    }
  }

  /**
   * Dossier des pages
   *
   * @return toujours null
   */
  public FolderPageList getFolder() {
    if (pageGroup != null) {
      return null;
    } else {
      return null;
    }
  }

  /**
   * Ajoute ou efface les numéros de page (folios)
   *
   * @param addFirst true pour ajouter les folios, false pour les effacer
   * @param refresh true pour rafraîchir l'affichage
   */
  public void layoutPages(Boolean addFirst, Boolean refresh) {

    final ElementStyle borderStyle = new ElementStyle();
    // Folio box width: 2% of the album width but never under 14; a width of 1000 gives 20, a width
    // of 500 gives 14.
    final double photoSize = Math.max(14, getWidth() * 2d / 100d);

    final double rimWidth = getHeight() * 0.9d / 100d;
    if (Applic.fontComboBox.getItemCount() == 0) {
      FontManager.loadFonts();
    }
    try {
      if (getPageCount() > 0) {
        borderStyle.setBorderMode(0);
        borderStyle.setBackgroundMode(0);
        borderStyle.setShadowMode(0);
        borderStyle.setLineWidth(0);

        // Existing folios are removed first when the folios are marked active, so adding twice
        // does not stack two sets; this recursive call does not refresh.
        if (addFirst) {
          if (isFolioActive()) {
            layoutPages(false, false);
          }
        }

        // When the album starts at the cover, page 0 is skipped and page 1 gives the reference
        // size; with only one page, getPage(1) is out of range.
        int startPage = 1;
        if (!startAtCover) {
          startPage = 0;
        }

        /**
         * Position basse du folio
         */
        double folioLevel = getPageGroup().getPage(startPage).getHeight() - rimWidth - 5;

        /**
         * positions et alignements des folios
         */
        double positionIntLeft = 0d;
        double positionIntRight = 0d;
        int alignIntLeft = 0;
        int alignIntRight = 0;
        if (isDoubleSpread()) {

          if (getFolioPosition().equals("I")) {
            positionIntLeft = getPageGroup().getPage(startPage).getBaseWidth() - 10 - photoSize;
            alignIntLeft = 2;
          }
          if (getFolioPosition().equals("C")) {
            positionIntLeft = (getPageGroup().getPage(startPage).getBaseWidth() / 2d) - (photoSize / 2d);
            alignIntLeft = 1;
          }
          if (getFolioPosition().equals("E")) {
            positionIntLeft = 5;
            alignIntLeft = 0;
          }

        } else {
          if (getFolioPosition().equals("I")) {
            positionIntLeft = 5 + 5;
            alignIntLeft = 0;
          }
          if (getFolioPosition().equals("C")) {
            positionIntLeft = (getPageGroup().getPage(startPage).getBaseWidth() * 0.5d) - (photoSize / 2d);
            alignIntLeft = 1;
          }
          if (getFolioPosition().equals("E")) {
            positionIntLeft = getPageGroup().getPage(startPage).getBaseWidth() - 5 - photoSize;
            alignIntLeft = 2;
          }
        }

        /**
         * Les positions pour les pages doubles
         */
        if (isDoubleSpread()) {

          // Right-hand positions are offset by totalWidth - baseWidth, which places them on the
          // second half of the spread; with C on a 2000-wide spread of 1000-wide pages and
          // photoSize 20, this gives 2000 - 500 - 10 = 1490.
          if (getFolioPosition().equals("I")) {
            positionIntRight = getPageGroup().getPage(startPage).getTotalWidth()
                    - getPageGroup().getPage(startPage).getBaseWidth() + 10;
            alignIntRight = 0;
          }
          if (getFolioPosition().equals("C")) {
            positionIntRight = getPageGroup().getPage(startPage).getTotalWidth()
                    - getPageGroup().getPage(startPage).getBaseWidth() / 2d - (photoSize / 2d);
            alignIntRight = 1;
          }
          if (getFolioPosition().equals("E")) {
            positionIntRight = getPageGroup().getPage(startPage).getTotalWidth() - 5 - photoSize;
            alignIntRight = 2;
          }
        }

        /**
         * parcourt des pages
         */
        for (int p = startPage; p < getPageCount(); p++) {
          Page page = getPageGroup().getPage(p);
          if (page != null) {
            if (addFirst) {
              int indexFolio = 0;
              if (!startAtCover) {
                indexFolio = page.getSide();
              } else {
                indexFolio = page.getSide();
              }
              if (isDoubleSpread()) {

                // The first spread gets no left folio and the last gets no right one, so the outer
                // cover sides stay unnumbered. The right folio carries side + 1.
                if (p > startPage) {
                  addFolio(page, borderStyle, indexFolio, alignIntLeft, positionIntLeft, folioLevel, photoSize, rimWidth);
                }
                if (p < getPageCount() - 1) {
                  addFolio(page, borderStyle, indexFolio + 1, alignIntRight, positionIntRight, folioLevel, photoSize, rimWidth);
                }

              } else {
                addFolio(page, borderStyle, indexFolio, alignIntLeft, positionIntLeft, folioLevel, photoSize, rimWidth);
              }
            } else {
              ArrayList items = page.getItems();
              /**
               * effacement du folio
               */
              for (int k = items.size() - 1; k >= 0; k--) {
                FrameElement element = (FrameElement) items.get(k);
                if (element.isSelected()) {
                  items.remove(k);
                }
              }
              System.gc();
            }
          }
        }
        // After adding, the folios are marked active, which is the state the next add checks for;
        // after removing, they are marked inactive.
        setFolioActive(addFirst);
        if (refresh) {
          Applic.getCurrentFrame().fireEvent(
                  new PageSelectionEvent(Applic.getCurrentFrame(), (Page) null, 3));
        }
      }
    } catch (NullPointerException e) {
    }
  }

  /**
   * Ajout d'un folio à une page donnée
   */
  private void addFolio(Page page, final ElementStyle borderStyle, int indexPage, int align, double positionInt, double folioLevel, final double photoSize, final double rimWidth) throws NullPointerException {
    // les mesures des pages sont en mm, addPhoto les attend en pixels de page
    TextElement textElement = (TextElement) PageEditor.addPhoto(null, 1, MathUtil.mmToPx(positionInt), MathUtil.mmToPx(folioLevel),
            MathUtil.mmToPx(photoSize), MathUtil.mmToPx(rimWidth), 4);
    FrameElement frameElement = textElement.getBaseElement();
    frameElement.setStyle(borderStyle);
    frameElement.setSelected(true);
    frameElement.setOutlineMode(2);
    frameElement.setOutlineMode(2);
    frameElement.setLabel("folio" + indexPage);

    PageEditor.addPhotoSelection(page, frameElement);
    textElement.setOutlineMode(2);
    textElement.setOutlineMode(2);
    textElement.setSelected(true);

    addPageLabel(textElement, indexPage, align);
  }

  /**
   * The page number is written as the element text with the given alignment.
   */
  public void addPageLabel(TextElement textElement, int indexPage, int align) throws NullPointerException {
    ElementTextEditor.setElementText("" + indexPage, textElement, true, align);
  }

  public ArrayList getSlots() {
    return slots;
  }

  public void setSlots(ArrayList slots) {
    this.slots = slots;
  }

  public String getFontName() {
    return fontName;
  }

  public void setFontName(String fontName) {
    this.fontName = fontName;
  }

  public int getFontSize() {
    return fontSize;
  }

  public void setFontSize(int fontSize) {
    this.fontSize = fontSize;
  }

  public String getFolioPosition() {
    return folioPosition;
  }

  public void setFolioPosition(String folioPosition) {
    this.folioPosition = folioPosition;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public Boolean getFolioAllowed() {
    return folioAllowed;
  }

  public void setFolioAllowed(Boolean folioAllowed) {
    this.folioAllowed = folioAllowed;
  }

  public Boolean getFolioBold() {
    return folioBold;
  }

  public void setFolioBold(Boolean folioBold) {
    this.folioBold = folioBold;
  }

  public Boolean getFolioItalic() {
    return folioItalic;
  }

  public void setFolioItalic(Boolean folioItalic) {
    this.folioItalic = folioItalic;
  }

  public int getLayoutMode() {
    return layoutMode;
  }

  public void setLayoutMode(int layoutMode) {
    this.layoutMode = layoutMode;
  }

  /**
   * The override title takes priority unless it is empty; a null override throws
   * NullPointerException.
   */
  public String getEffectiveTitle() {
    String title;
    if (overrideTitle.isEmpty()) {
      title = getTitle();
    } else {
      title = overrideTitle;
    }
    return title;
  }

  public void setOverrideTitle(String title) {
    this.overrideTitle = title;
  }

  public boolean isPricesLoaded() {
    return pricesLoaded;
  }

  /**
   * Reads the two prices for the current product code from the price file in the config directory,
   * when that file is flagged available. The flag is set at the end whether or not the read
   * succeeded, so a failed or skipped load never retries and leaves both prices at their previous
   * values (0 by default).
   */
  private void loadPrices() {
    String fileTitle = "";
    if (ModelUpdater.prixFileAvailable) {
      String filePrixName = Applic.getConfigPath() + "/" + ModelUpdater.prixXmlFile;
      File filePrix = new File(filePrixName);
      String filePrixXsdName = Applic.getConfigPath() + "/" + ModelUpdater.prixXsdFile;
      File filePrixXsd = new File(filePrixXsdName);
      try {
        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        // la validation par le schéma demande un arbre avec espaces de noms
        domFactory.setNamespaceAware(true);
        // pas de résolution d'entités externes
        domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        domFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder builder = domFactory.newDocumentBuilder();
        Document prixDoc = builder.parse(filePrix);

        //Vérification de la validation du fichier
        if (filePrixXsd.exists()) {
          Applic.getLogger().info("mise en place de la validation du format du fichier prix");
          SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
          Schema schema = schemaFactory.newSchema(filePrixXsd);
          Validator validator = schema.newValidator();
          validator.validate(new DOMSource(prixDoc));
          Applic.getLogger().warning("validation réussie du fichier prix");
        } else {
          Applic.getLogger().info("pas de mise en place de la validation du format du fichier prix");
        }

        // Create a XPathFactory
        XPath xPath = XPathFactory.newInstance().newXPath();

        // Compile the XPath expression
        final String code = getProductCode().toLowerCase();
        // The resolver returns the code for every variable name, so $code in the expression is
        // bound to it without concatenating it into the XPath string.
        xPath.setXPathVariableResolver(variableName -> code);
        String expression = "/boutique/produit[@code=$code]";
        NodeList productNodes = (NodeList) xPath.compile(expression).evaluate(prixDoc, XPathConstants.NODESET);

        // Only the first matching product is read; an empty result gives null from item(0), which
        // leads to the "no price update" branch.
        Node productNode = productNodes.item(0);
        if (productNode != null) {
          NodeList productData = productNode.getChildNodes();
          for (int l = 0; l < productData.getLength(); l++) {
            Node productDatum = productData.item(l);
            if (productDatum.getNodeType() == Node.ELEMENT_NODE && productDatum.getNodeName().equals("prixdocument")) {
              // fileTitle keeps the last text read so the NumberFormatException message can show
              // it; a price parsed before the bad value stays set.
              fileTitle = productDatum.getTextContent().trim();
              documentPrice = Double.parseDouble(fileTitle);
            }
            if (productDatum.getNodeType() == Node.ELEMENT_NODE && productDatum.getNodeName().equals("prixpage")) {
              fileTitle = productDatum.getTextContent().trim();
              pagePrice = Double.parseDouble(fileTitle);
            }
          }
          Applic.getLogger().warning("mise à jour des prix réussi");
        } else {
          Applic.getLogger().info("pas de mise à jour de prix pour le code " + getProductCode());
        }
      } catch (ParserConfigurationException e) {
        Applic.getLogger().warning("erreur lors de la mise à jour des prix :ParserConfigurationException:" + e.getMessage());
      } catch (IOException e) {
        Applic.getLogger().warning("erreur lors de la mise à jour des prix :IOException:" + e.getMessage());
      } catch (SAXException e) {
        Applic.getLogger().warning("erreur lors de la mise à jour des prix :SAXException:" + e.getMessage());
        Applic.getLogger().warning("filePrixXsd:" + filePrixXsd.getPath());
        Applic.getLogger().warning("filePrix:" + filePrix.getPath());
      } catch (XPathExpressionException e) {
        Applic.getLogger().warning("erreur lors de la mise à jour des prix :XPathExpressionException:" + e.getMessage());
      } catch (NumberFormatException e) {
        Applic.getLogger().warning("erreur lors de la mise à jour des prix :" + fileTitle + "\nNumberFormatException:" + e.getMessage());
      } catch (NullPointerException e) {
        Applic.getLogger().warning("erreur lors de la mise à jour des prix :NullPointerException:" + e.getMessage());
      }
    }
    // Reached on every path, including errors, so the getters call loadPrices at most once per
    // instance.
    pricesLoaded = true;
  }
  private String fontName = ElementTextEditor.defaultFontName;
  private Color color = ElementTextEditor.defaultColor;
  private int fontSize = ElementTextEditor.defaultFontSize;
  private Boolean folioBold = false;
  private Boolean folioItalic = false;
  private String folioPosition = "C";
  private Boolean folioAllowed = false;
  private TextElement pageNode = null;
  private String styleName = null;
  private AtomicInteger counter = new AtomicInteger();
  private Boolean visible = true;
  private boolean foldShaded = true;

  public AtomicInteger getCounter() {
    return counter;
  }

  public void setCounter(AtomicInteger counter) {
    this.counter = counter;
  }

  public TextElement getPageNode() {
    return pageNode;
  }

  public void setPageNode(TextElement pageNode) {
    this.pageNode = pageNode;
  }

  public String getStyleName() {
    return styleName;
  }

  public void setStyleName(String styleName) {
    this.styleName = styleName;
  }

  public Boolean getVisible() {
    return visible;
  }

  public void setVisible(Boolean visible) {
    this.visible = visible;
  }

  public boolean isPrintable() {
    return printable;
  }

  public void setPrintable(boolean printable) {
    this.printable = printable;
  }

  // the fold of a double page is drawn as a shaded band rather than a single line
  public boolean isFoldShaded() {
    return foldShaded;
  }

  // album "à l'italienne": pages wider than high
  public boolean isItalianLayout() {
    return getWidth() > getHeight();
  }
  

}
