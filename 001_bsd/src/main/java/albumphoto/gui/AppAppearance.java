/*
 * Static helpers for the application's look and feel and branding, chosen by AppConstants.appName.
 * Most methods compare that name with exact, case-sensitive equals against fixed lists and return
 * a flag, a classpath image path, a text key or a color. The setup methods change global state
 * instead: JVM system properties, the default Locale, Swing UIManager defaults and the installed
 * look and feel, which Quaqua supplies on the Mac. switchPanelLayout reads
 * AppConstants.currentStyle to show one of two panel variants in the main frame, drops its
 * references to the other variant and then colors what is left. initLookAndFeel,
 * configureComponentMargins and switchPanelLayout all reach the main frame through
 * Applic.getMainFrame(), so it must exist before they are called; setWindowIcon and setEasyBookUrl
 * are the only instance methods.
 */
package albumphoto.gui;

import ch.randelshofer.quaqua.QuaquaManager;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * Holds no per-instance state; every field is static and shared by the whole application.
 */
public class AppAppearance {

    /**
     * Background for the main panels in switchPanelLayout. Nothing in this class reassigns it or
     * the other color fields, so their getters always return these initial values.
     */
    private static Color panelBackground = new Color(242, 242, 242);    
    /**
     * No method in this class reads this field.
     */
    private static Color secondaryBackground = new Color(242, 242, 242);     

    /**
     * Used in switchPanelLayout for the models panel border and the simple-style model card
     * background.
     */
    private static Color accentColor = Color.GRAY;
    private static Color sectionColor = Color.GRAY;          
    private static Color borderColor = Color.GRAY; 
    /**
     * Used in the simple style only, for the highlight panel and highlight bar.
     */
    private static Color highlightColor = Color.GRAY;        
    private static Color toolbarColor = new Color(242, 242, 242);   
    private static Color statusColor = new Color(242, 242, 242);   
    private static Color listColor = new Color(242, 242, 242);      
    /**
     * Applied to mainPanel at the end of switchPanelLayout.
     */
    private static Color headerColor = new Color(242, 242, 242);

    /**
     * True only when appName is one of five exact names. Any other value, including a different
     * case, gives false.
     */
    public static boolean isOnlinePrintProduct() {
        if (  (AppConstants.appName.equals("AtelierDuLivre")) || (AppConstants.appName.equals("easyBook")) || (AppConstants.appName.equals("CamaraPrint"))
                || (AppConstants.appName.equals("Photoservice")) || (AppConstants.appName.equals("Photoservice_dev"))  ) 
            return true;          
        else 
            return false;
    }
    
    /**
     * Whitelist check. Release names and their "_dev" variants are listed one by one, so a new
     * variant needs its own entry here; nothing derives one name from another.
     */
    public static boolean isSupportedProduct() {
        if (AppConstants.appName.equals("fotodiscount") || AppConstants.appName.equals("fotodiscount_dev") ||  
            AppConstants.appName.equals("fabrikphotos") || AppConstants.appName.equals("fabrikphotos_dev")  ||
            AppConstants.appName.equals("Photoservicepro") || AppConstants.appName.equals("Photoservicepro_dev") ||
            AppConstants.appName.equals("Photoservice") || AppConstants.appName.equals("Photoservice_dev") ||
            AppConstants.appName.equals("Photostation") || AppConstants.appName.equals("Photostation_dev") ||  
            AppConstants.appName.equals("PhotographiesBook") || AppConstants.appName.equals("CamaraPrint") || AppConstants.appName.equals("AtelierDuLivre")
            || AppConstants.appName.equals("AtelierDuLivre-ch") || AppConstants.appName.equals("Livre_photo_cadeaux") || AppConstants.appName.equals("easyBook")
            || AppConstants.appName.equals("centralBook") || AppConstants.appName.equals("ArkaBook") || AppConstants.appName.equals("ImagesBook") || AppConstants.appName.equals("EasyCreation") 
            || AppConstants.appName.equals("Monatech") || AppConstants.appName.equals("ProphotAlbum")) {   
            // Reached when any listed name matches exactly.
            return true;          
        } 
        else { 
            // Any unlisted or differently cased name lands here.
            return false;
        }
    }             
    
    /**
     * initialise l'attribut look de la fenettre principale avec le L&F retenu.
     */
    public static void initLookAndFeel() {
        // The four checked exceptions from setLookAndFeel are caught below and only logged as
        // warnings, so a failed install leaves whatever look was active and startup goes on.
        // Runtime exceptions are not caught here.
        try {
          // The Mac branch always uses Quaqua and ignores the user's preference in
          // AppPreferences.look.
          if (Applic.isMac) {         
                // The Quaqua system properties are set before the look and feel is installed so it
                // can read them when it is created. Setting them afterwards would not affect the
                // components already built.
                System.setProperty("Quaqua.tabLayoutPolicy", "scroll");                       
                System.setProperty("Quaqua.sizeStyle", "small");
                System.setProperty("Quaqua.List.style", "striped");
                System.setProperty("Quaqua.SplitPane.style", "bar");                    
                System.setProperty("com.apple.macos.useSmallTabs", "true");
                System.setProperty("OptionPane.messageLabelWidth", "0");
                // Installing a look and feel affects only components created from now on;
                // components that already exist are refreshed on the next line.
                UIManager.setLookAndFeel(QuaquaManager.getLookAndFeel());
                // Re-applies UI delegates across the main frame's whole component tree, so the
                // frame must already exist when this method is called.
                SwingUtilities.updateComponentTreeUI(Applic.getMainFrame());                
                // mise à jour standard                   
                UIManager.getDefaults().put("Panel.opaque", true);                                     
            } 
            else {
                // recherche du look retenu
                Map lookMap = LookAndFeelRegistry.getLookAndFeels();
                // With no registry map, the non-Mac branch changes nothing and the default Swing
                // look stays.
                if (lookMap != null) {       
                    // The map is keyed by the preference value and yields the string passed to
                    // setLookAndFeel, normally a look-and-feel class name.
                    String look = (String) lookMap.get(AppPreferences.look);
                    if (look != null) { 
                        Applic.getLogger().info("look retenu : " + look);                                                                
                        // The Quaqua key gets special handling: its system properties must be set
                        // first, and the instance comes from QuaquaManager, not from a class name.
                        // This branch sets no split pane style, unlike the Mac branch.
                        if (AppPreferences.look.equals("QuaquaLookAndFeel") ) {                             
                            // paramètres requis Quaqua look and feel (pour permettre un style scroll des onglets)
                            System.setProperty("Quaqua.tabLayoutPolicy", "scroll");                       
                            System.setProperty("Quaqua.sizeStyle", "small");
                            System.setProperty("Quaqua.List.style", "striped");                     
                            System.setProperty("com.apple.macos.useSmallTabs", "true");
                            System.setProperty("OptionPane.messageLabelWidth", "0");                             
                            // Same install as the Mac branch, with the properties set just above.
                            UIManager.setLookAndFeel(QuaquaManager.getLookAndFeel());
                        }        
                        else 
                            UIManager.setLookAndFeel(look);     
                    }
                    else { // Look par défaut si pas de look sélectionné par l'utilisateur
                        // Fallback when the preference key is not in the map.
                        if (Applic.isMac) UIManager.setLookAndFeel(QuaquaManager.getLookAndFeel());
                        else {
                            Applic.getLogger().info("look retenu (par défaut) : " + look);           
                            // Loaded by class name; if that class is missing,
                            // ClassNotFoundException is thrown and logged by the handler below.
                            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                        }
                      }           
                    // Runs for each outcome inside the non-null map branch, so the frame is
                    // refreshed even after a fallback install.
                    SwingUtilities.updateComponentTreeUI(Applic.getMainFrame());
                } // if
            } // else
        }
        catch (InstantiationException e) { Applic.getLogger().log(Level.WARNING, "InitLook:"+e.getMessage()); }
	catch (ClassNotFoundException e) { Applic.getLogger().log(Level.WARNING, "InitLook:"+e.getMessage());  }
	catch (UnsupportedLookAndFeelException e) { Applic.getLogger().log(Level.WARNING, "InitLook:"+e.getMessage());  }
	catch (IllegalAccessException e) { Applic.getLogger().log(Level.WARNING, "InitLook:"+e.getMessage());  }
    }
    
    // -----------------------------------------------------------------------------------------------------------------
    // initialisation langue (composants et messages Swing)
    // -----------------------------------------------------------------------------------------------------------------
    
    public static void initLocale() {
                  
        // Langue par défaut de l'application (pour les messages et les boîtes de dialogue)
        Locale.setDefault(new Locale("fr",""));                                          // français      
        
        // The French default set just above is overridden for one application name only. The order
        // matters, because the lines below read the default back.
        if (AppConstants.appName.equals("EasyCreation"))
            Locale.setDefault(new Locale("ro",""));  // roumain
        
        // Langue par défaut des composants Swing
        Locale locale = Locale.getDefault();
        // Prints the chosen locale to standard output; for the French default, new Locale("fr","")
        // prints as "fr".
        System.out.println(locale.toString());

        // Détermine le langage à utiliser par l'interface utilisateur
        UIManager.getDefaults().setDefaultLocale( locale ); 
        // Détermine la composition et l'orientation du texte à l'affichage
        JComponent.setDefaultLocale(locale);       
        
    }       // initLocale
    
    /**
     * Sets the Mac-specific AWT properties. These only take effect when set before AWT creates its
     * first window, so this must run early in startup.
     */
    public static void initMacProperties() {
        
        // No-op on other platforms, so it is safe to call unconditionally.
        if (!Applic.isMac) return;
        
        // configuration du mode mac (barre de menus en haut de l'écran)
        System.setProperty("apple.awt.window.position.forceSafeCreation", "true");
        // Moves the menu bar to the top of the screen. Two property names are set for the same
        // effect.
        System.setProperty("apple.laf.useScreenMenuBar", "true");
        System.setProperty("com.apple.macos.useScreenMenuBar", "true");
        System.setProperty("com.apple.mrj.application.live-resize", "true");
        // Uses Applic.appName as the application name shown in the Mac application menu.
        System.setProperty("com.apple.mrj.application.apple.menu.about.name", Applic.appName);
        System.setProperty("com.apple.mrj.application.growbox.intrudes", "false");                     

    }       // initMacProperties
    
    /**
     * Applies Quaqua visual margins to the two command fields and hides the optional bar when
     * needed. It needs the main frame and its fields to be already built.
     */
    public static void configureComponentMargins() {
        
        // marges horizontales Quaqua
        Applic.getMainFrame().commandField.putClientProperty("Quaqua.Component.visualMargin", new Insets(0, 3, 0, 3));
        // Insets(0, 3, 0, 3) gives 3 pixels left and right and none above or below.
        Applic.getMainFrame().secondCommandField.putClientProperty("Quaqua.Component.visualMargin", new Insets(0, 3, 0, 3));
        // Only hides the bar. When isOptionalBarVisible() is true, the bar's visibility is left as
        // it was.
        if (!isOptionalBarVisible()) Applic.getMainFrame().optionalBar.setVisible(false);
                                                                                                                                                                                                                                                                                                    
    }       // configureComponentMargins
    
    /**
     * Turns off the Quaqua right-click popup on one text field in two ways: by client property,
     * and by removing the popup mouse listener if one is already attached.
     */
    public static void removeTextPopup(JTextField textField) {
        
        // The value is the string "FALSE", not a Boolean.
        textField.putClientProperty( "Quaqua.TextComponent.showPopup", "FALSE");
        // getMouseListeners returns an array, so removing listeners inside the loop does not
        // disturb the iteration.
        MouseListener[] mouseIt = textField.getMouseListeners();
        // Matches by class-name substring rather than by type, so this class needs no compile-time
        // reference to the Quaqua handler class. Every matching listener is removed, not just the
        // first.
        for (int t=0; t<mouseIt.length; t++)
            if (mouseIt[t].getClass().getName().contains("QuaquaTextComponentPopupHandler"))
                textField.removeMouseListener(mouseIt[t]);            
    
    }       // removeTextPopup     
    
    /**
     * Sets the frame icon from a classpath image named after the application. When nothing is
     * found, the window's icon is left unchanged.
     */
    public void setWindowIcon(JFrame window) {
        String baseName = AppConstants.appName;
        // A "_dev" build shares its release icon: the last 4 characters are cut, so a name
        // "abc_dev" looks up "abc".
        if (baseName.endsWith("_dev")) baseName = baseName.substring(0, baseName.length()-4);
        // A leading "/" makes getResource resolve the path from the classpath root instead of this
        // class's package.
        String imageName = "/bsd/albumphoto/icones/icones_png/bsd/"+baseName+".png";        
        // Icône de la barre de titre et du dock
        URL imageURL = this.getClass().getResource(imageName);
        // Lookup order is .png, then .ico, then .gif, then a generic application.png. Each step
        // runs only while imageURL is still null.
        if (imageURL == null) {
            imageName = "/bsd/albumphoto/icones/icones_png/bsd/"+baseName+".ico";
            imageURL = this.getClass().getResource(imageName);            
        }
        if (imageURL == null) {
            imageName = "/bsd/albumphoto/icones/icones_png/bsd/"+baseName+".gif";
            imageURL = this.getClass().getResource(imageName);            
        }                  
        if (imageURL == null) {
            imageName = "/bsd/albumphoto/icones/icones_png/bsd/application.png";
            imageURL = this.getClass().getResource(imageName);            
        }          
        // If even the generic image is missing, the icon is not set.
        if (imageURL != null) {        
            ImageIcon icone = new ImageIcon(imageURL);
            if (icone != null) window.setIconImage(icone.getImage());
        }
        
    }       // setWindowIcon 
    
    /**
     * Assigns the static Applic.easyBookUrl only for one exact application name; for any other
     * name the field keeps its current value.
     */
    public void setEasyBookUrl() {      
        if (AppConstants.appName.equals("easyBook")) {
            Applic.getMainFrame();
            Applic.easyBookUrl = "http://www.album-service.example/app";        
        }
    } 

    public static Color getHeaderColor() {
        return headerColor;
    }

    public static Color getSectionColor() {
        return sectionColor;
    }



    public static Color getStatusColor() {
        return statusColor;
    }

    public static Color getHighlightColor() {
        return highlightColor;
    }

    public static Color getListColor() {
        return listColor;
    }

    public static Color getAccentColor() {
        return accentColor;
    }

    public static Color getToolbarColor() {
        return toolbarColor;
    }

    public static Color getBorderColor() {
        return borderColor;
    }


    /**
     * Shows one of two UI variants based on AppConstants.currentStyle: the matching V1 or V2
     * panels are made visible, the others hidden, and the main frame's references to the unused
     * variant are set to null. After this method returns, the fields of the variant not chosen are
     * null.
     */
    public static void switchPanelLayout() {
	    //1 pour chaque panneau on charge la vue souhaitées en fonction du style (v1,v2)
	    CardLayout photosCard = (CardLayout)(Applic.getMainFrame().photosPanel.getLayout());
	    // Both panels must use CardLayout, or these casts throw ClassCastException.
	    CardLayout modelsCard = (CardLayout)(Applic.getMainFrame().modelsPanel.getLayout());
	   // Any style other than styleSimple selects the second variant.
	   if (AppConstants.currentStyle ==AppConstants.styleSimple) {
		   //v1
		   //on afficher la zone d'outils horizontale
	        Applic.getMainFrame().toolsPanelV1.setVisible(true);
	        Applic.getMainFrame().toolsPanelV2.setVisible(false);
		Applic.getMainFrame().highlightBar.setVisible(true);
	        // Card names must match exactly, including case, the names the cards were added under.
	        // CardLayout.show does nothing for an unknown name.
	        photosCard.show(Applic.getMainFrame().photosPanel,"CardPanneau_photos_v1");
	        modelsCard.show(Applic.getMainFrame().modelsPanel,"cardPanneau_modeles_v1");
	        
		Applic.getMainFrame().sidePanelV1.setVisible(true);
		Applic.getMainFrame().sidePanelV2.setVisible(false);
                
                Applic.getMainFrame().controlBarV1.setVisible(true);
                Applic.getMainFrame().controlBarV2.setVisible(false);
		// suppression UI 2
		 Applic.getMainFrame().toolsPanelV2 = null;
	  	 Applic.getMainFrame().sidePanelV2 = null;
	  	 Applic.getMainFrame().photosCardV2 = null;
	  	 Applic.getMainFrame().modelsCardV2 = null;
                 Applic.getMainFrame().controlBarV2 = null;
	   }
	   else {
	   		//v2
	   		//on masque la zone d'outils horizontale
	        Applic.getMainFrame().toolsPanelV1.setVisible(false);
	        // This branch needs the V2 components to still be non-null, which means no earlier
	        // call may have taken the simple-style path.
	        Applic.getMainFrame().toolsPanelV2.setVisible(true);
		Applic.getMainFrame().highlightBar.setVisible(false);
	        photosCard.show(Applic.getMainFrame().photosPanel,"CardPanneau_photos_v2");
	        modelsCard.show(Applic.getMainFrame().modelsPanel,"cardPanneau_modeles_v2");
	                
		Applic.getMainFrame().sidePanelV1.setVisible(false);
		Applic.getMainFrame().sidePanelV2.setVisible(true);
                Applic.getMainFrame().controlBarV1.setVisible(false);
		Applic.getMainFrame().controlBarV2.setVisible(true);
		//suppression UI 1
		 Applic.getMainFrame().toolsPanelV1 = null;
	  	 Applic.getMainFrame().sidePanelV1 = null;
	  	 Applic.getMainFrame().photosCardV1 = null;
	  	 Applic.getMainFrame().modelsCardV1 = null;
                 Applic.getMainFrame().controlBarV1 = null;
	      
	   }
	   //libération des composants inutilisés
	   System.gc(); 
	   
	   //Gestion des couleurs des Panels
	   Color bkgrd = panelBackground;
	   // Colors are applied after the variant switch, so the branch below can only touch
	   // components from the variant that was kept.
	   Applic.getMainFrame().backgroundPanel.setBackground(bkgrd);
	   Applic.getMainFrame().toolsPanel.setBackground(bkgrd);
	   // Tests the style again, because each branch here uses fields that the other branch of the
	   // switch above has set to null.
	   if (AppConstants.currentStyle ==AppConstants.styleSimple) {
	        Applic.getMainFrame().toolsPanelV1.setBackground(bkgrd);
	        Applic.getMainFrame().highlightPanel.setBackground(highlightColor);
	        Applic.getMainFrame().photosCardV1.setBackground(borderColor);
		Applic.getMainFrame().highlightBar.setBackground(highlightColor);
		// The borders of the photos and models panels use the same colors as their cards'
		// backgrounds.
		Applic.getMainFrame().photosPanel.setBorder(new RoundedBorder(borderColor));
		Applic.getMainFrame().modelsPanel.setBorder(new RoundedBorder(accentColor));
		Applic.getMainFrame().modelsCardV1.setBackground(accentColor);
		Applic.getMainFrame().sectionPanel.setBackground(sectionColor);
		Applic.getMainFrame().sectionSubPanel.setBackground(sectionColor);
	   }
	   else {
	    Applic.getMainFrame().toolsPanelV2.setBackground(bkgrd);
	    // With the models panel not opaque, its parent's background shows through in the second
	    // variant.
	    Applic.getMainFrame().modelsPanel.setOpaque(false);
	   }
	   Applic.getMainFrame().toolbarPanel.setBackground( toolbarColor);
	   Applic.getMainFrame().statusPanel.setBackground( statusColor);
	   Applic.getMainFrame().listPanel.setBackground( listColor);
	   Applic.getMainFrame().mainPanel.setBackground( headerColor);

	   // The workspace is shown only at the end, after the layout and colors are set.
	   Applic.getMainFrame().workspacePanel.setVisible(true);
		
	}       // switchPanelLayout 
    
        /**
         * Returns the classpath path of the wizard logo for the current application, with "_dev"
         * names sharing their release image. Unknown names give an empty string, which callers
         * must treat as no image.
         */
        public static String getLogoWizardIcon() {
                
            String wizardLogoIcon;
            if (AppConstants.appName.equals("fotodiscount") || AppConstants.appName.equals("fotodiscount_dev"))
                wizardLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/fotodiscount-logo_wizard.png";  
            else if ((AppConstants.appName.equals("fabrikphotos_dev")) || (AppConstants.appName.equals("fabrikphotos"))) 
                wizardLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/fabrikphotos-logo_wizard.png";  
            else if ((AppConstants.appName.equals("Photoservicepro")) || (AppConstants.appName.equals("Photoservicepro_dev"))) 
                wizardLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/Photoservicepro-logo_wizard.png";                                
            else if ((AppConstants.appName.equals("Photoservice")) || (AppConstants.appName.equals("Photoservice_dev"))) 
                wizardLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/Photoservice-logo_wizard.png";                                            
            else if ((AppConstants.appName.equals("Photostation")) || (AppConstants.appName.equals("Photostation_dev"))) 
                wizardLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/Photostation-logo_wizard.png";     
            else if (AppConstants.appName.equals("easyBook")) 
                wizardLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/easyBook-logo_wizard.png";                 
            else if (AppConstants.appName.equals("AtelierDuLivre")) 
                wizardLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/AtelierDuLivre-logo_wizard.png";     
            else if (AppConstants.appName.equals("PhotographiesBook")) 
                wizardLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/PhotographiesBook-logo_wizard.png";  
            else if (AppConstants.appName.equals("CamaraPrint")) 
                wizardLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/CamaraPrint-logo_wizard.png";                           
            else if (AppConstants.appName.equals("ArkaBook")) 
                wizardLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/ArkaBook-logo_wizard.png"; 
            else if (AppConstants.appName.equals("FreeDocX")) 
                wizardLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/FreeDocX-logo_wizard.png";   
            else if (AppConstants.appName.equals("FreeDocXStudio")) 
                wizardLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/freedocXstudio-logo_wizard.png";               
            else 
                wizardLogoIcon = "";

            return wizardLogoIcon;              
                
        }
        
        /**
         * Returns the wizard home-button image path. Several applications share the generic
         * ACCUEIL_wizard.png, and unknown names give an empty string.
         */
        public static String getWizardHomeIcon() {
                
            // rmq : image du bouton home du wizard : "ACCUEIL_wizard.png"
            String wizardHomeIcon;
            if (AppConstants.appName.equals("fotodiscount") || AppConstants.appName.equals("fotodiscount_dev"))
                wizardHomeIcon = "/bsd/albumphoto/icones/icones_png/bsd/ACCUEIL_wizard.png";  
            else if ((AppConstants.appName.equals("fabrikphotos_dev")) || (AppConstants.appName.equals("fabrikphotos"))) 
                wizardHomeIcon = "/bsd/albumphoto/icones/icones_png/bsd/ACCUEIL_wizard.png";  
            else if ((AppConstants.appName.equals("Photoservicepro")) || (AppConstants.appName.equals("Photoservicepro_dev"))) 
                wizardHomeIcon = "/bsd/albumphoto/icones/icones_png/bsd/Accueil_wizard_Photoservice.png";                                
            else if ((AppConstants.appName.equals("Photoservice")) || (AppConstants.appName.equals("Photoservice_dev"))) 
                wizardHomeIcon = "/bsd/albumphoto/icones/icones_png/bsd/Accueil_wizard_Photoservice.png";         
            else if ((AppConstants.appName.equals("Photostation")) || (AppConstants.appName.equals("Photostation_dev"))) 
                wizardHomeIcon = "/bsd/albumphoto/icones/icones_png/bsd/Accueil_wizard_Photostation.png";                                                       
            else if (AppConstants.appName.equals("easyBook")) 
                wizardHomeIcon = "/bsd/albumphoto/icones/icones_png/bsd/ACCUEIL_wizard.png";     
            else if (AppConstants.appName.equals("AtelierDuLivre")) 
                wizardHomeIcon = "/bsd/albumphoto/icones/icones_png/bsd/Accueil_wizard_atelierDuLivre.png";           
            else if (AppConstants.appName.equals("PhotographiesBook")) 
                wizardHomeIcon = "/bsd/albumphoto/icones/icones_png/bsd/ACCUEIL_wizard.png";                        
            else if (AppConstants.appName.equals("CamaraPrint")) 
                wizardHomeIcon = "/bsd/albumphoto/icones/icones_png/bsd/ACCUEIL_wizard.png";        
            else if (AppConstants.appName.equals("ArkaBook")) 
                wizardHomeIcon = "/bsd/albumphoto/icones/icones_png/bsd/ACCUEIL_wizard.png";         
            else if (AppConstants.appName.equals("FreeDocX")) 
                wizardHomeIcon = "/bsd/albumphoto/icones/icones_png/bsd/ACCUEIL_wizard_sansBaguette.png";    
            else if (AppConstants.appName.equals("FreeDocXStudio")) 
                wizardHomeIcon = "/bsd/albumphoto/icones/icones_png/bsd/freedocXstudio-logo_wizard.png";   
            else 
                wizardHomeIcon = "";

            return wizardHomeIcon;  
                
        }
        
        /**
         * Returns the model-selection image path per application, or an empty string when no
         * branch matches.
         */
        public static String getModelSelectionIcon() {
                
            String modelSelectionIcon;
            if (AppConstants.appName.equals("fotodiscount") || AppConstants.appName.equals("fotodiscount_dev"))
                modelSelectionIcon = "/bsd/albumphoto/icones/icones_png/bsd/fotodiscount_selection_modele.png";  
            else if ((AppConstants.appName.equals("fabrikphotos_dev")) || (AppConstants.appName.equals("fabrikphotos"))) 
                modelSelectionIcon = "/bsd/albumphoto/icones/icones_png/bsd/fabrikphotos_selection_modele.png";  
            else if ((AppConstants.appName.equals("Photoservicepro")) || (AppConstants.appName.equals("Photoservicepro_dev"))) 
                modelSelectionIcon = "/bsd/albumphoto/icones/icones_png/bsd/Photoservicepro_selection_modele.png";                                
            else if ((AppConstants.appName.equals("Photoservice")) || (AppConstants.appName.equals("Photoservice_dev"))) 
                modelSelectionIcon = "/bsd/albumphoto/icones/icones_png/bsd/Photoservice_selection_modele.png";                                            
            else if ((AppConstants.appName.equals("Photostation")) || (AppConstants.appName.equals("Photostation_dev"))) 
                modelSelectionIcon = "/bsd/albumphoto/icones/icones_png/bsd/Photostation_selection_modele.png";            
            else if (AppConstants.appName.equals("easyBook")) 
                modelSelectionIcon = "/bsd/albumphoto/icones/icones_png/bsd/easyBook_selection_modele.png";     
            else if (AppConstants.appName.equals("AtelierDuLivre")) 
                modelSelectionIcon = "/bsd/albumphoto/icones/icones_png/bsd/AtelierDuLivre_selection_modele.png";      
            else if (AppConstants.appName.equals("PhotographiesBook")) 
                modelSelectionIcon = "/bsd/albumphoto/icones/icones_png/bsd/PhotographiesBook_selection_modele.png";  
            else if (AppConstants.appName.equals("CamaraPrint")) 
                modelSelectionIcon = "/bsd/albumphoto/icones/icones_png/bsd/CamaraPrint_selection_modele.png";                           
            else if (AppConstants.appName.equals("ArkaBook")) 
                modelSelectionIcon = "/bsd/albumphoto/icones/icones_png/bsd/ArkaBook_selection_modele.png"; 
            else if (AppConstants.appName.equals("FreeDocX")) 
                modelSelectionIcon = "/bsd/albumphoto/icones/icones_png/bsd/FreeDocX_selection_modele.png";              
            else 
                modelSelectionIcon = "";        

            return modelSelectionIcon;  
                
        }

        /**
         * Returns the toolbar logo path per application, using the same name matching as the other
         * icon getters. Unknown names give an empty string.
         */
        public static String getToolbarLogoIcon() {
                
            String toolbarLogoIcon;
            if (AppConstants.appName.equals("fotodiscount") || AppConstants.appName.equals("fotodiscount_dev"))
                toolbarLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/fotodiscount-logo_barre_outils.png";  
            else if ((AppConstants.appName.equals("fabrikphotos_dev")) || (AppConstants.appName.equals("fabrikphotos"))) 
                toolbarLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/fabrikphotos-logo_barre_outils.png";  
            else if ((AppConstants.appName.equals("Photoservicepro")) || (AppConstants.appName.equals("Photoservicepro_dev"))) 
                toolbarLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/Photoservicepro-logo_barre_outils.png";                                
            else if ((AppConstants.appName.equals("Photoservice")) || (AppConstants.appName.equals("Photoservice_dev"))) 
                toolbarLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/Photoservice-logo_barre_outils.png";                                            
            else if ((AppConstants.appName.equals("Photostation")) || (AppConstants.appName.equals("Photostation_dev"))) 
                toolbarLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/Photostation-logo_barre_outils.png";          
            else if (AppConstants.appName.equals("easyBook")) 
                toolbarLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/easyBook-logo_barre_outils.png";                 
            else if (AppConstants.appName.equals("AtelierDuLivre")) 
                toolbarLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/AtelierDuLivre-logo_barre_outils.png";     
            else if (AppConstants.appName.equals("PhotographiesBook")) 
                toolbarLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/PhotographiesBook-logo_barre_outils.png";    
            else if (AppConstants.appName.equals("CamaraPrint")) 
                toolbarLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/CamaraPrint-logo_barre_outils.png";                      
            else if (AppConstants.appName.equals("ArkaBook")) 
                toolbarLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/ArkaBook-logo_barre_outils.png"; 
            else if (AppConstants.appName.equals("FreeDocX")) 
                toolbarLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/Freedocx-logo_barre_outils.png";  
            else if (AppConstants.appName.equals("FreeDocXStudio")) 
                toolbarLogoIcon = "/bsd/albumphoto/icones/icones_png/bsd/freedocXstudio-logo_barre_outils.png";               
            else 
                toolbarLogoIcon = "";

            return toolbarLogoIcon;

        }
        
        /**
         * The three text-tool icon paths below are constants that do not depend on the
         * application. The folder name contains a space, which getResource accepts in resource
         * names.
         */
        public static String getTextFinIcon() {
                return "/bsd/albumphoto/icones/icones_png/32/outils texte/fintexte-gris.png"; 
        }
        public static String getChainParentIcon() {
                return "/bsd/albumphoto/icones/icones_png/32/outils texte/ico-chainage-pere.png"; 
        }
        public static String getChainChildIcon() {
                return "/bsd/albumphoto/icones/icones_png/32/outils texte/ico-chainage-fils.png"; 
        }
        
        /**
         * Returns the currency suffix with a leading space so it can be appended directly after an
         * amount: a price "12" becomes "12 €", or "12 CHF" for the one edition that uses Swiss
         * francs.
         */
        public static String getCurrencySymbol() {
                if (AppConstants.appName.equals("AtelierDuLivre-ch")) // édition suisse
                    return " CHF";
                else 
                    return " €";
        }

    
        /**
         * False only for one application name, and configureComponentMargins then hides the
         * optional bar.
         */
        public static boolean isOptionalBarVisible() {

            // barre masquée pour ArkaBook
            if (AppConstants.appName.equals("ArkaBook")) return false; 

            return true;

        }     
        
        /**
         * Returns one of two text keys. The four names below, two applications plus their "_dev"
         * builds, get "titre"; all other names get "nomDocument".
         */
        public static String getDocumentNameKey() {
                
                String key; 
                if ( (AppConstants.appName.equals("Photoservice")) 
                  || (AppConstants.appName.equals("Photoservice_dev")) 
                  || (AppConstants.appName.equals("Photostation"))
                  || (AppConstants.appName.equals("Photostation_dev")) )
                    key = "titre";
                else 
                    key = "nomDocument";
                return key;
        }
        
	/**
	 * Two application families get a fixed literal title. Every other name gets the localized
	 * "Assistant.titre1" message, looked up when the method is called.
	 */
	public static String getAppTitle() {
			
            String key; 
            if ( (AppConstants.appName.equals("Photoservice"))  
              || (AppConstants.appName.equals("Photoservice_dev")) ) 
                key = "Logiciel tirage-a.example";
            else if ( (AppConstants.appName.equals("Photostation"))
                  || (AppConstants.appName.equals("Photostation_dev")) )
                key = "Logiciel tirage-b.example";                                 
            else 
                key = Applic.getMessage("Assistant.titre1");
            
            return key;
        }
	
	/**
	 * True for exactly four names, the same four that getDocumentNameKey maps to "titre".
	 */
	public static boolean isPhotoProduct() {

            if ( (AppConstants.appName.equals("Photoservice")) 
              || (AppConstants.appName.equals("Photoservice_dev"))
              || (AppConstants.appName.equals("Photostation"))
              || (AppConstants.appName.equals("Photostation_dev")) )
                return true; 
            else 
                return false;

        }
        
	/**
	 * Creates a new Color instance on each call, so callers must compare the result with equals,
	 * not ==.
	 */
	public static Color getProductColor() {

            Color color;
  
            if ( (AppConstants.appName.equals("Photoservice"))  
              || (AppConstants.appName.equals("Photoservice_dev")) )
                color = new Color(223,38,56);    // rouge
            else if ( (AppConstants.appName.equals("Photostation"))
                  || (AppConstants.appName.equals("Photostation_dev")) )
                color = new Color(227,41,80);     // rouge                
            else
                color = new Color(167,178,217);

            return color;
        }
        
	
}
