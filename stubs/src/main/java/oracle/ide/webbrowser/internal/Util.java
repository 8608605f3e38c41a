package oracle.ide.webbrowser.internal;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.swing.SwingUtilities;

/**
 * Stand-in for the host IDE's web browser Util: the inside-network check, which answers true on
 * the event thread unless the system property ide.inside.network is false, and the reversible
 * encoding of stored passwords.
 */
public final class Util {
    public interface Worker {
        void onResult(boolean result);
    }

    private Util() {
    }

    public static void isInsideOracle(final Worker worker) {
        final boolean inside = !"false".equals(System.getProperty("ide.inside.network"));
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                worker.onResult(inside);
            }
        });
    }

    public static String encode(String s) {
        return s == null ? null : Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String s) {
        return s == null ? null : new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
    }
}
