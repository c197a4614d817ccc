/*
 * Keeps the editor's display and behaviour settings in public static fields and mirrors them to
 * the user preferences tree under keys prefixed "centerdoc_". load copies stored values into the
 * fields and falls back to each field's current value, so the initializers act as defaults until
 * load runs. save writes the fields back and then pushes the three display flags to the main
 * frame's menu items. Window geometry, split pane dividers, per-dialog bounds and the order
 * identity go straight to preferences rather than through fields. The frame methods reach the main
 * frame through Applic and need it to exist; changerAffichagePages is the one that checks for
 * null.
 */
package albumphoto.gui;

import bsd.albumphoto.gui.dialogue.Commande;
import bsd.albumphoto.util.Formatter;
import bsd.albumphoto.util.PopCouleur;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.prefs.Preferences;

public class AppPreferences {


    /**
     * Colours are kept as hex strings from PopCouleur.colorToHex, so they can be stored and read
     * with plain put and get.
     */
    public static String  couleur_fond_editeur = PopCouleur.colorToHex (Color.white);
    public static String  couleur_fondListe = PopCouleur.colorToHex (Color.white);
    public static String  couleur_cadrePage = PopCouleur.colorToHex (Color.darkGray);
    public static String  couleur_regle = PopCouleur.colorToHex (Color.white);
    public static String  couleur_grille = PopCouleur.colorToHex (Color.GREEN);
    public static String  couleur_guides = PopCouleur.colorToHex (Color.BLUE);


    /**
     * On/off options are ints where 1 means on; the display flags are compared with 1 when applied
     * to the menu items and are set to 0 or 1 when read back from them.
     */
    public static int conserver_position_dialogue = 1;
    public static int formes_anticrenelage = 1;
    public static int textes_anticrenelage = 1;
    public static int images_echantillonnage = 4;

    public static int activer_fond_perdu = 1;
    public static int magnetique_grille_horizontale = 0;       
    public static int magnetique_grille_verticale = 0;
    public static int magnetique_guide = 1;
    public static int afficher_regles = 1;
    public static int afficher_grille_horizontale = 0;
    public static int afficher_grille_verticale = 0;


    /**
     * Grid steps in millimetres, the only settings stored with putDouble.
     */
    public static double pas_grille_horizontale_mm = 3;
    public static double pas_grille_verticale_mm = 3;
    public static int unite_application = 4;
    public static String look = "Windows";
    public static String resolution_ecran = "72";

    public static int modeParDefaut = 2;

    // maximum number of entries kept in the recent files list
    public static int maxFichiersRecents = 15;

    /**
     * All-zero fallback for restoreWindowBounds; when no position was saved, x reads as 0, and
     * that makes the window centre instead of taking the stored bounds.
     */
    public static final Rectangle rectangleParDefaut = new Rectangle(0, 0, 0, 0);

    // set when the main window was centered instead of restored
    public static boolean fenetreCentree = false;

    public static int ItemProprietePageRowHeight = 90;

    public static int iconeschainage = 0;

    // distance in pixels a dragged element must travel before it moves
    public static int pageSpacing = 3;


    /**
     * Falls back to the system root only when userRoot returns null; callers still test the result
     * for null before using it.
     */
    public static Preferences getPreferences() {
        
        Preferences prefs = Preferences.userRoot();
        if (prefs == null) {
            prefs = Preferences.systemRoot();
        }
        return prefs;
    }


    public static int getUnitType() { return AppPreferences.unite_application; }
    public static void setUnitType (int unite) { AppPreferences.unite_application = unite; }

    public static void setPhotosDirectory(String dirPhotos) {
      Preferences prefs = Preferences.userRoot();
      prefs.put("centerdoc_dir_photos", dirPhotos);
  }

    public static String getPhotosDirectory() {
      Preferences prefs = Preferences.userRoot();
      // When no photos directory was saved, the default is the pictures directory reported by
      // Applic.
      return prefs.get("centerdoc_dir_photos", Applic.getPicturesDirectory().getPath()) ;
  }

    
    /**
     * Persists the colour, on/off, unit, look, grid step, resolution and chaining fields; the
     * other static fields here are never written. It ends by syncing the menu checkboxes, which is
     * skipped when the main frame does not exist yet.
     */
    public static void save()
    {
        Preferences prefs = Preferences.userRoot();
        
        
        prefs.put("centerdoc_couleur_fond_editeur", couleur_fond_editeur);
        prefs.put("centerdoc_couleur_fondListe", couleur_fondListe);
        prefs.put("centerdoc_couleur_cadrePage", couleur_cadrePage);
        prefs.put("centerdoc_couleur_regle", couleur_regle);
        prefs.put("centerdoc_couleur_grille", couleur_grille);
        prefs.put("centerdoc_couleur_guides", couleur_guides);


        prefs.putInt("centerdoc_conserver_position_dialogue", conserver_position_dialogue);
        prefs.putInt("centerdoc_formes_anticrenelage", formes_anticrenelage);
        prefs.putInt("centerdoc_textes_anticrenelage", textes_anticrenelage);
        prefs.putInt("centerdoc_images_echantillonnage", images_echantillonnage);
        prefs.putInt("centerdoc_activer_fond_perdu", activer_fond_perdu);
        prefs.putInt("centerdoc_magnetique_grille_horizontale", magnetique_grille_horizontale);
        prefs.putInt("centerdoc_magnetique_grille_verticale", magnetique_grille_verticale);
        prefs.putInt("centerdoc_magnetique_guide", magnetique_guide);
        prefs.putInt("centerdoc_afficher_regles", afficher_regles);
        prefs.putInt("centerdoc_afficher_grille_horizontale", afficher_grille_horizontale);
        prefs.putInt("centerdoc_afficher_grille_verticale", afficher_grille_verticale);
        prefs.putInt("centerdoc_unite_application", unite_application);

        prefs.put("centerdoc_look", look);
         
        prefs.putDouble("centerdoc_pas_grille_horizontale_mm", pas_grille_horizontale_mm);
        prefs.putDouble("centerdoc_pas_grille_verticale_mm", pas_grille_verticale_mm);

    	prefs.put("centerdoc_resolution_ecran", resolution_ecran);


        prefs.putInt("centerdoc_iconeschainage", iconeschainage);
       
        changerAffichagePages();
        
    }

    /**
     * Each get passes the field's current value as its default, so a missing key keeps whatever
     * the field held before the call.
     */
    public static void load() {

        Preferences prefs = Preferences.userRoot();

		
	     couleur_fond_editeur = prefs.get("centerdoc_couleur_fond_editeur", couleur_fond_editeur);
	     couleur_fondListe = prefs.get("centerdoc_couleur_fondListe", couleur_fondListe);
	     couleur_cadrePage = prefs.get("centerdoc_couleur_cadrePage", couleur_cadrePage);
	     couleur_regle = prefs.get("centerdoc_couleur_regle", couleur_regle);
	     couleur_grille = prefs.get("centerdoc_couleur_grille", couleur_grille);
	     couleur_guides = prefs.get("centerdoc_couleur_guides", couleur_guides);

	     PopCouleur.addColorIfValid(couleur_fond_editeur);
	     PopCouleur.addColorIfValid(couleur_fondListe);
	     PopCouleur.addColorIfValid(couleur_cadrePage);
	     PopCouleur.addColorIfValid(couleur_regle);
	     PopCouleur.addColorIfValid(couleur_grille);
	     PopCouleur.addColorIfValid(couleur_guides);
         

	     conserver_position_dialogue = prefs.getInt("centerdoc_conserver_position_dialogue", conserver_position_dialogue);
        formes_anticrenelage =  prefs.getInt("centerdoc_formes_anticrenelage", formes_anticrenelage);
        textes_anticrenelage =  prefs.getInt("centerdoc_textes_anticrenelage", textes_anticrenelage);
        images_echantillonnage = prefs.getInt("centerdoc_images_echantillonnage", images_echantillonnage);
       
        activer_fond_perdu = prefs.getInt("centerdoc_activer_fond_perdu", activer_fond_perdu);
        magnetique_grille_horizontale = prefs.getInt("centerdoc_magnetique_grille_horizontale", magnetique_grille_horizontale);
        magnetique_grille_verticale = prefs.getInt("centerdoc_magnetique_grille_verticale", magnetique_grille_verticale);
        magnetique_guide = prefs.getInt("centerdoc_magnetique_guide", magnetique_guide);
        afficher_regles = prefs.getInt("centerdoc_afficher_regles", afficher_regles);
        afficher_grille_horizontale = prefs.getInt("centerdoc_afficher_grille_horizontale", afficher_grille_horizontale);
        afficher_grille_verticale = prefs.getInt("centerdoc_afficher_grille_verticale", afficher_grille_verticale);
        unite_application = prefs.getInt("centerdoc_unite_application", unite_application);

        look =  prefs.get("centerdoc_look", look);


        pas_grille_horizontale_mm =  prefs.getDouble("centerdoc_pas_grille_horizontale_mm", pas_grille_horizontale_mm);
        pas_grille_verticale_mm =  prefs.getDouble("centerdoc_pas_grille_verticale_mm", pas_grille_verticale_mm);


    	resolution_ecran =  prefs.get("centerdoc_resolution_ecran", resolution_ecran);

         iconeschainage = prefs.getInt("centerdoc_iconeschainage", iconeschainage);
     }


    /**
     * Applies the three display flags to the main frame's grid and ruler check items; only the
     * value 1 selects an item, and any other stored integer clears it.
     */
    public static void changerAffichagePages() 
    {
       if (Applic.getMainFrame() != null)
		{
    	   Applic.getMainFrame().showHorizontalGridItem.setSelected( afficher_grille_horizontale == 1);
    	   Applic.getMainFrame().showVerticalGridItem.setSelected( afficher_grille_verticale == 1);
    	   Applic.getMainFrame().showRulersItem.setSelected( afficher_regles == 1);
		}
    }

	/**
	 * Reverse of changerAffichagePages: the flags are reset to 0 and set to 1 only for selected
	 * items, then save persists everything and reapplies the same flags. The main frame must
	 * exist.
	 */
	public static void saveDisplayOptions() 
	{
        afficher_grille_horizontale = 0;
        afficher_grille_verticale = 0;
        afficher_regles = 0;

	    if (Applic.getMainFrame().showHorizontalGridItem.isSelected()) { afficher_grille_horizontale = 1; }
	    if (Applic.getMainFrame().showVerticalGridItem.isSelected()) { afficher_grille_verticale = 1; }
	    if (Applic.getMainFrame().showRulersItem.isSelected()) { afficher_regles = 1; }


        AppPreferences.save();

	}


	/**
	 * Records the extended state and the bounds as getBounds reports them when called, plus both
	 * split pane divider positions, so restoreWindowBounds can rebuild the layout.
	 */
	public static void saveWindowBounds() 
    {
        Preferences prefs = getPreferences();

        if (prefs == null)
        	return;


       	prefs.putInt("centerdoc_state", Applic.getMainFrame().getExtendedState());
        Rectangle r = Applic.getMainFrame().getBounds();
		
		prefs.putInt("centerdoc_x", (int) r.getX() );
		prefs.putInt("centerdoc_y", (int) r.getY() );
        prefs.putInt("centerdoc_w", (int) r.getWidth() );
    	prefs.putInt("centerdoc_h", (int) r.getHeight() );

    	prefs.putInt("centerdoc_LargeurPanePhotos", Applic.getMainFrame().photosSplitPane.getDividerLocation());
    	prefs.putInt("centerdoc_HauteurPanePages", Applic.getMainFrame().splitPane.getDividerLocation());

    }

    /**
     * Reads the saved frame rectangle and either centres the frame or applies the saved bounds and
     * extended state. It then restores the photos split divider, with 210 as the default.
     */
    public static void restoreWindowBounds() {

    	int HauteurPages = 0;
    	Rectangle r1=new Rectangle();
       
       Preferences prefs = getPreferences();

    	
    	if (prefs == null)
           	return;
      
        r1.x=prefs.getInt("centerdoc_x", rectangleParDefaut.x );
		r1.y=prefs.getInt("centerdoc_y", rectangleParDefaut.y );
		r1.width=prefs.getInt("centerdoc_w", rectangleParDefaut.width );
		r1.height=prefs.getInt("centerdoc_h", rectangleParDefaut.height );


		// Tolerance in pixels for slightly negative coordinates, so a frame edge placed just past
		// the top left of the screen is still accepted.
		int maxScreenPos = 10;
		
		int nbEcrans = 1;
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// If the device query throws, the single-screen count is kept, so the checks below still
		// apply.
		try {  nbEcrans = ge.getScreenDevices().length;	} catch(Exception e) {}
		
		
		Dimension ecrans = Applic.getMainFrame().getToolkit().getScreenSize();

		// on a single screen, a position outside the screen is discarded
		if (  (nbEcrans == 1 ) && (  (r1.x < -maxScreenPos) || (r1.y < -maxScreenPos) ) )
			r1.x=0;

        // Example on a 1920x1080 single screen: a saved x of 1905 gives 1925 > 1920, so x becomes
        // 0 and the frame is centred.
        if ( ( nbEcrans == 1 ) && ( ( r1.x+20 > (int) ecrans.getWidth() ) || (r1.y+20 > (int) ecrans.getHeight() ) ) )
		        
		r1.x=0;
		
		// An x of 0 always means centre, including a frame that really was saved at x 0 and the
		// all-zero fallback when nothing was saved.
		if (r1.x == 0) 
		{
			Formatter.centerWindow(Applic.getMainFrame());
			fenetreCentree = true;
		} 
		else 
		{
  		  // Size and position come from the saved rectangle; the extended state is set last, so a
  		  // frame saved maximized reopens maximized.
  		  Applic.getMainFrame().setBounds(r1);	
  		  Applic.getMainFrame().setLocation(r1.x, r1.y);
  		  int i = prefs.getInt("centerdoc_state", 0);
  		  Applic.getMainFrame().setExtendedState(i);
		}
     
           
		int LargeurPages = prefs.getInt("centerdoc_LargeurPanePhotos", 210);
		Applic.getMainFrame().photosSplitPane.setDividerLocation(LargeurPages);
		
		HauteurPages = prefs.getInt("centerdoc_HauteurPanePages", HauteurPages);
		

    }
    

    public static void refreshLayout() {

    }

    public static void computePaneHeights() {

       Applic.getMainFrame().getHeight();


        int h1 = Applic.getMainFrame().getHeight() - 100;

        int h2 = h1 - (h1/4);

        int h3 = h1 - ItemProprietePageRowHeight;

		int h4 = Applic.getMainFrame().upperPanel.getHeight() + Applic.getMainFrame().lowerPanel.getHeight() -  ItemProprietePageRowHeight;

    }

 	
 	/**
 	 * Returns null when position keeping is off (0) or no preferences exist, so callers must
 	 * handle null. Otherwise each coordinate falls back to the matching field of aDefaut, which
 	 * therefore must not be null. Keys take the form centerdoc_<nom>_x and so on, the same as in
 	 * saveDialogBounds.
 	 */
 	public static Rectangle getDialogBounds(String nom, Rectangle aDefaut ) {

		if (conserver_position_dialogue == 0)
			return null;

		Preferences prefs = getPreferences();

   	    if (prefs == null)
		return null;

    	Rectangle r=new Rectangle();
            
    	r.x=prefs.getInt("centerdoc_" + nom +"_x", aDefaut.x );
    	r.y=prefs.getInt("centerdoc_" + nom +"_y", aDefaut.y );
    	r.width=prefs.getInt("centerdoc_" + nom +"_w", aDefaut.width );
    	r.height=prefs.getInt("centerdoc_" + nom +"_h", aDefaut.height );

    	return r;

	}
	
 	/**
 	 * Writes whatever conserver_position_dialogue holds; that setting only decides whether
 	 * getDialogBounds reads the values back.
 	 */
 	public static void saveDialogBounds(String nom, Rectangle r ) 
    {
        Preferences prefs = getPreferences();

        if (prefs == null)
             return;
                    
	    prefs.putInt("centerdoc_" + nom +"_x", (int) r.getX() );
	    prefs.putInt("centerdoc_" + nom +"_y", (int) r.getY() );
	    prefs.putInt("centerdoc_" + nom +"_w", (int) r.getWidth() );
		prefs.putInt("centerdoc_" + nom +"_h", (int) r.getHeight() );
   }

 	/**
 	 * Fills the order dialog's contact fields and shows empty text for any key that was never
 	 * saved.
 	 */
 	public static void loadIdentity(Commande dialog) 
	{		
		Preferences prefs = getPreferences();

		if (prefs == null)
			return;

		dialog.firstNameField.setText(prefs.get("centerdoc_ident_prenom", ""));
		dialog.lastNameField.setText(prefs.get("centerdoc_ident_nom", ""));
		dialog.addressField.setText(prefs.get("centerdoc_ident_adresse", ""));
		dialog.postalCodeField.setText(prefs.get("centerdoc_ident_codepostal", ""));
		dialog.cityField.setText(prefs.get("centerdoc_ident_ville", ""));
		dialog.countryField.setText(prefs.get("centerdoc_ident_pays", ""));
		dialog.phoneField.setText(prefs.get("centerdoc_ident_tel", ""));
		dialog.emailField.setText(prefs.get("centerdoc_ident_email", ""));

	}
 	
 	/**
 	 * Copies the dialog's contact fields into preferences under the same keys that loadIdentity
 	 * reads.
 	 */
 	public static void saveIdentity(Commande dialog) {

		Preferences prefs = getPreferences(); 

		if (prefs == null)
	   			return;
		
		prefs.put("centerdoc_ident_prenom" , dialog.firstNameField.getText());
		prefs.put("centerdoc_ident_nom" , dialog.lastNameField.getText());
		prefs.put("centerdoc_ident_adresse" , dialog.addressField.getText());
		prefs.put("centerdoc_ident_codepostal" , dialog.postalCodeField.getText());
		prefs.put("centerdoc_ident_ville" , dialog.cityField.getText());
		prefs.put("centerdoc_ident_pays" , dialog.countryField.getText());
		prefs.put("centerdoc_ident_tel" , dialog.phoneField.getText());
		prefs.put("centerdoc_ident_email" , dialog.emailField.getText());
		// The combo must hold String items with one selected: the cast fails on other types, and
		// Preferences.put throws on a null value.
		prefs.put("centerdoc_ident_nbexpl" , (String) dialog.quantityCombo.getSelectedItem());

	}

}
