package albumphoto.album;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the album definition read from the definition file: version, date, title, and category
 * names with their thumbnails.
 */
public class DefinitionData {

  public static String definitionFileName = "Definition.xml"; // nom du fichier  
  public static String printDefinitionFileName = "DefinitionTirages.xml"; // nom du fichier

	  private String version = "00"; // numero de version del'album

	  private String date = "00"; // date de conception de l'album

  /**
   * title du document
   */
	  private String title = "";

	  /**
   * gestion catégorie de photos
   */
	  private boolean loaded = false; // vrai si definition lu

  /**
   * maximum de catégorie
   */
	  private int maxCategories = 255;
	  
  /**
   * nombre de catégorie
   */
	  private int categoryCount = 0;

  /**
   * tableau contenant les noms de catégorie
   */
	  private String[] categoryNames = new String[maxCategories];

  /**
   * tableau contenant les images de catégorie
   */
	  private ArrayList<Image> categoryImages = new ArrayList<Image>();

  /**
   * Constructeur
   */
  public DefinitionData() {
    loaded = false;
    categoryCount = 0;
  }

  public void reset() {
  }

  /**
   * Lecture d'un fichier "definition.xml" 
   * Après lecture récupère les différentes valeurs contenues dans le fichier Initialise les différentes variables
   * @param fichier
   *            le fichier à lire
   */
  public void readFromFile(File fichier) {
    try {
      DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
            .newInstance();
      // pas de résolution d'entités externes
      documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder documentBuilder = documentBuilderFactory
            .newDocumentBuilder();
      Document document = documentBuilder.parse(fichier);
      Element root = document.getDocumentElement();

      parseNode(root);

      loaded = true;
    } catch (Exception ex) {
      System.out.println("readFromStream_definition" + ex.getMessage());
    }
  }

  /**
   * Analyse un noeud
   * @param node
   *            le noeud à analyser
   */
  private void parseNode(Node node) {
    boolean parseChildren = false; // faut il parcourir les noeuds fils
    if (node.getNodeType() == Node.ELEMENT_NODE
          && node.getNodeName().equals("Definition")) { // le noeud courant est
                                                        // "definition"
      parseChildren = true;
      NamedNodeMap attributes = node.getAttributes();
      if (attributes.getNamedItem("Version") != null) { // il a l'attribut
                                                        // version
        this.setVersion(attributes.getNamedItem("Version").getNodeValue());
      }
      if (attributes.getNamedItem("Date") != null) { // il a l'attribut date
        this.setDate(attributes.getNamedItem("Date").getNodeValue());
      }
      if (attributes.getNamedItem("Titre") != null) { // il a l'attribut title
        this.setTitle(attributes.getNamedItem("Titre").getNodeValue());
      }
    } else if (node.getNodeType() == Node.ELEMENT_NODE
          && node.getNodeName().equals("Categories")) { // le noeud courant est
                                                        // "Categories"
      categoryImages.clear();
      NodeList childNodes = node.getChildNodes();
      categoryCount = 0;
      for (int j = 0; j < childNodes.getLength(); j++) {
        Node subNode = childNodes.item(j);
        if (subNode.getNodeType() == Node.ELEMENT_NODE
              && subNode.getNodeName().equals("Categorie")) { // le noeud
                                                              // courant est
                                                              // "Categorie"
                                                              // (un parmi la
                                                              // liste)
          NodeList childNodes2 = subNode.getChildNodes();
          // The bound stops name writes at 255 entries, since the array is fixed at maxCategories.
          // The count still grows after that, though, so it can exceed the array size.
          for (int k = 0; k < childNodes2.getLength()
                && categoryCount < maxCategories; k++) {
            Node subNode2 = childNodes2.item(k);
            if (subNode2.getNodeType() == Node.ELEMENT_NODE
                  && subNode2.getNodeName().equals("nom")) { // le noeud courant
                                                             // est "nom"
              categoryNames[categoryCount] = AlbumXmlReader
                    .getTextValue(subNode2);
            } else if (subNode2.getNodeType() == Node.ELEMENT_NODE
                  && subNode2.getNodeName().equals("vignette")) { // le noeud
                                                                  // courant est
                                                                  // "vignette"
              BufferedImage categoryThumb = AlbumXmlReader
                    .readImage(subNode2);
              // Images are added one per vignette element, so their index matches the names only
              // when each category has exactly one vignette.
              categoryImages.add(categoryThumb);
            }
          }
          categoryCount++;
        }
      }
    } else if (node.getNodeType() == Node.ELEMENT_NODE
          && node.getNodeName().equals("autres")) { // le noeud courant est
                                                    // "autres"
    } else if (node.getNodeType() == Node.ENTITY_REFERENCE_NODE) { // référence d'entité
      parseChildren = true;
    }
    if (parseChildren) { // faut il parcourir les noeuds fils
      NodeList childNodes = node.getChildNodes();
      if (childNodes != null) {
        for (int i = 0; i < childNodes.getLength(); i++) {
          Node child = childNodes.item(i);
          parseNode(child);
        }
      }
    }
  }

  /**
   * Getter for property date.
   * @return Value of property date.
   */
  public String getDate() {
    return date;
  }

  /**
   * Setter for property date.
   * @param date
   *            New value of property date.
   */
  public void setDate(String date) {
    this.date = date;
  }

  /**
   * Getter for property version.
   * @return Value of property version.
   */
  public String getVersion() {
    return version;
  }

  /**
   * Setter for property version.
   * @param version
   *            New value of property version.
   */
  public void setVersion(String version) {
    this.version = version;
  }

  /**
   * Getter for property loaded.
   * @return Value of property loaded.
   */
  public boolean isLoaded() {
    return loaded;
  }

  /**
   * Setter for property loaded.
   * @param loaded
   *            New value of property loaded.
   */
  public void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }

  /**
   * Getter for property categoryNames.
   * @return Value of property categoryNames.
   */
  public String[] getCategoryNames() {
    return categoryNames;
  }

  /**
   * Setter for property categoryNames.
   * @param categoryNames
   *            New value of property categoryNames.
   */
  public void setCategoryNames(String[] categoryNames) {
    this.categoryNames = categoryNames;
  }

  /**
   * Getter for property categoryCount.
   * @return Value of property categoryCount.
   */
  public int getCategoryCount() {
    return categoryCount;
  }

  /**
   * Setter for property categoryCount.
   * @param categoryCount
   *            New value of property categoryCount.
   */
  public void setCategoryCount(int categoryCount) {
    this.categoryCount = categoryCount;
  }

  /**
   * Getter for property categoryImages.
   * @return Value of property categoryImages.
   */
  public ArrayList<Image> getCategoryImages() {
    return categoryImages;
  }

  /**
   * Setter for property categoryImages.
   * @param categoryImages
   *            New value of property categoryImages.
   */
  public void setCategoryImages(ArrayList<Image> categoryImages) {
    this.categoryImages = categoryImages;
  }

  /**
   * Getter for property title.
   * @return Value of property title.
   */
  public String getTitle() {
    return title;
  }

  /**
   * Setter for property title.
   * @param title
   *            New value of property title.
   */
  public void setTitle(String title) {
    this.title = title;
  }

} // fin de la classe
