/*
 * Collects a username, a password and a remember-password choice, and shows them in a dialog whose
 * OK button is enabled only while both trimmed fields are non-empty. runDialog attaches one shared
 * listener to both text documents so that every edit refreshes the button. Once the dialog
 * returns, it removes the listener and disposes the dialog, so the same panel can be shown again
 * without the listeners accumulating.
 */
package oracle.jdevimpl.bugfiler;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.javatools.ui.layout.FieldLayoutBuilder;

final class LoginPanel extends JPanel {

    private final JTextField tfUserName = new JTextField();
    private final JPasswordField tfPassword = new JPasswordField();
    private final JCheckBox cbRememberPassword = new JCheckBox();

    public LoginPanel() {
        FieldLayoutBuilder b = new FieldLayoutBuilder(this);
        b.addHintText("Enter your bug database username and password.");
        b.add(b.field().label().withText("Username:").component(tfUserName));
        b.add(b.field().label().withText("Password:").component(tfPassword));
        b.add(b.field().component(cbRememberPassword).withText("Remember password"));
    }

    public String getUserName() {
        return tfUserName.getText().trim();
    }

    public String getPassword() {
        // Trimming means a password made only of spaces counts as empty and keeps OK disabled.
        return new String(tfPassword.getPassword()).trim();
    }

    public boolean isRememberPassword() {
        return cbRememberPassword.isSelected();
    }

    public boolean runDialog(Component parent, String title) {
        final JEWTDialog jd = JEWTDialog.createDialog(parent, title, 3);
        jd.setContent(this);
        // Set once before any edit so the button matches the fields' current contents, such as
        // text left from an earlier run.
        updateOKButton(jd);
        DocumentListener dl = new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateOKButton(jd);
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateOKButton(jd);
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateOKButton(jd);
            }
        };
        tfUserName.getDocument().addDocumentListener(dl);
        tfPassword.getDocument().addDocumentListener(dl);

        boolean result = jd.runDialog();

        // Detached before returning, so later edits to this panel do not reach the disposed
        // dialog.
        tfUserName.getDocument().removeDocumentListener(dl);
        tfPassword.getDocument().removeDocumentListener(dl);
        jd.dispose();
        return result;
    }

    private void updateOKButton(final JEWTDialog dialog) {
        dialog.setOKButtonEnabled(getUserName().length() > 0 && getPassword().length() > 0);
    }
}
