/*
 * Operations shared by table views: viewer access, refresh, double-click action and friend
 * selection.
 */
package com.drarelix.frontend;

import org.eclipse.jface.viewers.TableViewer;

public interface TableView {

	public TableViewer getTableViewer();
	public void refreshView();
	public void doubleClickLogic();
	public void friendSelected(String time, String[] friend);
}
