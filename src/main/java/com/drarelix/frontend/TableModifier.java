/*
 * Connects cell editing in a table viewer to the data model for one view: reads and writes go to
 * the model by view identifier and column name, and each write triggers a refresh that repacks
 * every column.
 */
package com.drarelix.frontend;

import com.drarelix.frontend.VassConsoleUtils.ViewId;
import com.drarelix.model.VogueDataModel;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;

public class TableModifier implements ICellModifier{

	
	  TableViewer viewer;
	  ViewId view;
	  
	  public TableModifier(TableViewer tableViewer, ViewId id) {
		    viewer = tableViewer;
		    view = id;
	  }

	  /**
	   * Reports every property as editable; only columns with a cell editor on the viewer can
	   * actually be edited.
	   */
	  public boolean canModify(Object element, String property) {
		return true;
	  }

	  public Object getValue(Object element, String columnName) {

		  return VogueDataModel.getValue(view, element, columnName);
	  }

	  public void modify(Object element, String columnName, Object value) {
		    VogueDataModel.modify(view,element,columnName,value);
		    refreshTable();
	  }


	  void refreshTable() {
		    viewer.refresh();
		    int columns = viewer.getTable().getColumnCount();
		    for(int i=0;i< columns;i++)
				viewer.getTable().getColumn(i).pack();
	  }
	
}
