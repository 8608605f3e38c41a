/*
 * Submits a bug report to a bug database on a background worker and tells registered listeners how
 * it went. setBugDatabase must be called before submit. The worker's construct turns either the
 * returned report number or a BugDatabaseException into a BugSubmissionEvent, and finished passes
 * that event to the listeners.
 */
package oracle.jdevimpl.bugfiler;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ide.util.SwingWorker;

public final class BugSubmissionService {
    /**
     * Copy-on-write list: the fire methods iterate over a snapshot, so a listener may add or
     * remove listeners during a callback without disturbing the loop.
     */
    private final Collection<BugSubmissionListener> listeners =
                    new CopyOnWriteArrayList<BugSubmissionListener>();
    private BugDatabase bugDatabase;

    public void setBugDatabase(BugDatabase db) {
        this.bugDatabase = db;
    }

    public void addBugSubmissionListener(BugSubmissionListener l) {
        listeners.add(l);
    }

    public void removeBugSubmissionListener(BugSubmissionListener l) {
        listeners.remove(l);
    }

    private void fireSucceeded(BugSubmissionEvent event) {
        for (BugSubmissionListener l : listeners)
            l.submissionSucceeded(event);
    }

    private void fireFailed(BugSubmissionEvent event) {
        for (BugSubmissionListener l : listeners)
            l.submissionFailed(event);
    }

    public void submit(final BugReport bugReport) {
        // Checked on the caller's thread before any worker starts, so a missing database fails at
        // once instead of inside the background task.
        if (bugDatabase == null)
            throw new IllegalStateException("No bug database");
        SwingWorker worker =
            new SwingWorker() {
                public Object construct() {
                    // A BugDatabaseException is not rethrown; it is wrapped in a failed event, so
                    // finished receives an event for that failure too.
                    try {
                        int reportNumber =
                            bugDatabase.submit(bugReport);
                        return BugSubmissionEvent.succeededEvent(
                            BugSubmissionService.this, bugReport,
                                                   reportNumber);
                    } catch (BugDatabaseException e) {
                        return BugSubmissionEvent.failedEvent(
                            BugSubmissionService.this, bugReport,
                                                    e);
                        
                    }
                }
                public void finished() {
                    BugSubmissionEvent event =
                        (BugSubmissionEvent)get();
                    // The callback is chosen from error(): a non-null error goes to
                    // submissionFailed, a null one to submissionSucceeded.
                    if (event.error() != null)
                        fireFailed(event);
                    else
                        fireSucceeded(event);
                }
            };
        worker.start();
    }
}
