package oracle.ide.controller;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Stand-in for the host IDE's menu bar: makes menu items for actions and adds them to menus. The
 * stand-in keeps no sections: an item goes at the end of its menu.
 */
public final class Menubar extends JMenuBar {
    public JMenuItem createMenuItem(IdeAction action) {
        return new JMenuItem(action);
    }

    public void add(JMenuItem item, JMenu menu, float section) {
        menu.add(item);
    }
}
