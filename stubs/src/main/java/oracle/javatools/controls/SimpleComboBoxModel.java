package oracle.javatools.controls;

import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * Stand-in for the host IDE's SimpleComboBoxModel: a combo box model over a list.
 */
public final class SimpleComboBoxModel extends DefaultComboBoxModel<Object> {
    public SimpleComboBoxModel(List<?> items) {
        super(new Vector<Object>(items));
    }
}
