/*
 * Shows one photo in an undecorated black dialog sized to the screen's usable area, scaled down to
 * fit and centred, with a button that turns it by quarter turns. The constructor builds the Swing
 * tree through initComponents and then drops a PhotoPanel into the central image area.
 * PhotoPanel.paint pulls the picture through loadImage on each repaint and falls back to a bundled
 * placeholder when that yields null. The rotation field is the state shared between the rotate
 * button, which advances it and repaints, and paint, which reads it. Escape, a mouse press on the
 * image area and the close button all dispose the dialog.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.gui.Applic;
import albumphoto.gui.ImageLoader;
import bsd.albumphoto.photo.Photo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DialPhoto extends JDialog {
    private boolean placeholderShown = true;
    /**
     * componentSize and insets are passed back into getSize and getInsets in paint, so each
     * repaint fills the same objects; componentSize starts null, which makes the first getSize
     * call allocate it.
     */
    private Dimension componentSize = null;
    private Rectangle maxBounds;
    private Insets insets = new Insets(0, 0, 0, 0);
    private PhotoPanel imagePanel;


    private Photo photo;
    /**
     * Rotation in degrees, package-visible and read by PhotoPanel.paint; rotateImage keeps it to
     * 0, 90, 180 or 270, and paint tests those values with exact equality, which holds because
     * multiples of 90.0 are exact doubles.
     */
    double rotation = 0;
    /**
     * Reference to this dialog, used by the anonymous Escape action to dispose it; it is assigned
     * in the constructor before that action is bound.
     */
    JDialog dialog = null;

    private JPanel contentPanel;
    private JButton closeButton;
    private JButton rotateButton;
    private JPanel buttonPanel;
    private JPanel mainPanel;
    private JPanel southPanel;
    private JPanel imageArea;

    public DialPhoto(Frame parent, boolean modal, Photo photo1) {
        super(parent, modal);
        this.photo = photo1;
        initComponents();
        // Usable desktop area, the screen minus areas such as taskbars, so setBounds makes the
        // dialog fill it instead of keeping the packed size from initComponents.
        maxBounds = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        setBounds(maxBounds);
        // Created only after initComponents, which is where imageArea comes into existence.
        imagePanel = new PhotoPanel();
        imageArea.add(imagePanel);
        dialog = this;

        // permet de gerer la touche echap
        KeyStroke escKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // Bound on the root pane for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Escape closes the
        // dialog whichever child holds the focus.
        this.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escKey, "action monQuit");
        this.getRootPane().getActionMap().put("action monQuit",
                new AbstractAction() {


                    public void actionPerformed(ActionEvent e) {
                        dialog.dispose();
                    }
                });
    }


    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        // Builds mainPanel holding contentPanel, with the rotate and close buttons on top,
        // imageArea in the centre and a 10-pixel strip at the bottom; the pack() at the end gives
        // only a provisional size, since the constructor sets the bounds afterwards.
        mainPanel = new JPanel();
        contentPanel = new JPanel();
        imageArea = new JPanel();
        buttonPanel = new JPanel();
        rotateButton = new JButton();
        closeButton = new JButton();
        southPanel = new JPanel();

        // A window close disposes the dialog; main's test harness adds its own listener that exits
        // the JVM.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(new Color(0, 0, 0));
        // With no title bar or close box, the in-window buttons, Escape and a click on the image
        // are the ways to close it.
        setUndecorated(true);
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                closeOnKey(evt);
            }
        });

        mainPanel.setBackground(new Color(0, 0, 0));
        mainPanel.setOpaque(false);
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.LINE_AXIS));

        contentPanel.setBackground(new Color(0, 0, 0));
        contentPanel.setLayout(new BorderLayout());

        imageArea.setBackground(new Color(0, 0, 0));
        // Any mouse press on the image area closes the dialog, whatever the button or position.
        imageArea.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                closeOnClick(evt);
            }
        });
        imageArea.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                closeOnEscape(evt);
            }
        });
        imageArea.setLayout(new BoxLayout(imageArea, BoxLayout.LINE_AXIS));
        contentPanel.add(imageArea, "Center");

        buttonPanel.setBackground(new Color(0, 0, 0));
        // Width 0 is left to BorderLayout's North slot, which stretches the panel across; only the
        // 48-pixel height counts.
        buttonPanel.setPreferredSize(new Dimension(0, 48));
        // getResource returns null when the icon is missing from the classpath, and ImageIcon
        // throws on a null URL, so the dialog cannot be built without this resource.
        rotateButton.setIcon(new ImageIcon(getClass().getResource("/bsd/albumphoto/icons/menu/redo.gif"))); 
        // Button labels come from this bundle under the keys below; a missing key makes getString
        // throw MissingResourceException.
        ResourceBundle bundle = ResourceBundle.getBundle("bsd/albumphoto/locale/Bundle");
        rotateButton.setText(bundle.getString("DialPhoto.jButton2.text"));
        rotateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rotateImage(evt);
            }
        });

        closeButton.setText(bundle.getString("DialPhoto.jButton1.text"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                closeDialog(evt);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup().addContainerGap(270, Short.MAX_VALUE).add(rotateButton, GroupLayout.PREFERRED_SIZE, 196, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(closeButton, GroupLayout.PREFERRED_SIZE, 176, GroupLayout.PREFERRED_SIZE).addContainerGap()));

        // Gives both buttons the same width, the larger of their preferred widths.
        buttonPanelLayout.linkSize(new Component[]{closeButton, rotateButton}, GroupLayout.HORIZONTAL);

        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).add(buttonPanelLayout.createSequentialGroup().addContainerGap().add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(closeButton).add(rotateButton, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)).addContainerGap(14, Short.MAX_VALUE)));

        contentPanel.add(buttonPanel, "North");

        southPanel.setBackground(new Color(0, 0, 0));
        southPanel.setPreferredSize(new Dimension(627, 10));
        southPanel.setLayout(new BoxLayout(southPanel, BoxLayout.LINE_AXIS));
        contentPanel.add(southPanel, "South");
        mainPanel.add(contentPanel);
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(mainPanel, GroupLayout.DEFAULT_SIZE, 678, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(mainPanel, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE));
        pack();
    }

    private void closeDialog(ActionEvent evt) {
        dispose();
    }

    private void rotateImage(ActionEvent evt) {
        // Cycles 0 → 90 → 180 → 270 → 0; the reset at 360 keeps the value inside the four cases
        // paint handles.
        rotation = rotation + 90.0;
        if (rotation >= 360.0) {
            rotation = 0;
        }
        // Repainting the dialog repaints PhotoPanel, whose paint reads the new rotation.
        repaint();


    }

    private void closeOnKey(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dispose();
        }
    }

    private void closeOnEscape(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dispose();
        }
    }

    private void closeOnClick(MouseEvent evt) {
        dispose();


    }

    // </editor-fold>
    private int centerOffset(int pW, int iW) {
        int offset = pW - iW;
        // Half the spare space, or 0 when the image is as wide as the area, wider, or only one
        // pixel narrower: an area of 800 and an image of 601 give 99, while 600 and 601 give 0.
        return (offset >= 2) ? offset / 2 : 0;
    }

    /**
     * Reads the photo afresh from disk at photo.path each time paint calls it, and returns null
     * when there is no photo, the file is absent, or reading fails, so that paint shows the
     * placeholder.
     */
    public Image loadImage() {
        if (photo == null) {
            return null;
        }
        File file1 = new File(photo.path);
        if (file1.exists()) {
            try {
                // The cast assumes loadAnyImage hands back a BufferedImage; any other Image type
                // throws ClassCastException, which is not caught here.
                BufferedImage image = (BufferedImage) ImageLoader.loadAnyImage(file1);
                return image;
            } catch (FileNotFoundException e) {
                return null;
            } catch (IOException e) {
                // Other I/O failures are logged and then fall through to the final null return.
                Applic.getLogger().severe("DialPhoto - getImageFromDisk " + e.getMessage());
            }
        }
        return null;
    }

    /**
     *
     * args the command line arguments
     */
    public static void main(String args[]) {
        // Standalone check that opens the dialog on the event thread with no photo, so only the
        // placeholder appears.
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                DialPhoto dialog = new DialPhoto(new JFrame(), true, null);
                dialog.addWindowListener(new WindowAdapter() {

                    @Override
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }

    /**
     * Draws the photo fitted into the panel: the box is capped at the panel size, swapped for
     * quarter turns, then shrunk on one side to keep the picture's width-to-height ratio, and
     * drawn centred on the point the Graphics is rotated about.
     */
    private class PhotoPanel extends JPanel {

        @Override
        @SuppressWarnings("empty-statement")
        public void paint(Graphics grafix) {
            Graphics2D g3 = (Graphics2D) grafix;
            // recupere les dimensions
            insets = getInsets(insets);
            // This size drives both the cap on the box and the centring offsets.
            componentSize = getSize(componentSize);

            // charge l'image
            Image img = loadImage();

            if (img == null) {
                // Placeholder taken from the classpath when loadImage gives null; a missing
                // resource fails here in the same way as the button icon.
                img = new ImageIcon(getClass().getResource("/bsd/albumphoto/icones/icones_png/bsd/pictureempty.gif")).getImage();
                placeholderShown = true;
            }


            // calcule la taille de l'image
            int imgW = 0;
            int imgH = 0;
            if (img != null) {
                // Intrinsic size of the picture, used below only for its aspect ratio.
                int iW = img.getWidth(null);
                int iH = img.getHeight(null);

                if (grafix instanceof Graphics2D) {
                    Graphics2D g2 = (Graphics2D) grafix;
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

                }

                // centrage
                int x = 0;
                int y = 0;

                // affiche l'image au centre et la redimmensionne automatiquement si elle n'y tient pas
                imgW = Math.min(componentSize.width, img.getWidth(this));
                // Caps the box at the panel size in each direction; a 1000x600 panel and a
                // 2000x1000 photo give 1000x600.
                imgH = Math.min(componentSize.height, img.getHeight(this));


                // For a quarter turn the box is swapped (600x1000 in the example) because it is
                // drawn in a Graphics turned by 90 or 270 degrees about the panel centre, where
                // its width runs down the screen.
                if (rotation == 90 || rotation == 270) {

                    int swap = imgW;
                    imgW = imgH;
                    imgH = swap;
                    g3.rotate(Math.toRadians(rotation), getWidth() / 2, getHeight() / 2);
                }
                if (rotation == 180) {
                    g3.rotate(Math.toRadians(rotation), getWidth() / 2, getHeight() / 2);
                }

                // Shrinks one side to the picture's ratio. Unrotated, 1000/600 ≈ 1.67 is below
                // 2.0, so the height becomes 1000 / 2 = 500, drawn at offsets 0 and 50. Turned,
                // 600/1000 = 0.6 gives 600x300 at offsets 200 and 150, a box centred on the pivot
                // (500, 300), so it stays centred after rotation.
                double areaRatio = (double) imgW / imgH;
                double imageRatio = (double) iW / iH;
                if (areaRatio < imageRatio) {
                    imgH = (int) (imgW / imageRatio);
                } else {
                    imgW = (int) (imgH * imageRatio);
                }
            } else {
                imgW = img.getWidth(null);
                imgH = img.getHeight(null);
            }

            // centre l'image
            grafix.drawImage(img, centerOffset(componentSize.width, imgW), centerOffset(componentSize.height, imgH), imgW, imgH, null);
        }
    }
}
