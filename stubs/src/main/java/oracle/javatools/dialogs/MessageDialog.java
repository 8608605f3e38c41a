package oracle.javatools.dialogs;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Stand-in for the host IDE's MessageDialog: modal message boxes. The stand-in has no help
 * system, so the help topic is not shown.
 */
public final class MessageDialog {
    private MessageDialog() {
    }

    public static void error(Component parent, String message, String title, String helpTopic) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }

    /** True when the user answers Yes. */
    public static boolean confirm(Component parent, String message, String title, String helpTopic) {
        return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION) ==
               JOptionPane.YES_OPTION;
    }
}
