/*
 * Checks the cascading Browse Components dialog that opens from the report window. The browse
 * helper opens the dialog, waits until it has three lists and the first has rows, and returns the
 * lists. Rows are read and selections made on the event dispatch thread. The test picks a product,
 * a component and a subcomponent, and checks that OK writes them colon-joined into the Component
 * field. It then reopens the dialog to check that the earlier choice is reselected, and that a
 * component without subcomponents empties the third list and shortens the field value.
 */
package oracle.jdevimpl.bugfiler;

import static oracle.jdevimpl.bugfiler.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

import oracle.ide.Ide;
import oracle.jdevimpl.bugfiler.component.IdentifiedComponent;

import org.junit.jupiter.api.Test;

/** Browsing the components of the bug database. */
class BrowseComponentsTest {
    /**
     * The lists come back in container-tree order, which the test treats as product, component,
     * subcomponent. The wait covers both the dialog building all three lists and the first list
     * getting its rows; without it, get(0) could read an empty model.
     */
    private static List<JList<?>> browse(Window report) throws Exception {
        click(report, "Browse Components");
        Window dialog = window("Browse Components");
        waitFor("the components", () -> all(dialog, JList.class).size() == 3 &&
                                        all(dialog, JList.class).get(0).getModel().getSize() > 0);
        // The lists are copied one by one into a List<JList<?>>, because all with the raw JList
        // class gives a List<JList>.
        List<JList<?>> lists = new ArrayList<JList<?>>();
        for (JList<?> l : all(dialog, JList.class)) {
            lists.add(l);
        }
        return lists;
    }

    /**
     * Reads the model on the event dispatch thread. Each row is cast to IdentifiedComponent, so a
     * row of any other type fails with a ClassCastException.
     */
    private static List<String> descriptions(JList<?> list) throws Exception {
        return onEdt(() -> {
            List<String> d = new ArrayList<String>();
            for (int i = 0; i < list.getModel().getSize(); i++) {
                d.add(((IdentifiedComponent)list.getModel().getElementAt(i)).description());
            }
            return d;
        });
    }

    /**
     * With nothing selected, the cast of null succeeds and id() then throws a
     * NullPointerException.
     */
    private static String selectedId(JList<?> list) throws Exception {
        return onEdt(() -> ((IdentifiedComponent)list.getSelectedValue()).id());
    }

    @Test
    void listsTheComponentsAndWritesTheChoiceIntoTheField() throws Exception {
        startHost();
        Window report = openReportWindow();
        List<JList<?>> lists = browse(report);
        assertEquals(List.of("Application Server", "Cloud Tools", "Data Modeler", "IDE", "Mobile Framework",
                             "Web Services"), descriptions(lists.get(0)));
        // Choosing a product is what fills the second list; select waits for that list to have
        // rows before it picks one.
        select(lists.get(0), "807");
        assertEquals(List.of("Bug Filer", "Code Editor", "Debugger"), descriptions(lists.get(1)));
        select(lists.get(1), "DEBUGGER");
        assertEquals(List.of("Breakpoints", "Remote Debugging"), descriptions(lists.get(2)));
        select(lists.get(2), "BREAKPTS");
        click(window("Browse Components"), "OK");
        // click does not wait, so the test polls the field. The three ids join with colons: 807,
        // DEBUGGER and BREAKPTS give "807:DEBUGGER:BREAKPTS".
        waitFor("the field", () -> text(report, "Component:").equals("807:DEBUGGER:BREAKPTS"));

        // Reopening must restore each list's selection from the field's current value.
        lists = browse(report);
        assertEquals("807", selectedId(lists.get(0)));
        assertEquals("DEBUGGER", selectedId(lists.get(1)));
        assertEquals("BREAKPTS", selectedId(lists.get(2)));
        select(lists.get(1), "BUGFILER");
        // BUGFILER has no subcomponents, so the third list is expected to be empty right after the
        // selection, read without waiting.
        assertEquals(0, lists.get(2).getModel().getSize());
        click(window("Browse Components"), "OK");
        // With no subcomponent, the field holds only two colon-separated parts.
        waitFor("the field", () -> text(report, "Component:").equals("807:BUGFILER"));
        // Browsing is expected to have cached the component data as bugcomponents.xml under the
        // system directory.
        assertTrue(new File(Ide.getSystemDirectory(), "oracle.jdeveloper.bugfiler/bugcomponents.xml").isFile());
        close(report);
    }
}
