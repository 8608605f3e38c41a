package oracle.ide.net;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Stand-in for the host IDE's URLFileSystem: the platform path of a file URL.
 */
public final class URLFileSystem {
    private URLFileSystem() {
    }

    public static String getPlatformPathName(URL url) {
        try {
            return new File(url.toURI()).getPath();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
