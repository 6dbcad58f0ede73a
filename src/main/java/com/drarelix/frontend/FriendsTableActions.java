/*
 * Builds a JFace table of friends fed by VogueDataModel's friends data, with one column per entry
 * of FRIENDS_VIEW_COLUMNS. One TableColumnSelectionListener takes both header clicks and double
 * clicks. A pop-up menu, whose items are enabled by the current selection count each time it
 * opens, sends the ids in column 0 of the selected rows to AdminEngine's services. refreshView
 * reloads rows, fits column widths, selects the first row once and sets each row's presence icon
 * from its Friends object.
 */
package com.drarelix.frontend;

import static com.drarelix.frontend.VassConsoleUtils.rb;

import com.drarelix.apps.admin.AdminEngine;
import com.drarelix.common.VassConstants;
import com.drarelix.db.Friends;
import com.drarelix.frontend.VassConsoleUtils.ViewId;
import com.drarelix.model.VogueDataModel;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import zaltetor.VogueImageRegistry;

/**
 * <p>Title: Zaltetor</p>
 * <p>Description: The friends table with each friend's presence icon and a pop-up menu to call,
 * chat with or customize a friend. Column 0 holds the friend id.</p>
 */
public class FriendsTableActions implements TableView {

	static Logger logger = Logger.getLogger(FriendsTableActions.class);
	TableViewer tableViewer;

	/**
	 * First time for the view loading
	 */
	boolean firstTime = true;

	public FriendsTableActions(Group grp) {

		// MULTI selection lets the call item take several friends at once.
		tableViewer = new TableViewer(grp, SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		final Table table = tableViewer.getTable();

		tableViewer.setContentProvider(new TableContentProvider(ViewId.Friends_View));
		tableViewer.setLabelProvider(new TableLabelProvider(ViewId.Friends_View));
		tableViewer.setInput(VogueDataModel.getInstance().getFriends());
		tableViewer.setColumnProperties(VassConsoleUtils.FRIENDS_VIEW_COLUMNS);

		// One listener serves both row double clicks and header clicks for sorting.
		TableColumnSelectionListener sortListener = new TableColumnSelectionListener(this);
		table.addListener(SWT.MouseDoubleClick, sortListener);

		int n = VassConsoleUtils.FRIENDS_VIEW_COLUMNS.length;
		for (int i = 0; i < n; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(VassConsoleUtils.FRIENDS_VIEW_COLUMNS[i]);
			column.addSelectionListener(sortListener);
			// Marks column 0, the friend id, as the table's sort column.
			if (i == 0)
				table.setSortColumn(column);
		}

		// An empty background image constant gives a plain white table; any other value is loaded
		// as the background image.
		if (VassConstants.DEFAULT_BACKGROUND_IMAGE.length() == 0)
			table.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		else
			table.setBackgroundImage(VogueImageRegistry.getImage(FriendsTableActions.class,
					VassConstants.DEFAULT_BACKGROUND_IMAGE));

		table.setHeaderVisible(true);
		table.setLinesVisible(false);
		table.setToolTipText(rb.getString("zaltetor.calendar.tooltip.options"));

		// Run here so rows, widths, icons and the first selection are in place as soon as the
		// table is built.
		refreshView();

		final Menu popUpMenu = new Menu(Display.getCurrent().getShells()[0], SWT.POP_UP);
		popUpMenu.addMenuListener(new MenuAdapter() {
			// Item indices follow the creation order below: 0 call, 1 chat, 2 separator, 3 options.
			public void menuShown(MenuEvent e) {
				MenuItem[] items = ((Menu) e.widget).getItems();
				// Read when the menu opens, so enablement follows the selection at that moment.
				int n = tableViewer.getTable().getSelectionCount();
				// A call may go to several friends at once (a conference); chat and options take one.
				items[0].setEnabled(n > 0);
				items[1].setEnabled(n == 1);
				items[3].setEnabled(n == 1);
			}
		});

		MenuItem item = new MenuItem(popUpMenu, SWT.CASCADE);
		item.setText(rb.getString("zaltetor.options.call"));
		item.setImage(VogueImageRegistry.getImage(FriendsTableActions.class, VassConstants.DEFAULT_START_CALL_IMAGE));
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// Ids come from column 0 of each selected row, in selection order; any
					// exception, such as rows gone after a refresh, is logged and the call is
					// skipped.
					TableItem[] item = tableViewer.getTable().getSelection();
					String[] ids = new String[item.length];
					for (int ind = 0; ind < item.length; ind++) {
						ids[ind] = item[ind].getText(0);
					}
					AdminEngine.getInstance().getServices().call(ids);
				} catch (Exception exp) {
					logger.debug("StartCall - Exception accessing GUI element. Refreshed?");
				}
			}
		});

		item = new MenuItem(popUpMenu, SWT.CASCADE);
		item.setText(rb.getString("zaltetor.options.chat"));
		item.setImage(VogueImageRegistry.getImage(FriendsTableActions.class, VassConstants.DEFAULT_START_CHAT_IMAGE));
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					TableItem[] item = tableViewer.getTable().getSelection();
					// Uses the first selected row; menuShown enables this item only when exactly
					// one row is selected.
					AdminEngine.getInstance().getServices().chat(item[0].getText(0));
				} catch (Exception exp) {
					logger.debug("StartChat - Exception accessing GUI element. Refreshed?");
				}
			}
		});

		// Index 2, which menuShown leaves alone.
		item = new MenuItem(popUpMenu, SWT.SEPARATOR);

		item = new MenuItem(popUpMenu, SWT.CASCADE);
		item.setText(rb.getString("zaltetor.friends.options.custom"));
		item.setImage(VogueImageRegistry.getImage(FriendsTableActions.class, VassConstants.DEFAULT_OPTIONS_IMAGE));
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					TableItem[] item = tableViewer.getTable().getSelection();
					UserCustomizationShell.getInstance(item[0].getText(0)).setVisible(true);
				} catch (Exception exp) {
					logger.debug("CustomOptions - Exception accessing GUI element. Refreshed?");
				}
			}
		});

		table.setMenu(popUpMenu);
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	/**
	 * Reloads the rows from the data model, packs the columns and sets each row's presence icon.
	 */
	public void refreshView() {
		// refresh rereads the input before pack, so column widths fit the new text.
		tableViewer.refresh();

		int n = tableViewer.getTable().getColumnCount();
		for (int i = 0; i < n; i++) {
			tableViewer.getTable().getColumn(i).pack();
		}

		TableItem[] items = tableViewer.getTable().getItems();
		// Only the first load that has rows selects row 0 and takes focus; later refreshes leave
		// the selection as it is.
		if (firstTime && (items.length > 0)) {
			firstTime = false;
			tableViewer.getTable().setSelection(0);
			tableViewer.getTable().setFocus();
		}

		// Icons are set after each refresh from the Friends object held as each row's data.
		for (int i = 0; i < items.length; i++) {
			items[i].setImage(VogueImageRegistry.getImage(FriendsTableActions.class,
					getStatusImage((Friends) items[i].getData())));
		}
	}

	/**
	 * Icon for a presence word as the client reports it (ONLINE, SKYPEME, AWAY, NA, DND,
	 * OFFLINE ...); anything else, or no status, is shown offline.
	 */
	static String getStatusImage(Friends frnd) {
		// Upper-cased so "online" matches; a null friend or status becomes "", which falls through
		// to offline.
		String status = (frnd == null || frnd.getStatus() == null) ? "" : frnd.getStatus().toUpperCase();
		if (status.equals("ONLINE") || status.equals("SKYPEME"))
			return VassConstants.DEFAULT_ONLINE_IMAGE;
		if (status.equals("AWAY"))
			return VassConstants.DEFAULT_AWAY_IMAGE;
		if (status.equals("NA"))
			return VassConstants.DEFAULT_NA_IMAGE;
		if (status.equals("DND"))
			return VassConstants.DEFAULT_DND_IMAGE;
		return VassConstants.DEFAULT_OFFLINE_IMAGE;
	}

	/**
	 * Opens the client's profile window of the first selected friend.
	 */
	public void doubleClickLogic() {
		try {
			TableItem[] item = tableViewer.getTable().getSelection();
			// With no selection, item[0] throws, and the exception is logged and ignored.
			AdminEngine.getInstance().getServices().showProfile(item[0].getText(0));
		} catch (Exception exp) {
			logger.debug("doubleClickLogic - Exception accessing GUI element. Refreshed?");
		}
	}

	/**
	 * Left empty; this view does nothing on this TableView callback.
	 */
	public void friendSelected(String time, String[] friend) {
	}
}
