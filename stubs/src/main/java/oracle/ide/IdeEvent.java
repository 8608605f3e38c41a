package oracle.ide;

import java.util.EventObject;

/**
 * Stand-in for the host IDE's IdeEvent.
 */
public class IdeEvent extends EventObject {
    public IdeEvent(Object source) {
        super(source);
    }
}
