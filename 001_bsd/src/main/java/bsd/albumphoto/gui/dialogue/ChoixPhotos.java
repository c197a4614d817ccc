/*
 * A dialog for choosing a photo folder, with a folder tree on the left, a photo preview on the
 * right and OK and Cancel buttons below. A press on a tree row calls the static loadFolder. It
 * lists the files whose extension matches an ImageIO reader format or ".pdf", wraps each one in a
 * Photo inside the shared static collection, and hands that collection to the album view for
 * display. Because this state is static, loadFolder does nothing until a dialog's setUp has
 * created albumView. OK saves the last loaded folder as the photos directory and reloads the main
 * album, while Cancel only disposes the dialog.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.album.AlbumPhotos;
import bsd.albumphoto.aview.PhotoListController;
import app.albumphoto.folder.PhotoFolderList;
import albumphoto.gui.AppPreferences;
import albumphoto.gui.Applic;
import albumphoto.gui.PhotoViewActions;
import bsd.albumphoto.gui.photoview.PhotoView;
import bsd.albumphoto.photo.Photo;
import bsd.albumphoto.photo.PhotoCollection;
import bsd.albumphoto.util.Formatter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ChoixPhotos extends JDialog
{

    /**
     * Shared by every dialog and emptied by each loadFolder call before it is refilled; it must
     * stay a PhotoFolderList because loadFolder casts it to that type when handing it to the
     * album.
     */
    public static PhotoCollection photos = new PhotoFolderList();
    public static PhotoListController albumView = null;
    public static PhotoView photoView = null;
    /**
     * Path of the last folder loaded, or "" when none has been loaded; onOk saves nothing while it
     * is empty.
     */
    public static String selectedPath = "";
    public static int photoCount = 0;
    public static int selectedCount = 0;
    public static int photoIndex = 0;
    /**
     * The loadFolder filter reads these format names, so they must be set before any folder is
     * listed; setUp assigns them before it calls loadFolder.
     */
    private static String[] readerFormats;

    /** Creates new form ChoixPhotos */
    public ChoixPhotos(java.awt.Frame parent, boolean modal)
    {
        // buildLayout must run first because setUp casts photoViewPanel, which only buildLayout
        // creates.
        super(parent, modal);
        buildLayout();
        setUp();
    }

    private void setUp()
    {
        // bind keys to actions
        KeyBindings bindings = new KeyBindings(this);
        bindings.bindKeys(getRootPane());
        // charger les photos
        Formatter.setBusy(Applic.getMainFrame());
        readerFormats = ImageIO.getReaderFormatNames();
        // charger le diaporama (vue d'album)
        photoView = (PhotoView) photoViewPanel;
        albumView = new AlbumPhotos().createView(photoView);
        PhotoViewActions.applyDefaultLayout(photoView);
        // Clearing the selection here means a new dialog starts with nothing chosen, even if an
        // earlier dialog had loaded a folder.
        selectedPath = "";
        // An empty path makes loadFolder return at once, so the dialog opens with the previous
        // collection untouched and selectedPath still empty.
        loadFolder("");
        Formatter.clearBusy(Applic.getMainFrame());
    }

    /***********************************************************************************************
     * Actions
     **********************************************************************************************/
    public static void loadFolder(String path)
    {
        // No dialog has been set up yet, so there is no album to fill.
        if (albumView == null)
        {
            return;
        }
        if (path.equals(""))
        {
            return;
        }
        // Recorded before the folder is listed, so an unreadable path is still what OK would save.
        selectedPath = path;
        File file = new File(path);
        albumView.getAlbum().setCaption(path);
        // Case-insensitive extension match: for example, "IMG.JPG" is accepted when the reader
        // formats include "jpg", and "scan.PDF" is accepted through the ".pdf" test.
        FilenameFilter filter = new FilenameFilter()
        {

            public boolean accept(File file, String name)
            {
                for (int i = 0; i < readerFormats.length; i++)
                {
                    if (name.toLowerCase().endsWith(".pdf".toLowerCase())
                            || name.toLowerCase().endsWith("." + readerFormats[i].toLowerCase()))
                    {
                        return true;
                    }
                }
                return false;
            }
        };
        // Cleared before listing, so a folder that cannot be listed leaves the collection empty
        // rather than holding the previous folder's photos.
        photos.clear();
        // File.list returns null when the path is not a directory or cannot be read.
        String names[] = file.list(filter);
        if (names == null)
        {
            System.out.println("dossier inconnu !");
            return;
        }

        for (int i = 0; i < names.length; i++)
        {
            String name = names[i];

            // add photograph in collection
            Photo photo = new Photo(albumView, path + File.separatorChar + name);
            photo.setName(name);
            photos.add(photo);
        }
        // update slide show
        if (albumView.getAlbum() != null)
        {
            albumView.getAlbum().setPhotos((PhotoFolderList) photos);
            albumView.getPhotoView().startLoading();
            PhotoView.unlimitedSize = true;
            albumView.getPhotoView().repaint();
            PhotoView.unlimitedSize = false;
        }

        // Resizes the preview to its preferred size once the new photos have been handed over.
        photoView.setSize(photoView.getPreferredSize());
    }

    /**
     * Creates every component and arranges them. The button bar sits at the bottom, and the centre
     * holds a split pane with the tree on the left and the scrollable preview on the right.
     */
    private void buildLayout()
    {
        mainPanel = new JPanel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        centerPanel = new JPanel();
        splitPane = new JSplitPane();
        // Building the tree panel makes it register itself as ChoixPhotos_jtree.instance and wire
        // its row presses to loadFolder.
        treePanel = new ChoixPhotos_jtree();
        rightPanel = new JPanel();
        photoScrollPane = new JScrollPane();
        photoViewPanel = new PhotoView();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        mainPanel.setLayout(new BorderLayout());

        buttonPanel.setPreferredSize(new Dimension(400, 35));
        okButton.setFont(new Font("Tahoma", 0, 12));

        // traduction
        ResourceBundle bundle = ResourceBundle.getBundle("bsd/albumphoto/locale/Bundle");
        okButton.setText(bundle.getString("ChoixPhotos.bout_ok.text"));

        okButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onOk(evt);
            }
        });

        cancelButton.setFont(new Font("Tahoma", 0, 12));
        // traduction
        cancelButton.setText(bundle.getString("ChoixPhotos.bout_annuler.text"));

        cancelButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                onCancel(evt);
            }
        });

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        // The flexible leading gap (at least 373) pushes both buttons to the right edge, with OK
        // fixed at 105 pixels wide.
        buttonPanelLayout.setHorizontalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, buttonPanelLayout.createSequentialGroup().addContainerGap(373, Short.MAX_VALUE).add(okButton, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(cancelButton).addContainerGap()));
        buttonPanelLayout.setVerticalGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.LEADING).add(buttonPanelLayout.createSequentialGroup().add(5, 5, 5).add(buttonPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(cancelButton).add(okButton))));
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        centerPanel.setPreferredSize(new Dimension(400, 400));
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.LINE_AXIS));

        // The tree gets the first 250 pixels of width, and the preview takes the rest.
        splitPane.setDividerLocation(250);
        splitPane.setDividerSize(4);
        splitPane.setAutoscrolls(true);
        splitPane.setDoubleBuffered(true);

        treePanel.setMaximumSize(new Dimension(10, 10));
        treePanel.setLayout(new BoxLayout(treePanel, BoxLayout.LINE_AXIS));

        splitPane.setLeftComponent(treePanel);

        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.LINE_AXIS));

        // With horizontal scrolling turned off, the preview scrolls only vertically.
        photoScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        GroupLayout jPanel3Layout = new GroupLayout(photoViewPanel);
        photoViewPanel.setLayout(jPanel3Layout);
        // The preview prefers 505 by 433 pixels and may grow without limit.
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(0, 505, Short.MAX_VALUE));
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.LEADING).add(0, 433, Short.MAX_VALUE));
        photoScrollPane.setViewportView(photoViewPanel);

        rightPanel.add(photoScrollPane);

        splitPane.setRightComponent(rightPanel);

        centerPanel.add(splitPane);

        mainPanel.add(centerPanel, BorderLayout.CENTER);

        getContentPane().add(mainPanel, BorderLayout.CENTER);


        // Fixed starting size, centred on the screen because the reference component is null.
        setSize(new Dimension(595, 460));
        setLocationRelativeTo(null);
    }


    /**
     * Annulation par code
     */
    public void cancel()
    {
        // Passes a null event, which onCancel does not read.
        onCancel(null);
    }

    /**
     * validation par code
     */
    public void confirm()
    {
        // Passes a null event, which onOk does not read.
        onOk(null);
    }

    /**
     * Validation sélection
     */
    private void onOk(ActionEvent evt)
    {
        // Saves whichever folder was last clicked in this dialog, if any. The main album is then
        // reloaded from its base directory.
        if (!selectedPath.equals(""))
        {
            AppPreferences.setPhotosDirectory(selectedPath);
            Applic.getAlbum().loadPhotoFolder(Applic.getAlbum().getPhotoView());
        }
        // The dialog closes whether or not a folder was chosen.
        dispose();
    }

    /**
     * Annulation de la dialogue
     * @param evt 
     */
    private void onCancel(ActionEvent evt)
    {
        dispose();
    }

    /**
     * Exécution du test de panneau
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        // Standalone test run that builds the dialog on the Swing event thread with a throwaway
        // parent frame.
        java.awt.EventQueue.invokeLater(new Runnable()
        {

            public void run()
            {


                ChoixPhotos dialog = new ChoixPhotos(new JFrame(), true);
                dialog.addWindowListener(new java.awt.event.WindowAdapter()
                {

                    public void windowClosing(java.awt.event.WindowEvent e)
                    {
                        // Closing the test dialog ends the whole JVM.
                        System.exit(0);
                    }
                });
                dialog.setVisible(true);
            }
        });
    }
    // Variables declaration - do not modify
    private JButton cancelButton;
    private JButton okButton;
    private JPanel treePanel;
    /**
     * These component fields are static, so each new dialog's buildLayout overwrites them.
     */
    private static JPanel rightPanel;
    private JPanel buttonPanel;
    private JPanel centerPanel;
    private JPanel mainPanel;
    private static JScrollPane photoScrollPane;
    private static JSplitPane splitPane;
    private JPanel photoViewPanel;
    // End of variables declaration
}
