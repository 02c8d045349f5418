/*
 * Builds a removable row for one chosen variable: an HTML-wrapped label and a remove button laid
 * out left to right at a fixed 600 by 30 size. The one-string constructor only stores the label
 * text. The three-argument one builds the row and wires the button to drop the row from both the
 * given list and its container.
 */
package com.peldero.extension.panel;

import com.rapidminer.gui.tools.SwingTools;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VariableJPanel extends JPanel {

    public static final String HTML_BEGIN = "<html>";
    public static final String HTML_END = "</html>";
    public static final int PANEL_VAR_SIZE = 600;

    public static final int PANEL_VAR_HEIGHT = 30;

    private JLabel label;
    private JPanel panel;

    public VariableJPanel() {
        this.label = new JLabel("NOT DEFINED");
        this.panel = new JPanel();
    }

    // Holds the value only, without building the components
    public VariableJPanel(final String label) {
        this();
        this.label.setText(label);
    }

    // Used to draw the panel on screen
    public VariableJPanel(final String labelTxt, final List<VariableJPanel> filtersSelectedList, JPanel panelVariable) {
        this();
        initPanel(filtersSelectedList, panelVariable);
        /* Set Value on panel */
        setLabel(labelTxt);
    }

    private void initPanel(final List<VariableJPanel> panelSelectedList, final JPanel panelVariable) {
        /* Init panel */
        this.panel.setLayout(new BoxLayout(this.panel, BoxLayout.X_AXIS));

        /* Setup remove button */
        final JButton removeFilter = new JButton(SwingTools.createIcon("16/bin_gray.png"));
        this.panel.add(label);
        // Both removals are needed, because the list tracks the selection and the container shows
        // it; revalidate and repaint then refresh the layout.
        removeFilter.addActionListener(e -> {
            panelSelectedList.remove(this);
            panelVariable.remove(this);
            panelVariable.revalidate();
            panelVariable.repaint();
        });
        removeFilter.setAlignmentX(Component.RIGHT_ALIGNMENT);
        this.panel.add(removeFilter);

        this.panel.setPreferredSize(new Dimension(PANEL_VAR_SIZE, PANEL_VAR_HEIGHT));
        this.label.setPreferredSize(new Dimension(200, PANEL_VAR_HEIGHT));

        this.add(this.panel);
    }

    public String getLabel() {
        final String label = this.label.getText();
        if (label.contains(VariableJPanel.HTML_BEGIN)) {
            // Undoes setLabel's wrapper, so "<html>Age</html>" gives "Age"; a label set through
            // the one-string constructor has no wrapper and comes back unchanged.
            return label.substring(HTML_BEGIN.length(), label.length() - HTML_END.length());
        }
        else {
            return label;
        }
    }

    public void setLabel(final String labelText) {
        // The tooltip gets the same wrapped text as the label.
        final String label = VariableJPanel.HTML_BEGIN + labelText + VariableJPanel.HTML_END;
        this.label.setText(label);
        this.label.setToolTipText(label);
        this.revalidate();
    }

    public JPanel getPanel() {
        return panel;
    }
}
