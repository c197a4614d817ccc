/*
 * Turns a model document into album project settings. createAlbum asks for a model directory,
 * derives documentPath and masterPath from it and the static modelType, then calls prepareModel.
 * prepareModel loads the XML through the shared currentDocument parser and copies its properties
 * into a new AlbumSettings held in projectSettings, which createAlbum then installs on the
 * application's album. Page building shares static state: loadDocument resets pageCounter and
 * empties pages, initPage fills a page from the parsed sizes while advancing pageCounter and
 * firstPageCreated, and addPendingPage appends one single-format page on request.
 */
package albumphoto.album;

import albumphoto.gui.Applic;
import albumphoto.gui.ImageLoader;
import albumphoto.gui.PageEditor;
import bsd.albumphoto.util.Dialogs;
import bsd.albumphoto.util.Formatter;
import bsd.albumphoto.util.MathUtil;

import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.stream.FileImageInputStream;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class AlbumWizard {
    /**
     * Set to 1 while createAlbum runs and back to 0 when it finishes.
     */
    public static int createAlbum=0;
    /**
     * When true, initPage gives the first model-1 page format 1, and prepareModel disables auto
     * layout and enables start at cover.
     */
    public static boolean hasCover=false;
    /**
     * Set from the confirmation in prepareModel; addPendingPage clears it after adding one page,
     * so each confirmation yields at most one extra page.
     */
    public static boolean addSimplePage=false;
    public static String documentFileName="document.xml";
    static int progress=0;
    static String folderName="";
    /**
     * Selects how documentPath derives from masterPath: 1 uses it as is, 2 replaces "maitre" with
     * "couverture", 3 with "page"; prepareModel also branches on it.
     */
    public static int modelType=1;
    public static String documentPath="D:/DEVELOP_HP/CENTERDOC_v2/centerdoc/reprise/reprise_models/02-Livre souple 145x145/document_page.xml";
    public static String masterPath="D:/DEVELOP_HP/CENTERDOC_v2/centerdoc/reprise/reprise_models/02-Livre souple 145x145/document_maitre.xml";
    /**
     * Parser shared by every method here: loadDocument fills it, while prepareModel and initPage
     * read its string fields.
     */
    public static AlbumDocumentParser currentDocument=new AlbumDocumentParser(null);
    public static AlbumSettings projectSettings=new AlbumSettings();
    public bsd.albumphoto.page.Page leftPage=new bsd.albumphoto.page.Page();
    public bsd.albumphoto.page.Page rightPage=new bsd.albumphoto.page.Page();
    /**
     * Next side number for initPage; loadDocument sets it to 1 and the cover branch resets it to
     * 0.
     */
    public static int pageCounter=0;
    /**
     * Pages of the current document; every loadDocument call clears it, and prepareModel hands it
     * to projectSettings at its end.
     */
    public static ArrayList<bsd.albumphoto.page.Page> pages=new ArrayList<>();
    /**
     * Tells prepareModel whether to reload the master document and prompt for an extra page;
     * createAlbum sets it before calling prepareModel.
     */
    public static boolean loading=false;
    public static String projectFileName="";
    public static Image thumbnail;
    /**
     * Makes the cover branch of initPage apply only to the first page after prepareModel resets
     * it.
     */
    public static boolean firstPageCreated=false;
        
   public static   bsd.albumphoto.structure.LayoutElement defaultStructure=null;
    public static String chosenDirectory="";

    /**
     * Constructeurs du modele en partant du fichier mdz et des documents xxx.xml + images
     */
    public static void createAlbum() {
        createAlbum=1;
        if (createAlbum!=1) {
            return;
        }
        String modelName1,modelName2,modelName3,modelName4,modelName5,modelName6,modelName7,modelName8,modelName9,modelName10,modelName11,modelName12,modelName13;
        String modelName14,modelName15, modelName16, modelName17, modelName18;
        
        
        progress=10;
        modelName1 = "02-Livre souple 145x145";
        progress=11;
        modelName1 = "02-Livre souple 145x145";
        progress=12;
        modelName1 = "02-Livre souple 145x145";
        
        
        progress=13;
        modelName2 = "03-Livre souple 145x145 brillant";
        progress=14;
        modelName2 = "03-Livre souple 145x145 brillant";
        progress=15;
        modelName2 = "03-Livre souple 145x145 brillant";
        
        
        progress=16;
        modelName3 = "04-Livre souple A5 paysaget";
        progress=17;
        modelName3 = "04-Livre souple A5 paysaget";
        progress=18;
        modelName3 = "04-Livre souple A5 paysaget";
        
        
        progress=19;
        modelName4 = "05-Livre souple 21x21";
        progress=20;
        modelName4 = "05-Livre souple 21x21";
        progress=21;
        modelName4 = "05-Livre souple 21x21";
        
        
       progress=22;
        modelName5 = "06-Livre souple 20x25 portrait";
        progress=23;
        modelName5 = "06-Livre souple 20x25 portrait";
       progress=24;
        modelName5 = "06-Livre souple 20x25 portrait";
        
        
        progress=25;
        modelName6="07-Livre souple 20x25 portrait brillant";
        progress=26;
        modelName6="07-Livre souple 20x25 portrait brillant";
        progress=27;
        modelName6="07-Livre souple 20x25 portrait brillant";

        
        progress=28;
        modelName7="08-Livre souple A4 portrait";
        progress=29;
        modelName7="08-Livre souple A4 portrait";
        progress=30;
        modelName7="08-Livre souple A4 portrait";
        
        
        progress=31;
        modelName8="12 Cartes Postales 15x21";
        progress=32;
        modelName8="12 Cartes Postales 15x21";
        progress=33;
        modelName8="12 Cartes Postales 15x21";
        
        
        progress=34;
        modelName9="12-Livre rigide 15x15";
        progress=35;
        modelName9="12-Livre rigide 15x15";
        progress=36;
        modelName9="12-Livre rigide 15x15";
        
        
        progress=37;
        modelName10="13-Livre rigide A5 paysage";
        progress=38;
        modelName10="13-Livre rigide A5 paysage";
        progress=39;
        modelName10="13-Livre rigide A5 paysage";
        
        
        progress=40;
        modelName11="14-Livre rigide panoramique 30x15";
        progress=41;
        modelName11="14-Livre rigide panoramique 30x15";
        progress=42;
        modelName11="14-Livre rigide panoramique 30x15";
        
        
        progress=43;
        modelName12="15-Livre rigide 21x21";
        progress=44;
        modelName12="15-Livre rigide 21x21";
        progress=45;
        modelName12="15-Livre rigide 21x21";
        
        
        progress=46;
        modelName13="16-Livre rigide cousu 21x21 60p";
        progress=47;
        modelName13="16-Livre rigide cousu 21x21 60p";
        progress=48;
        modelName13="16-Livre rigide cousu 21x21 60p";
        
        
        progress=49;
       modelName14="17-Livre rigide A4 paysage";
        progress=50;
       modelName14="17-Livre rigide A4 paysage";
        progress=51;
       modelName14="17-Livre rigide A4 paysage";
        
        
        progress=52;
       modelName15="18-Livre rigide A4 portrait";
        progress=53;
       modelName15="18-Livre rigide A4 portrait";
        progress=54;
       modelName15="18-Livre rigide A4 portrait";
        
        
        progress=55;
       modelName16="19-Livre rigide 30x30";
        progress=56;
       modelName16="19-Livre rigide 30x30";
        progress=57;
       modelName16="19-Livre rigide 30x30";
        
        
        progress=58;
       modelName17="20-Livre rigide A3 paysage";
        progress=59;
       modelName17="20-Livre rigide A3 paysage";
        progress=60;
       modelName17="20-Livre rigide A3 paysage";
       
        
         progress=61;
       modelName18="21-Pack Mariage";
        progress=62;
       modelName18="21-Pack Mariage";
        progress=63;
       modelName18="21-Pack Mariage";
        
        modelType=1;
        
     folderName="ecenter";
        
      // Used when the chooser is not approved; an approved choice replaces it with the selected
      // directory's absolute path plus a trailing slash.
      chosenDirectory="D:/DEVELOP_HP/CENTERDOC_v2/centerdoc/reprise/reprise_models/" + folderName + "/";
         final JFileChooser chooser = new JFileChooser(".");
                    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    final int status = chooser.showOpenDialog(null);
                    if (status == JFileChooser.APPROVE_OPTION) {
                        chosenDirectory= chooser.getSelectedFile().getAbsolutePath() + '/';
                    } 
        
                       Dialogs.showMessage(Applic.getMainFrame(), "Directory choisi  :  " + chosenDirectory);
  
     // Both paths start equal, e.g. /models/a/document.xml; with modelType set to 1 above,
     // documentPath stays equal to masterPath.
     documentPath = chosenDirectory + documentFileName;
     masterPath = chosenDirectory + documentFileName;
        if (modelType == 1) {
            documentPath = masterPath;
        }
        if (modelType == 2) {
            // replaceAll takes a regular expression; "maitre" has no special characters, so every
            // literal occurrence in the path is replaced.
            documentPath = masterPath.replaceAll("maitre", "couverture");
        }
        if (modelType == 3) {
            documentPath = masterPath.replaceAll("maitre", "page");
        }

        // loading must be true before prepareModel so that it reloads the master document and asks
        // about an extra simple page.
        loading = true;
        PageEditor.album = Applic.getCurrentFrame();
        Applic.getAlbum().resetView(Applic.getAlbum().getMainView());
        // prepareModel replaces projectSettings, so it must run before setCurrentModel attaches
        // that object to the album.
        prepareModel();
        Applic.getAlbum().setFolderPath(Applic.getDocumentsPath());
        Applic.getAlbum().setFileName(projectFileName);
        Applic.getAlbum().setCurrentModel(projectSettings);
        Applic.setCurrentMode(Applic.MODE_DISPLAY);
        createAlbum=0;
    }

    
     /**
     * Chargement du document Model - xxx.xml.
     */
    public static void loadDocument(String fileUrl) {
         // Starts side numbering at 1 with an empty page list so a reload never mixes pages with
         // an earlier load.
         pageCounter=1;
         currentDocument.pageCount=0;
         pages.clear();
         
      
        try {
        currentDocument.load(new File(fileUrl));
      
        
        } catch (IOException ex) {
            System.out.println("Lecture FD erreur    "+ex.getMessage());
        }
       
    }
    
    
     /**
     * Calcul des propriétés du model .mdz.
     */
    public static void prepareModel()  {
       
          if (modelType==1) {     
        Dialogs.showMessage(Applic.getMainFrame(), "Modele Document choisi.");    
        documentPath=masterPath; 
          
        }
        
   
         if (modelType==2) {
       
         // Model 2 loads the document, clears pages, loads it again if loading is set, and ends
         // with loading true.
         loadDocument(documentPath);
         pages.clear();
         
          if (loading) {
            loadDocument(documentPath);
          }
            projectSettings.setAlbumType(Applic.LAYOUT_ONE);
          loading=false;
            
            Dialogs.showMessage(Applic.getMainFrame(), "Modele Couverture (cover) FD ...Il faut choisir un modele document BSD.");  
             modelType=2;
             loading=true;
            
        }
        
       
          if (modelType==3) {
         
             // Model 3 loads nothing here; it only clears the pages and sets loading so the master
             // reload below runs.
             Dialogs.showMessage(Applic.getMainFrame(), "Modele Page (page) FD ...Il faut choisir un modele page BSD.");
             loading=true;
              modelType=3;
              pages.clear();
          }
        
               
       projectSettings=new AlbumSettings();
       
          
      // Reloads the master document with loading cleared during the call and set again after it;
      // the reload resets pageCounter and pages.
      if (loading) {
        loading=false;

      loadDocument(masterPath);
      
      loading=true;
      }  
        
       // Every property set below goes to this newest settings instance.
       projectSettings=new AlbumSettings();
       
      
        if (modelType==1) {
            try {
      
       projectSettings.setAlbumType(Applic.LAYOUT_ONE);
            
       // Lire le fichier compagnon thumbnail
            File file = new File(documentPath);
            // getParentFile is joined through its string form, so the companion file is
            // document.thumb in the same directory as documentPath.
            String modelDir=file.getParentFile()+"/";

            String thumbPath=modelDir+"document.thumb";
            
           
            // A missing thumbnail throws FileNotFoundException, caught before the IOException
            // handler; it is logged and the file name and type-name prompt below are skipped.
            FileImageInputStream ins=new FileImageInputStream(new File(thumbPath));
             
            Image image = ImageLoader.readImageFileStream(ins);
            projectSettings.setThumbnail(image);
        
            // The project name comes from the parsed document's file name: model.mdz becomes
            // model.mcd, and a name without .mdz stays unchanged.
            projectFileName=new File(currentDocument.filename).getName();
            projectFileName=projectFileName.replace(".mdz",".mcd");
            
            String reponse = null;
            // Cancelling the input dialog returns null, which is stored as the type name.
            reponse = (String) JOptionPane.showInputDialog(null, "Entrer Livre Calendrier Agenda Carte message");  
            projectSettings.setAlbumTypeName(reponse);
            
            } catch (FileNotFoundException ex) {
            Logger.getLogger(AlbumWizard.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(AlbumWizard.class.getName()).log(Level.SEVERE, null, ex);
        }
        }
        
        if (modelType==2) {
      
       projectSettings.setAlbumType(Applic.ALBUM_TYPE_COVER);
        projectSettings.setAlbumTypeName("couverture__");
         // Only model 1 sets projectFileName from the document; models 2 and 3 swap the extension
         // of whatever value it already holds.
         projectFileName=projectFileName.replace(".mdz",".mcc");
        }
        
        
        if (modelType==3) {
     
       projectSettings.setAlbumType(Applic.LAYOUT_TWO);
        projectSettings.setAlbumTypeName("page__");
         projectFileName=projectFileName.replace(".mdz",".mcp");
        }
      
        
        // Any value other than the exact string "false" turns the option on, so "False" counts as
        // true; a null field throws NullPointerException.
        projectSettings.setStartAtCover(!currentDocument.cover.equals("false"));
        projectSettings.setPageNumbered(!currentDocument.secondPage.equals("false"));
        
        projectSettings.setMinPages(bsd.albumphoto.util.Formatter.toInt(currentDocument.pageMin));
        projectSettings.setDefaultPages(bsd.albumphoto.util.Formatter.toInt(currentDocument.pageMax));
        projectSettings.setCopies(bsd.albumphoto.util.Formatter.toInt(currentDocument.pageStep));
        
        projectSettings.setSortCriterion(1);
        projectSettings.setShowTitles(false);
        projectSettings.setDoubleSpread(false);
        projectSettings.setAutoLayout(false);
        projectSettings.setTitle(currentDocument.title);
        projectSettings.setCurrency(currentDocument.author);
        projectSettings.setReference(currentDocument.subject);
        projectSettings.setProductCode(currentDocument.code);
        // This setAlbumType comes after the branch-specific ones, so every model ends with
        // ALBUM_TYPE_DEFAULT.
        projectSettings.setAlbumType(Applic.ALBUM_TYPE_DEFAULT);  
         

        
        if (hasCover) {
            
             projectSettings.setAutoLayout(false);
            projectSettings.setStartAtCover(true);
        }

        
         if (loading) {
       
             // Clears cover tracking before the final reload so the next page built through
             // initPage can take the cover branch again.
             firstPageCreated=false;
        currentDocument.resetFlag=true;
        
            if (Dialogs.confirm(Applic.getMainFrame(), "Ajouter une SIMPLE PAGE à la fin ? ")) {
                addSimplePage=true;
            }
       
           Dialogs.showMessage(Applic.getMainFrame(), "Modifier les propriétée : nombre pages, check box ...  Puis enregistrer SOUS 2 fois au meme endroit en xxx.acd (2 fois le meme nom)");
          
           loadDocument(documentPath);
            
            
         }
         
         
        projectSettings.setPageList(pages);
    
    
    
    }
    
    
    /**
     * Around initPage, pageOpposite is set to "false" so the page gets format 1 and takes one side
     * number, then set to "true" whatever it was before.
     */
    public static void addPendingPage() {
        if (addSimplePage) {
            bsd.albumphoto.page.Page page=new bsd.albumphoto.page.Page();
            currentDocument.pageOpposite="false";
            initPage(page);
            pages.add(page);
            page.setFormatType(1);
            page.recalculate();
            addSimplePage=false;
            currentDocument.pageOpposite="true";
        }
    }

    /**
     * Initialisation des propriétés de la page BSD.
     */
    public static void initPage(bsd.albumphoto.page.Page page) {
       page.setFixedThickness(0);
        page.setDocumentType(projectSettings.getAlbumType());
       page.setPageType(1);
         // pageOpposite "false" means single format 1; any other value means double format 2.
         page.setFormatType(currentDocument.pageOpposite.equals("false")?1:2);
     
         
         // couvertures
        if (modelType == 1 && hasCover && !firstPageCreated
                || (modelType == 1 && currentDocument.pageOpposite.equals("true") && !firstPageCreated)) {
            // Only one page per reset of firstPageCreated, and only in model 1, takes this branch,
            // when the model has a cover or opposite pages; resetting pageCounter to 0 gives the
            // next page side 0.
            page.setDocumentType(Applic.LAYOUT_ONE);
            page.setPageType(2);
            page.setFormatType(2);
            page.setSide(-2);
            if (hasCover) {
                page.setFormatType(1);
            }
            pageCounter=0;
            firstPageCreated=true;
        }
        else {
     
        // Example from pageCounter 1: a "false" page gets side 1 and leaves the counter at 2; a
        // "true" page also gets side 1 but leaves it at 3, keeping the facing side.
        page.setSide(currentDocument.pageOpposite.equals("false")?pageCounter:pageCounter++);
        pageCounter++;

          }

        if (modelType == 2) {
            page.setPageType(2);
        }

            
        page.setCoverMaterial(1);

       
        page.setThicknessFactor(0);
        page.setThicknessPerSheet(0);
        page.setSheetCount(0);
        page.setThicknessMode(1);
        page.setThicknessTable(new java.util.ArrayList<java.util.ArrayList>());
        
        page.setLabel("");
        page.setLayoutMode(0);
        
         page.setWidth(MathUtil.pointsToMm(Formatter.parseNumber(currentDocument.pageWidth))/2);
        page.setHeight(MathUtil.pointsToMm(Formatter.parseNumber(currentDocument.pageHeight))/2);
        
        // Margins are stored as strings in points; Formatter parses them and MathUtil converts
        // them to millimetres.
        page.setMarginEnd(MathUtil.pointsToMm(Formatter.parseNumber(currentDocument.lostMarginRight)));
        page.setMarginStart(MathUtil.pointsToMm(Formatter.parseNumber(currentDocument.lostMarginRight)));
        page.setMarginOuter(MathUtil.pointsToMm(Formatter.parseNumber(currentDocument.lostMarginTop)));
        page.setMarginInner(MathUtil.pointsToMm(Formatter.parseNumber(currentDocument.lostMarginBottom)));
        
        // These calls give the page its final size: the full document width and height in
        // millimetres, replacing the halved values set above.
        page.setWidth(MathUtil.pointsToMm(Formatter.parseNumber(currentDocument.pageWidth)));
        page.setHeight(MathUtil.pointsToMm(Formatter.parseNumber(currentDocument.pageHeight)));
        
    }

     
     public void applyText(bsd.albumphoto.structure.TextElement elm) {
   bsd.albumphoto.texte.ElementTextEditor.setElement(elm);
}     
     
     
}
