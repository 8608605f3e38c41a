/*
 * Files one bug with the system property ide.bugfiler.testdb set. It then checks that the bug is
 * stored in the test instance's database and that the production database has no BUG_API schema.
 * Finally it checks that clicking the bug's link prints the test site's report address for that
 * bug number.
 */
package oracle.jdevimpl.bugfiler;

import static oracle.jdevimpl.bugfiler.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.List;

import org.junit.jupiter.api.Test;

/** With ide.bugfiler.testdb the bug goes to the test instance. */
class TestDatabaseTest {
    @Test
    void filesIntoTheTestDatabaseAndLinksToTheTestUrl() throws Exception {
        // The property is set before startHost, so the host already sees it when it starts.
        System.setProperty("ide.bugfiler.testdb", "true");
        startHost();
        Window report = openReportWindow();
        fill(report, "On the test instance", "807:EDITOR", "p");
        int bug = bugNumber(submit(report));

        assertEquals(List.of(List.of("On the test instance")),
                     query("testservice.example", "SELECT subject FROM bug WHERE rptno = ?", bug));
        assertEquals(List.of(List.of(0L)),
                     prod("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = 'BUG_API'"));
        assertTrue(printed(() -> {
            clickLink("bug " + bug);
            return null;
        }).contains("https://issues-test.example/report/view?id=" + bug));
    }
}
