/*
 * Holds the values of one bug report (component, description, severity code, subject, version and
 * tags) in final fields set once by the constructor, with equality and hashing over all six.
 * BugReportPanel.getBugReport builds instances from the form, and BugReportValidator builds a new
 * one when it replaces a malformed component.
 */
package oracle.jdevimpl.bugfiler;

import net.jcip.annotations.Immutable;

import oracle.ide.util.ObjectUtils;

/**
 * Contains all of the elements that make up a bug report.
 */
@Immutable
final class BugReport {
    private final BugReportComponent component;
    private final BugDescription description;
    /**
     * Numeric severity code; BugReportPanel maps 4, 3 and 2 to its minor, minimal and severe type
     * buttons.
     */
    private final int severity;
    private final String subject;
    private final String version;
    private final String tags;

    public BugReport(final BugReportComponent component, final BugDescription description, final int severity,
                     final String subject, final String version, final String tags)
    {
        this.component = component;
        this.description = description;
        this.severity = severity;
        this.subject = subject;
        this.version = version;
        this.tags = tags;
    }

    public BugReportComponent component()
    {
        return component;
    }

    public BugDescription description()
    {
        return description;
    }

    public int severity()
    {
        return severity;
    }

    public String subject()
    {
        return subject;
    }

    public String version()
    {
        return version;
    }

    public String tags()
    {
        return tags;
    }

    public int hashCode()
    {
        // Same six fields as equals, so equal reports hash alike; severity is boxed into the
        // array.
        return ObjectUtils.hashCode(new Object[]{component, description, severity, subject, version, tags});
    }

    public boolean equals(final Object o)
    {
        if (!(o instanceof BugReport)) {
            return false;
        }
        final BugReport report = (BugReport)o;
        // Severity is compared as a primitive first; the five object fields are compared through
        // ObjectUtils.equal.
        return report.severity == this.severity &&
                ObjectUtils.equal(report.component, this.component) &&
                ObjectUtils.equal(report.description, this.description) &&
                ObjectUtils.equal(report.subject, this.subject) &&
                ObjectUtils.equal(report.version, this.version) &&
                ObjectUtils.equal(report.tags, this.tags);
    }

    @Override
    public String toString()
    {
        return String.format("BugReportModel[subject=%s,severity=%d,component=%s,version=%s,description=%s,tags=%s]",
                             subject, severity, component, version, description, tags);
    }
}
