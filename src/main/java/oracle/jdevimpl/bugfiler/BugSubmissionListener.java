/*
 * Callbacks for successful and failed submissions, each given a BugSubmissionEvent.
 */
package oracle.jdevimpl.bugfiler;

import java.util.EventListener;

/**
 * Listens for bug submission events.
 */
public interface BugSubmissionListener extends EventListener
{
    void submissionSucceeded(BugSubmissionEvent event);
    void submissionFailed(BugSubmissionEvent event);
}
