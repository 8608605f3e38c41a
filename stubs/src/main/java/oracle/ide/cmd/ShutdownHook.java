package oracle.ide.cmd;

/**
 * Stand-in for the host IDE's ShutdownHook: asked before the host exits, then told it exits.
 */
public interface ShutdownHook {
    boolean canShutdown();

    void shutdown();
}
