package oracle.ide.layout;

/**
 * Stand-in for the host IDE's ViewId: names a view; the stand-in keeps its title only.
 */
public final class ViewId {
    private final String title;

    public ViewId(String id, String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
