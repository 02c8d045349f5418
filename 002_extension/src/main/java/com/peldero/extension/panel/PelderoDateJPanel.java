/*
 * Builds a filter panel with two date pickers, a minimum and a maximum, which addComponent creates
 * and the getters expose. One constructor copies the picker values from an existing panel when
 * that panel is also a date panel. The other rebuilds the panel from a string whose fields are
 * joined by "!:!": it takes the label and include flag from the first two fields and the dates
 * from the fourth and fifth.
 */
package com.peldero.extension.panel;

import com.peldero.extension.panel.formatter.DateLabelFormatter;
import com.rapidminer.tools.LogService;

import java.awt.Dimension;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JPanel;

import net.sourceforge.jdatepicker.impl.JDatePanelImpl;
import net.sourceforge.jdatepicker.impl.JDatePickerImpl;
import net.sourceforge.jdatepicker.impl.UtilDateModel;

public class PelderoDateJPanel extends PelderoJPanel {

    private JDatePickerImpl minDate;
    private JDatePickerImpl maxDate;

    public PelderoDateJPanel(PelderoJPanel panel, List<PelderoJPanel> filtersSelectedList, JPanel panelVariable)
    {
        super(panel.getLabel(), panel.getInclude(), filtersSelectedList, panelVariable, PelderoDateJPanel.class);
        // Only a date panel has picker values to copy; any other panel passes on just its label
        // and include setting.
        if(panel instanceof PelderoDateJPanel)
        {
            if(((PelderoDateJPanel) panel).getMinDate() != null && ((PelderoDateJPanel) panel).getMinDate().getModel() != null)
            {
                // The text field value is cast to Calendar, the same type the string constructor
                // stores.
                Calendar minValue = (Calendar) ((PelderoDateJPanel) panel).getMinDate().getJFormattedTextField().getValue();
                if(minValue != null)
                {
                    minDate.getJFormattedTextField().setValue(minValue);
                }
            }
            if(((PelderoDateJPanel) panel).getMaxDate() != null && ((PelderoDateJPanel) panel).getMaxDate().getModel() != null)
            {
                Calendar maxValue = (Calendar) ((PelderoDateJPanel) panel).getMaxDate().getJFormattedTextField().getValue();
                if(maxValue != null)
                {
                    maxDate.getJFormattedTextField().setValue(maxValue);
                }
            }
        }
    }

    public PelderoDateJPanel(String variableInStrWithSeparator)
    {
        // Fields 0 and 1 go to the parent; a string with fewer than two fields throws
        // ArrayIndexOutOfBoundsException here.
        super(variableInStrWithSeparator.split("!:!")[0], variableInStrWithSeparator.split("!:!")[1]);
        // The pickers must exist before the parsed dates below can be written into them.
        addComponent();

        String [] variableCut = variableInStrWithSeparator.split("!:!");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Field 3 is optional, and an empty one leaves the minimum unset. String.split drops
            // trailing empty fields, so a string ending in an empty maximum yields only four
            // parts.
            if(variableCut.length > 3){
                if(!variableCut[3].equals("")){
                    Calendar calMin = Calendar.getInstance();
                    calMin.setTime(sdf.parse(variableCut[3]));
                    this.minDate.getJFormattedTextField().setValue(calMin);
                }
            }
            // The maximum is read only when there are exactly five fields.
            if(variableCut.length == 5){

                Calendar calMax = Calendar.getInstance();
                calMax.setTime(sdf.parse(variableCut[4]));
                this.maxDate.getJFormattedTextField().setValue(calMax);
            }
        } catch (ParseException e) {
            // Both dates share one try, so a bad minimum also skips the maximum; the failure is
            // only logged.
            LogService.getRoot().log(Level.INFO, "**** PelderoDateJPanel :: parse Exception");
        }
    }

    protected void addComponent()
    {
        // Both pickers share the same width and the row height.
        int DATE_WIDTH = 152;

        UtilDateModel modelMin = new UtilDateModel();

        JDatePanelImpl dateMinPanel = new JDatePanelImpl(modelMin);
        minDate = new JDatePickerImpl(dateMinPanel, new DateLabelFormatter());
        minDate.setPreferredSize(new Dimension(DATE_WIDTH, PANEL_VAR_HEIGHT));
        // The minimum is added before the maximum, so it comes first in the panel's layout order.
        getPanel().add(minDate);

        UtilDateModel maxModel = new UtilDateModel();
        JDatePanelImpl dateMaxPanel = new JDatePanelImpl(maxModel);
        maxDate = new JDatePickerImpl(dateMaxPanel, new DateLabelFormatter());
        maxDate.setPreferredSize(new Dimension(DATE_WIDTH, PANEL_VAR_HEIGHT));
        getPanel().add(maxDate);
    }

    public JDatePickerImpl getMinDate() {
        return minDate;
    }

    public JDatePickerImpl getMaxDate() {
        return maxDate;
    }

}
