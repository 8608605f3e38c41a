package oracle.bali.ewt.button;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * Stand-in for the host IDE's DialogButtonBar: dialog buttons in a right-aligned row, in the order
 * they are added.
 */
public class DialogButtonBar extends JPanel {
    public static final String CONSTRAINT_YES = "yes";
    public static final String CONSTRAINT_CANCEL = "cancel";

    public DialogButtonBar() {
        super(new FlowLayout(FlowLayout.RIGHT));
    }
}
