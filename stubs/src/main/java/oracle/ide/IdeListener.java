package oracle.ide;

import java.util.EventListener;

/**
 * Stand-in for the host IDE's IdeListener: told when the main window has opened.
 */
public interface IdeListener extends EventListener {
    void mainWindowOpened(IdeEvent event);
}
