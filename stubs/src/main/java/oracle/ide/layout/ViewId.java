package oracle.ide.layout;

/**
 * Stand-in for the host IDE's ViewId: the id and title of a view.
 */
public final class ViewId {
    private final String id;
    private final String title;

    public ViewId(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
