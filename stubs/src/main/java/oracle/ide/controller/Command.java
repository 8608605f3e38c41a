package oracle.ide.controller;

/**
 * Stand-in for the host IDE's Command: what an IdeAction runs. The stand-in keeps no state for
 * the command id.
 */
public abstract class Command {
    protected Command(int id) {
    }

    public abstract int doit();
}
