package oracle.javatools.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Stand-in for the host IDE's ComponentWithTitlebar: a component under a title label.
 */
public final class ComponentWithTitlebar extends JPanel {
    public ComponentWithTitlebar() {
        super(new BorderLayout());
    }

    public void setComponent(Component c) {
        add(c, BorderLayout.CENTER);
    }

    public void setLabel(JLabel label) {
        add(label, BorderLayout.NORTH);
    }
}
