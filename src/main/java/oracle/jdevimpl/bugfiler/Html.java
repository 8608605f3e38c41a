package oracle.jdevimpl.bugfiler;

/**
 * Snippets of HTML for Swing labels and list rows.
 */
final class Html {
    private Html() {
    }

    /**
     * The text in a gray span. For example, "ABC" gives {@code <span style="color: gray">ABC</span>}.
     */
    static String grayspan(String text) {
        return "<span style=\"color: gray\">" + text + "</span>";
    }
}
