/* Stand-in for RapidMiner Studio (the host program, served by no registry): only what this extension calls. */
package com.rapidminer.gui.properties.celleditors.value;

import com.rapidminer.operator.Operator;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/** The editor of one parameter's value in the host's parameter panel. */
public interface PropertyValueCellEditor extends TableCellEditor, TableCellRenderer {

	void setOperator(Operator operator);

	boolean useEditorAsRenderer();

	boolean rendersLabel();

	void activate();
}
