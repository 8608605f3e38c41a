/*
 * Adds a bug-reporting command to the IDE once the main window has opened. initialize only
 * registers a listener; on mainWindowOpened the Util.isInsideOracle worker is asked for a result
 * asynchronously. Only when it reports true are a shutdown hook, a Help menu item and a toolbar
 * button installed. The menu item and the button both use the action found under
 * ReportABugCommand.actionId(). The shutdown hook lets ReportABugCommand.checkForFileExit decide
 * whether the IDE may exit.
 */
package oracle.jdevimpl.bugfiler;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

import oracle.ide.Addin;
import oracle.ide.Ide;
import oracle.ide.IdeAdapter;
import oracle.ide.IdeEvent;
import oracle.ide.cmd.ExitCommand;
import oracle.ide.cmd.ShutdownHook;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.MenuManager;
import oracle.ide.controls.ToolButton;
import oracle.ide.controls.Toolbar;
import oracle.ide.extension.RegisteredByExtension;
import oracle.ide.webbrowser.internal.Util;

@RegisteredByExtension("oracle.jdeveloper.bugfiler")
final class BugReportAddin
        implements Addin
{

    public void initialize()
    {
        // Nothing is installed here; the menu, toolbar and hook are added only from the
        // mainWindowOpened callback.
        Ide.addIdeListener(new IdeAdapter() {
            public void mainWindowOpened(IdeEvent event)
            {
                initializeAfterMainWindowOpened();
            }
        });
    }

    private void installShutdownHook()
    {
        ExitCommand.addShutdownHook(new ShutdownHook() {
            public boolean canShutdown()
            {
                // Returning false from canShutdown keeps the IDE from exiting, so
                // ReportABugCommand.checkForFileExit can hold up the exit.
                return ReportABugCommand.checkForFileExit();
            }

            // Nothing to release on shutdown; the hook exists only for the canShutdown check.
            public void shutdown()
            {
            }
        });
    }

    private void installMenuItems()
    {
        final IdeAction action = IdeAction.find(ReportABugCommand.actionId());
        final JMenuItem item =
            Ide.getMenubar().createMenuItem(action);
        final JMenu helpMenu = MenuManager.getJMenu("Help");
        // The item goes into the add-ins section of the Help menu.
        Ide.getMenubar().add(item, helpMenu, MenuConstants.SECTION_HELP_ADDINS);
    }

    private void initializeAfterMainWindowOpened()
    {
        // The result arrives through a callback; when it is false, none of the three installs
        // happen.
        Util.isInsideOracle(new Util.Worker() {
            public void onResult(boolean isInsideOracle)
            {
                if (isInsideOracle) {
                    installShutdownHook();
                    installMenuItems();
                    installToolbarButton();
                }
            }
        });
    }

    /**
     * The separator goes at position and the button at position + 1, or both at the end when the
     * position is -1, so the separator always sits just before the button.
     */
    private void installToolbarButton()
    {
        final int position = findToolbarButtonPosition();
        Ide.getToolbar().add(new JToolBar.Separator(), position);
        final ToolButton button =
            new ToolButton(IdeAction.find(ReportABugCommand.actionId()));
        Ide.getToolbar().add(button, position < 0 ? -1 : position + 1);
    }

    /**
     * Returns the index just after the toolbar button whose IdeAction carries the DebugGCCommand
     * id, or -1 when that command is not registered or no button uses it. For example, a match at
     * index 4 returns 5, so the separator goes to 5 and the button to 6.
     */
    private int findToolbarButtonPosition()
    {
        final Integer beforeActionAsInteger = Ide.findCmdID("DebugGCCommand");
        if (beforeActionAsInteger == null) {
            return -1;
        }
        final int beforeActionId = beforeActionAsInteger;
        final Toolbar tb = Ide.getToolbar();
        // Components are checked in toolbar order and the first match wins; anything that is not a
        // button with an IdeAction is skipped.
        for (int i = 0; i < tb.getComponentCount(); i++) {
            final Component c = tb.getComponent(i);
            if (c instanceof AbstractButton) {
                final Action action = ((AbstractButton)c).getAction();
                if (action instanceof IdeAction) {
                    if (((IdeAction)action).getCommandId() == beforeActionId) {
                        return i + 1;
                    }
                }
            }
        }
        return -1;
    }
}
