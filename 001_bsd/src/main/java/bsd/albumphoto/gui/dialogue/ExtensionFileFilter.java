/*
 * Accepts files for a Swing file chooser or a java.io listing by checking whether the lower-cased
 * file name ends with one of a list of suffixes. Directories are always accepted, and an empty
 * suffix list accepts every file. The text shown to the user is built on demand from the stored
 * label followed by the current suffixes in parentheses.
 */
package bsd.albumphoto.gui.dialogue;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * FileFilter sous la forme d'une extension en fonction du nom du fichier :
 * verifie sa signature (extension)
 *
 */
public class ExtensionFileFilter extends FileFilter implements FilenameFilter {

    private String description;
    private List<String> extensions;

    public ExtensionFileFilter(String description) {
        if (description == null) {
            throw new NullPointerException("La "
                    + "description ne peut etre null.");
        }
        this.description = description;
        this.extensions = new ArrayList<String>();
    }

    @Override
    public boolean accept(File f) {
        // Directories pass so the chooser can still navigate into them, and a filter with no
        // extension registered lets everything through.
        if (f.isDirectory() || extensions.size() == 0) {
            return true;
        }
        // Only the file name is lower-cased, not the stored suffixes, so suffixes must be added in
        // lower case to match.
        String ext = f.getName().toLowerCase();
        for (String extension : extensions) {

            if (ext.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        // For the label "Images" with ".jpg" and ".png" this yields "Images (.jpg .png )", with a
        // space before the closing parenthesis.
        StringBuffer buf = new StringBuffer(description);
        buf.append(" (");
        for (String extension : extensions) {
            buf.append(extension).append(" "); // $NON-NLS-1$
        }
        buf.append(")"); // $NON-NLS-1$
        return buf.toString();
    }

    public void setDescription(String description) {
        if (description == null) {
            throw new NullPointerException("La "
                    + "description ne peut etre null."); // $NON-NLS-1$
        }
        this.description = description;
    }

    public void addExtension(String extension) {
        if (extension == null) {
            throw new NullPointerException("Une extension ne peut etre null."); // $NON-NLS-1$
        }
        extensions.add(extension);
    }

    public void removeExtension(String extension) {
        extensions.remove(extension);
    }

    public void clearExtensions() {
        extensions.clear();
    }

    /**
     * Returns the live list, so changes made through it affect accept() and getDescription()
     * directly.
     */
    public java.util.List<String> getExtensions() {
        return extensions;
    }


    @Override
    public boolean accept(File dir, String name) {
        // The FilenameFilter form joins directory and name and reuses the File form.
        return accept(new File(dir, name));
    }
}
