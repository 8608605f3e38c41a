package oracle.bali.ewt.text;

import javax.swing.JTextArea;

/**
 * Stand-in for the host IDE's MultiLineLabel: read-only text that wraps at word boundaries.
 */
public class MultiLineLabel extends JTextArea {
    public MultiLineLabel() {
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setFocusable(false);
    }
}
