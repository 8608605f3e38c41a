/*
 * A plain text document that refuses, with a beep, any insert that would push its length past a
 * fixed positive maximum.
 */
package oracle.jdevimpl.bugfiler;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * For a limited length document.
 */
final class LimitedLengthDocument extends PlainDocument {
        
    private final int m_maxLength;

    public LimitedLengthDocument(final int maxLength) {
        if (maxLength <= 0) {
            throw new IllegalArgumentException("Illegal length: " + maxLength);
        }
        m_maxLength = maxLength;
    }

    @Override
    public void insertString(final int offs, final String str, final AttributeSet a)
            throws BadLocationException {
        String temp = (str == null) ? "" : str;
        // The whole insert is refused, not truncated: with a maximum of 10 and 8 characters
        // present, inserting 3 inserts nothing, while inserting 2 succeeds; a null string counts
        // as empty.
        if (getLength() + temp.length() <= m_maxLength)
            super.insertString(offs, temp, a);
        else
            Toolkit.getDefaultToolkit().beep();
    }
}
