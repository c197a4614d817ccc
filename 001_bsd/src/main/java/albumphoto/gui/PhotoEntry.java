/*
 * Photo record with a name, title, comment and position index. Entries sort by index and display
 * by title or by name, depending on an appearance setting.
 */
package albumphoto.gui;

public class PhotoEntry implements Comparable {

    String name;
    String title;
    String comment;
    Integer index;

    public PhotoEntry(String name, String title, String comment, int index) {
        this.name = name;
        // An empty title falls back to the name; title must not be null, since isEmpty is called
        // on it.
        if (title.isEmpty()) {
            this.title = name;
        } else {
            this.title = title;
        }
        this.comment = comment;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Integer getIndex() {
        return index;
    }

    public int compareIndex(PhotoEntry compareEntry) {
        // Compares the Integer indexes, so index 2 against 5 gives a negative result and sorting
        // puts the lower index first.
        int compare = getIndex().compareTo(compareEntry.getIndex());
        return compare;
    }

    @Override
    public String toString() {
        String aString;
        // When the document-name key is "titre" the title is shown, otherwise the name.
        if (AppAppearance.getDocumentNameKey().equals("titre")) {
            aString = getTitle();
        } else {
            aString = getName();
        }
        return aString;
    }

    @Override
    public int compareTo(Object compareEntry) {
        // Any argument that is not a PhotoEntry throws ClassCastException.
        return compareIndex((PhotoEntry) compareEntry);
    }
}
