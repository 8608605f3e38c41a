package oracle.ide.config;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import oracle.ide.Ide;
import oracle.ide.marshal.xml.HashStructureIO;
import oracle.ide.net.URLFactory;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

/**
 * Stand-in for the host IDE's Preferences: one property storage, loaded from preferences.xml in
 * the host's system directory at first use and saved there when the host exits.
 */
public final class Preferences implements PropertyStorage {
    private static Preferences instance;
    private final HashStructure properties;

    private Preferences(HashStructure properties) {
        this.properties = properties;
    }

    public static synchronized Preferences getPreferences() {
        if (instance == null) {
            HashStructure hs = HashStructure.newInstance();
            if (file().exists()) {
                try {
                    hs = (HashStructure)io().load(url());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            instance = new Preferences(hs);
        }
        return instance;
    }

    public HashStructure getProperties() {
        return properties;
    }

    public void save() throws IOException {
        Ide.getSystemDirectory().mkdirs();
        io().save(url(), properties);
    }

    private static HashStructureIO io() {
        return new HashStructureIO("http://xmlns.example/ide/preferences", "preferences");
    }

    private static File file() {
        return new File(Ide.getSystemDirectory(), "preferences.xml");
    }

    private static URL url() {
        return URLFactory.newFileURL(file());
    }
}
