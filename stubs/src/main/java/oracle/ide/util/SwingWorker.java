package oracle.ide.util;

import javax.swing.SwingUtilities;

/**
 * Stand-in for the host IDE's SwingWorker: construct() runs on a thread of its own, then
 * finished() on the event thread.
 */
public abstract class SwingWorker {
    private volatile Object value;
    private Thread thread;

    public abstract Object construct();

    public void finished() {
    }

    /** Waits for construct() to end and returns its value. */
    public Object get() {
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return value;
    }

    public void start() {
        thread = new Thread(new Runnable() {
            public void run() {
                value = construct();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        finished();
                    }
                });
            }
        }, "SwingWorker");
        thread.start();
    }
}
