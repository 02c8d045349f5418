/*
 * Component searches walk the container tree depth-first, and every action goes through onEdt,
 * which runs it on the event thread and rethrows its exception in the caller. Buttons that open a
 * modal dialog go through clickOpening, then waitFor finds the dialog, and clickClosing closes it.
 */
package com.peldero.extension;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/** Drives Swing windows as a user does: finds components, fills, ticks and clicks on the event thread. */
public final class Gui {

    private Gui() {
    }

    /**
     * Pre-order: a match is listed before its own descendants, so find returns the first match in
     * that order.
     */
    public static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(findAll((Container) child, type, test));
            }
        }
        return found;
    }

    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        List<T> found = findAll(root, type, test);
        if (found.isEmpty()) {
            throw new AssertionError("No " + type.getSimpleName() + " found");
        }
        return found.get(0);
    }

    /**
     * Matches the exact text; the cast to T is unchecked, so a wrong T fails only where the caller
     * assigns the result.
     */
    public static <T extends AbstractButton> T button(Container root, String text) {
        @SuppressWarnings("unchecked")
        T button = (T) find(root, AbstractButton.class, b -> text.equals(b.getText()));
        return button;
    }

    /** The window of that type once it shows. */
    public static <W extends Window> W waitFor(Class<W> type) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about ten seconds; isShowing skips hidden or disposed
        // windows.
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing()) {
                    return type.cast(window);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No " + type.getSimpleName() + " shown");
    }

    public static <T> T onEdt(Callable<T> task) throws Exception {
        // One-element arrays carry the result and exception out of the lambda; invokeAndWait
        // throws if called from the event thread itself.
        Object[] result = new Object[1];
        Exception[] error = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    public static void click(AbstractButton button) throws Exception {
        onEdt(() -> {
            button.doClick();
            return null;
        });
    }

    /** Clicks a button that closes a modal dialog, and waits for the code after the dialog to run. */
    public static void clickClosing(AbstractButton button) throws Exception {
        click(button);
        // This empty task runs only after the modal dialog's loop has ended and the code following
        // the dialog has run.
        onEdt(() -> null);
    }

    /** Clicks a button that opens a modal dialog, without waiting for the dialog to close. */
    public static void clickOpening(AbstractButton button) {
        // invokeLater returns at once, whereas invokeAndWait would block until the modal dialog
        // closes.
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Ticks or unticks the check box beside the label with that text. */
    public static void tick(Container root, String label, boolean selected) throws Exception {
        // A row is the first container in pre-order with exactly two children, a JCheckBox first,
        // and the label inside.
        Container row = find(root, Container.class, c -> !findAll(c, JLabel.class, l -> label.equals(l.getText())).isEmpty()
                && c.getComponentCount() == 2 && c.getComponent(0) instanceof JCheckBox);
        JCheckBox box = (JCheckBox) row.getComponent(0);
        // Clicks only on a mismatch, so repeated calls leave the state unchanged.
        if (box.isSelected() != selected) {
            click(box);
        }
    }

    /**
     * Window.getWindows includes hidden windows, so these are disposed too.
     */
    public static void closeAll() throws Exception {
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
    }
}
