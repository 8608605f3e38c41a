/*
 * Supplies the English text for the bug filer's dialogs through a ListResourceBundle, along with
 * key constants and static lookup helpers. getBundle loads the bundle by this class's base name on
 * first use and caches it, so Java's locale lookup may pick a subclass such as Resource_en. get
 * and res return a string by key, and format also fills MessageFormat placeholders. Each key
 * constant must match a key in contents, or a lookup throws MissingResourceException.
 */
package oracle.jdevimpl.bugfiler;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * A simple resource bundle with constant strings used inside the
 * bug filer's GUI.
 *
 *
 */
public class Resource extends ListResourceBundle {

    /**
     * Cached after the first getBundle call, so the default locale at that moment decides the
     * bundle for all later lookups.
     */
    private static ResourceBundle instance;

    public static final ResourceBundle getBundle() {
            if (instance == null)
                instance = ResourceBundle.getBundle("oracle.jdevimpl.bugfiler.Resource");
            return instance;
        }

    public static String get(String key) {
            return getBundle().getString(key);
        }

    /**
     * Same as get; callers pass the constants below, so res(REPORT_A_BUG) gives "Report a Bug"
     * from the English entries.
     */
    public static String res(String key) {
            return Resource.get(key);
        }

    /**
     * A pattern containing {0} would have it replaced by arguments[0]. The shown entries contain
     * no placeholders or quotes, so they come back as written.
     */
    public static String format(String key, Object... arguments) {
            return MessageFormat.format(get(key), arguments);
        }

    @Override
    public Object[][] getContents() {
        // Returns the static array, so this class and Resource_en both load the same entries.
        return contents;
    }

    /**
     * Each row pairs a key with its text; the severity rows put their S2 to S4 codes in the text
     * the user sees.
     */
    static final Object[][] contents = { { "SUBJECT", "Subject:" },
                                                       { "COMPONENT", "Component:" },
                                                       { "PROBLEM", "Problem Description:" },
                                                       { "STEPS",
                                                         "Steps to Reproduce:" },
                                                       { "BEHAVIOR",
                                                         "Expected Behavior:"          },
                                                       { "LOSS_OF_SERVICE",
                                                         "Loss of Service:"            },
                                                       { "BROWSE_COMPONENTS",
                                                         "Browse Components"           },
                                                       { "MINOR",
                                                         "Minor error (S4)"            },
                                                       { "MINIMAL",
                                                         "Minimal loss of service (S3)"
                                                       },
                                                       { "SEVERE",
                                                         "Severe loss of service (S2)" },
                                                       { "ENHANCEMENT",
                                                         "Enhancement request"         },
                                                       { "LOADING_COMPONENTS",
                                                         "Loading components..."       },
                                                       { "REPORT_A_BUG", "Report a Bug" },
                                                       { "REPORT", "Report" },
                                                       { "CLOSE", "Close" },
                                                       { "VERSION", "Version:"},
                                                       { "TAGS", "Tags:"},
                                                    };

    /**
     * Key constants, each spelled the same as its key in contents, so callers do not write raw key
     * strings.
     */
    public static final String SUBJECT = "SUBJECT";
    public static final String COMPONENT = "COMPONENT";
    public static final String PROBLEM = "PROBLEM";
    public static final String STEPS = "STEPS";
    public static final String BEHAVIOR = "BEHAVIOR";
    public static final String LOSS_OF_SERVICE = "LOSS_OF_SERVICE";
    public static final String BROWSE_COMPONENTS = "BROWSE_COMPONENTS";
    public static final String MINOR = "MINOR";
    public static final String MINIMAL = "MINIMAL";
    public static final String SEVERE = "SEVERE";
    public static final String ENHANCEMENT = "ENHANCEMENT";
    public static final String LOADING_COMPONENTS = "LOADING_COMPONENTS";
    public static final String REPORT_A_BUG = "REPORT_A_BUG";
    public static final String REPORT = "REPORT";
    public static final String CLOSE = "CLOSE";
    public static final String VERSION = "VERSION";
    public static final String TAGS = "TAGS";
}
