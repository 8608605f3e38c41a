/*
 * Runs the login tests in a fixed order on one host, because each test leaves state the next one
 * relies on. The first checks that OK needs both fields and that Cancel opens nothing. The second
 * checks that a bad password shows the error and clears the stored credentials. The third stores
 * working credentials, then checks that they are encoded and that they skip the dialog after the
 * database shuts down.
 */
package oracle.jdevimpl.bugfiler;

import static oracle.jdevimpl.bugfiler.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Logging in to the bug database. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LoginTest {
    @BeforeAll
    static void start() throws Exception {
        startHost();
    }

    private static BugDatabaseCredentials stored() {
        return BugDatabaseCredentials.getInstance(Preferences.getPreferences());
    }

    @Test
    @Order(1)
    void okNeedsUserAndPasswordAndCancelShowsNothingMore() throws Exception {
        reportABug();
        Window login = window(LOGIN);
        assertFalse(button(login, "OK").isEnabled());
        type(login, "Username:", "bugfiler");
        assertFalse(button(login, "OK").isEnabled());
        // A password of only spaces counts as empty.
        type(login, "Password:", "   ");
        assertFalse(button(login, "OK").isEnabled());
        type(login, "Password:", "bugfiler");
        assertTrue(button(login, "OK").isEnabled());

        click(login, "Cancel");
        waitFor("the login to close", () -> !login.isShowing());
        // Flushes the dispatch queue so any window the cancel might open has appeared before the
        // null checks.
        onEdt(() -> null);
        assertNull(showing(REPORT_A_BUG));
        assertNull(showing("Error"));
    }

    @Test
    @Order(2)
    void badCredentialsShowTheErrorAndClearTheStoredOnes() throws Exception {
        reportABug();
        // Remember password is checked, so the cleared user name below shows that failed
        // credentials are not kept.
        logIn("bugfiler", "wrong", true);
        Window error = window("Error");
        assertTrue(message(error).startsWith("Connection failed: "), message(error));
        click(error, "OK");
        waitFor("the error to close", () -> !error.isShowing());
        assertEquals("", stored().getUserName());
        assertNull(showing(REPORT_A_BUG));
    }

    @Test
    @Order(3)
    void rememberedCredentialsAreStoredEncodedAndSkipTheDialogLater() throws Exception {
        reportABug();
        // The user name differs in case from the one the database accepts, yet login succeeds and
        // the name is stored as typed.
        logIn("BugFiler", "bugfiler", true);
        close(window(REPORT_A_BUG));
        assertEquals("BugFiler", stored().getUserName());
        assertEquals("bugfiler", stored().getPassword());
        HashStructure raw = Preferences.getPreferences().getProperties()
            .getHashStructure("oracle.jdevimpl.bugfiler.BugDatabaseCredentials");
        // The raw preference value must differ from the plain password.
        assertNotEquals("bugfiler", raw.getString("data"));

        // The server goes away; the next report connects again with the stored credentials.
        prod("SHUTDOWN");
        reportABug();
        Window report = window(REPORT_A_BUG);
        assertNull(showing(LOGIN));
        close(report);
    }
}
