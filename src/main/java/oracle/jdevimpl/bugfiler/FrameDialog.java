/*
 * Hosts caller-supplied content in a JFrame with OK and Close buttons; instances come only from
 * createDialog. setContent puts the caller's component in the middle of a padded panel, above the
 * button bar. runDialog attaches the OK handler, then packs the frame, positions it next to the
 * parent and shows it, returning straight away, so the outcome reaches the caller only through the
 * Runnable. Close, Escape and the window's close box all dispose the frame without running that
 * Runnable.
 */
package oracle.jdevimpl.bugfiler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowListener;
import java.util.concurrent.CancellationException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import oracle.bali.ewt.button.DialogButtonBar;

/** Like JEWTDialog, but bound to a JFrame and non-modal.
 */
final class FrameDialog {
    private final JFrame frame = new JFrame();
    private final JPanel content = new JPanel();
    private final JButton okButton = new JButton();
    private final JButton closeButton = new JButton();
    /**
     * Used only by runDialog, to position the frame.
     */
    private final Component parent;

    private FrameDialog(Component parent) {
        this.parent = parent;
        frame.setLayout(new BorderLayout());
        frame.add(content, BorderLayout.CENTER);
        // Closing from the window decoration disposes the frame, just as close() does.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.setLayout(new BorderLayout());
        DialogButtonBar buttonBar = new DialogButtonBar();
        buttonBar.add(okButton, DialogButtonBar.CONSTRAINT_YES);
        buttonBar.add(closeButton, DialogButtonBar.CONSTRAINT_CANCEL);
        okButton.setText("OK");
        closeButton.setText(Resource.res("CLOSE"));
        content.add(buttonBar, BorderLayout.SOUTH);
        // Makes Enter press OK while the frame has focus.
        frame.getRootPane().setDefaultButton(okButton);
        Action closeAction =
            new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    close();
                }
            };
        closeButton.addActionListener(closeAction);
        // Escape runs the same close action while focus is anywhere inside the frame.
        frame.getRootPane().
            registerKeyboardAction(closeAction,
                                   KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,
                                                          0),
                                   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    public static FrameDialog createDialog(Component parent, String title) {
        FrameDialog dialog = new FrameDialog(parent);
        dialog.frame.setTitle(title);
        return dialog;
    }

    public void setContent(Component c) {
        // Adds to the BorderLayout center, so a later call takes over the center slot.
        content.add(c, BorderLayout.CENTER);
    }

    public void setOKButtonText(String okButtonText) {
        okButton.setText(okButtonText);
    }

    public void setOKButtonEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
    }

    public void runDialog(final Runnable invokeOnOK) {
        // A new listener is added on each call. It removes itself only after a completed OK, so a
        // cancelled OK leaves it in place for the next press.
        okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        if (invokeOnOK != null)
                            invokeOnOK.run();
                        // close() sits inside the try, so any exception from the Runnable other
                        // than CancellationException propagates and leaves the frame open.
                        close();
                    } catch (CancellationException cancel) {
                        // Cancelled: keep the dialog open and the listener in place
                        return;
                    }
                    okButton.removeActionListener(this);
                }
        });
        frame.pack();
        // With a null parent, setLocationRelativeTo centers the frame on the screen.
        frame.setLocationRelativeTo(parent);
        frame.setVisible(true);
        frame.toFront();
    }

    public void setTitle(String title) {
        frame.setTitle(title);
    }

    public void setResizable(boolean resizable) {
        frame.setResizable(resizable);
    }

    public void setIcon(Image icon) {
        frame.setIconImage(icon);
    }

    public void addWindowListener(WindowListener windowListener) {
        frame.addWindowListener(windowListener);
    }

    public void removeWindowListener(WindowListener windowListener) {
        frame.removeWindowListener(windowListener);
    }

    private void close() {
        // The frame is hidden first, then disposed to release its native window resources.
        frame.setVisible(false);
        frame.dispose();
    }
}
