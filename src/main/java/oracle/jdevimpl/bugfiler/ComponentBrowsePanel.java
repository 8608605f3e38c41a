/*
 * Shows a multi-select list of bug components in a dialog and returns the chosen component ids
 * joined with ":", or null on cancel. The component data loads on its own thread through a Future,
 * so startLoadingComponentData must run before runDialog, which dereferences that Future. If the
 * data is ready, runDialog installs the list model at once. Otherwise it shows a loading label
 * with OK disabled, and a worker polls the Future and puts the panel back when it completes. The
 * last selection is kept across runs and reapplied whenever a model is installed.
 */
package oracle.jdevimpl.bugfiler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.util.SwingWorker;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;
import oracle.jdevimpl.bugfiler.component.BugComponentData;
import oracle.jdevimpl.bugfiler.component.IdentifiedComponent;

final class ComponentBrowsePanel extends JPanel {
    /**
     * Set by startLoadingComponentData; each new call cancels the previous Future and replaces it.
     */
    private Future<BugComponentData> componentData = null;
    private final MultiList list = new MultiList();
    /**
     * Captured after every dialog run, whether the user chose OK or cancel, and restored by
     * installListModel.
     */
    private Object[] oldComponentSelection = null;

    ComponentBrowsePanel() {
        list.setCellRenderer(new BugComponentRenderer());
        // A placeholder model, used until installListModel replaces it with one built from the
        // loaded data.
        list.setModel(new BugComponentListModel());
        setLayout(new BorderLayout());
        add(list, BorderLayout.CENTER);
    }

    public String runDialog(Component parent) {
        JEWTDialog dialog =
            JEWTDialog.createDialog(parent,
                                    Resource.res("BROWSE_COMPONENTS"),
                                    3);
        dialog.setResizable(true);
        dialog.setPreferredSize(840, 344);
        dialog.setContent(this);
        if (componentData.isDone())
            installListModel();
        else
            waitForComponentData(dialog);
        boolean clickedOK = dialog.runDialog();
        // Saved before clickedOK is checked, so a cancelled run still keeps its selection for the
        // next run.
        oldComponentSelection = list.getSelection();
        if (clickedOK)
            return componentsToString(list.getSelection());
        return null;
    }

    private void installListModel() {
        try {
            // Both callers reach this only after isDone() is true, so get() returns without
            // blocking here.
            list.setModel(new BugComponentListModel(componentData.get()));
            if (oldComponentSelection != null)
                list.setSelection(oldComponentSelection);
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // The callable handles BugDatabaseException itself, so any other failure during the
            // load surfaces here as an AssertionError.
            throw new AssertionError(e);
        }
    }

    private String componentsToString(Object[] selection) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object o : selection) {
            IdentifiedComponent ic = (IdentifiedComponent)o;
            // Stops at the first null entry. For example, selected components with ids "x" and "y"
            // give "x:y", and an empty selection gives "".
            if (ic == null)
                break;
            if (!first)
                sb.append(":");
            sb.append(ic.id());
            first = false;
        }
        return sb.toString();
    }

    private void waitForComponentData(final JEWTDialog dialog) {
        dialog.setOKButtonEnabled(false);
        // Kept so that finished can swap the panel back in place of the loading label.
        final JComponent oldContent = (JComponent)dialog.getContent();
        JLabel progress =
            new JLabel(Resource.res("LOADING_COMPONENTS"));
        progress.setIcon(OracleIcons.getIcon("throbber.gif"));
        dialog.setContent(progress);
        SwingWorker worker =
            new SwingWorker() {
                public Object construct() {
                    // Polls every 100 ms. An interrupt is swallowed, so the loop ends only when
                    // the Future completes.
                    while (!componentData.isDone()) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {}
                    }
                    return null;
                }
                public void finished() {
                    // If the user has already closed the dialog, nothing is restored; the next
                    // runDialog sees isDone() and installs the model directly.
                    if (dialog.isVisible()) {
                        dialog.setContent(oldContent);
                        dialog.setOKButtonEnabled(true);
                        dialog.pack();
                        installListModel();
                    }
                }
            };
        worker.start();
    }

    void startLoadingComponentData(final BugDatabase database) {
        if (componentData != null)
            componentData.cancel(true);
        Callable<BugComponentData> callable =
            new Callable<BugComponentData>() {
                public BugComponentData call() {
                    try {
                        return database.componentData();
                    } catch(BugDatabaseException bde) {
                        // The error dialog is raised from the fetch thread. The callable then
                        // returns null, so the Future completes normally with a null value.
                        MessageDialog.error(Frames.activeFrame(),
                                            "Unable to connect to bug database: " +
                                            Throwables.detailedMessage(bde),
                                            "Error", null);
                        return null;
                    }
                }
            };
        FutureTask<BugComponentData> task =
            new FutureTask<BugComponentData>(callable);
        componentData = task;
        Thread t = new Thread(task, "fetchBugComponentData");
        t.start();
    }

    Future<BugComponentData> bugComponentData() {
        return componentData;
    }
}
