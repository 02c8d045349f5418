/*
 * Builds a filter card for a date range: two date pickers, for the lower and upper bound, placed
 * after the checkbox and label that the parent card supplies. A card is made either by copying
 * another card, which carries over its dates when that card is also a date card, or by parsing a
 * "!:!"-separated string whose fourth and fifth parts hold the bounds as yyyy-MM-dd. In both paths
 * addComponent must create the pickers before any date is set.
 */
package com.peldero.extension.panel;

import com.peldero.extension.panel.formatter.DateLabelFormatter;

import java.awt.Dimension;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import net.sourceforge.jdatepicker.impl.JDatePanelImpl;
import net.sourceforge.jdatepicker.impl.JDatePickerImpl;
import net.sourceforge.jdatepicker.impl.UtilDateModel;

/**
 * This panel is use to create a date filter. The panel must have at least to value :<br/>
 * 1- the lowerBound. This is a date <br/>
 * 2- the higherBound. This is a date <br/>
 *
 */
public class PelderoDateJPanel extends PelderoJPanel {
  private final transient Logger logger = Logger.getLogger(PelderoDateJPanel.class.getName());

  /** UI for lowerBound mindate */
  private JDatePickerImpl minDate;
  /** UI for higherBound maxDate */
  private JDatePickerImpl maxDate;

  /**
   * The parent constructor runs initPanel, which calls the overridden addComponent, so minDate and
   * maxDate already exist here; these fields have no initializers, so the values set during
   * super() are kept.
   */
  public PelderoDateJPanel(PelderoJPanel panel, List<PelderoJPanel> filtersSelectedList, JPanel panelVariable) {
    super(panel.getLabel(), panel.getInclude(), filtersSelectedList, panelVariable, PelderoDateJPanel.class);
    if (panel instanceof PelderoDateJPanel) {
      // A bound is copied only when the source has a picker with a model and a non-null value, so
      // an empty bound in the source leaves this one empty too.
      if ( ((PelderoDateJPanel) panel).getMinDate() != null &&
          ((PelderoDateJPanel) panel).getMinDate().getModel() != null) {
        Calendar minValue = (Calendar) ((PelderoDateJPanel) panel).getMinDate().getJFormattedTextField().getValue();
        if (minValue != null) {
          minDate.getJFormattedTextField().setValue(minValue);
        }
      }
      if ( ((PelderoDateJPanel) panel).getMaxDate() != null &&
          ((PelderoDateJPanel) panel).getMaxDate().getModel() != null) {
        Calendar maxValue = (Calendar) ((PelderoDateJPanel) panel).getMaxDate().getJFormattedTextField().getValue();
        if (maxValue != null) {
          maxDate.getJFormattedTextField().setValue(maxValue);
        }
      }
    }
  }

  /**
   * Initialize the JPanelCard with the label and the lowerbound and higherbound if not empty
   * (label!:!include!:!...!:!yyyy-MM-dd!:!yyyy-MM-dd).
   * @param variableInStrWithSeparator the filter serialized with the "!:!" separator
   */
  public PelderoDateJPanel(String variableInStrWithSeparator) {
    // This parent constructor builds no layout, so addComponent is called by hand before the
    // pickers are used.
    super(variableInStrWithSeparator.split("!:!")[0], variableInStrWithSeparator.split("!:!")[1]);
    addComponent();

    String[] variableCut = variableInStrWithSeparator.split("!:!");
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

      // An empty fourth part means no lower bound. String.split drops trailing empty parts, so an
      // empty fifth part yields four parts and the upper-bound branch is skipped.
      if (variableCut.length >= 4 && !variableCut[3].equals("")) {
        Calendar calMin = Calendar.getInstance();
        calMin.setTime(sdf.parse(variableCut[3]));
        minDate.getJFormattedTextField().setValue(calMin);
      }

      if (variableCut.length == 5) {
        Calendar calMax = Calendar.getInstance();
        calMax.setTime(sdf.parse(variableCut[4]));
        maxDate.getJFormattedTextField().setValue(calMax);
      }
    } catch (ParseException pe) {
      logger.log(Level.INFO, "**** PelderoDateJPanel :: parse Exception");
    }
  }


  @Override
  protected void addComponent() {
    // Each picker is 152 pixels wide and as tall as the parent's row height.
    final int DATE_WIDTH = 152;
    // add the lower bound
    UtilDateModel modelMin = new UtilDateModel();
    JDatePanelImpl dateMinPanel = new JDatePanelImpl(modelMin);
    minDate = new JDatePickerImpl(dateMinPanel, new DateLabelFormatter());
    minDate.setPreferredSize(new Dimension(DATE_WIDTH, PANEL_VAR_HEIGHT));
    getPanel().add(minDate);

    // add the upper bound
    UtilDateModel maxModel = new UtilDateModel();
    JDatePanelImpl dateMaxPanel = new JDatePanelImpl(maxModel);
    maxDate = new JDatePickerImpl(dateMaxPanel, new DateLabelFormatter());
    maxDate.setPreferredSize(new Dimension(DATE_WIDTH, PANEL_VAR_HEIGHT));
    getPanel().add(maxDate);
  }

  public Logger getLogger() {
    return logger;
  }

  public JDatePickerImpl getMinDate() {
    return minDate;
  }

  public JDatePickerImpl getMaxDate() {
    return maxDate;
  }

}
