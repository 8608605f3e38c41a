package oracle.ide;

/**
 * Stand-in for the host IDE's IdeAdapter: an IdeListener that does nothing.
 */
public class IdeAdapter implements IdeListener {
    public void mainWindowOpened(IdeEvent event) {
    }
}
