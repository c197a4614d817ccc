package albumphoto.gui;

/**
 * Class to represent an item in a JCombobox
 */
public class ComboItem {

    /**
     * Label to show in jComboBox
     */
    public String label = "";
    /**
     * Value to use behind the scene
     */
   public double value = 0.0;

    /**
     * The combo box shows toString, so only the label appears; value stays hidden.
     */
    @Override
    public String toString() {
        return label;
    }

    public ComboItem(String label, double value) {
        this.label = label;
        this.value = value;
    }
}
