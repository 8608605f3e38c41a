package oracle.ide.controller;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractAction;

/**
 * Stand-in for the host IDE's IdeAction: a registered action; performing it creates its command
 * class and calls doit().
 */
public final class IdeAction extends AbstractAction {
    private static final Map<String, Integer> ids = new ConcurrentHashMap<String, Integer>();
    private static final Map<Integer, IdeAction> actions = new ConcurrentHashMap<Integer, IdeAction>();

    private final int commandId;
    private final String commandClass;

    private IdeAction(int commandId, String name, String commandClass) {
        super(name);
        this.commandId = commandId;
        this.commandClass = commandClass;
    }

    /** Registers an action under the command name, with a new command id. */
    public static synchronized IdeAction register(String commandName, String name, String commandClass) {
        int id = ids.size() + 1;
        IdeAction action = new IdeAction(id, name, commandClass);
        ids.put(commandName, id);
        actions.put(id, action);
        return action;
    }

    public static Integer findCmdID(String commandName) {
        return ids.get(commandName);
    }

    public static IdeAction find(int commandId) {
        return actions.get(commandId);
    }

    public int getCommandId() {
        return commandId;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            ((Command)Class.forName(commandClass).getDeclaredConstructor().newInstance()).doit();
        } catch (InvocationTargetException ex) {
            throw new IllegalStateException(ex.getCause());
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
