package oracle.ide;

import java.io.File;
import java.net.URL;

import oracle.ide.net.URLFactory;

/**
 * Stand-in for the host IDE's ExtensionRegistry: each extension's system directory, a folder
 * under the host's system directory.
 */
public final class ExtensionRegistry {
    private static final ExtensionRegistry instance = new ExtensionRegistry();

    public static ExtensionRegistry getExtensionRegistry() {
        return instance;
    }

    /** The folder is created when missing. */
    public URL getSystemDirectory(String extensionId) {
        File dir = new File(Ide.getSystemDirectory(), extensionId);
        dir.mkdirs();
        return URLFactory.newFileURL(dir);
    }
}
