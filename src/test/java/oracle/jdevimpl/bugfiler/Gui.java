/*
 * Helpers the tests use to drive the host as a user would. Windows are found by title among the
 * showing windows, fields through the JLabel whose labelFor points at them, and buttons by text or
 * tooltip; each lookup walks the container tree recursively. Swing state is read and written
 * through onEdt. Clicks and actions are posted with invokeLater and followed by waitFor polling,
 * because a click may open a modal dialog that would block the calling thread. Results are read
 * from the log pane's text and by direct JDBC queries on in-memory HSQLDB databases.
 */
package oracle.jdevimpl.bugfiler;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import oracle.ide.Ide;
import oracle.ide.Launcher;
import oracle.ide.controller.IdeAction;
import oracle.jdevimpl.bugfiler.component.IdentifiedComponent;

/**
 * Drives the stand-in host the way a user does: starts it, runs Report a Bug, finds windows by
 * title and fields by label, types, clicks, and reads the log and the stand-in bug database.
 */
final class Gui {
    /**
     * Exact titles, compared with equals in showing and window.
     */
    static final String LOGIN = "Log In to Bug Database";
    static final String REPORT_A_BUG = "Report a Bug";

    private Gui() {
    }

    /** Starts the host on a fresh system directory and waits until the extension is installed. */
    static void startHost() throws Exception {
        // Uses a new temporary directory on each start, so files a host writes there, such as
        // bugcomponents.xml, start out absent.
        System.setProperty("ide.system.dir", Files.createTempDirectory("ide-system").toString());
        Launcher.main(new String[0]);
        // An empty task through invokeAndWait returns only after the events already queued on the
        // dispatch thread have run, so work the launch posted there is finished.
        onEdt(() -> null);
    }

    /**
     * Runs the callable on the event dispatch thread and blocks until it finishes. get rethrows a
     * failure of the callable wrapped in an ExecutionException. It cannot be called from the
     * dispatch thread itself, where invokeAndWait throws an Error.
     */
    static <T> T onEdt(Callable<T> callable) throws Exception {
        FutureTask<T> task = new FutureTask<T>(callable);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /**
     * Polls on the caller's thread every 50 ms, up to 200 times, so it gives up after roughly ten
     * seconds plus the time the checks take.
     */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("Timed out waiting for " + what);
    }

    /** Performs the registered action, as its menu item and toolbar button do. */
    static void reportABug() {
        // Runs the action later on the dispatch thread, so a modal login dialog it opens does not
        // block the caller.
        IdeAction action = IdeAction.find(Ide.findCmdID("oracle.jdeveloper.bugfiler.fileABug"));
        SwingUtilities.invokeLater(() -> action.actionPerformed(null));
    }

    static String title(Window w) {
        // Only frames and dialogs have titles; any other window gets "", which never equals a real
        // title.
        return w instanceof Frame ? ((Frame)w).getTitle() : w instanceof Dialog ? ((Dialog)w).getTitle() : "";
    }

    /** The newest showing window with the title, or null. */
    static Window showing(String title) {
        Window found = null;
        // Keeps overwriting the match, so of several windows with the title, the one latest in
        // getWindows order wins.
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && title.equals(title(w))) {
                found = w;
            }
        }
        return found;
    }

    static Window window(String title) throws Exception {
        waitFor("window " + title, () -> showing(title) != null);
        return showing(title);
    }

    /**
     * Depth first, each component before its children, in container order; the root itself is
     * never included.
     */
    static <T> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(all((Container)c, type));
            }
        }
        return found;
    }

    static AbstractButton button(Container root, String text) {
        for (AbstractButton b : all(root, AbstractButton.class)) {
            // Matching the tooltip too lets icon-only toolbar buttons be found. The first match in
            // tree order wins, and no match fails the test through the AssertionError.
            if (text.equals(b.getText()) || text.equals(b.getToolTipText())) {
                return b;
            }
        }
        throw new AssertionError("No button " + text);
    }

    /** Clicks without waiting, since a click may open a modal dialog. */
    static void click(Container root, String text) {
        AbstractButton b = button(root, text);
        // Returns at once; callers must wait for the click's effects themselves.
        SwingUtilities.invokeLater(b::doClick);
    }

    /** The text field, combo box editor or text area that the label names. */
    static JTextComponent field(Container root, String label) {
        // The label text must match exactly, colon included, as in "Subject:". A combo box yields
        // its editor and a scroll pane its view; anything else is cast directly, so a label for a
        // non-text component throws a ClassCastException.
        for (JLabel l : all(root, JLabel.class)) {
            if (label.equals(l.getText())) {
                Component c = l.getLabelFor();
                if (c instanceof JComboBox) {
                    return (JTextComponent)((JComboBox<?>)c).getEditor().getEditorComponent();
                }
                if (c instanceof JScrollPane) {
                    return (JTextComponent)((JScrollPane)c).getViewport().getView();
                }
                return (JTextComponent)c;
            }
        }
        throw new AssertionError("No field " + label);
    }

    static void type(Container root, String label, String text) throws Exception {
        JTextComponent f = field(root, label);
        onEdt(() -> {
            // Setting the text on the dispatch thread fires the document listeners there, as
            // typing would.
            f.setText(text);
            return null;
        });
    }

    static String text(Container root, String label) throws Exception {
        return onEdt(() -> field(root, label).getText());
    }

    static void logIn(String user, String password, boolean remember) throws Exception {
        Window login = window(LOGIN);
        type(login, "Username:", user);
        type(login, "Password:", password);
        // The checkbox is set directly instead of clicked; OK is then clicked without waiting, so
        // callers wait for the next window.
        if (remember) {
            onEdt(() -> {
                button(login, "Remember password").setSelected(true);
                return null;
            });
        }
        click(login, "OK");
    }

    /** Runs Report a Bug, logging in as the stand-in's user when asked, and returns the new window. */
    static Window openReportWindow() throws Exception {
        return openReportWindow(Gui::reportABug);
    }

    static Window openReportWindow(Runnable trigger) throws Exception {
        // The report window showing beforehand is remembered, so the waits can tell a new report
        // window from an old one.
        Window before = showing(REPORT_A_BUG);
        trigger.run();
        // Either window may come first: the login dialog when credentials are needed, or the
        // report window directly when stored ones work.
        waitFor("login or report window", () -> showing(LOGIN) != null || showing(REPORT_A_BUG) != before);
        if (showing(LOGIN) != null) {
            logIn("bugfiler", "bugfiler", false);
        }
        waitFor("report window", () -> showing(REPORT_A_BUG) != before);
        return showing(REPORT_A_BUG);
    }

    static void close(Window report) throws Exception {
        // The button is found by its resource text, so closing works in any locale, including the
        // Japanese one.
        click(report, Resource.res(Resource.CLOSE));
        waitFor("the report window to close", () -> !report.isShowing());
    }

    static void fill(Window report, String subject, String component, String problem) throws Exception {
        type(report, "Subject:", subject);
        type(report, "Component:", component);
        type(report, "Problem Description:", problem);
    }

    /** Presses Report and waits for the line that the filing logs. */
    static String submit(Window report) throws Exception {
        // The log length is noted first, so only text added by this filing is returned; the wait
        // also needs a trailing newline, so the line is complete.
        int before = log().length();
        click(report, Resource.res(Resource.REPORT));
        waitFor("the filing to be logged", () -> log().length() > before && log().endsWith("\n"));
        return log().substring(before);
    }

    static int bugNumber(String logLine) {
        // Takes the first "Successfully filed bug N" in the line; no match fails with the whole
        // line as the message.
        Matcher m = Pattern.compile("Successfully filed bug (\\d+)").matcher(logLine);
        assertTrue(m.find(), logLine);
        return Integer.parseInt(m.group(1));
    }

    /** What the action prints to standard output. */
    static String printed(Callable<?> action) throws Exception {
        // System.out is swapped only for the duration of the action and restored even if it
        // throws, so output from other threads in that window is captured too.
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            action.call();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    static String message(Window dialog) throws Exception {
        // The message of the first JOptionPane in the dialog, as text.
        return onEdt(() -> String.valueOf(all(dialog, JOptionPane.class).get(0).getMessage()));
    }

    /** Selects the row whose part has the id. */
    static void select(JList<?> list, String id) throws Exception {
        // Waits until the list has rows before choosing. With several rows of the id, the last one
        // is selected; with none, the selection stays as it was.
        waitFor("row " + id, () -> list.getModel().getSize() > 0);
        onEdt(() -> {
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (id.equals(((IdentifiedComponent)list.getModel().getElementAt(i)).id())) {
                    list.setSelectedIndex(i);
                }
            }
            return null;
        });
    }

    static JTextPane logPane() {
        return all(Ide.getLogArea(), JTextPane.class).get(0);
    }

    static String log() throws Exception {
        // With no tab, nothing has been logged yet, which also keeps logPane's get(0) from running
        // on an empty list.
        return Ide.getLogArea().getTabCount() == 0 ? "" : onEdt(() -> logPane().getText());
    }

    /** Clicks the last link with the text in the log. */
    static void clickLink(String linkText) throws Exception {
        onEdt(() -> {
            JTextPane pane = logPane();
            // Aims one character into the last occurrence, at the middle of that character's
            // height, so the click lands inside the link. If the text is absent, lastIndexOf gives
            // -1, and -1 + 1 = 0 clicks the first character instead.
            Rectangle r = pane.modelToView2D(pane.getText().lastIndexOf(linkText) + 1).getBounds();
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                                              r.x, r.y + r.height / 2, 1, false));
            return null;
        });
    }

    /** Rows of a query on the stand-in database of the service, as the administrator. */
    static List<List<Object>> query(String service, String sql, Object... params) throws Exception {
        // Each query opens its own connection as SA with an empty password to the in-memory
        // database named after the service, which is the same database the code under test uses in
        // this JVM. Parameters bind 1-based in order.
        try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:" + service, "SA", "");
             PreparedStatement s = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                s.setObject(i + 1, params[i]);
            }
            List<List<Object>> rows = new ArrayList<List<Object>>();
            // execute returns false for statements without rows, such as INSERT, CREATE INDEX or
            // SHUTDOWN, which therefore give an empty list.
            if (!s.execute()) {
                return rows;
            }
            ResultSet rs = s.getResultSet();
            while (rs.next()) {
                List<Object> row = new ArrayList<Object>();
                // Each row becomes a list of the driver's column objects, so COUNT(*) gives one
                // row holding one number.
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.add(rs.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        }
    }

    /**
     * Queries the database of the service that the bug tests file into.
     */
    static List<List<Object>> prod(String sql, Object... params) throws Exception {
        return query("prodservice.example", sql, params);
    }
}
