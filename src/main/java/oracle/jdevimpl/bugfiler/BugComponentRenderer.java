/*
 * Renders list cells for bug components, showing the description with the id beside it. It starts
 * from the default Swing list renderer's label, and when the value has a non-empty id it swaps in
 * a panel holding the description on the left and the id on the right. Values that are not
 * components keep the default label unchanged.
 */
package oracle.jdevimpl.bugfiler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import oracle.jdevimpl.bugfiler.component.IdentifiedComponent;

final class BugComponentRenderer implements ListCellRenderer {
  private final ListCellRenderer defaultListRenderer =
    new DefaultListCellRenderer();

  public BugComponentRenderer() {
  }

  public Component getListCellRendererComponent( JList list, Object value,
                                                int index,
                                                boolean isSelected,
                                                boolean cellHasFocus ) {
    Component c =
      defaultListRenderer.getListCellRendererComponent( list, value, index,
                                                        isSelected,
                                                        cellHasFocus );

    if ( value instanceof IdentifiedComponent ) {
      IdentifiedComponent ic = (IdentifiedComponent)value;
      final String detail = ic.id();
      // With no id, the default label is reused and only its text is replaced by the description.
      if ( detail == null || detail.length() == 0 ) {
        ((JLabel)c).setText( ic.description() );
      } else {
        Component c2 = c;
        c = new JPanel( new BorderLayout() );
        // Copying background and border carries the default renderer's selection color and focus
        // border over to the panel.
        c.setBackground( c2.getBackground() );
        ((JComponent)c).setBorder( ((JComponent)c2).getBorder() );
        JLabel llabel = new JLabel( ic.description(), SwingConstants.LEFT );
        JLabel rlabel = new JLabel( ic.id(), SwingConstants.RIGHT );
        llabel.setBorder( BorderFactory.createEmptyBorder() );
        rlabel.setBorder( BorderFactory.createEmptyBorder() );
        llabel.setForeground( c2.getForeground() );
        // Show the id in a smaller font, grayed out unless selected
        final Font font = rlabel.getFont();
        // Two points smaller than the label's default font, e.g. a size of 12 becomes 10.
        rlabel.setFont( new Font( font.getName(),
                                  font.getStyle(),
                                  font.getSize() - 2 ) );
        // Gray is used only for unselected rows, so the id stays readable against the selection
        // color.
        if ( isSelected ) {
          rlabel.setForeground( c2.getForeground() );
        } else {
          rlabel.setForeground( new Color( 0x69, 0x69, 0x69 ) );
        }
        ((JComponent)c).add( llabel, BorderLayout.CENTER );
        ((JComponent)c).add( rlabel, BorderLayout.EAST );
      }
    }
    return c;
  }
}
