/*
 * Files bugs through the report window and checks what the database received. One host is started
 * for the class. The first test fills every field, submits, and reads back the bug row, its text
 * lines and its tags with prod. It also follows the log link and checks that the preferences kept
 * the component and version. The second test forces a failure with an unknown component, checks
 * the logged line and the unchanged bug count, and uses the retry link to get a report window
 * refilled with the failed values.
 */
package oracle.jdevimpl.bugfiler;

import static oracle.jdevimpl.bugfiler.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import oracle.ide.Version;
import oracle.ide.config.Preferences;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Filing the bug. */
class FileBugTest {
    @BeforeAll
    static void start() throws Exception {
        startHost();
    }

    @Test
    void filesTheBugItsLinesAndTagsAndLinksToIt() throws Exception {
        // The expected os_version below matches the Linux, amd64, 5.10 row of DatabaseRulesTest,
        // so it holds only when the JVM's os.name and os.arch are Linux and amd64.
        System.setProperty("os.version", "5.10");
        // Twenty words joined by spaces make 19 × 5 + 4 = 99 characters. The expected lines show
        // them wrapped after 15 words (75 characters), leaving 5 words on the next line.
        String longLine = "word ".repeat(19) + "word";
        Window report = openReportWindow();
        fill(report, "Debugger hangs", "807:DEBUGGER:REMOTE", "Line one\n\n" + longLine);
        type(report, "Steps to Reproduce:", "Start it");
        type(report, "Version:", "12.2.1.5");
        // Two spaces between the words still give exactly two tags, hang and remote.
        type(report, "Tags:", "hang  remote");
        click(report, "Severe loss of service (S2)");
        // submit returns the logged line, and bugNumber pulls the filed number out of it.
        int bug = bugNumber(submit(report));
        assertFalse(report.isShowing());

        assertEquals(List.of(Arrays.asList(807, "DEBUGGER", "REMOTE", 2, "Debugger hangs", "12.2.1.5",
                                           "Linux x86-64 Kernel 5.10", Version.BUILD_LABEL)),
                     prod("SELECT product_id, component, sub_component, cs_priority, subject, utility_version, " +
                          "os_version, found_in_label FROM bug WHERE rptno = ?", bug));
        // Each section is a heading, a dash line as long as the heading, then its text. An empty
        // input line becomes ".", and a filled section also ends with ".". Expected Behavior was
        // left empty, so only its heading and dash line remain.
        assertEquals(List.of(List.of("Problem Description"), List.of("-------------------"), List.of("Line one"),
                             List.of("."), List.of("word ".repeat(15)), List.of("word ".repeat(4) + "word"),
                             List.of("."), List.of("Steps to Reproduce"), List.of("------------------"),
                             List.of("Start it"), List.of("."), List.of("Expected Behavior"),
                             List.of("-----------------")),
                     prod("SELECT comments FROM bug_line WHERE rptno = ? ORDER BY line_id", bug));
        assertEquals(List.of(List.of("hang"), List.of("remote")),
                     prod("SELECT tag FROM bug_tag WHERE rptno = ? ORDER BY tag_id", bug));

        // printed captures standard output during the click, where the link is expected to print
        // the bug's view address.
        assertTrue(printed(() -> {
            clickLink("bug " + bug);
            return null;
        }).contains("https://issues-prod.example/report/view?id=" + bug));
        assertEquals("807:DEBUGGER:REMOTE",
                     BugPreferences.getInstance(Preferences.getPreferences()).getMostRecentlyUsedComponents().get(0));
        assertEquals("12.2.1.5", BugFilerPreferences.getInstance(Preferences.getPreferences()).getVersion());
    }

    @Test
    void aFailedFilingLeavesNoBugAndOffersARetry() throws Exception {
        Object bugs = prod("SELECT COUNT(*) FROM bug");
        BugPreferences.getInstance(Preferences.getPreferences()).addRecentlyUsedComponent("807:EDITOR");
        Window report = openReportWindow();
        fill(report, "Broken component", "807:NOPE", "It breaks.");
        String logged = submit(report);
        // The logged line nests each cause after the last, from the filing through creation down
        // to the server's error, and ends with the retry link text and a newline.
        assertEquals("Failed to file bug Broken component: Failed to create bug: Bug API Error: " +
                     "No such component: NOPE Click to retry\n", logged);
        assertEquals(bugs, prod("SELECT COUNT(*) FROM bug"));

        // The retry link must open a new report window holding the subject, component and
        // description that failed.
        clickLink("Click to retry");
        Window retry = window(REPORT_A_BUG);
        assertEquals("Broken component", text(retry, "Subject:"));
        assertEquals("807:NOPE", text(retry, "Component:"));
        assertEquals("It breaks.", text(retry, "Problem Description:"));
        close(retry);
    }
}
