/*
 * Returns the currently active AWT frame, or the IDE main window when no frame is active.
 */
package oracle.jdevimpl.bugfiler;

import java.awt.Frame;

import oracle.ide.Ide;

public final class Frames {
    private Frames() {}

    public static Frame activeFrame() {
        for (Frame frame: Frame.getFrames())
            if (frame.isActive())
                return frame;
        return Ide.getMainWindow();
    }
}
