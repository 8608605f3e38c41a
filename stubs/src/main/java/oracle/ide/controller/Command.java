package oracle.ide.controller;

/**
 * Stand-in for the host IDE's Command: what an IdeAction runs.
 */
public abstract class Command {
    private final int id;

    protected Command(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public abstract int doit();
}
