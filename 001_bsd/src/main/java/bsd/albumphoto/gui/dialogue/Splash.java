/*
 * Shows a borderless splash dialog, centred on the screen, with the application's image and a
 * version label, and can run update checks before closing itself. The constructor builds the
 * layout and binds Escape and Enter through KeyBindings, which call cancel or confirm, and both of
 * those dispose the window. It then adds the image panel and stores the window size in the static
 * splashSize, which the panel uses to scale the image. Unless it is built with sansModale true, a
 * mouse press on the window closes it.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.gui.AppConstants;
import albumphoto.gui.Applic;
import albumphoto.gui.ModelUpdater;
import albumphoto.gui.UpdateChecker;
import bsd.albumphoto.util.Formatter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Fenetre d'accueil de l'application, affichage du splash screen.
 */
public class Splash extends JDialog {
    //Dimensions de la fenetre d'accueil
    public static Dimension splashSize = null;
    /**
     * Static cache, loaded on the first paint and shared by every later Splash.
     */
    public static Image splashImage = null;
    /**
     * True when a mouse press should leave the window open.
     */
    private boolean pasModale = false;

    private JPanel contentPanel;
    private Insets insets = new Insets(0, 0, 0, 0);
    private SplashPanel imagePanel;
    private JLabel versionLabel;

    /**
     * Creates new form Splash
     *
     * @param parent fenetre parente
     * @param modal dialogue modal
     * @param sansModale si vrai, un clic ne ferme pas la fenetre
     */
    public Splash(Frame parent, boolean modal, boolean sansModale) {
        super(parent, modal);
        pasModale = sansModale;
        // buildUi has to run first: it creates contentPanel and versionLabel and sets the bounds
        // that getSize reads below.
        buildUi();
        KeyBindings kb = new KeyBindings(this);
        kb.bindKeys(this.getRootPane());
        imagePanel = new SplashPanel();
        imagePanel.setOpaque(false);
        // The 500×500 panel is larger than the 396×300 window and gets clipped; image scaling uses
        // splashSize, not the panel's own size.
        contentPanel.add(imagePanel, new AbsoluteConstraints(0, 0, 500, 500));
        // Reads the 396×300 bounds set in buildUi.
        splashSize = getSize();
        // Replaces the bundle text that buildUi placed in the label.
        versionLabel.setText("v." + Applic.displayVersion);
    }

    /**
     * Lancement de la verification des mises a jour et fermeture fenetre de
     * chargement application. toute erreur est ignoree.
     */
    public void checkUpdatesAndClose() {
        Applic.getLogger().info("Splash : fenetre lancement fonction mise à jour : metAJourEtFerme");
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    int k;
                    // Version checks run only in the primary or secondary display mode. The model
                    // update runs only in the primary mode, and only when Majversions did not
                    // return -2.
                    if (Applic.getDisplayMode() == Applic.MODE_PRIMARY || Applic.getDisplayMode() == Applic.MODE_SECONDARY) {
                        UpdateChecker vImagesFTP = new UpdateChecker();
                        k = vImagesFTP.Majversions();
                        if (k != -2 && Applic.getDisplayMode() == Applic.MODE_PRIMARY) {
                            ModelUpdater maj = new ModelUpdater();
                            maj.checkForUpdates();
                        }
                    }

                    // Disposal waits for Formatter.pause(2) after the checks.
                    Formatter.pause(2);
                    dispose();
                } catch (Exception ex) {
                    // Exceptions are printed and swallowed, and in that case this thread does not
                    // dispose the window.
                    ex.printStackTrace();
                }
            }
        };
        thread.start();
    }

    public void cancel() {
        dispose();
    }

    public void confirm() {
        dispose();
    }

    /**
     * Returns half of the spare length: a 396 window with a 300 image gives 48. A difference below
     * 2, including a negative one, gives 0, so the image sits at the left or top edge.
     */
    private int centerOffset(int windowLength, int imageLength) {
        int offset = windowLength - imageLength;

        if (offset >= 2) {
            offset = offset / 2;
        } else {
            offset = 0;
        }

        return offset;
    }

    private void buildUi() {
        contentPanel = new JPanel();
        versionLabel = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        setUndecorated(true);
        addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mousePressed(java.awt.event.MouseEvent evt) {
                handleMousePressed(evt);
            }
        });

        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.LINE_AXIS));

        contentPanel.setBackground(new java.awt.Color(235, 233, 233));
        // AbsoluteLayout places each child at the position and size given in its
        // AbsoluteConstraints.
        contentPanel.setLayout(new AbsoluteLayout());

        versionLabel.setFont(new java.awt.Font("Tahoma", 2, 11));
        versionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        ResourceBundle bundle = ResourceBundle.getBundle("bsd/albumphoto/locale/Bundle");
        versionLabel.setText(bundle.getString("Splash.version.text"));
        // Right-aligned label in a 140×20 box at (250,280), in the lower right area of the 396×300
        // window.
        contentPanel.add(versionLabel, new AbsoluteConstraints(250, 280, 140, 20));

        getContentPane().add(contentPanel);
        //Renvoie la boîte à outils par défaut.
        Toolkit kit = Toolkit.getDefaultToolkit();
        //Renvoie la taille de l'écran. 
        Dimension ecran = kit.getScreenSize();

        int width = 396;
        int height = 300;
        // Centres on the screen size reported by Toolkit; a 1920×1080 screen gives the origin
        // (762,390).
        int x = (ecran.width - width) / 2;
        int y = (ecran.height - height) / 2;
        this.setBounds(x, y, width, height);

    }

    private void handleMousePressed(java.awt.event.MouseEvent evt) {
        if (!pasModale) {
            dispose();
        }

    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                // Shows a modal splash for a stand-alone run; closing the window ends the JVM.
                Splash dialog = new Splash(new javax.swing.JFrame(), true, false);
                dialog.addWindowListener(new java.awt.event.WindowAdapter() {

                    @Override
                    public void windowClosing(java.awt.event.WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    private class SplashPanel extends JPanel {

        @Override
        public void paint(java.awt.Graphics g) {
            super.paint(g);
            g.setColor(new Color(240, 240, 240));
            if (splashImage == null) {
                String nomJPEG = AppConstants.appName;
                // A name ending in "_dev" loses those four characters, so development builds load
                // the same image as the plain name.
                if (nomJPEG.endsWith("_dev")) {
                    nomJPEG = AppConstants.appName.substring(0, AppConstants.appName.length() - 4);
                }
                String cheminJPEG = "/bsd/albumphoto/icones/icones_png/bsd/SplashScreen_" + nomJPEG + ".png";
                URL iconURL = getClass().getResource(cheminJPEG);
                if (iconURL == null) {
                    cheminJPEG = "/bsd/albumphoto/icones/icones_png/bsd/SplashScreen_freeDocX.png";
                    iconURL = getClass().getResource(cheminJPEG);
                }
                splashImage = new ImageIcon(iconURL).getImage();
            }
            int x = 0, y = 0;
            int w = 0;
            int h = 0;
            if (splashImage != null) {
                int wImg = splashImage.getWidth(null);
                int hImg = splashImage.getHeight(null);
                if (g instanceof Graphics2D) {
                    Graphics2D g2 = (Graphics2D) g;
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
                }

                // Each side is first capped at the window size, then one side shrinks to keep the
                // image's proportions. A 600×400 image in 396×300 starts at w 396, h 300; the
                // ratio 1.32 is below 1.5, so h becomes 264, and the image is drawn at (0,18)
                // sized 396×264.
                w = Math.min(splashSize.width, splashImage.getWidth(this));
                h = Math.min(splashSize.height, splashImage.getHeight(this));
                double w_sur_h = (double) w / (double) h;
                double wImg_sur_hImg = (double) wImg / (double) hImg;

                if (w_sur_h < wImg_sur_hImg) {
                    h = (int) (w / wImg_sur_hImg);
                } else {
                    w = (int) (h * wImg_sur_hImg);
                }
            } else {
                w = splashImage.getWidth(null);
                h = splashImage.getHeight(null);
            }
            x = centerOffset(splashSize.width, w);
            y = centerOffset(splashSize.height, h);
            g.drawImage(splashImage, x, y, w, h, null);
        }

    }
}
