package oracle.javatools.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

/**
 * Stand-in for the host IDE's FieldLayoutBuilder: lays out a form in rows on a GridBagLayout.
 * A field row is a label, a component and an optional button; a vertical field puts its label
 * above a component that takes a share of the extra height; a row and a hint span the width.
 */
public final class FieldLayoutBuilder {
    private final Container container;
    private boolean alignLabelsLeft;
    private int row;

    public FieldLayoutBuilder(Container container) {
        this.container = container;
        container.setLayout(new GridBagLayout());
    }

    public void setAlignLabelsLeft(boolean alignLabelsLeft) {
        this.alignLabelsLeft = alignLabelsLeft;
    }

    public Field field() {
        return new Field();
    }

    public void add(Field field) {
        if (field.label != null) {
            field.label.setLabelFor(field.component);
            container.add(field.label, constraints(0, 1, 0, 0, alignLabelsLeft ? GridBagConstraints.WEST : GridBagConstraints.EAST));
        }
        if (field.component != null) {
            GridBagConstraints c = constraints(1, field.button == null ? 2 : 1, 1, 0, GridBagConstraints.WEST);
            c.fill = GridBagConstraints.HORIZONTAL;
            container.add(field.component, c);
        }
        if (field.button != null) {
            container.add(field.button, constraints(2, 1, 0, 0, GridBagConstraints.WEST));
        }
        row++;
    }

    public void addVerticalField(String label, Component component, float weight) {
        JLabel l = new JLabel(label);
        l.setLabelFor(component);
        container.add(l, constraints(0, 3, 0, 0, GridBagConstraints.WEST));
        row++;
        GridBagConstraints c = constraints(0, 3, 1, weight, GridBagConstraints.WEST);
        c.fill = GridBagConstraints.BOTH;
        container.add(component, c);
        row++;
    }

    public void addRow(Component component) {
        GridBagConstraints c = constraints(0, 3, 1, 0, GridBagConstraints.WEST);
        c.fill = GridBagConstraints.HORIZONTAL;
        container.add(component, c);
        row++;
    }

    public void addHintText(String text) {
        addRow(new JLabel(text));
    }

    private GridBagConstraints constraints(int x, int width, double weightx, double weighty, int anchor) {
        return new GridBagConstraints(x, row, width, 1, weightx, weighty, anchor, GridBagConstraints.NONE,
                                      new Insets(2, 2, 2, 2), 0, 0);
    }

    /**
     * One field row under construction; withText sets the text of the part added last.
     */
    public static final class Field {
        private JLabel label;
        private Component component;
        private AbstractButton button;
        private Component last;

        public Field label() {
            label = new JLabel();
            last = label;
            return this;
        }

        public Field component(Component c) {
            component = c;
            last = c;
            return this;
        }

        public Field button(AbstractButton b) {
            button = b;
            last = b;
            return this;
        }

        public Field withText(String text) {
            if (last instanceof JLabel) {
                ((JLabel)last).setText(text);
            } else if (last instanceof AbstractButton) {
                ((AbstractButton)last).setText(text);
            }
            return this;
        }
    }
}
