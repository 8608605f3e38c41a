/*
 * Exercises the database rules directly through JDBCBugDatabase, with no window involved. One
 * database object is opened with fixed credentials in connect and shared by the tests, so their
 * submissions and its component cache carry over between them. Each result is checked by querying
 * the in-memory database with prod, which sees the rows the submissions wrote. The tests cover how
 * the OS system properties choose the product line id and version text, the rollback of failed
 * submissions, the three-day component cache, and reconnecting after a lost connection.
 */
package oracle.jdevimpl.bugfiler;

import static oracle.jdevimpl.bugfiler.Gui.prod;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import oracle.ide.ExtensionRegistry;
import oracle.ide.marshal.xml.HashStructureIO;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.data.HashStructure;
import oracle.jdevimpl.bugfiler.component.BugComponentData;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules that filing and browsing rest on, through the JDBC bug database and its stand-in server. */
class DatabaseRulesTest {
    /**
     * Shared by every test in the class, so bugs filed and component data cached by one test
     * remain for the next.
     */
    private static BugDatabase db;

    @BeforeAll
    static void connect() throws Exception {
        // Set before the database object is created, so the cache file that
        // componentDataIsCached... later loads lives in a new, empty temporary directory.
        System.setProperty("ide.system.dir", Files.createTempDirectory("ide-system").toString());
        db = JDBCBugDatabase.newInstance();
        db.setCredentials(BugDatabaseCredentials.newCredentials("bugfiler", "bugfiler"));
    }

    /**
     * The report always targets product 807 with an empty subcomponent; only the component and the
     * problem text vary.
     */
    private static BugReport report(String component, String problem) {
        return new BugReport(new BugReportComponent("807", component, ""), new BugDescription(problem, "s", "e"),
                             3, "Rules", "1.0", "");
    }

    @Test
    void portIdAndOsVersionComeFromTheOperatingSystem() throws Exception {
        // Each row sets the three OS properties and gives the expected product_line_id and
        // os_version. For example, Linux on amd64 with version 5.10 should file as 226 with "Linux
        // x86-64 Kernel 5.10", and a version with no known text is expected as "NO DATA".
        String[][] cases = {
            // os.name, os.arch, os.version: product line id, version filed
            { "Linux", "amd64", "5.10", "226", "Linux x86-64 Kernel 5.10" },
            { "Linux", "i386", "3.99", "46", "NO DATA" },
            { "Mac OS X", "x86_64", "10.4", "293", "NO DATA" }, // that version is retired
            { "Windows 11", "amd64", "11", "912", "Windows 11" },
            { "SunOS", "sparcv9", "5.8", "289", "NO DATA" },
        };
        String[] keys = { "os.name", "os.arch", "os.version" };
        // The properties are JVM-wide, so they are saved here and restored in finally; otherwise
        // later code would see the last row's SunOS values.
        String[] saved = { System.getProperty(keys[0]), System.getProperty(keys[1]), System.getProperty(keys[2]) };
        try {
            for (String[] c : cases) {
                for (int i = 0; i < 3; i++) {
                    System.setProperty(keys[i], c[i]);
                }
                int bug = db.submit(report("EDITOR", "p"));
                // Integer.valueOf makes the expected id equal the Integer the driver returns, and
                // c[0] names the failing row in the assertion message.
                assertEquals(List.of(Arrays.asList(Integer.valueOf(c[3]), c[4])),
                             prod("SELECT product_line_id, os_version FROM bug WHERE rptno = ?", bug), c[0]);
            }
        } finally {
            for (int i = 0; i < 3; i++) {
                System.setProperty(keys[i], saved[i]);
            }
        }
    }

    @Test
    void aFailedSubmissionRollsBackAndLeavesNoBug() throws Exception {
        // The count taken here must be unchanged after each failed submission.
        Object bugs = prod("SELECT COUNT(*) FROM bug");
        // create_bug succeeds, then a line too long for the server fails: the bug goes too.
        BugDatabaseException e = assertThrows(BugDatabaseException.class, () -> db.submit(report("EDITOR", "x".repeat(5000))));
        // A 5000-character problem line fails at the append step, after the bug row was created;
        // the count check below shows that row was rolled back.
        assertTrue(Throwables.detailedMessage(e).startsWith("Failed to append bug text: "), Throwables.detailedMessage(e));
        assertEquals(bugs, prod("SELECT COUNT(*) FROM bug"));
        // An unknown component fails earlier, and the server's error text must end the detailed
        // message.
        e = assertThrows(BugDatabaseException.class, () -> db.submit(report("NOPE", "p")));
        assertTrue(Throwables.detailedMessage(e).endsWith("Bug API Error: No such component: NOPE"));
        assertEquals(bugs, prod("SELECT COUNT(*) FROM bug"));

        // A valid submission still succeeds afterwards, so the failures left the connection
        // usable.
        int bug = db.submit(report("EDITOR", "p"));
        assertEquals(1, prod("SELECT 1 FROM bug WHERE rptno = ?", bug).size());
    }

    @Test
    void componentDataIsCachedAndReloadedWhenOlderThanThreeDays() throws Exception {
        // The first lookup is expected to fill the cache; the lookup after the INSERT must still
        // come from that cache, so NEWCOMP stays absent.
        assertFalse(components(db.componentData()).contains("NEWCOMP"));
        // With this index the server returns the new component's row after the other products' rows.
        prod("CREATE INDEX component_obsoleted ON component (obsoleted)");
        prod("INSERT INTO component VALUES (807, 'NEWCOMP', 'New Component', 'N')");
        assertFalse(components(db.componentData()).contains("NEWCOMP"));

        // This is the same bugcomponents.xml that BrowseComponentsTest checks, under the
        // extension's system directory.
        URL cache = URLFactory.newFileURL(new File(URLFileSystem.getPlatformPathName(
            ExtensionRegistry.getExtensionRegistry().getSystemDirectory("oracle.jdeveloper.bugfiler")), "bugcomponents.xml"));
        HashStructureIO io = new HashStructureIO("http://xmlns.oracle.com/jdeveloper/bugfiler", "bugComponentData");
        HashStructure hs = (HashStructure)io.load(cache);
        // Back-dates lastUpdated by 4 × 24 × 60 × 60 × 1000 = 345,600,000 ms. That is past the
        // three-day age of 259,200,000 ms, so the next lookup must reload from the server.
        hs.putLong("lastUpdated", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000);
        io.save(cache, hs);
        BugComponentData data = db.componentData();
        // The product ids must come back in this order, and NEWCOMP must be filed under 807 even
        // though the index makes its row arrive after the other products' rows.
        assertEquals(List.of("807", "927", "1162", "1696", "1852", "1875"), List.copyOf(data.productIds()));
        assertTrue(components(data).containsAll(List.of("EDITOR", "NEWCOMP")));
    }

    @Test
    void filingConnectsWhenNoConnectionIsOpenOrTheLastOneWasLost() throws Exception {
        // A separate instance, so closing its connection leaves the shared db untouched.
        JDBCBugDatabase fresh = JDBCBugDatabase.newTestInstance();
        fresh.setCredentials(BugDatabaseCredentials.newCredentials("bugfiler", "bugfiler"));
        int first = fresh.submit(report("EDITOR", "p"));
        // Closing the connection makes the next submit meet a lost connection; it is expected to
        // reconnect and file the next consecutive bug number.
        fresh.getConnection().close();
        assertEquals(first + 1, fresh.submit(report("EDITOR", "p")));
    }

    /**
     * The ids of product 807's components.
     */
    private static java.util.Collection<String> components(BugComponentData data) {
        return data.componentIds(data.product("807"));
    }
}
