package oracle.ide.extension;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the host IDE's RegisteredByExtension: names the extension whose manifest
 * registers the class.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RegisteredByExtension {
    String value();
}
