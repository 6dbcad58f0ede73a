package com.drarelix.frontend;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * One listener per console table. A double click on a row runs the view's doubleClickLogic; a
 * click on a column header sorts the rows by that column's text (a second click on the same
 * header reverses the order) and then refreshes the view.
 */
public class TableColumnSelectionListener implements Listener, SelectionListener {

	static Logger logger = Logger.getLogger(TableColumnSelectionListener.class);

	/**
	 * Display form of the time columns (RecorderUtils.getTimeGuiDisplay); such cells sort by time.
	 */
	static final String TIME_DISPLAY_FORMAT = "MMM-dd-yyyy HH:mm:ss";

	TableView view;

	public TableColumnSelectionListener(TableView tableView) {
		this.view = tableView;
	}

	public void handleEvent(Event event) {
		if (event.type == SWT.MouseDoubleClick) {
			view.doubleClickLogic();
		}
	}

	public void widgetSelected(SelectionEvent e) {
		try {
			TableColumn column = (TableColumn) e.widget;
			Table table = column.getParent();
			final TableViewer viewer = view.getTableViewer();

			int dir = SWT.UP;
			if (column == table.getSortColumn() && table.getSortDirection() == SWT.UP)
				dir = SWT.DOWN;
			table.setSortColumn(column);
			table.setSortDirection(dir);

			final int colIndex = table.indexOf(column);
			final int sign = (dir == SWT.UP) ? 1 : -1;
			viewer.setComparator(new ViewerComparator() {
				public int compare(Viewer v, Object e1, Object e2) {
					ITableLabelProvider lp = (ITableLabelProvider) viewer.getLabelProvider();
					return sign * compareText(lp.getColumnText(e1, colIndex), lp.getColumnText(e2, colIndex));
				}
			});
			view.refreshView();
		} catch (Exception exp) {
			logger.debug("Sort - Exception accessing GUI element. Refreshed?");
			logger.debug(exp.toString(), exp);
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * Time cells by time, whole numbers by value, any other text alphabetically without case.
	 */
	static int compareText(String s1, String s2) {
		Date d1 = parseTime(s1);
		Date d2 = parseTime(s2);
		if (d1 != null && d2 != null)
			return d1.compareTo(d2);
		try {
			return Long.valueOf(s1.trim()).compareTo(Long.valueOf(s2.trim()));
		} catch (NumberFormatException nfe) {
			return s1.compareToIgnoreCase(s2);
		}
	}

	static Date parseTime(String text) {
		ParsePosition pos = new ParsePosition(0);
		Date date = new SimpleDateFormat(TIME_DISPLAY_FORMAT).parse(text, pos);
		return (pos.getIndex() == text.length()) ? date : null;
	}
}
