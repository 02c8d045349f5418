/*
 * Builds a filter row laid out left to right: an include checkbox, an HTML-wrapped label, whatever
 * a subclass adds through addComponent, and a remove button. The remove button takes the row out
 * of both the selected-filter list and its container. The two-string constructor only stores the
 * label text and include state and lays nothing out; the five-argument one builds the full row.
 * addComponent runs inside the constructor, before any subclass field initializers.
 */
package com.peldero.extension.panel;

import com.rapidminer.gui.tools.SwingTools;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PelderoJPanel extends JPanel {

    public static final String HTML_BEGIN = "<html>";
    public static final String HTML_END = "</html>";
    public static final int PANEL_VAR_SIZE = 600;

    public static final int PANEL_VAR_HEIGHT = 30;

    private JLabel label;
    private JCheckBox include;
    private JPanel panel;

    public PelderoJPanel() {
        this.label = new JLabel("NOT DEFINED");
        this.include = new JCheckBox();
        this.panel = new JPanel();
    }

    // Holds the values only, without building the components
    public PelderoJPanel(final String label, final String include) {
        this();
        this.label.setText(label);
        if (include != null) {
            // Boolean.valueOf gives true only for "true" in any letter case; other text such as
            // "yes" leaves the box unchecked.
            setInclude(Boolean.valueOf(include));
        }
    }

    // Used to draw the panel on screen
    public PelderoJPanel(final String labelTxt, final boolean includeVal, final List<PelderoJPanel> filtersSelectedList, JPanel panelVariable, final Class panelClass) {
        this();
        initPanel(filtersSelectedList, panelVariable, panelClass);
        /* Set Value on panel */
        setLabel(labelTxt);
        setInclude(includeVal);
    }

    private void initPanel(final List<PelderoJPanel> panelSelectedList, final JPanel panelVariable, final Class panelClass) {
        /* Init panel */
        this.panel.setLayout(new BoxLayout(this.panel, BoxLayout.X_AXIS));

        /* Setup include check box */
        include.setToolTipText("If not check, you exclude the boundary");
        include.setAlignmentX(Component.LEFT_ALIGNMENT);
        this.panel.add(include);

        /* Setup remove button */
        final JButton removeFilter = new JButton(SwingTools.createIcon("16/bin_gray.png"));
        this.panel.add(label);
        // Calling the hook here puts subclass components between the label and the remove button.
        addComponent();

        // The container needs revalidate and repaint to lay itself out again and redraw without
        // the row.
        removeFilter.addActionListener(e -> {
            panelSelectedList.remove(this);
            panelVariable.remove(this);
            panelVariable.revalidate();
            panelVariable.repaint();
        });
        removeFilter.setAlignmentX(Component.RIGHT_ALIGNMENT);
        this.panel.add(removeFilter);

        // Discrete panels are taller, so their controls align to the top; every other row gets a
        // fixed 600 by 30 size with a 200-pixel label.
        if (panelClass.equals(PelderoDiscreteJPanel.class)) {
            this.include.setAlignmentY(Component.TOP_ALIGNMENT);
            this.label.setAlignmentY(Component.TOP_ALIGNMENT);
            removeFilter.setAlignmentY(Component.TOP_ALIGNMENT);
        }
        else {
            this.panel.setPreferredSize(new Dimension(PANEL_VAR_SIZE, PANEL_VAR_HEIGHT));
            this.label.setPreferredSize(new Dimension(200, PANEL_VAR_HEIGHT));
        }

        this.add(this.panel);
    }

    /**
     * Hook for subclasses; the base row adds nothing.
     */
    protected void addComponent() {}

    public String getLabel() {
        final String label = this.label.getText();
        // Strips the wrapper added by setLabel, so "<html>Age</html>" gives "Age". Only the
        // opening tag is checked, so the text is assumed to end with the closing one.
        if (label.contains(PelderoJPanel.HTML_BEGIN)) {
            return label.substring(HTML_BEGIN.length(), label.length() - HTML_END.length());
        }
        else {
            return label;
        }
    }

    public void setLabel(final String labelText) {
        // The tooltip shows the same wrapped text as the label.
        final String label = PelderoJPanel.HTML_BEGIN + labelText + PelderoJPanel.HTML_END;
        this.label.setText(label);
        this.label.setToolTipText(label);
        this.revalidate();
    }

    public JPanel getPanel() {
        return panel;
    }

    public boolean getInclude() {
        return this.include.getModel().isSelected();
    }

    public void setInclude(boolean include) {
        this.include.getModel().setSelected(include);
        this.revalidate();
    }
}
