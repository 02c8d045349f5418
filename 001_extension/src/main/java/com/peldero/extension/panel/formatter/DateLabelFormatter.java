/*
 * Parses with a per-instance SimpleDateFormat in the default time zone, so a parsed Calendar holds
 * local midnight of that day.
 */
package com.peldero.extension.panel.formatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JFormattedTextField;

/**
 * Formats the date pickers' values: "yyyy-MM-dd" text to a Calendar and back; empty text is null.
 */
public class DateLabelFormatter extends JFormattedTextField.AbstractFormatter {

    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public Object stringToValue(String text) throws ParseException {
        if (text == null || text.isEmpty()) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        // Text not matching the pattern makes parse throw ParseException, which the field treats
        // as invalid input.
        calendar.setTime(dateFormatter.parse(text));
        return calendar;
    }

    @Override
    public String valueToString(Object value) {
        if (value == null) {
            return "";
        }
        // The cast is unchecked, so field values must be Calendar objects.
        return dateFormatter.format(((Calendar) value).getTime());
    }
}
