package oracle.javatools.icons;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Stand-in for the host IDE's icon library. The host's art is not here: every icon is a blank
 * 16x16 placeholder, outlined so that an icon-only button can still be found.
 */
public final class OracleIcons {
    private OracleIcons() {
    }

    public static Icon getIcon(String name) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.GRAY);
        g.drawRect(1, 1, 13, 13);
        g.dispose();
        return new ImageIcon(image, name);
    }
}
