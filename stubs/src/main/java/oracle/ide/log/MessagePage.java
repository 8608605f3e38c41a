package oracle.ide.log;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import oracle.ide.Ide;
import oracle.ide.layout.ViewId;

/**
 * Stand-in for the host IDE's MessagePage: a page of the main window's log area. A logged Href is
 * a link that calls go() when clicked. Everything logged also goes to standard output.
 */
public class MessagePage {
    private static final String HREF = "href";
    private final JTextPane text = new JTextPane();

    public MessagePage(ViewId viewId, Icon icon, boolean closeable) {
        text.setEditable(false);
        text.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                StyledDocument doc = text.getStyledDocument();
                Object href = doc.getCharacterElement(text.viewToModel2D(e.getPoint())).getAttributes().getAttribute(HREF);
                if (href instanceof Href) {
                    ((Href)href).go();
                }
            }
        });
        Ide.getLogArea().addTab(viewId.getTitle(), icon, new JScrollPane(text));
        Ide.getLogArea().setSelectedIndex(Ide.getLogArea().getTabCount() - 1);
    }

    public void log(String message) {
        append(message, new SimpleAttributeSet());
    }

    public void log(Href href) {
        SimpleAttributeSet link = new SimpleAttributeSet();
        link.addAttribute(HREF, href);
        StyleConstants.setUnderline(link, true);
        StyleConstants.setForeground(link, Color.BLUE);
        append(href.getText(), link);
    }

    private void append(String s, SimpleAttributeSet attributes) {
        System.out.print(s);
        System.out.flush();
        StyledDocument doc = text.getStyledDocument();
        try {
            doc.insertString(doc.getLength(), s, attributes);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }
}
