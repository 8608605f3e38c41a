/*
 * Shows a modal dialog listing Parts entries so the user can pick one, and shows error messages
 * over the same parent window. pickPart lays out the panel, fills the list model and installs a
 * renderer. It then builds the dialog with OK disabled and adds a selection listener that turns OK
 * on only while a row is selected. The JList and hint label are fields reused by every call, so
 * the listener is removed once the dialog returns; otherwise each call would leave another
 * listener on the same list.
 */
package oracle.jdevimpl.bugfiler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.text.MultiLineLabel;
import oracle.ide.util.IdeUtil;
import oracle.javatools.controls.SimpleListModel;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdevimpl.bugfiler.component.IdentifiedComponent;
import oracle.jdevimpl.bugfiler.component.Parts;

/**
 * An object for picking from a set of Parts.
 *
 * @see oracle.jdevimpl.bugfiler.component.Parts
 */
public class PartsPicker {

    /**
     * Placed above the list; nothing shown here sets its text.
     */
    private final MultiLineLabel hintText = new MultiLineLabel();
    /**
     * Single list shared by every pickPart call; its model and renderer are replaced on each call.
     */
    private final JList list = new JList();

    /**
     * Shows an error message.
     * @param parent the parent component, or {@code null} for the current window
     * @param title the title of the dialog shown
     * @param message the message shown
     */
    public void error(Component parent, String title, String message) {
        // A null parent falls back to the active modal window, or to the IDE main window when no
        // modal window is active.
        if (parent == null)
            parent = getCurrentWindow();
        MessageDialog.error(parent, message, title, null);
    }

    /**
     * Invite the user to pick a Parts.
     * 
     * @param parent the parent component, or {@code null} for the current window
     * @param parts the parts to choose from
     * @return the part chosen, or {@code null} when the user cancels.
     */
    public Parts pickPart(Component parent, Collection<Parts> parts) {
        if (parent == null)
            parent = getCurrentWindow();
        JPanel panel = layoutComponents();
        buildModel(parts);
        registerRenderer();
        
        final JEWTDialog dialog = createDialog(parent, panel);
        
        ListSelectionListener listener = listenForSelectionChange(dialog);
        boolean okClicked = dialog.runDialog();
        // The next call adds a fresh listener to the same list, so this one must be removed now.
        list.removeListSelectionListener(listener);

        if (!okClicked) {
            return null;
        }

        // The cast holds because buildModel fills the model only with Parts.
        return (Parts) list.getSelectedValue();
    }

    private ListSelectionListener listenForSelectionChange(final JEWTDialog dialog) {
        // Single selection makes getSelectedValue the one chosen part, which the listener and the
        // return value both rely on.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ListSelectionListener listener = new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {                
                dialog.setOKButtonEnabled(list.getSelectedValue() != null);
            }
        };
        list.addListSelectionListener(listener);
        return listener;
    }

    private JEWTDialog createDialog(Component parent, JPanel pan) {
        JEWTDialog dialog = JEWTDialog.createDialog(parent, "Select a Component", 3);

        dialog.setContent(pan);
        // OK starts disabled because the freshly built model has no selection; the selection
        // listener enables it once a value is selected.
        dialog.setOKButtonEnabled(false);
        
        return dialog;
    }

    private JPanel layoutComponents() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(hintText, BorderLayout.NORTH);
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        return panel;
    }

    private void buildModel(Collection<Parts> parts) {
        list.setModel(new SimpleListModel(new ArrayList<Parts>(parts)));
    }

    private void registerRenderer() {
        list.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // The superclass call sets the colours and focus border. setText then replaces the
                // default text for Parts values only; other values keep the default text.
                Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value instanceof Parts)
                    setText(partsToString((Parts) value));
                return c;
            }
        });
    }

    /**
     * Builds HTML such as "product → component", adding a third arrow segment only when a
     * subcomponent exists. The html tags make the JLabel renderer interpret markup, including what
     * Html.grayspan returns.
     */
    private static String partsToString(Parts parts) {
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append(displayText(parts.product()));
        sb.append(" \u2192 ");
        sb.append(displayText(parts.component()));
        if (parts.subcomponent() != null) {
            sb.append(" \u2192 ");
            sb.append(displayText(parts.subcomponent()));
        }
        
        sb.append("</html>");
        
        return sb.toString();
    }

    private static String displayText(IdentifiedComponent ic) {
        // A null product or component gives an empty segment instead of throwing.
        if (ic == null) {
            return "";
        }
        return ic.description() + " " + Html.grayspan(ic.id());
    }

    private static final Window getCurrentWindow() {
        Window window = IdeUtil.findActiveModalWindow();
        return window != null ? window : IdeUtil.getMainWindow();
    }
}
