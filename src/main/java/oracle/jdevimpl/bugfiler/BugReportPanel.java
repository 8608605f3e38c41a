/*
 * Builds the bug report form: an editable component combo with a browse button, fields for
 * subject, version and tags, three multi-line editors for problem, steps and expected behavior,
 * and a row of type radio buttons. Every document edit and every type change is re-sent to the
 * panel's own change listeners as a ChangeEvent. populate copies a BugReport into the fields, and
 * getBugReport reads them back, splitting the combo text on colons into a BugReportComponent.
 * setBugDatabase enables browsing and starts ComponentBrowsePanel loading component data, which
 * componentData exposes as a Future.
 */
package oracle.jdevimpl.bugfiler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import oracle.javatools.controls.SimpleComboBoxModel;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.layout.FieldLayoutBuilder;
import oracle.javatools.ui.plaf.IconicButtonUI;
import oracle.jdevimpl.bugfiler.component.BugComponentData;

final class BugReportPanel extends JPanel
{
    /**
     * 3 is the severity that UIBugType.BUG_MINIMAL carries.
     */
    private static final int DEFAULT_SEVERITY = 3;// DEFAULT BUG_MINIMAL

    /**
     * Its editor text holds "product:component" or "product:component:subcomponent", which
     * createReportComponent parses.
     */
    private final JComboBox tfComponent = new JComboBox();
    private final JButton bBrowseComponents = new JButton();
    private final JTextField tfSubject = new JTextField();
    private final JTextField tfVersion = new JTextField();
    private final JTextField tfTags = new JTextField();
    private final JTextComponent taProblem = new BasicEditorPane();
    private final JTextComponent taSteps = new BasicEditorPane();
    private final JTextComponent taExpected = new BasicEditorPane();
    /**
     * Loads component data for the browse dialog and for componentData().
     */
    private final ComponentBrowsePanel componentBrowsePanel = new ComponentBrowsePanel();
    /**
     * A CopyOnWriteArrayList iterates over a snapshot, so a listener may add or remove listeners
     * while fireStateChanged is looping.
     */
    private final Collection<ChangeListener> changeListeners = new CopyOnWriteArrayList<ChangeListener>();
    private final BugTypeSelector bugTypeSelector = new BugTypeSelector();

    public BugReportPanel()
    {
        configureBrowseComponentsField();
        configureBrowseComponentsButton();
        configureBugType();
        configureSubjectField();
        configureVersionField();
        // Must run after configureSubjectField and configureVersionField, because those replace
        // the field documents; listeners attached to the old documents would never fire.
        listenForChanges();
        layoutComponents();
    }

    public void populate(final BugReport report, final BugFilerPreferences bugPreferences)
    {
        // With no report, only the version is prefilled from preferences, and every other field
        // keeps its current contents.
        if (report == null) {
            tfVersion.setText(bugPreferences.getVersion());
            return;
        }
        // Because the combo is editable, JComboBox accepts a selected item that is not in its list
        // and shows it in the editor.
        tfComponent.setSelectedItem(report.component().toDelimitedString());
        tfSubject.setText(report.subject());
        tfVersion.setText(report.version());
        tfTags.setText(report.tags());
        taProblem.setText(report.description().problem());
        taSteps.setText(report.description().steps());
        taExpected.setText(report.description().expected());
        // forBugSeverity returns null for any severity other than 4, 3 or 2; setBugType then
        // matches no button, and the previous type stays selected.
        bugTypeSelector.setBugType(UIBugType.forBugSeverity(report.severity()));
    }

    public Future<BugComponentData> componentData()
    {
        // BugReportValidator.repair blocks on this Future when it needs to resolve a component.
        return componentBrowsePanel.bugComponentData();
    }

    private void layoutComponents()
    {
        final FieldLayoutBuilder b =
            new FieldLayoutBuilder(this);
        b.setAlignLabelsLeft(true);
        b.add(b.field().label().withText(Resource.res("SUBJECT")).component(tfSubject));
        b.add(b.field().label().withText(Resource.res("COMPONENT")).component(tfComponent)
                .button(bBrowseComponents).withText(""));
        b.add(b.field().label().withText(Resource.res("VERSION")).component(tfVersion));
        b.add(b.field().label().withText(Resource.res("TAGS")).component(tfTags));
        // The three editors share the vertical space equally.
        final float weight = 1.0f / 3.0f;
        b.addVerticalField(Resource.res("PROBLEM")   , configureTextComponent(taProblem) , weight);
        b.addVerticalField(Resource.res("STEPS")     , configureTextComponent(taSteps)   , weight);
        b.addVerticalField(Resource.res("BEHAVIOR")  , configureTextComponent(taExpected), weight);
        b.addRow(bugTypeSelector);
    }

    public void addChangeListener(final ChangeListener c)
    {
        changeListeners.add(c);
    }

    public void removeChangeListener(final ChangeListener c)
    {
        changeListeners.remove(c);
    }

    /**
     * Sends each registered listener the same event, with this panel as its source.
     */
    private void fireStateChanged()
    {
        final ChangeEvent e = new ChangeEvent(this);
        for (final ChangeListener l : changeListeners) {
            l.stateChanged(e);
        }
    }

    private void listenForChanges()
    {
        final DocumentListener dl = new DocumentListener() {
            @Override public void insertUpdate(DocumentEvent e)
            {
                fireStateChanged();
            }

            @Override public void removeUpdate(DocumentEvent e)
            {
                fireStateChanged();
            }

            @Override public void changedUpdate(DocumentEvent e)
            {
                fireStateChanged();
            }
        };
        tfSubject.getDocument().addDocumentListener(dl);
        tfVersion.getDocument().addDocumentListener(dl);
        tfTags.getDocument().addDocumentListener(dl);
        ((JTextComponent)tfComponent.getEditor().getEditorComponent()).getDocument().addDocumentListener(dl);
        taProblem.getDocument().addDocumentListener(dl);
        taSteps.getDocument().addDocumentListener(dl);
        taExpected.getDocument().addDocumentListener(dl);
        // A type change is passed on as a change of the whole panel.
        bugTypeSelector.addChangeListener(new ChangeListener() {
            @Override public void stateChanged(ChangeEvent e)
            {
                fireStateChanged();
            }
        });
    }

    public void setBugDatabase(final BugDatabase bugDatabase)
    {
        // A null database leaves browsing disabled, although the browse panel is still told to
        // start loading.
        bBrowseComponents.setEnabled(bugDatabase != null);
        componentBrowsePanel.startLoadingComponentData(bugDatabase);
    }

    public void setMostRecentlyUsedComponents(List<String> recentComponents)
    {
        // An empty list leaves the combo's current model alone; otherwise the first, most recent
        // entry is selected.
        if (!recentComponents.isEmpty()) {
            tfComponent.setModel(new SimpleComboBoxModel(recentComponents));
            tfComponent.setSelectedIndex(0);
        }
    }

    public BugReport getBugReport()
    {
        // Every text value except the combo's is trimmed; severity comes from the type currently
        // selected.
        return new BugReport(createReportComponent(),
                             createReportDescription(),
                             bugTypeSelector.getBugType().severity(),
                             text(tfSubject),
                             text(tfVersion),
                             text(tfTags));
    }

    private BugReportComponent createReportComponent()
    {
        // For example, "P:C:S" gives P, C and S, and "P" gives P with an empty component and
        // subcomponent. Parts after the third are ignored. String.split drops trailing empty
        // strings, so "P:C:" yields only P and C. Missing parts become empty strings, so
        // componentCode is never null here.
        final String[] parts = text(tfComponent).split(":");
        final String product = parts.length > 0 ? parts[0] : "";
        final String component = parts.length > 1 ? parts[1] : "";
        final String subcomponent = parts.length > 2? parts[2] : "";
        return new BugReportComponent(product, component, subcomponent);
    }

    private BugDescription createReportDescription()
    {
        return new BugDescription(text(taProblem),
                                  text(taSteps),
                                  text(taExpected));
    }

    private String text(final JTextComponent tc)
    {
        return tc.getText().trim();
    }

    private String text(final JComboBox box)
    {
        // Reads the editor's live text rather than the selected item, so text typed but not yet
        // committed is included; it is not trimmed.
        return ((JTextComponent)box.getEditor().getEditorComponent()).getText();
    }

    private Component configureTextComponent(final JTextComponent tc)
    {
        disableTabKey(tc);
        final JScrollPane p = new JScrollPane(tc);
        // The zero minimum width lets the layout shrink the scroll pane horizontally.
        p.setPreferredSize(new Dimension(615, 100));
        p.setMinimumSize(new Dimension(0, 120));
        // Force fixed text colors regardless of the editor's defaults.
        tc.setForeground(Color.BLACK);
        tc.setBackground(Color.WHITE);
        return p;
    }

    private void configureBugType()
    {
        // Overrides the selector's own initial choice, the first enum constant BUG_MINOR, with
        // BUG_MINIMAL.
        bugTypeSelector.setBugType(UIBugType.BUG_MINIMAL);
    }

    /**
     * Passing null clears the component's own forward and backward traversal key sets; under AWT
     * focus rules it then inherits them from its ancestors.
     */
    private void disableTabKey(final JTextComponent tc)
    {
        tc.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, null);
        tc.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, null);
    }

    private void configureBrowseComponentsField()
    {
        tfComponent.setEditable(true);
    }

    private void configureBrowseComponentsButton()
    {
        IconicButtonUI.install(bBrowseComponents);
        bBrowseComponents.setToolTipText(Resource.res("BROWSE_COMPONENTS"));
        bBrowseComponents.setIcon(OracleIcons.getIcon("lov.png"));
        // Stays disabled until setBugDatabase receives a non-null database.
        bBrowseComponents.setEnabled(false);
        bBrowseComponents.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e)
            {
                browseComponents();
            }
        });

    }

    private void configureSubjectField()
    {
        // The subject document is created with BugDatabase.MAX_SUBJECT as its limit and the
        // version document with 20.
        tfSubject.setDocument(new LimitedLengthDocument(BugDatabase.MAX_SUBJECT));
    }

    private void configureVersionField()
    {
        tfVersion.setDocument(new LimitedLengthDocument(20));
    }

    private void browseComponents()
    {
        // A null result leaves the combo unchanged.
        final String newValue = componentBrowsePanel.runDialog(this);
        if (newValue != null) {
            tfComponent.setSelectedItem(newValue);
        }
    }

    /**
     * Shows one radio button per UIBugType inside a ButtonGroup, so only one can be selected at a
     * time. selectedBugType is kept in step by button clicks and by setBugType. Each button stores
     * its type as a client property so that setBugType can find the button again.
     */
    private static class BugTypeSelector extends JPanel
    {
        private UIBugType selectedBugType;
        private final Collection<ChangeListener> changeListeners =
            new CopyOnWriteArrayList<ChangeListener>();

        BugTypeSelector()
        {
            setLayout(new FlowLayout());
            add(new JLabel("Type:"));
            final ButtonGroup bg = new ButtonGroup();
            boolean first = true;
            for (final UIBugType type : UIBugType.values()) {
                final JRadioButton button = new JRadioButton(type.displayName());
                // setBugType looks the type up under this key.
                button.putClientProperty("bugType", type);
                bg.add(button);
                add(button);
                // Action events come from user clicks, not from setSelected, so a setBugType call
                // notifies no listeners.
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e)
                    {
                        selectedBugType = type;
                        fireStateChanged();
                    }
                });
                // The first constant in declaration order, BUG_MINOR, starts selected.
                if (first) {
                    selectedBugType = type;
                    button.setSelected(true);
                    first = false;
                }
            }
        }

        private void fireStateChanged()
        {
            final ChangeEvent ce = new ChangeEvent(this);
            for (final ChangeListener cl : changeListeners) {
                cl.stateChanged(ce);
            }
        }

        public void addChangeListener(final ChangeListener cl)
        {
            changeListeners.add(cl);
        }

        public void removeChangeListener(final ChangeListener cl)
        {
            changeListeners.remove(cl);
        }

        /**
         * Scans the child buttons (the label is skipped) and selects the first whose stored type
         * is the same constant. When nothing matches, including a null argument, both the
         * selection and selectedBugType are left unchanged.
         */
        public void setBugType(final UIBugType bugType)
        {
            for (int i = 0; i < getComponentCount(); i++) {
                final Component c = getComponent(i);
                if (c instanceof AbstractButton) {
                    final AbstractButton button = (AbstractButton)c;
                    final UIBugType type = (UIBugType)button.getClientProperty("bugType");
                    if (type == bugType) {
                        selectedBugType = type;
                        button.setSelected(true);
                        return;
                    }
                }
            }
        }

        public UIBugType getBugType()
        {
            return selectedBugType;
        }
    }

    /**
     * Declaration order sets the order of the radio buttons; each constant pairs a severity code
     * with a localized label.
     */
    private static enum UIBugType
    {
        BUG_MINOR   (4, Resource.res("MINOR")),
        BUG_MINIMAL (3, Resource.res("MINIMAL")),
        BUG_SEVERE  (2, Resource.res("SEVERE"));

        private final int severity;
        private final String displayName;

        private UIBugType(final int severity, final String displayName)
        {
            this.severity = severity;
            this.displayName = displayName;
        }

        public int severity()
        {
            return severity;
        }

        public String displayName()
        {
            return displayName;
        }

        /**
         * Linear search that returns null when no constant has the given code, for example 1 or 5.
         */
        public static UIBugType forBugSeverity(final int severity)
        {
            for (final UIBugType type : UIBugType.values()) {
                if (type.severity() == severity) return type;
            }
            return null;
        }
    }
}
