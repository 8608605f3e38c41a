package oracle.ide.controls;

import javax.swing.JButton;

import oracle.ide.controller.IdeAction;

/**
 * Stand-in for the host IDE's toolbar button: a button that performs an IdeAction.
 */
public final class ToolButton extends JButton {
    public ToolButton(IdeAction action) {
        super(action);
    }
}
