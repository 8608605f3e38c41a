package oracle.jdevimpl.bugfiler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.javatools.ui.ComponentWithTitlebar;

/**
 * A UI component that presents a set of lists. As the user makes
 * a selection in one list, the contents of the following lists
 * are updated.
 *
 * The contents of each list is determined by a {@link MultiListModel}.
 *
 *
 */
public final class MultiList extends JComponent {
    /**
     * Holds one JList per model list, in list order; the index here is the list number passed to
     * AdapterModel and SelectionListener.
     */
    private final List<JList> lists = new ArrayList<>();
    private MultiListModel model;
    private ListCellRenderer renderer;

    public MultiList() {
        setLayout(createLayout());
    }

    /**
     * Returns the current selection of this MultiList.
     * @return the selection, an array of objects of the same size
     *         as the number of lists managed by the underlying model.
     */
    public Object[] getSelection() {
        // Has one slot per list. A list with no selection gives null, and before setModel is
        // called the array is empty.
        Object[] selection = new Object[lists.size()];

        for(int i = 0; i < selection.length; i++)
            selection[i] = lists.get(i).getSelectedValue();

        return selection;
    }

    /**
     * Sets the selection of this MultiList.
     * @param selection the selected object for each list
     */
    public void setSelection(Object[] selection) {
        // Each value is matched by equality and scrolled into view. Lists are set from first to
        // last because selecting in list i refills lists i+1 onward, so the next value is looked
        // up in the refreshed content.
        for(int i = 0; i < selection.length; i++) {
            lists.get(i).setSelectedValue(selection[i], true);
        }
    }

    /**
     * Sets the cell renderer that renders each item in each list.
     * @param renderer the cell renderer
     */
    public void setCellRenderer(ListCellRenderer renderer) {
        for(JList list : lists)
            list.setCellRenderer(renderer);

        // Kept so that lists built by a later setModel get the same renderer.
        this.renderer = renderer;
    }

    /**
     * Sets the MultiListModel this MultiList will use to set the content
     * of the lists.
     * @param model the MultiListModel to use
     */
    public void setModel(MultiListModel model) {
        // Child components and the lists collection are cleared together so they stay one-to-one.
        removeAll();
        lists.clear();
        for(int i = 0; i < model.getNumberOfLists(); i++) {
            add(createList(model, i));
        }
        this.model = model;
    }

    private Component createList(MultiListModel model, int i) {
        JList list = new JList();
        // Fifteen rows fixes each list's preferred height, which the layout below uses as the
        // component's height.
        list.setVisibleRowCount(15);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setModel(new AdapterModel(i));
        if(renderer != null)
            list.setCellRenderer(renderer);
        // Each list refreshes only the lists after it, never itself or earlier ones.
        list.getSelectionModel().addListSelectionListener(new SelectionListener(i));
        lists.add(list);

        ComponentWithTitlebar c = new ComponentWithTitlebar();
        c.setComponent(new JScrollPane(list));
        // String.valueOf shows a null title as the text "null" rather than failing.
        c.setLabel(new JLabel(String.valueOf(model.getListTitle(i))));

        return c;
    }

    /**
     * Computes the currently selected elements from each list.
     * Note that ListSelectionEvents on a particular list are received
     * before ListSelectionEvents on higher-numbered lists.
     * @param listNumber the number of the list being updated. Its selection
     *                   is not included.
     * @return the selected values of the lists before listNumber
     */
    private Object[] selectionPath(int listNumber) {
        // List 0 gets an empty path and list n gets n entries; any entry is null where that list
        // has no selection.
        Object[] result = new Object[listNumber];

        for(int i = 0; i < listNumber; i++) {
            result[i] = lists.get(i).getSelectedValue();
        }

        return result;
    }

    /**
     * A list selection listener that arranges updating lists
     * that follow the list selected. If the selection
     * in the updated list remains valid, the same selected
     * row index is selected.
     *
     */
    private class SelectionListener implements ListSelectionListener {
        private final int listNumber;

        SelectionListener(int listNumber) {
            this.listNumber = listNumber;
        }

        public void valueChanged(ListSelectionEvent e) {
            // Lists are refreshed in increasing order, so each new adapter sees the selections
            // already restored in the lists before it.
            for(int i = listNumber + 1; i < model.getNumberOfLists(); i++) {
                JList list = lists.get(i);
                int oldSelection = list.getSelectedIndex();
                // A fresh adapter is installed instead of firing a change event. Adapters keep no
                // state, so this only makes the JList reread sizes and elements.
                ListModel newModel = new AdapterModel(i);

                // Replacing the model clears this list's selection, which can fire its own
                // listener and refresh the lists after it.
                list.setModel(newModel);

                // Only the row index is kept, not the value. If the new list is shorter, the row
                // stays unselected.
                if(oldSelection != -1 && oldSelection < newModel.getSize()) {
                    list.setSelectedIndex(oldSelection);
                    list.ensureIndexIsVisible(oldSelection);
                }
            }
        }
    }

    /**
     * An adapter list model that presents a ListModel placed within a
     * MultiList to the underlying MultiListModel, which needs to know
     * the current selection in the previous list.
     *
     */
    private class AdapterModel extends AbstractListModel {
        /**
         * Every call rebuilds the selection path, so sizes and elements always follow the current
         * selection in earlier lists.
         */
        private final int listNumber;

        AdapterModel(int listNumber) {
            this.listNumber = listNumber;
        }

        public int getSize() {
            return model.getSize(listNumber, selectionPath(listNumber));
        }

        public Object getElementAt(int index) {
            return model.getElementAt(listNumber, selectionPath(listNumber), index);
        }
    }


    /**
     * Creates a horizontal layout that keeps all the components the same width
     * and adds a fixed gap between them.
     * @return the layout manager
     */
    private static LayoutManager createLayout() {
        // Constraints and names are ignored; children are read straight from the container in add
        // order.
        return new LayoutManager2() {
            private static final int HGAP = 2;

            public void addLayoutComponent(Component comp, Object constraints) {
            }

            public Dimension maximumLayoutSize(Container target) {
                return null;
            }

            public float getLayoutAlignmentX(Container target) {
                return 0.0f;
            }

            public float getLayoutAlignmentY(Container target) {
                return 0.0f;
            }

            public void invalidateLayout(Container target) {
            }

            public void addLayoutComponent(String name, Component comp) {
            }

            public void removeLayoutComponent(Component comp) {
            }

            /**
             * Computes the width of HGAP between nComponents components.
             * @param nComponents The number of components
             * @return HGAP * (nComponents - 1)
             */
            private int gapWidth(int nComponents) {
                // Example: 3 components give 2 gaps of 2, so 4 pixels.
                return nComponents <= 0 ? 0 : (nComponents - 1) * HGAP;
            }

            public Dimension preferredLayoutSize(Container parent) {
                Insets margin = parent.getInsets();
                Dimension size = new Dimension(margin.left + margin.right,
                                               margin.top + margin.bottom);
                int nComponents = parent.getComponentCount();
                if(nComponents == 0)
                    return size;

                // Preferred width is the insets plus the gaps plus the sum of the children's
                // preferred widths.
                size.width += gapWidth(nComponents);

                for(int i = 0; i < nComponents; i++) {
                    Dimension psComponent = parent.getComponent(i).getPreferredSize();
                    size.width += psComponent.width;
                    size.height = Math.max(size.height, psComponent.height);
                }

                return size;
            }

            public Dimension minimumLayoutSize(Container parent) {
                // Minimum is the same as preferred, so the container asks for the full width of
                // all lists.
                return preferredLayoutSize(parent);
            }

            public void layoutContainer(Container parent) {
                Insets margin = parent.getInsets();
                int x = margin.left;
                int y = margin.top;
                int nComponents = parent.getComponentCount();

                if(nComponents == 0)
                    return;

                int availWidth =
                    parent.getWidth() - margin.left - margin.right - gapWidth(nComponents);
                // Integer division drops the remainder, and the last component takes it. Example:
                // 100 available and 3 components give 33, 33, 34.
                int cWidth = availWidth / nComponents;
                int lastCWidth = cWidth + (availWidth - cWidth * nComponents);

                for(int i = 0; i < nComponents; i++) {
                    int width = i == nComponents - 1 ? lastCWidth : cWidth;
                    parent.getComponent(i).setBounds(
                        x, y, width, parent.getHeight() - margin.top - margin.bottom);
                    x += width + HGAP;
                }
            }
        };
    }
}
