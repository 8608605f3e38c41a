package oracle.javatools.controls;

import java.util.List;

import javax.swing.AbstractListModel;

/**
 * Stand-in for the host IDE's SimpleListModel: a list model over a list.
 */
public final class SimpleListModel extends AbstractListModel<Object> {
    private final List<?> items;

    public SimpleListModel(List<?> items) {
        this.items = items;
    }

    public int getSize() {
        return items.size();
    }

    public Object getElementAt(int index) {
        return items.get(index);
    }
}
