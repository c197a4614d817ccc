/*
 * A panel holding a JTree of folders built from lazily created FileNode objects. The root lists
 * File.listRoots(), or on a Mac the entries of the first root's child whose path starts with
 * "/Volumes". Each getChildAt call builds a fresh node that reads its subfolders from disk at that
 * moment. A left-button press on a row selects it and passes the node's absolute path to
 * ChoixPhotos.loadFolder. The last panel built is kept in the static instance field, which
 * FileNode uses for the busy cursor.
 */
package bsd.albumphoto.gui.dialogue;

import albumphoto.gui.Applic;
import bsd.albumphoto.util.Formatter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileSystemView;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Ensemble JTree permettant de choisir un répertoire à examiner pour obtenir les images
 */
public class ChoixPhotos_jtree extends JPanel
{

    /**
     * A single shared view used by the renderer for drive names, type descriptions and icons.
     */
    protected static FileSystemView fileSystemView = FileSystemView.getFileSystemView();
    private JTree tree;
    /**
     * Set by the constructor; each FileNode passes it to the busy-cursor calls while it scans a
     * folder.
     */
    public static ChoixPhotos_jtree instance = null;

    /**
     * Déploiement du noeud donné
     * @param node 
     */
    public void expandNode(final DefaultMutableTreeNode node)
    {
        if (node == null)
        {
            return;
        }
        TreePath path = new TreePath(node.getPath());
        tree.expandPath(path);
    }

    public ChoixPhotos_jtree()
    {
        // Assigned first, so FileNodes built while the tree is set up already see this panel.
        instance = this;
        setLayout(new BorderLayout());

        // tree drive Root nodes
        File[] drives = File.listRoots();

        // tree folder Root nodes
        FileNode file = new FileNode(drives);
        tree = new JTree();
        for (int i = 0; i < drives.length; i++)
        {
            File nodeFile = drives[i];
        }
        File volumesFolder = null;
        // The last entry of the first root whose path starts with "/Volumes" wins. If one is
        // found, its entries replace the drives as the root's children.
        if (Applic.isMac)
        {
            File[] root = drives[0].listFiles();
            for (int i = 0; i < root.length; i++)
            {
                File folder = root[i];
                System.out.println(folder.getAbsolutePath());
                if (folder.getAbsolutePath().startsWith("/Volumes"))
                {
                    volumesFolder = folder;
                }
            }
            if (volumesFolder != null)
            {
                drives = volumesFolder.listFiles();
                file = new FileNode(drives);
            }

        }

        if (file != null)
        {
            ((DefaultTreeModel) tree.getModel()).setRoot(file);
        }

        tree.setCellRenderer(new FileCellRenderer());
        tree.putClientProperty("JTree.lineStyle", "Angled");
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // The root is shown and has a null file, so the renderer labels it with the localized
        // computer message.
        tree.setRootVisible(true);

        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        add(scrollPane, BorderLayout.CENTER);

        MouseAdapter mouseListener = new MouseAdapter()
        {

            public void mousePressed(MouseEvent event)
            {
                // Button 1 is the primary button. getRowForLocation returns -1 when the press is
                // not on a row, and such presses are ignored.
                if (event.getButton() == 1)
                {
                    int x = event.getX();
                    int y = event.getY();
                    int row = tree.getRowForLocation(x, y);
                    TreePath path = tree.getPathForLocation(x, y);
                    if (row != -1)
                    {
                        tree.clearSelection();
                        tree.setSelectionPath(path);
                        FileNode selectedNode = (FileNode) tree.getLastSelectedPathComponent();
                        // The root node has no file, so pressing it loads nothing.
                        if (selectedNode.file != null)
                        {
                            ChoixPhotos.loadFolder(selectedNode.file.getAbsolutePath());
                        }
                    }
                }
            }
        };
        tree.addMouseListener(mouseListener);
    }

    public static void main(String[] args)
    {
        SwingUtilities.invokeLater(new Runnable()
        {

            public void run()
            {

                JFrame frame = new JFrame("File tree");
                frame.setSize(500, 400);
                frame.setLocationRelativeTo(null);
                frame.add(new ChoixPhotos_jtree());
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.setVisible(true);
            }
        });
    }

    /**
     * Modèle des noeuds de l'arborescence des fichiers
     */
    private class FileNode implements TreeNode
    {

        /**
         * Null only for the root node built from a drive array.
         */
        private File file;
        /**
         * Computed once when the node is built, so folders created later do not appear under an
         * existing node.
         */
        private File children[];
        private TreeNode parent;
        /**
         * True for the direct children of the root; the renderer then shows a system display name
         * instead of the file name.
         */
        private boolean isDrive;

        /**
         * Lists the folder at once and keeps only the subdirectories. A null listing from an
         * unreadable or non-directory path becomes an empty array, so the node shows as a leaf.
         */
        public FileNode(File file, boolean isDrive, TreeNode parent)
        {
            Formatter.setBusy(instance);
            this.file = file;
            this.isDrive = isDrive;
            this.parent = parent;
            // get subfolders of file/folder
            String kids[] = this.file.list();
            if (kids != null)
            {
                ArrayList<File> kidsList = new ArrayList<File>();
                for (int i = 0; i < kids.length; i++)
                {
                    File subFile = new File(this.file, kids[i]);
                    if (subFile.isDirectory())
                    {
                        kidsList.add(subFile);
                    }
                }
                children = (File[]) kidsList.toArray(new File[kidsList.size()]);
            }
            if (children == null)
            {
                children = new File[0];  // enregistrer comme répertoire vide
            }
            Formatter.clearBusy(instance);
        }

        /**
         * The root node keeps the given array as its children without filtering it, and leaves
         * isDrive false.
         */
        public FileNode(File drives[])
        {
            file = null;
            parent = null;
            children = drives;
        }

        /**
         * The enumeration yields the raw File entries rather than FileNode objects, and it throws
         * NoSuchElementException once they are exhausted.
         */
        public Enumeration children()
        {
            final int elementCount = children.length;
            return new Enumeration<Object>()
            {

                int count = 0;

                public boolean hasMoreElements()
                {
                    return count < elementCount;
                }

                public File nextFile()
                {
                    if (count < elementCount)
                    {
                        return children[count++];
                    }
                    throw new NoSuchElementException("Vector Enumeration");
                }

                public Object nextElement()
                {
                    return nextFile();
                }
            };

        }

        public boolean getAllowsChildren()
        {
            return true;
        }

        /**
         * Each call builds a new node and rescans the disk. parent == null marks this node as the
         * root, so for example child 0 of the root becomes FileNode(drives[0], true, root).
         */
        public TreeNode getChildAt(int childIndex)
        {
            return new FileNode(children[childIndex], parent == null, this);
        }

        public int getChildCount()
        {
            return children.length;
        }

        /**
         * Matches by File.equals against the child array and returns -1 when there is no match; a
         * node that is not a FileNode makes the cast throw ClassCastException.
         */
        public int getIndex(TreeNode node)
        {
            FileNode fileNode = (FileNode) node;
            for (int i = 0; i < children.length; i++)
            {
                if (((FileNode) fileNode).file.equals(children[i]))
                {
                    return i;
                }
            }
            return -1;
        }

        public TreeNode getParent()
        {
            return parent;
        }

        /**
         * A folder with no readable subdirectories counts as a leaf and shows no expand handle.
         */
        public boolean isLeaf()
        {
            return (getChildCount() == 0);
        }
    }

    /**
     * Obtenir et fabrication de l'icone du fichier
     */
    private static class FileCellRenderer extends DefaultTreeCellRenderer
    {

        /**
         * Keyed by the displayed name, so files shown under the same name reuse the first icon
         * fetched for that name.
         */
        private Map<String, Icon> iconCache = new HashMap<String, Icon>();
        /**
         * Keyed by drive File, so each drive's display name is looked up only once per renderer.
         */
        private Map<File, String> nameCache = new HashMap<File, String>();

        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            FileNode node = (FileNode) value;
            File file = node.file;
            // Label for the root node, whose file is null.
            String fileName = Applic.getMessage("ChoixPhotos_jtree.ordinateur");
            if (file != null)
            {  // file/folder
                if (node.isDrive)
                {
                    // Drive - rechercher le nom du lecteur - "C:
                    fileName = (String) nameCache.get(file);
                    if (fileName == null)
                    {
                        // Uses the system display name when there is one, and otherwise the type
                        // description, such as for DVD drives.
                        fileName = fileSystemView.getSystemDisplayName(file);
                        if (fileName == null || fileName.equals(""))
                        {
                            fileName = fileSystemView.getSystemTypeDescription(file);  // DVDs, etc
                        }
                        nameCache.put(file, fileName);
                    }
                }
                else
                {  // Dossier : c'est le nom
                    fileName = file.getName();
                }
            }
            // The label text is the chosen name rather than the node itself;
            // DefaultTreeCellRenderer returns itself, which is a JLabel.
            JLabel result = (JLabel) super.getTreeCellRendererComponent(
                    tree, fileName, selected, expanded, leaf, row, hasFocus);
            // The root keeps the default icon chosen by the superclass.
            if (file != null)
            {
                Icon icon = iconCache.get(fileName);
                if (icon == null)
                {
                    icon = fileSystemView.getSystemIcon(file);
                    iconCache.put(fileName, icon);
                }
                result.setIcon(icon);
            }
            return result;
        }
    }
}
