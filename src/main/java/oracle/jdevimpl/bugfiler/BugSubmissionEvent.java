/*
 * Describes the outcome of one attempt to submit a BugReport, created only through the two factory
 * methods. A successful event carries the report number and a null error. A failed event carries
 * the given error and report number 0.
 */
package oracle.jdevimpl.bugfiler;

import java.util.EventObject;

/**
 * Describes the submission of a bug report to a bug database.
 */
public final class BugSubmissionEvent extends EventObject {
    private final int reportNumber;
    private final BugReport report;
    private final Throwable error;

    /**
     * Private, so every event comes from one of the two factories.
     */
    private BugSubmissionEvent(final Object source,
                               final BugReport report,
                               final int reportNumber,
                               final Throwable error)
    {
        super(source);
        this.report = report;
        this.reportNumber = reportNumber;
        this.error = error;
    }

    static BugSubmissionEvent failedEvent(final Object source,
                                          final BugReport report,
                                          final Throwable error)
    {
        // 0 stands for "no report number" in failed events.
        return new BugSubmissionEvent(source, report, 0, error);
    }

    static BugSubmissionEvent succeededEvent(final Object source,
                                             final BugReport report,
                                             final int reportNumber)
    {
        return new BugSubmissionEvent(source, report, reportNumber, null);
    }

    public Throwable error()
    {
        return error;
    }

    public BugReport report()
    {
        return report;
    }

    public int reportNumber()
    {
        return reportNumber;
    }
}
