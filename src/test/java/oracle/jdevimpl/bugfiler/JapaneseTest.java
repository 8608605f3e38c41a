/*
 * Sets the JVM's default locale to Japan before starting the host, then opens a report window
 * through a fresh login and checks the Japanese title, the subject-then-title format, the default
 * S3 severity and the disabled Report button.
 */
package oracle.jdevimpl.bugfiler;

import static oracle.jdevimpl.bugfiler.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/** The report window in a Japanese locale. */
class JapaneseTest {
    @Test
    void showsTheJapaneseTexts() throws Exception {
        Locale.setDefault(Locale.JAPAN);
        startHost();
        reportABug();
        logIn("bugfiler", "bugfiler", false);
        Window report = window("バグをレポート");
        type(report, "サブジェクト:", "件名");
        assertEquals("件名 - バグをレポート", title(report));
        assertTrue(button(report, "わずかなサービスの損害(S3)").isSelected());
        assertFalse(button(report, "レポート").isEnabled());
        close(report);
    }
}
