package oracle.ide.controls;

import javax.swing.JToolBar;

/**
 * Stand-in for the host IDE's main toolbar.
 */
public final class Toolbar extends JToolBar {
}
