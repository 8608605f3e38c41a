package oracle.ide.util;

import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import oracle.ide.Ide;

/**
 * Stand-in for the host IDE's IdeUtil.
 */
public final class IdeUtil {
    private IdeUtil() {
    }

    /** The active window when it is a modal dialog, else null. */
    public static Window findActiveModalWindow() {
        Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        return w instanceof Dialog && ((Dialog)w).isModal() ? w : null;
    }

    public static Window getMainWindow() {
        return Ide.getMainWindow();
    }
}
