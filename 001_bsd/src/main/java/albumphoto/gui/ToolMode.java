/*
 * Keeps the current tool mode and mirrors tool choices in the main window. setMode stores the mode
 * and, for the active interface style, hides the three mode panels and then shows the one for that
 * mode. The select methods clear the chain selection, switch the tool on the current page and,
 * apart from selectCreationMode, call updateToolButtons to select one toggle button by name; none
 * of them calls setMode. toToolCode turns a mode into a tool code.
 */
package albumphoto.gui;

import bsd.albumphoto.structure.FrameElement;
import bsd.albumphoto.structure.LayoutElement;

/**
 * Utility class for managing tool modes and their sync with GUI.
 */
public class ToolMode {

    /**
     * The values 1 to 5 are the ones setMode and toToolCode test for.
     */
    public static final int MODE_POINTER = 1;
    public static final int MODE_MODIFY_PHOTO = 2;
    public static final int MODE_MODIFY_TEXT = 3;
    public static final int MODE_PHOTO_FRAME = 4;
    public static final int MODE_TEXT_FRAME = 5;

    /** Current active mode */
    private static int currentMode = MODE_POINTER;

    /**
     * Set the current tool mode. Updates visibility of mode-specific panels.
     */
    public static void setMode(int mode) {
        // currentMode is stored even for a value outside 1 to 5, in which case all three panels
        // stay hidden.
        currentMode = mode;

        // Only the active style's panels are hidden and shown; the other style's panels keep their
        // visibility.
        if (AppConstants.currentStyle == AppConstants.styleSimple) {
            // Reset all mode panels
            Applic.getMainFrame().mode3Panel.setVisible(false);
            Applic.getMainFrame().mode1Panel.setVisible(false);
            Applic.getMainFrame().mode2Panel.setVisible(false);
        } else {
            Applic.getMainFrame().mode3PanelAlt.setVisible(false);
            Applic.getMainFrame().mode1PanelAlt.setVisible(false);
            Applic.getMainFrame().mode2PanelAlt.setVisible(false);
        }

        // Show relevant panel
        if (mode == MODE_POINTER) {
            if (AppConstants.currentStyle == AppConstants.styleSimple)
                Applic.getMainFrame().mode1Panel.setVisible(true);
            else
                Applic.getMainFrame().mode1PanelAlt.setVisible(true);
        }
        if (mode == MODE_MODIFY_PHOTO) {
            if (AppConstants.currentStyle == AppConstants.styleSimple)
                Applic.getMainFrame().mode2Panel.setVisible(true);
            else
                Applic.getMainFrame().mode2PanelAlt.setVisible(true);
        }
        if (mode == MODE_MODIFY_TEXT) {
            if (AppConstants.currentStyle == AppConstants.styleSimple)
                Applic.getMainFrame().mode3Panel.setVisible(true);
            else
                Applic.getMainFrame().mode3PanelAlt.setVisible(true);
        }
        // MODE_PHOTO_FRAME uses the same panel as MODE_MODIFY_PHOTO, and MODE_TEXT_FRAME uses the
        // same panel as MODE_MODIFY_TEXT.
        if (mode == MODE_PHOTO_FRAME) {
            if (AppConstants.currentStyle == AppConstants.styleSimple)
                Applic.getMainFrame().mode2Panel.setVisible(true);
            else
                Applic.getMainFrame().mode2PanelAlt.setVisible(true);
        }
        if (mode == MODE_TEXT_FRAME) {
            if (AppConstants.currentStyle == AppConstants.styleSimple)
                Applic.getMainFrame().mode3Panel.setVisible(true);
            else
                Applic.getMainFrame().mode3PanelAlt.setVisible(true);
        }
    }

    /**
     * Get the current tool mode.
     */
    public static int getMode() {
        return currentMode;
    }

    /**
     * Switch to the default pointer tool.
     */
    public static void selectCreationMode() {
        // Clears the chain selection and activates the pointer, but unlike selectPointerTextMode
        // leaves the toggle buttons as they are.
        bsd.albumphoto.texte.chainage.ChainageTools.clearChainageSelection();
        Applic.getCurrentFrame().activatePointer();
    }

    /**
     * Switch to pointer text tool.
     */
    public static void selectPointerTextMode() {
        bsd.albumphoto.texte.chainage.ChainageTools.clearChainageSelection();
        Applic.getCurrentFrame().activatePointer();
        updateToolButtons("jToggleButtonPointerTexte");
    }

    /**
     * Switch to modify image tool.
     */
    public static void selectModifyImageMode() {
        bsd.albumphoto.texte.chainage.ChainageTools.clearChainageSelection();
        Applic.getCurrentFrame().activateModifyPhoto();
        updateToolButtons("jToggleButtonModifierImage");
    }

    /**
     * Switch to modify text tool.
     */
    public static void selectModifyTextMode() {
        // The first selection is read before the chain selection is cleared; text editing starts
        // only when that element exists and isSelected() returns false, and it must then be a
        // FrameElement for the editor placement cast.
        LayoutElement lf = Applic.getCurrentFrame().getFirstSelection();
        bsd.albumphoto.texte.chainage.ChainageTools.clearChainageSelection();
        if (lf != null && !lf.isSelected()) {
            Applic.getCurrentFrame().activateModifyText();
            bsd.albumphoto.texte.ElementTextEditor.placeOnFrame(Applic.getCurrentFrame(), (FrameElement) lf);
            updateToolButtons("jToggleButtonModifierTexte");
        }
    }

    /**
     * Update the toggle button states in the GUI to match the selected tool.
     * Handles both styles.
     */
    public static void updateToolButtons(String selectedName) {
        try {
            if (AppConstants.currentStyle == AppConstants.styleSimple) {
                // Each toggle is on only if its name matches, so one is on for a known name and
                // all six are off for any other; a null name throws inside the try and is
                // swallowed like any other exception.
                Applic.getMainFrame().blocToggle.setSelected(selectedName.equals("jToggleButtonCreationImage"));
                Applic.getMainFrame().pointerImageToggle.setSelected(selectedName.equals("jToggleButtonPointerImage"));
                Applic.getMainFrame().modifyImageToggle.setSelected(selectedName.equals("jToggleButtonModifierImage"));
                Applic.getMainFrame().creationTextToggle.setSelected(selectedName.equals("jToggleButtonCreationTexte"));
                Applic.getMainFrame().pointerTextToggle.setSelected(selectedName.equals("jToggleButtonPointerTexte"));
                Applic.getMainFrame().modifyTextToggle.setSelected(selectedName.equals("jToggleButtonModifierTexte"));
            } else {
                Applic.getMainFrame().blocToggleAlt.setSelected(selectedName.equals("jToggleButtonCreationImage"));
                Applic.getMainFrame().pointerImageToggleAlt.setSelected(selectedName.equals("jToggleButtonPointerImage"));
                Applic.getMainFrame().modifyImageToggleAlt.setSelected(selectedName.equals("jToggleButtonModifierImage"));
                Applic.getMainFrame().creationTextToggleAlt.setSelected(selectedName.equals("jToggleButtonCreationTexte"));
                Applic.getMainFrame().pointerTextToggleAlt.setSelected(selectedName.equals("jToggleButtonPointerTexte"));
                Applic.getMainFrame().modifyTextToggleAlt.setSelected(selectedName.equals("jToggleButtonModifierTexte"));
            }
        } catch (Exception m) {
            // ignored
        }
    }

    /**
     * Map tool mode to a tool code.
     */
    public static int toToolCode(int mode) {
        // Unknown modes fall back to -1, the pointer code; for example MODE_PHOTO_FRAME (4) gives
        // 8 and MODE_TEXT_FRAME (5) gives 1.
        if (mode == MODE_POINTER)
            return -1;
        if (mode == MODE_MODIFY_PHOTO)
            return -2;
        if (mode == MODE_MODIFY_TEXT)
            return -3;
        if (mode == MODE_PHOTO_FRAME)
            return 8;
        if (mode == MODE_TEXT_FRAME)
            return 1;
        return -1; // Default / Fallback
    }
}
