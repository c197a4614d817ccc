/*
 * Stand-in for org.jdesktop.jdic.desktop.DesktopException of JDIC (JDesktop Integration Components),
 * which no reachable registry serves: the error Desktop.open reports.
 */
package org.jdesktop.jdic.desktop;

public class DesktopException extends Exception {

    public DesktopException(String message) {
        super(message);
    }

    public DesktopException(String message, Throwable cause) {
        super(message, cause);
    }
}
