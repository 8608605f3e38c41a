package oracle.ide;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import oracle.ide.controller.IdeAction;
import oracle.ide.controller.Menubar;
import oracle.ide.controls.Toolbar;

/**
 * Stand-in for the host IDE's Ide: the main window, its menu bar, toolbar and log area, which the
 * Launcher builds, and the listeners told when the main window opens.
 */
public final class Ide {
    private static final List<IdeListener> listeners = new CopyOnWriteArrayList<IdeListener>();
    private static JFrame mainWindow;
    private static Menubar menubar;
    private static Toolbar toolbar;
    private static JTabbedPane logArea;

    private Ide() {
    }

    static void setMainWindow(JFrame frame, Menubar bar, Toolbar tools, JTabbedPane log) {
        mainWindow = frame;
        menubar = bar;
        toolbar = tools;
        logArea = log;
    }

    static void fireMainWindowOpened() {
        IdeEvent event = new IdeEvent(mainWindow);
        for (IdeListener l : listeners) {
            l.mainWindowOpened(event);
        }
    }

    public static void addIdeListener(IdeListener listener) {
        listeners.add(listener);
    }

    public static JFrame getMainWindow() {
        return mainWindow;
    }

    public static Menubar getMenubar() {
        return menubar;
    }

    public static Toolbar getToolbar() {
        return toolbar;
    }

    /** The tabbed log area at the bottom of the main window, where MessagePages go. */
    public static JTabbedPane getLogArea() {
        return logArea;
    }

    /** Null when no action registered that command. */
    public static Integer findCmdID(String name) {
        return IdeAction.findCmdID(name);
    }

    /** The host's system directory: the system property ide.system.dir, else one under user.home. */
    public static File getSystemDirectory() {
        return new File(System.getProperty("ide.system.dir",
                                           new File(System.getProperty("user.home"), ".ide-standin/system").getPath()));
    }
}
