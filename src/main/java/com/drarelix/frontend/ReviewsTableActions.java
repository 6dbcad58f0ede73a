/*
 * Builds and drives the reviews table: a JFace viewer fed by the shared model's reviews, with one
 * editable text column, a listener for double-clicks and header clicks, and a right-click menu to
 * play, delete, call or chat. Rows are read back through their cell text, with column 0 as the
 * friend identifier and column 1 as a time that is converted before it keys the model. refreshView
 * repacks the columns, selects the first row once, and sets each row's online or offline icon from
 * the friend's status. Menu actions catch exceptions and only log them at debug level.
 */
package com.drarelix.frontend;

import com.drarelix.apps.admin.AdminEngine;
import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.common.VassConstants;
import com.drarelix.db.Friends;
import com.drarelix.frontend.VassConsoleUtils.ViewId;
import com.drarelix.model.VogueDataModel;

import java.io.File;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import zaltetor.VogueImageRegistry;

public class ReviewsTableActions implements TableView{

	static Logger logger = Logger
	.getLogger(ReviewsTableActions.class.getName());

	/**
	 * Viewer over the reviews list; the menu handlers and refreshView read the selection and rows
	 * from its table.
	 */
	TableViewer tableViewer;
	/**
	 * Cleared by the first refreshView that sees at least one row, so the initial selection
	 * happens only once.
	 */
	boolean firstTime = true;

	public ReviewsTableActions(Group grp) {

		tableViewer = new TableViewer(grp, SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL );

		final Table table = tableViewer.getTable();
		tableViewer.setContentProvider(new TableContentProvider(ViewId.Reviews_View));
		tableViewer.setLabelProvider(new TableLabelProvider(ViewId.Reviews_View));
		tableViewer.setInput(VogueDataModel.getInstance().getReviews());
		tableViewer.setColumnProperties( VassConsoleUtils.REVIEWS_VIEW_COLUMNS );

		// Only the sixth column (index 5) gets a text editor; JFace leaves columns with a null
		// editor read-only, so the modifier's canModify of true matters just for that column.
		tableViewer
		.setCellEditors(
				new CellEditor[] { null, null, null, null, null, 
						new TextCellEditor(table)});
		tableViewer.setCellModifier(new TableModifier(tableViewer,ViewId.Reviews_View));

		// One listener serves both double-clicks on rows and clicks on column headers.
		TableColumnSelectionListener tableColumnListener = new TableColumnSelectionListener(this);
		table.addListener(SWT.MouseDoubleClick, tableColumnListener);

		int columns = VassConsoleUtils.REVIEWS_VIEW_COLUMNS.length;

		for(int i=0;i< columns;i++) {
			TableColumn col = new TableColumn(table, SWT.LEFT);
			col.setText(VassConsoleUtils.REVIEWS_VIEW_COLUMNS[i]);
			col.addSelectionListener(tableColumnListener);

			if(i==0)
				table.setSortColumn(col);
		}

		// An empty image setting means a plain white background instead of an image.
		if(VassConstants.DEFAULT_BACKGROUND_IMAGE.length() == 0)
			table.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		else
			table.setBackgroundImage(VogueImageRegistry.getImage(ReviewsTableActions.class, VassConstants.DEFAULT_BACKGROUND_IMAGE));

		table.setHeaderVisible(true);
		table.setLinesVisible(false);
		table.setToolTipText(VassConsoleUtils.rb.getString("zaltetor.calendar.tooltip.options"));
		// Run here so the columns are sized, the first row selected and the icons set before the
		// table is first shown.
		refreshView();

		//Context Menu
		Menu menu = new Menu(Display.getCurrent().getShells()[0],  SWT.POP_UP);

		// The popup is parented to the current display's first shell, so this constructor must run
		// on the UI thread with a shell open. Items are enabled by position: 0 play, 3 call and 4
		// chat only when exactly one row is selected, 1 delete stays enabled and 2 is the
		// separator, so reordering the items below breaks these indices.
		menu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				Menu m = (Menu) e.widget;
				MenuItem[] items = m.getItems();
				int count = tableViewer.getTable().getSelectionCount();
				if (count != 1){
					items[0].setEnabled(false);
				}else{
					items[0].setEnabled(true);
				}
				
				if (count != 1){
					items[3].setEnabled(false);
					items[4].setEnabled(false);
				}else{
					items[3].setEnabled(true);
					items[4].setEnabled(true);
				}
			}
		});
		
		MenuItem item = new MenuItem(menu, SWT.CASCADE);
		item.setText(VassConsoleUtils.rb.getString("zaltetor.options.play"));
		item.setImage(VogueImageRegistry.getImage(AssistantTableActions.class,VassConstants.DEFAULT_PLAY_IMAGE));
		// Play reuses the double-click action on the first selected row.
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				doubleClickLogic();
			}
		});

		item = new MenuItem(menu, SWT.CASCADE);
		item.setText(VassConsoleUtils.rb.getString("zaltetor.options.delete"));
		item.setImage(VogueImageRegistry.getImage(AssistantTableActions.class,VassConstants.DEFAULT_DELETE_IMAGE));
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try{
					// Deletes every selected row: column 1 of each is converted to the model's
					// time key, the rows are removed by those keys, then the table is reloaded and
					// the shell laid out again.
					TableItem[] item = tableViewer.getTable().getSelection();

					if (item==null){
						return;
					}

					String[] sentTimes = new String[item.length];

					for(int ind = 0;ind< item.length;ind++){
						sentTimes[ind] = ""+RecorderUtils.getGuiDisplayTime(item[ind].getText(1));
					}
					VogueDataModel.getInstance().deleteRows(ViewId.Reviews_View,sentTimes);
					VassConsole.loadTable(ViewId.Reviews_View);
					VassConsole.shell.layout();
				}catch(Exception exp){
					logger.debug("Delete - Exception accessing GUI element. Refreshed?");
				}

			}
		});
		new MenuItem(menu, SWT.SEPARATOR);		

		item = new MenuItem(menu, SWT.CASCADE);
		item.setText(VassConsoleUtils.rb.getString("zaltetor.options.call"));
		item.setImage(VogueImageRegistry.getImage(AssistantTableActions.class,VassConstants.DEFAULT_START_CALL_IMAGE));
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try{
					TableItem[] item = tableViewer.getTable().getSelection();

					if (item==null){
						return;
					}

					// Passes the column-0 identifiers of all selected rows in a single call.
					String[] ids = new String[item.length];
					for(int ind = 0;ind< item.length;ind++){
						ids[ind] = item[ind].getText(0);
					}

					AdminEngine.getInstance().getServices().call(ids);


				}catch(Exception exp){
					logger.debug("StartCall - Exception accessing GUI element. Refreshed?");
				}
			}
		});

		item = new MenuItem(menu, SWT.CASCADE);
		item.setText(VassConsoleUtils.rb.getString("zaltetor.options.chat"));
		item.setImage(VogueImageRegistry.getImage(AssistantTableActions.class,VassConstants.DEFAULT_START_CHAT_IMAGE));
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				try{

					TableItem[] item = tableViewer.getTable().getSelection();

					if (item==null){
						return;
					}

					// Chat uses only the first selected row; with no selection item[0] throws and
					// the catch logs it.
					String id = item[0].getText(0);
					
					AdminEngine.getInstance().getServices().chat(id);
					
				}catch(Exception exp){
					logger.debug("StartChat - Exception accessing GUI element. Refreshed?");
				}
			}
		});

		table.setMenu(menu);

	}


	public TableViewer getTableViewer() {
		return tableViewer;
	}


	public void refreshView() {

		// Redraws from the model, then packs every column to its content width.
		tableViewer.refresh();
		int columns = tableViewer.getTable().getColumnCount();
		for(int i=0;i< columns;i++)
			tableViewer.getTable().getColumn(i).pack();

		TableItem[] items = tableViewer.getTable().getItems();
		if(firstTime && items.length >0 ) {
			firstTime = false;
			tableViewer.getTable().setSelection(0);
			tableViewer.getTable().setFocus();
		}

		if(items != null) {
			for(int i=0;i<items.length;i++) {
				// A row whose friend is unknown or whose status is not Online (compared
				// case-insensitively) gets the offline icon.
				Friends frnd = VogueDataModel.getInstance().getFriend(items[i].getText(0));
				if(frnd != null && frnd.getStatus().equalsIgnoreCase("Online"))
					items[i].setImage(VogueImageRegistry.getImage(FriendsTableActions.class, VassConstants.DEFAULT_ONLINE_IMAGE));
				else
					items[i].setImage(VogueImageRegistry.getImage(FriendsTableActions.class,VassConstants.DEFAULT_OFFLINE_IMAGE));
			}
		}
	}


	/**
	 * Takes column 1 of the first selected row as the time key and asks the model for that
	 * review's file name. If a .wav of that name exists in the review folder it is played in the
	 * application; otherwise the folder plus the bare name is handed as a file URL to the system's
	 * associated program. With no selection item[0] throws, and only a debug log results.
	 */
	public void doubleClickLogic() {

		try{
			TableItem[] item = tableViewer.getTable().getSelection();

			if (item==null){
				return;
			}

			String time = "" +RecorderUtils.getGuiDisplayTime(item[0].getText(1));

			String fileToPlay = VogueDataModel.getInstance().getRevFile(time).getFileName();
			logger.debug("File-"+fileToPlay+" TS-"+time );
			if (fileToPlay != null){
				File file = new File(VassConstants.DEFAULT_REV_LOCATION+File.separator+fileToPlay+".wav");
				if (file.exists()){
					VassConsoleUtils.playFile(VassConstants.DEFAULT_REV_LOCATION+File.separator+fileToPlay+".wav");
				}else{
					Program.launch("file:///"+VassConstants.DEFAULT_REV_LOCATION+ fileToPlay);
				}
			}
		}catch(Exception exp){
			logger.debug("doubleClickLogic - Exception accessing GUI element. Refreshed?");
		}
	}


	public void friendSelected(String time, String[] friend) {
		// 		NA for Reviews
	}

}
