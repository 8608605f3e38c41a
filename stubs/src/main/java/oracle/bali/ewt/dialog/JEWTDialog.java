package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.button.DialogButtonBar;

/**
 * Stand-in for the host IDE's JEWTDialog: a modal dialog around one content component, with OK
 * and Cancel buttons; runDialog() answers true when the user chose OK.
 */
public class JEWTDialog extends JDialog {
    public static final int BUTTON_OK = 1;
    public static final int BUTTON_CANCEL = 2;

    private final JPanel body = new JPanel(new BorderLayout());
    private final JButton okButton = new JButton("OK");
    private Component content;
    private boolean okChosen;

    private JEWTDialog(Window owner, String title, int buttons) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        body.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(body, BorderLayout.CENTER);
        DialogButtonBar bar = new DialogButtonBar();
        Action cancel = new AbstractAction("Cancel") {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        };
        okButton.addActionListener(e -> {
            okChosen = true;
            setVisible(false);
        });
        if ((buttons & BUTTON_OK) != 0) {
            bar.add(okButton, DialogButtonBar.CONSTRAINT_YES);
            getRootPane().setDefaultButton(okButton);
        }
        if ((buttons & BUTTON_CANCEL) != 0) {
            bar.add(new JButton(cancel), DialogButtonBar.CONSTRAINT_CANCEL);
        }
        getRootPane().registerKeyboardAction(cancel, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                             JComponent.WHEN_IN_FOCUSED_WINDOW);
        add(bar, BorderLayout.SOUTH);
    }

    public static JEWTDialog createDialog(Component parent, String title, int buttons) {
        Window owner = parent == null || parent instanceof Window ? (Window)parent :
                       SwingUtilities.getWindowAncestor(parent);
        return new JEWTDialog(owner, title, buttons);
    }

    public void setContent(Component c) {
        if (content != null) {
            body.remove(content);
        }
        content = c;
        body.add(c, BorderLayout.CENTER);
        body.revalidate();
        body.repaint();
    }

    public Component getContent() {
        return content;
    }

    public void setPreferredSize(int width, int height) {
        setPreferredSize(new Dimension(width, height));
    }

    public void setOKButtonEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
    }

    /** Shows the dialog and blocks until it closes. */
    public boolean runDialog() {
        okChosen = false;
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
        return okChosen;
    }
}
