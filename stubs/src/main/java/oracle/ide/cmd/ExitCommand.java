package oracle.ide.cmd;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ide.config.Preferences;

/**
 * Stand-in for the host IDE's exit command: the host exits only when every shutdown hook agrees;
 * then each hook is told, the preferences are saved and the program ends.
 */
public final class ExitCommand {
    private static final List<ShutdownHook> hooks = new CopyOnWriteArrayList<ShutdownHook>();

    private ExitCommand() {
    }

    public static void addShutdownHook(ShutdownHook hook) {
        hooks.add(hook);
    }

    /** Asks every hook; stops at the first that refuses. */
    public static boolean canShutdown() {
        for (ShutdownHook hook : hooks) {
            if (!hook.canShutdown()) {
                return false;
            }
        }
        return true;
    }

    /** The exit path of the main window's close button. */
    public static void exit() {
        if (!canShutdown()) {
            return;
        }
        for (ShutdownHook hook : hooks) {
            hook.shutdown();
        }
        try {
            Preferences.getPreferences().save();
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.exit(0);
    }
}
