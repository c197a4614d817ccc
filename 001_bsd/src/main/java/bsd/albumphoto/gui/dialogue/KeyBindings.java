package bsd.albumphoto.gui.dialogue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

/**
 * class KeyBindings rend disponible le mecanisme des raccourcis claviers echap
 * (fermeture dialogue) et la touche "entrée" (validation) d'une JDialog : la
 * classe parcourt le RootPane du JDialog et y insère un gestionnaire
 * d'action lié à la pression de la touche.
 *
 */
public class KeyBindings {

    JDialog dialog = null;

    public KeyBindings(JDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Methode effectuant le bindage de deux action map, pour la gestion des
     * raccourcis clavier
     *
     * @param aJRoot notre jRootPane sur lequel on bindera
     */
    public void bindKeys(JRootPane aJRoot) {
        // WHEN_IN_FOCUSED_WINDOW makes the keys work whichever component inside the dialog has
        // focus.
        InputMap vInputMap = aJRoot.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

        vInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "escPressed");
        vInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "enterPressed");

        aJRoot.getActionMap().put("escPressed", new AbstractAction("escPressed") {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Code 1 stands for Escape and code 2 for Enter, as handled by dispatchKey.
                dispatchKey(1);
            }
        });

        aJRoot.getActionMap().put("enterPressed", new AbstractAction("enterPressed") {

            @Override
            public void actionPerformed(ActionEvent e) {
                dispatchKey(2);
            }
        });
    }

    /**
     * Methode effectuant le dispatch sur notre dialog selon l'action pressee
     *
     * @param code avec 1 = echap, 2= sinon
     */
    public void dispatchKey(int code) {
        //Suivant le type  de dialog on procede aux actions de fermeture
        if (dialog instanceof ElementProprietes) {
            // Each supported dialog type has its own closing methods; a dialog of any other type
            // ignores both keys.
            if (code == 1) {
                ((ElementProprietes) dialog).cancel();
            } else {
                ((ElementProprietes) dialog).ok();
            }
        }
        // Only Escape is handled for this type; Enter does nothing.
        if (dialog instanceof ActionDialog) {
            if (code == 1) {
                ((ActionDialog) dialog).close();
            }
        }
        // Escape closes the order dialog only when it is idle, and Enter advances it to the next
        // step.
        if (dialog instanceof Commande) {
            if (code == 1) {
                ((Commande) dialog).closeIfIdle();
            } else {
                ((Commande) dialog).advance();
            }
        }
        // Enter does not close the assistant; it triggers its enabled buttons.
        if (dialog instanceof Assistant) {
            if (code == 1) {
                ((Assistant) dialog).closeDialog();
            } else {
                ((Assistant) dialog).triggerEnabledButtons();
            }
        }
        if (dialog instanceof Preferences) {
            if (code == 1) {
                ((Preferences) dialog).cancel();
            } else {
                ((Preferences) dialog).confirm();
            }
        }
        if (dialog instanceof Splash) {
            if (code == 1) {
                ((Splash) dialog).cancel();
            } else {
                ((Splash) dialog).confirm();
            }
        }
        if (dialog instanceof ChoixPhotos) {
            if (code == 1) {
                ((ChoixPhotos) dialog).cancel();
            } else {
                ((ChoixPhotos) dialog).confirm();
            }
        }
        if (dialog instanceof IntervertirPage) {
            if (code == 1) {
                ((IntervertirPage) dialog).close();
            }
        }
        if (dialog instanceof GesTexteCarspec) {
            if (code == 1) {
                ((GesTexteCarspec) dialog).close();
            }
        }
    }
}
