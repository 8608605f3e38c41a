package oracle.javatools.editor;

import javax.swing.JEditorPane;

/**
 * Stand-in for the host IDE's BasicEditorPane: a plain text editor pane.
 */
public class BasicEditorPane extends JEditorPane {
    public BasicEditorPane() {
        setContentType("text/plain");
    }
}
