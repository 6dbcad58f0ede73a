/*
 * Supplies the rows for one view by passing the viewer's input, together with the view identifier
 * fixed at construction, to the data model's getElements; dispose and inputChanged do nothing.
 */
package com.drarelix.frontend;

import com.drarelix.frontend.VassConsoleUtils.ViewId;
import com.drarelix.model.VogueDataModel;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TableContentProvider implements IStructuredContentProvider {

	ViewId view;  
  
	public TableContentProvider(ViewId id){
		this.view = id;
	}
	
    public Object[] getElements(Object inputElement) {
    	return VogueDataModel.getElements(view, inputElement);
    }

    
    public void dispose() {
    }

    
    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

}
