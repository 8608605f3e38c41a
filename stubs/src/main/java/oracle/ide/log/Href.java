package oracle.ide.log;

import java.io.PrintWriter;
import java.net.URL;

import oracle.ide.webbrowser.BrowserRunner;

/**
 * Stand-in for the host IDE's Href: a link in a log page; clicking it calls go(), which opens its
 * URL.
 */
public class Href {
    private final String text;
    private final URL url;

    public Href(String text, URL url) {
        this.text = text;
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void go() {
        if (url != null) {
            BrowserRunner.getBrowserRunner().runBrowserOnURL(url, null, new PrintWriter(System.out));
        }
    }
}
