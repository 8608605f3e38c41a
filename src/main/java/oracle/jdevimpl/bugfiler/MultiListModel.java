package oracle.jdevimpl.bugfiler;

/**
 * A model that contains a sequence of list models, each of
 * which can be selected. The items in each list can use the
 * current selection in previous lists to find out what to
 * populate the list with.
 *
 *
 */
public interface MultiListModel {

    /**
     * Returns the number of lists in this model.
     *
     * @return the number of lists in this model
     */
    public int getNumberOfLists();

    /**
     * Returns the length of the specified list.
     *
     * @param listNumber the list number
     * @param selectionPath the current selection in each list before the
     *                      list specified by listNumber.
     * @return the length of the list
     */
    public int getSize(int listNumber, Object[] selectionPath);

    /**
     * Returns the value at the specified index in the specified list.
     *
     * @param listNumber the list number
     * @param selectionPath the current selection in each list before the
     *                      list specified by listNumber.
     * @param index the requested index
     * @return the value of the requested element
     */
    public Object getElementAt(int listNumber, Object[] selectionPath, int index);

    /**
     * Returns the title of the list specified by listNumber.
     *
     * @param listNumber the list number
     * @return the title of the specified list
     */
    Object getListTitle(int listNumber);
}
