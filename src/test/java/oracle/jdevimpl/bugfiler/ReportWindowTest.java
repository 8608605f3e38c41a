/*
 * Two ordered tests on one host. The first checks the report window's defaults: the version from
 * Version.VER, S3 selected and Report disabled. It then checks that Report needs a subject,
 * component, description and version, with a blank description counting as empty, that the title
 * follows the subject, and that overlong input is rejected. The second stores a version and recent
 * components in the preferences and checks that a new window shows them.
 */
package oracle.jdevimpl.bugfiler;

import static oracle.jdevimpl.bugfiler.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JFrame;

import oracle.ide.Version;
import oracle.ide.config.Preferences;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Filling in a report. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ReportWindowTest {
    @BeforeAll
    static void start() throws Exception {
        startHost();
    }

    @Test
    @Order(1)
    void reportIsEnabledOnlyWithTheRequiredFieldsAndTheTitleFollowsTheSubject() throws Exception {
        Window report = openReportWindow();
        assertEquals(Version.VER, text(report, "Version:"));
        assertTrue(onEdt(() -> button(report, "Minimal loss of service (S3)").isSelected()));
        assertFalse(button(report, "Report").isEnabled());

        fill(report, "Editor loses the caret after undo", "807:EDITOR", "The caret jumps.");
        assertTrue(button(report, "Report").isEnabled());
        // The subject is cut to 30 characters, "Editor loses the caret after u", then followed by
        // "..." and " - Report a Bug".
        assertEquals("Editor loses the caret after u... - Report a Bug", ((JFrame)report).getTitle());
        type(report, "Version:", "");
        assertFalse(button(report, "Report").isEnabled());
        type(report, "Version:", "12.2.1");
        type(report, "Component:", "");
        assertFalse(button(report, "Report").isEnabled());
        type(report, "Component:", "807:EDITOR");
        type(report, "Problem Description:", "  ");
        assertFalse(button(report, "Report").isEnabled());

        // An 80-character subject and a 21-digit version are rejected whole, leaving the field
        // empty rather than truncated.
        type(report, "Subject:", "x".repeat(79));
        type(report, "Subject:", "x".repeat(80));
        assertEquals("", text(report, "Subject:"));
        type(report, "Version:", "1".repeat(21));
        assertEquals("", text(report, "Version:"));
        close(report);
    }

    @Test
    @Order(2)
    void versionAndRecentComponentsComeFromThePreferences() throws Exception {
        // Written before the window opens, so the new window starts from these values.
        BugFilerPreferences saved = BugFilerPreferences.getInstance(Preferences.getPreferences());
        saved.setVersion("11.1.2");
        BugPreferences recent = BugPreferences.getInstance(Preferences.getPreferences());
        recent.addRecentlyUsedComponent("807:DEBUGGER");
        // Added last, this becomes the most recent component and fills the field; the earlier one
        // sits at index 1 of the combo.
        recent.addRecentlyUsedComponent("927:DEPLOY:JAVA");

        Window report = openReportWindow();
        assertEquals("11.1.2", text(report, "Version:"));
        assertEquals("927:DEPLOY:JAVA", text(report, "Component:"));
        // The first combo in tree order is taken to be the Component field.
        JComboBox<?> combo = all(report, JComboBox.class).get(0);
        assertEquals("807:DEBUGGER", combo.getModel().getElementAt(1));
        assertTrue(combo.isEditable());
        close(report);
    }
}
