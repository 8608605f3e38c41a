package oracle.jdevimpl.bugfiler;

import static oracle.jdevimpl.bugfiler.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;

import oracle.ide.Ide;
import oracle.ide.cmd.ExitCommand;
import oracle.ide.controller.MenuManager;

import org.junit.jupiter.api.Test;

/** When the inside-network check answers false, nothing is installed. */
class NotInsideNetworkTest {
    @Test
    void installsNothing() throws Exception {
        System.setProperty("ide.inside.network", "false");
        startHost();

        assertEquals(0, MenuManager.getJMenu("Help").getItemCount());
        assertEquals(1, onEdt(() -> Ide.getToolbar().getComponentCount()));
        // No exit hook: an open report window does not stop the exit.
        openReportWindow();
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertTrue(ExitCommand.canShutdown()));
    }
}
