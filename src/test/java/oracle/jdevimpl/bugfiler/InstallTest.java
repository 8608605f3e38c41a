/*
 * Checks what a started host installs and how exit behaves. The Report a Bug item must be last in
 * the Help menu, and the toolbar must hold Debug GC, a separator and Report a Bug in that order;
 * clicking the menu item must open a report window. For exit, canShutdown must return true
 * promptly while no report window is open. With one open, closing the main window must ask first,
 * and answering No must keep both windows showing.
 */
package oracle.jdevimpl.bugfiler;

import static oracle.jdevimpl.bugfiler.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.time.Duration;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import oracle.ide.Ide;
import oracle.ide.cmd.ExitCommand;
import oracle.ide.controller.MenuManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The host installs the extension; closing the host with a report open asks first. */
class InstallTest {
    @BeforeAll
    static void start() throws Exception {
        startHost();
    }

    @Test
    void installsMenuItemAndButtonAfterDebugGC() throws Exception {
        JMenu help = MenuManager.getJMenu("Help");
        assertEquals(REPORT_A_BUG, help.getItem(help.getItemCount() - 1).getText());
        // The components are read on the dispatch thread because the toolbar belongs to Swing.
        Component[] tools = onEdt(() -> Ide.getToolbar().getComponents());
        assertEquals("Debug GC", ((AbstractButton)tools[0]).getText());
        assertTrue(tools[1] instanceof JToolBar.Separator);
        assertEquals(REPORT_A_BUG, ((AbstractButton)tools[2]).getText());

        // The menu item runs the command.
        Window report = openReportWindow(() -> SwingUtilities.invokeLater(() -> help.getItem(help.getItemCount() - 1).doClick(0)));
        close(report);
    }

    @Test
    void exitAsksOnlyWhileAReportWindowIsOpen() throws Exception {
        // The preemptive timeout fails the test after five seconds if canShutdown waits on a
        // question instead of returning.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertTrue(ExitCommand.canShutdown()));

        Window report = openReportWindow();
        // Posted on the event queue, the way a user closing the main window would.
        Toolkit.getDefaultToolkit().getSystemEventQueue()
            .postEvent(new WindowEvent(Ide.getMainWindow(), WindowEvent.WINDOW_CLOSING));
        Window confirm = window("Confirm Exit with Unsubmitted Bugs");
        click(confirm, "No");
        waitFor("the question to close", () -> !confirm.isShowing());
        assertTrue(report.isShowing());
        assertTrue(Ide.getMainWindow().isShowing());

        close(report);
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertTrue(ExitCommand.canShutdown()));
    }
}
