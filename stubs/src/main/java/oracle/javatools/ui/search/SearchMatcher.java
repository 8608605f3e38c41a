package oracle.javatools.ui.search;

/**
 * Stand-in for the host IDE's SearchMatcher: tests a text against a search.
 */
public abstract class SearchMatcher {
    public abstract boolean matches(CharSequence textToSearch);

    /**
     * Matches the texts that start with the prefix; trimPrefix drops the prefix's surrounding
     * blanks first.
     */
    public static SearchMatcher getPrefixMatcher(String prefix, final boolean ignoreCase, boolean trimPrefix) {
        final String p = trimPrefix ? prefix.trim() : prefix;
        return new SearchMatcher() {
            public boolean matches(CharSequence textToSearch) {
                return textToSearch.toString().regionMatches(ignoreCase, 0, p, 0, p.length());
            }
        };
    }
}
