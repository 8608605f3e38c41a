package oracle.javatools.ui.plaf;

import javax.swing.AbstractButton;

/**
 * Stand-in for the host IDE's IconicButtonUI: a flat button that shows its icon alone.
 */
public final class IconicButtonUI {
    private IconicButtonUI() {
    }

    public static void install(AbstractButton button) {
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
    }
}
