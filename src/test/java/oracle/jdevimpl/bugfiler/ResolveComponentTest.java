/*
 * Checks how a component typed into the report window becomes a product, component and
 * subcomponent when the report is filed, by driving the window through the Gui helpers and reading
 * the stored bug row back. An exact id match is filed at once, and so is a single match. Several
 * matches open a picker whose OK stays disabled until a row is chosen. No match shows an error,
 * the report window stays open and no bug is stored. The host is started once for the whole class,
 * so every test shares it.
 */
package oracle.jdevimpl.bugfiler;

import static oracle.jdevimpl.bugfiler.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;

import oracle.jdevimpl.bugfiler.component.Parts;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A typed component is resolved when the report is filed. */
class ResolveComponentTest {
    @BeforeAll
    static void start() throws Exception {
        startHost();
    }

    /**
     * The typed text goes in as the component and also into the subject, so each call finds its
     * own row by subject. The result is the first row's product id, component and subcomponent.
     */
    private static List<Object> filedComponent(String typed) throws Exception {
        Window report = openReportWindow();
        fill(report, "Typed " + typed, typed, "p");
        bugNumber(submit(report));
        return prod("SELECT product_id, component, sub_component FROM bug WHERE subject = ?", "Typed " + typed).get(0);
    }

    /**
     * Unlike filedComponent, this only presses Report and waits for no bug number, because in
     * these cases a dialog opens instead of a filing.
     */
    private static Window pressReport(String typed) throws Exception {
        Window report = openReportWindow();
        fill(report, "Typed " + typed, typed, "p");
        click(report, Resource.res(Resource.REPORT));
        return report;
    }

    @Test
    void anExactMatchWinsOverPrefixesAndOneMatchIsUsed() throws Exception {
        // "ui" is the id of a component and the start of "UI Designer".
        assertEquals(Arrays.asList(1852, "UI", ""), filedComponent("ui"));
        // "code" matches one component only, so it is filed without a picker.
        assertEquals(Arrays.asList(807, "EDITOR", ""), filedComponent("code"));
    }

    @Test
    void severalMatchesAreOfferedToPickFrom() throws Exception {
        Window report = pressReport("java");
        Window picker = window("Select a Component");
        @SuppressWarnings("unchecked")
        JList<Object> list = all(picker, JList.class).get(0);
        assertEquals(2, list.getModel().getSize());
        assertFalse(button(picker, "OK").isEnabled());
        // The two rows may come in either order, so the row whose product id is 927 is found
        // first, and both the rendering and the selection below use that index.
        int row = onEdt(() -> ((Parts)list.getModel().getElementAt(0)).product().id().equals("927") ? 0 : 1);
        String shown = onEdt(() -> ((JLabel)list.getCellRenderer()
            .getListCellRendererComponent(list, list.getModel().getElementAt(row), row, false, false)).getText());
        // The renderer joins product, component and subcomponent with arrows, each description
        // followed by its id in gray.
        assertEquals("<html>Application Server <span style=\"color: gray\">927</span> \u2192 Deployment " +
                     "<span style=\"color: gray\">DEPLOY</span> \u2192 Java Deployment " +
                     "<span style=\"color: gray\">JAVA</span></html>", shown);
        onEdt(() -> {
            list.setSelectedIndex(row);
            return null;
        });
        click(picker, "OK");
        // Filing goes on after OK, so the test waits for the window to close and for the row to
        // exist before it compares the row.
        waitFor("the filing", () -> !report.isShowing());
        waitFor("the bug", () -> !prod("SELECT 1 FROM bug WHERE subject = 'Typed java'").isEmpty());
        assertEquals(List.of(Arrays.asList(927, "DEPLOY", "JAVA")),
                     prod("SELECT product_id, component, sub_component FROM bug WHERE subject = 'Typed java'"));
    }

    @Test
    void noMatchIsReportedAndTheWindowStaysOpen() throws Exception {
        Window report = pressReport("nothing like this");
        Window error = window("Unrecognized Component");
        click(error, "OK");
        waitFor("the error to close", () -> !error.isShowing());
        assertTrue(report.isShowing());
        // COUNT comes back as a long, hence 0L; zero proves the refused report stored nothing.
        assertEquals(List.of(List.of(0L)), prod("SELECT COUNT(*) FROM bug WHERE subject LIKE 'Typed nothing%'"));
        close(report);
    }
}
