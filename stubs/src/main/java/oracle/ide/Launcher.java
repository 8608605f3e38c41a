package oracle.ide;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oracle.ide.cmd.ExitCommand;
import oracle.ide.controller.Command;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.Menubar;
import oracle.ide.controls.ToolButton;
import oracle.ide.controls.Toolbar;

/**
 * Stand-in for the host IDE's start: opens the main window (a Help menu, a toolbar with the Debug
 * GC button, a log area), loads every META-INF/extension.xml on the class path (registers its
 * actions, creates its addins and calls initialize()), then tells the listeners that the main
 * window has opened. Closing the main window runs the exit command.
 */
public final class Launcher {
    private Launcher() {
    }

    /** The Debug GC toolbar button's command. */
    public static final class DebugGCCommand extends Command {
        public DebugGCCommand() {
            super(Ide.findCmdID("DebugGCCommand"));
        }

        public int doit() {
            System.gc();
            return 0;
        }
    }

    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(Launcher::openMainWindow);
        for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("META-INF/extension.xml"))) {
            loadExtension(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(url.toString()).getDocumentElement());
        }
        SwingUtilities.invokeAndWait(Ide::fireMainWindowOpened);
    }

    private static void openMainWindow() {
        JFrame frame = new JFrame("IDE (stand-in host)");
        Menubar menubar = new Menubar();
        menubar.add(new JMenu("File")).add("Exit").addActionListener(e -> ExitCommand.exit());
        menubar.add(new JMenu("Help"));
        Toolbar toolbar = new Toolbar();
        toolbar.add(new ToolButton(IdeAction.register("DebugGCCommand", "Debug GC", DebugGCCommand.class.getName())));
        JTabbedPane logArea = new JTabbedPane();
        frame.setJMenuBar(menubar);
        frame.add(toolbar, BorderLayout.NORTH);
        frame.add(logArea, BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ExitCommand.exit();
            }
        });
        Ide.setMainWindow(frame, menubar, toolbar, logArea);
        frame.setSize(900, 500);
        frame.setVisible(true);
    }

    private static void loadExtension(Element extension) throws Exception {
        NodeList actions = extension.getElementsByTagName("action");
        for (int i = 0; i < actions.getLength(); i++) {
            Element a = (Element)actions.item(i);
            IdeAction.register(a.getAttribute("id"), a.getAttribute("name"), a.getAttribute("command"));
        }
        NodeList addins = extension.getElementsByTagName("addin");
        for (int i = 0; i < addins.getLength(); i++) {
            Constructor<?> c = Class.forName(((Element)addins.item(i)).getAttribute("class")).getDeclaredConstructor();
            c.setAccessible(true);
            ((Addin)c.newInstance()).initialize();
        }
    }
}
