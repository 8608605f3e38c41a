package oracle.ide.webbrowser;

import java.io.PrintWriter;
import java.net.URL;

/**
 * Stand-in for the host IDE's BrowserRunner. No browser is started: it writes the URL it would
 * open to the writer.
 */
public final class BrowserRunner {
    private static final BrowserRunner instance = new BrowserRunner();

    public static BrowserRunner getBrowserRunner() {
        return instance;
    }

    public void runBrowserOnURL(URL url, String browser, PrintWriter out) {
        out.println("Opening " + url + " in the browser");
        out.flush();
    }
}
