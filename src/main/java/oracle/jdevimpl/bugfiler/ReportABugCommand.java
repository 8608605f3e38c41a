/*
 * Opens the bug report dialog after making sure the shared bug database is connected, then hands
 * the finished report to a submission service whose results go to a log page. A static block wires
 * this up once. It picks the real or the test database from a system property and supplies
 * credentials when the database asks for a connection. It clears saved credentials when a
 * connection fails. On submission it records the component as recently used and logs either a link
 * to the filed bug or a retry link. A count of open report windows lets the IDE ask before exiting
 * with unsubmitted reports.
 */
package oracle.jdevimpl.bugfiler;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.net.URL;
import java.util.concurrent.CancellationException;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.ide.Ide;
import oracle.ide.Version;
import oracle.ide.config.Preferences;
import oracle.ide.controller.Command;
import oracle.ide.extension.RegisteredByExtension;
import oracle.ide.layout.ViewId;
import oracle.ide.log.Href;
import oracle.ide.log.MessagePage;
import oracle.ide.webbrowser.BrowserRunner;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Command to initiate bug filing.
 *
 *
 */
@RegisteredByExtension("oracle.jdeveloper.bugfiler")
public final class ReportABugCommand extends Command {

    /**
     * Static and shared by every command instance and retry link, so the listeners added in the
     * static block see every submission.
     */
    private static final BugSubmissionService submissionService =
        new BugSubmissionService();
    private static MessagePage logPage;
    private static BugDatabase bugDatabase;
    /**
     * Raised when a report dialog opens and lowered when it closes; checkForFileExit reads it.
     */
    private static int openWindowCount = 0;

    static {
        // Boolean.getBoolean reads the system property ide.bugfiler.testdb; only the value true
        // selects the test database.
        boolean testInstance = Boolean.getBoolean("ide.bugfiler.testdb");

        bugDatabase = testInstance ? JDBCBugDatabase.newTestInstance() :
                      JDBCBugDatabase.newInstance();
        // connectionRequested supplies credentials, either saved ones or ones entered in a login
        // prompt.
        bugDatabase.addBugDatabaseListener(new BugDatabaseListener() {
            public void connectionRequested(BugDatabaseEvent event) {
                logInToBugDatabase();
            }

            // Clearing the saved user name and password makes the next attempt prompt again.
            public void connectionFailed(BugDatabaseEvent event) {
                clearSavedCredentials();
            }
        });
        submissionService.setBugDatabase(bugDatabase);
        submissionService.addBugSubmissionListener(new BugSubmissionListener() {
            public void submissionSucceeded(BugSubmissionEvent event) {
                // The component is stored in the recently used list before the success link is
                // logged.
                rememberComponent(event.report());
                logSuccess(event.reportNumber(), event.report());
            }

            public void submissionFailed(BugSubmissionEvent event) {
                logFailure(event.error(), event.report());
            }
        });
    }

    public ReportABugCommand() {
        super(ReportABugCommand.actionId());
    }

    public int doit() {
        runDialog();

        return 0;
    }

    private void runDialog() {
        runDialog(null);
    }

    private void runDialog(BugReport report) {
        // Connects only when not already connected; later dialogs reuse the connection.
        if (!bugDatabase.isConnected()) {
            try {
                bugDatabase.connect();
            } catch (CancellationException e) {
                return;
            } catch (BugDatabaseException e) {
                MessageDialog.error(Ide.getMainWindow(),
                                  Throwables.detailedMessage(e) +
                                  "\n\nPlease retry in a few moments. You will be asked" +
                                  "\n for your credentials again.",
                                  "Error", null);
                // Clearing credentials makes the retry ask for them again, as the message tells
                // the user.
                clearSavedCredentials();
                return;
            }
        }

        // A blank saved version has already been replaced by the running IDE version here.
        final BugFilerPreferences bugPreferences = findSavedPreferences();
        final FrameDialog dialog =
            FrameDialog.createDialog(Ide.getMainWindow(), Resource.res(Resource.REPORT_A_BUG));
        dialog.setIcon(Ide.getMainWindow().getIconImage());
        final BugReportPanel panel = new BugReportPanel();
        panel.setMostRecentlyUsedComponents(preferences().getMostRecentlyUsedComponents());
        // runDialog() passes null; the retry link passes back the report that failed to submit.
        panel.populate(report, bugPreferences);
        panel.setBugDatabase(bugDatabase);
        dialog.setContent(panel);
        dialog.setOKButtonText(Resource.res(Resource.REPORT));

        final BugReportValidator validator = new BugReportValidator();

        validator.setPartsPicker(new PartsPicker());
        // Sets the OK state before any edit; the change listener then rechecks required fields and
        // updates the title after each change.
        updateDialogOKButton(dialog, panel, validator);
        panel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateDialogOKButton(dialog, panel, validator);
                updateDialogTitle(dialog, panel);
            }
        });
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                openWindowCount--;
            }
        });
        // Counted here and reduced by the windowClosed handler, so checkForFileExit sees every
        // report window still open.
        openWindowCount++;
        // The Runnable reads the report from the panel, stores its version, lets the validator
        // repair it with the panel's component data, submits it, then saves preferences.
        dialog.runDialog(new Runnable() {
            public void run() {
                BugReport br = panel.getBugReport();
                bugPreferences.setVersion(br.version());
                submit(validator.repair(br, panel.componentData()));
                savePreferences(bugPreferences);
            }
        });
    }

    private static BugPreferences preferences() {
        return BugPreferences.getInstance(Preferences.getPreferences());
    }

    private static void logInToBugDatabase() {
        BugDatabaseCredentials credentials = findSavedCredentials();

        // No saved user name means a login prompt; cancelling it throws CancellationException,
        // which runDialog catches.
        if (credentials == null) {
            LoginPanel panel = new LoginPanel();
            if (!panel.runDialog(Ide.getMainWindow(), "Log In to Bug Database"))
                throw new CancellationException("Log in cancelled");
            credentials = BugDatabaseCredentials.newCredentials(panel.getUserName(), 
                                                                panel.getPassword());
            // Without "remember password" the credentials are set on the database but not saved to
            // preferences.
            if (panel.isRememberPassword()) {
                saveCredentials(credentials);
            }
        }
        if (credentials != null)
            bugDatabase.setCredentials(credentials);
    }


    private static BugFilerPreferences findSavedPreferences() {
        Preferences prefs = Preferences.getPreferences();
        BugFilerPreferences bugPreferences = BugFilerPreferences.getInstance(prefs);

        if (bugPreferences.getVersion() == null ||
            bugPreferences.getVersion().trim().length() == 0)
            bugPreferences.setVersion(Version.VER);

        return bugPreferences;
    }

    private static void savePreferences(BugFilerPreferences bugPreferences) {
        bugPreferences.save(Preferences.getPreferences());
    }

    /**
     * Returns previously saved Credentials, if userName preference is defined.
     * @return Credentials
     */
    private static BugDatabaseCredentials findSavedCredentials() {
        Preferences prefs = Preferences.getPreferences();
        BugDatabaseCredentials credentials = BugDatabaseCredentials.getInstance(prefs);

        // A null or blank user name counts as no saved credentials, which makes logInToBugDatabase
        // prompt.
        if (credentials.getUserName() == null ||
            credentials.getUserName().trim().length() == 0)
            return null;
        return credentials;
    }

    private static void saveCredentials(BugDatabaseCredentials credentials) {
        credentials.save(Preferences.getPreferences());
    }

    private static void clearSavedCredentials() {
        Preferences prefs = Preferences.getPreferences();
        BugDatabaseCredentials currentCredentials = BugDatabaseCredentials.getInstance(prefs);
        if (currentCredentials == null)
            return;

        // A blank user name is what findSavedCredentials treats as absent.
        currentCredentials.setUserName("");
        currentCredentials.setPassword("");
    }

    private void updateDialogOKButton(FrameDialog dialog, 
                                             BugReportPanel panel, 
                                             BugReportValidator validator) {
        dialog.setOKButtonEnabled(validator.requiredInformationIsPresent(panel.getBugReport()));
    }

    private void updateDialogTitle(FrameDialog dialog, BugReportPanel panel) {
        String subject = panel.getBugReport().subject();

        // An empty subject keeps the plain title. A 45-character subject shows its first 30
        // characters, then "...", then " - Report a Bug".
        if (subject.length() == 0) {
            dialog.setTitle(Resource.res(Resource.REPORT_A_BUG));
        } else {
            dialog.setTitle(startOf(subject, 30) + " - " + Resource.res(Resource.REPORT_A_BUG));
        }
    }

    /**
     * Example: startOf("abcdef", 4) gives "abcd..."; strings at or under the limit come back
     * unchanged.
     */
    private static String startOf(String s, int maxChars) {
        if (s.length() <= maxChars) {
            return s;
        }
        return s.substring(0, maxChars) + "...";
    }

    private static void submit(BugReport bugReport) {
        submissionService.submit(bugReport);
    }

    private static void rememberComponent(BugReport report) {
        preferences().addRecentlyUsedComponent(report.component().toDelimitedString());
    }

    private static void logSuccess(int reportNumber, BugReport report) {
        getLogPage().log("Successfully filed ");
        // The link text names the bug number; clicking it opens the database URL for that bug in a
        // browser.
        getLogPage().log(browserHref(bugDatabase.urlForBug(reportNumber), "bug " + reportNumber));
        getLogPage().log("\n");
    }

    private static void logFailure(Throwable error, BugReport report) {
        getLogPage().log("Failed to file bug " + report.subject() + ": "
                         + Throwables.detailedMessage(error) + " ");
        // The retry link reopens the dialog filled with the failed report, using a new command
        // instance.
        getLogPage().log(reentryHref(report));
        getLogPage().log("\n");
    }

    private static Href reentryHref(final BugReport report) {
    return new Href("Click to retry", null) {
            public void go() {
                new ReportABugCommand().runDialog(report);
            }
        };
    }

    private static Href browserHref(final URL url, String text) {
        return new Href(text, url) {
            public void go() {
                BrowserRunner.getBrowserRunner().runBrowserOnURL(url, null,
                                                                 new PrintWriter(System.out));
            }
        };
    }

    private static MessagePage getLogPage() {
        // Created on the first log message and reused after that.
        if (logPage == null)
            logPage = new MessagePage(new ViewId("bugfiler.log", "Bug Filer"), null, false);
        return logPage;
    }

    static boolean checkForFileExit() {
        // With no report windows open, exit goes ahead without asking; otherwise the user's answer
        // to the confirmation decides.
        if (openWindowCount > 0) {
            return
                    MessageDialog.confirm(Ide.getMainWindow(),
                                        "One or more \"Report a Bug\" windows are open with " +
                                        "reports that have not been submitted. If you exit, you " +
                                        "will lose these reports.\n\n" +
                                        "Are you sure you want to exit?",
                                        "Confirm Exit with Unsubmitted Bugs", null);
        }
        return true;
    }

    public static int actionId() {
        // Throws IllegalStateException when the action id is not registered, because the
        // constructor cannot build the command without it.
        Integer cmdId = Ide.findCmdID("oracle.jdeveloper.bugfiler.fileABug");
        if (cmdId == null)
            throw new IllegalStateException("Action oracle.jdeveloper.bugfiler.fileABug not found.");

        return cmdId;
    }
}
