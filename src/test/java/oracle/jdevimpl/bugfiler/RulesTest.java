/*
 * Unit checks of small pieces that filing and browsing depend on, each built directly without the
 * GUI. They cover the stored-procedure call text and its bind indexes, the recent-components list
 * kept in a property storage, the length limit of a text document, the required fields of a
 * report, component data saved to XML and loaded back, and the message joined along an exception's
 * cause chain.
 */
package oracle.jdevimpl.bugfiler;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import oracle.ide.marshal.xml.HashStructureIO;
import oracle.ide.net.URLFactory;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;
import oracle.jdevimpl.bugfiler.component.BugComponentData;
import oracle.jdevimpl.bugfiler.component.Component;
import oracle.jdevimpl.bugfiler.component.Product;
import oracle.jdevimpl.bugfiler.component.Subcomponent;

import org.junit.jupiter.api.Test;

/** The project's own rules that filing and browsing rest on. */
class RulesTest {
    @Test
    void queryBuilderIndexesBoundParametersOnlyAndClosesTheCall() {
        PreparedStatementQueryBuilder b = new PreparedStatementQueryBuilder();
        // A second begin() starts a new call and drops what the first one bound, so "stale" has no
        // index afterwards and bindIndex throws for it.
        b.begin("old");
        b.boundParam("stale");
        b.begin("bug.api.p");
        b.boundParam("a");
        b.param("b", "'x'");
        b.nullParams("c");
        b.boundParams("d", "e");
        // Only boundParam and boundParams write a ? and take an index, so a is 1, d is 2 and e is
        // 3. param inlines its value and nullParams writes NULL, and neither takes an index.
        assertEquals("BEGIN\nbug.api.p(\n\n a => ?,\n b => 'x',\n c => NULL,\n d => ?,\n e => ?); END;", b.end());
        assertEquals(1, b.bindIndex("a"));
        assertEquals(2, b.bindIndex("d"));
        assertEquals(3, b.bindIndex("e"));
        assertThrows(NullPointerException.class, () -> b.bindIndex("stale"));
    }

    @Test
    void recentComponentsAreNewestFirstWithoutRepeatsAndTenAtMost() {
        HashStructure properties = HashStructure.newInstance();
        // The storage is a lambda over one HashStructure, so the second getInstance on the same
        // storage reads what the first instance wrote.
        PropertyStorage storage = () -> properties;
        BugPreferences prefs = BugPreferences.getInstance(storage);
        List<String> expected = new ArrayList<String>();
        // Adding c0 to c11 leaves c11 first. Re-adding c5 moves it to the front instead of
        // repeating it, and only the first ten entries of that order are kept.
        for (int i = 0; i < 12; i++) {
            prefs.addRecentlyUsedComponent("c" + i);
            expected.add(0, "c" + i);
        }
        prefs.addRecentlyUsedComponent("c5");
        expected.remove("c5");
        expected.add(0, "c5");
        assertEquals(expected.subList(0, 10), BugPreferences.getInstance(storage).getMostRecentlyUsedComponents());
    }

    @Test
    void limitedLengthDocumentRefusesAWholeInsertPastItsLimit() throws BadLocationException {
        LimitedLengthDocument doc = new LimitedLengthDocument(10);
        doc.insertString(0, "12345678", null);
        // With 8 characters present, inserting 3 would make 11, past the limit of 10, so none of
        // the 3 is inserted.
        doc.insertString(8, "abc", null);
        assertEquals("12345678", doc.getText(0, doc.getLength()));
        // 8 plus 2 is exactly 10, so this insert is accepted in full.
        doc.insertString(8, "ab", null);
        assertEquals("12345678ab", doc.getText(0, doc.getLength()));
        assertThrows(IllegalArgumentException.class, () -> new LimitedLengthDocument(0));
    }

    @Test
    void requiredInformationIsSubjectProductProblemAndVersion() {
        BugReportValidator v = new BugReportValidator();
        assertTrue(v.requiredInformationIsPresent(report("s", "807", "p", "1")));
        // A subject of a single space counts as missing, so blank text fails the same way as empty
        // text.
        assertFalse(v.requiredInformationIsPresent(report(" ", "807", "p", "1")));
        assertFalse(v.requiredInformationIsPresent(report("s", "", "p", "1")));
        assertFalse(v.requiredInformationIsPresent(report("s", "807", "", "1")));
        assertFalse(v.requiredInformationIsPresent(report("s", "807", "p", "")));
    }

    /**
     * Only the four fields under test vary. The product is passed as the component's first
     * argument, and the other arguments stay fixed.
     */
    private static BugReport report(String subject, String product, String problem, String version) {
        return new BugReport(new BugReportComponent(product, ""), new BugDescription(problem, "", ""), 3, subject,
                             version, "");
    }

    @Test
    void componentDataReadsBackInInsertionOrderAlsoFromItsXmlFile() throws Exception {
        BugComponentData.Builder b = new BugComponentData.Builder();
        Product ide = b.addProduct("807", "IDE");
        b.addProduct("1", "Another");
        Component editor = b.addComponent(ide, "EDITOR", "Code Editor");
        b.addComponent(ide, "BUGFILER", "Bug Filer");
        b.addSubcomponent(editor, "XML", "XML Editor");
        b.addSubcomponent(editor, "JAVA", "Java Editor");
        BugComponentData built = b.build();

        // The built data is saved to a temporary XML file and loaded back, and the same checks run
        // on both copies, so insertion order must survive the file.
        File file = new File(Files.createTempDirectory("bugdata").toFile(), "data.xml");
        URL url = URLFactory.newFileURL(file);
        HashStructureIO io = new HashStructureIO("urn:test", "data");
        io.save(url, built.hs());
        for (BugComponentData data : List.of(built, new BugComponentData((HashStructure)io.load(url)))) {
            assertEquals(List.of("807", "1"), new ArrayList<String>(data.productIds()));
            // products() keeps insertion order, so index 0 is the IDE product added first.
            Product p = data.products().get(0);
            assertEquals("IDE", p.description());
            assertEquals(List.of("EDITOR", "BUGFILER"), new ArrayList<String>(data.componentIds(p)));
            List<String> subs = new ArrayList<String>();
            for (Subcomponent s : data.subcomponents(data.components(p).get(0))) {
                subs.add(s.id() + "=" + s.description());
            }
            assertEquals(List.of("XML=XML Editor", "JAVA=Java Editor"), subs);
            // A component that got no subcomponents gives an empty list.
            assertTrue(data.subcomponents(data.components(p).get(1)).isEmpty());
        }
    }

    @Test
    void detailedMessageFollowsTheCauseChain() {
        // The innermost cause has a null message, which appears as the word null. A lone exception
        // gives just its own message.
        Exception e = new Exception("a", new IllegalStateException("b", new RuntimeException((String)null)));
        assertEquals("a: b: null", Throwables.detailedMessage(e));
        assertEquals("a", Throwables.detailedMessage(new Exception("a")));
    }
}
