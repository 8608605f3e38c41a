package oracle.ide.controller;

import javax.swing.JMenu;

import oracle.ide.Ide;

/**
 * Stand-in for the host IDE's MenuManager: finds a top-level menu of the main window by its text.
 */
public final class MenuManager {
    private MenuManager() {
    }

    public static JMenu getJMenu(String name) {
        Menubar bar = Ide.getMenubar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (name.equals(bar.getMenu(i).getText())) {
                return bar.getMenu(i);
            }
        }
        return null;
    }
}
