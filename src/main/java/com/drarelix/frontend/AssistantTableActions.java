/*
 * Builds the assistant list view: a JFace table over the data model's assistants, with sortable
 * headers, editable text columns and a pop-up menu to play, delete, send for review or record a
 * new assistant. Playing goes through doubleClickLogic, which turns the first column's display
 * time into a key, looks up the stored record and plays its file under the dictaphone root. The
 * review entry passes this object, as a TableView, to VassConsoleUtils.selectFriend, and
 * friendSelected sends a review for a chosen friend. The recording window is one AssistantShell
 * that is created on first use and later only shown again.
 */
package com.drarelix.frontend;

import com.drarelix.apps.admin.AdminEngine;
import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.apps.reviews.ReviewsEngine;
import com.drarelix.common.VassConfig;
import com.drarelix.common.VassConstants;
import com.drarelix.db.DictRec;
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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import zaltetor.VogueImageRegistry;

public class AssistantTableActions implements TableView {
	
	/**
	 * Reference for the logger. 
	 */
	static Logger logger = Logger.getLogger(AssistantTableActions.class);
	
	TableViewer tableViewer;
	
	/**
	 * Set only on the first "new" menu action and reused after that by making its shell visible
	 * again, so this table never opens a second recording window.
	 */
	AssistantShell recPlayShell = null;
	
	/**
	 * Holds this object so the anonymous menu listeners can hand it to selectFriend as the
	 * TableView.
	 */
	TableView tableView = null;
	
	/**
	 * Lets refreshView select and focus the first row just once, on the first refresh that finds
	 * rows; later refreshes leave the user's selection alone.
	 */
	boolean firstTime = true;
	
	/**
	 * 
	 * @param grp The group to place the table in.
	 */
	public AssistantTableActions(Group grp) 
	{
		tableView = this;
		
		// SWT.MULTI allows several selected rows, which the delete action handles one by one; play
		// and review read only the first selected row.
		tableViewer = new TableViewer(grp, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		Table table = tableViewer.getTable();
		
		tableViewer.setContentProvider(new TableContentProvider(VassConsoleUtils.ViewId.Assistant_View));
		tableViewer.setLabelProvider(new TableLabelProvider(VassConsoleUtils.ViewId.Assistant_View));
		
		tableViewer.setInput(VogueDataModel.getInstance().getAssistants());
		tableViewer.setColumnProperties(VassConsoleUtils.ASSISTANT_VIEW_COLUMNS);
		
		// The editor array is indexed by column: the first two columns have no editor and stay
		// read-only, while the third and fourth are edited as text through the TableModifier set
		// below.
		tableViewer.setCellEditors(new CellEditor[] {null, null, new TextCellEditor(table), new TextCellEditor(table)});
		tableViewer.setCellModifier(new TableModifier(tableViewer,VassConsoleUtils.ViewId.Assistant_View));
		
		// listener for double-clicks on the table and clicks on the column headers
		TableColumnSelectionListener tableColumnListener = new TableColumnSelectionListener(this);
		// One listener object serves both row double-clicks and, through the loop below, clicks on
		// each column header.
		table.addListener(SWT.MouseDoubleClick, tableColumnListener);

		int n = VassConsoleUtils.ASSISTANT_VIEW_COLUMNS.length;
		for (int i = 0; i < n; ++i) {
			TableColumn column = new TableColumn(table, SWT.LEFT);

			column.setText(VassConsoleUtils.ASSISTANT_VIEW_COLUMNS[i]);
			column.addSelectionListener(tableColumnListener);

			// The first column starts out as the table's sort column.
			if (i == 0) table.setSortColumn(column);
		}

		//***************************************************************
		// Set the Background, if required.
		//
		if(VassConstants.DEFAULT_BACKGROUND_IMAGE.length() == 0) {
			table.setBackground(
					Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		} else {
			table.setBackgroundImage(
					VogueImageRegistry.getImage(
							AssistantTableActions.class,VassConstants.DEFAULT_BACKGROUND_IMAGE));
		} // End of if()-else()
		
		table.setHeaderVisible(true);
		table.setLinesVisible(false);
		
		// Set the Tool-Tip text, if required.
		table.setToolTipText(VassConsoleUtils.rb.getString("zaltetor.calendar.tooltip.options"));

		// Loads the rows and packs the columns now that all columns exist.
		refreshView();
		
		// Prepare the Pop-Up Menu
		Menu popUpMenu = new Menu(Display.getCurrent().getShells()[0], SWT.POP_UP);
		
		popUpMenu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) 
			{
				final Menu menu = (Menu)e.widget;
				final MenuItem[] items = menu.getItems();
				final int count = tableViewer.getTable().getSelectionCount();
				
				// Indices follow the order the items are added below: play (0) and review (2) need
				// exactly one selected row, while delete (1) and new (3) stay enabled whatever is
				// selected.
				items[0].setEnabled(count == 1);
				items[2].setEnabled(count == 1);
			}
		});
		MenuItem item;
		
		item = new MenuItem(popUpMenu, SWT.CASCADE);
		item.setText(VassConsoleUtils.rb.getString("zaltetor.options.play"));
		item.setImage(VogueImageRegistry.getImage(AssistantTableActions.class,VassConstants.DEFAULT_PLAY_IMAGE));
		item.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) 
			{
            	doubleClickLogic();
            }
        });
		
		item = new MenuItem(popUpMenu, SWT.CASCADE);
		item.setText(VassConsoleUtils.rb.getString("zaltetor.options.delete"));
		item.setImage(VogueImageRegistry.getImage(AssistantTableActions.class,VassConstants.DEFAULT_DELETE_IMAGE));
		item.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) 
			{
            	try {
            		// Each selected row's first-column text is turned by getGuiDisplayTime into
            		// the key deleteRows expects, so three selected rows give three keys; the
            		// table is then reloaded from the model and the console shell laid out again.
            		TableItem [] item = tableViewer.getTable().getSelection();
            		if(item==null) return;
            		
            		String[] times = new String[item.length];
            		for(int ind=0 ; ind<item.length ; ind++)
            			times[ind] = String.valueOf(RecorderUtils.getGuiDisplayTime(item[ind].getText(0)));
            		VogueDataModel.getInstance().deleteRows(VassConsoleUtils.ViewId.Assistant_View, times);
            		VassConsole.loadTable(VassConsoleUtils.ViewId.Assistant_View);
            		VassConsole.shell.layout();
            	} catch(Exception exp) {
            		logger.debug("Delete - Exception accessing GUI element. Refreshed?");
            	}
            }
        });
		
		item = new MenuItem(popUpMenu, SWT.CASCADE);
		item.setText(VassConsoleUtils.rb.getString("zaltetor.options.review"));
		item.setImage(VogueImageRegistry.getImage(AssistantTableActions.class,VassConstants.DEFAULT_SEND_REVIEW_IMAGE));
		item.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) 
			{
            	try {
            		TableItem [] item = tableViewer.getTable().getSelection();
            		if(item==null) 
            			return;
            		
            		// Only the first selected row is sent, matching the menu rule that enables
            		// review for a single selection.
            		String time =  String.valueOf(RecorderUtils.getGuiDisplayTime(item[0].getText(0))); 
            		VassConsoleUtils.selectFriend(tableView,time);
            	} catch(Exception exp) {
            		logger.debug("SendReview - Exception accessing GUI element. Refreshed?");
            	}
            }
        });
		
		item = new MenuItem(popUpMenu, SWT.CASCADE);
		item.setText(VassConsoleUtils.rb.getString("zaltetor.options.new"));
		item.setImage(VogueImageRegistry.getImage(AssistantTableActions.class,VassConstants.DEFAULT_NEW_IMAGE));
		item.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) 
			{
            	try {
            		// The hidden shell is shown again rather than rebuilt, since its close handler
            		// hides it instead of disposing it.
            		if(recPlayShell!=null) {
            			recPlayShell.shell.setVisible(true);
            		}
					else {
						recPlayShell = new AssistantShell(tableViewer.getTable().getShell(),true, "Assistant");
					}
            	} catch(Exception exp) {
            		logger.debug("New - Exception accessing GUI element. Refreshed?");
            	}
            }
        });
		
		table.setMenu(popUpMenu);
	}
	
	/**
	 * 
	 * @return The TableViewer instance.
	 */
	public TableViewer getTableViewer() 
	{
		return tableViewer;
	}
	
	/**
	 * Refreshes the table and packs its columns.
	 */
	public void refreshView() 
	{
		this.tableViewer.refresh();
		
		TableItem[] items = this.tableViewer.getTable().getItems();
		
		// Guarding on items.length keeps setSelection(0) from running on an empty table and leaves
		// firstTime set until rows appear.
		if(this.firstTime && items.length>0) {				
			this.firstTime = false;
			
			this.tableViewer.getTable().setSelection(0);
			this.tableViewer.getTable().setFocus();
		} // End of if
			
		int n = this.tableViewer.getTable().getColumnCount();
		// Packing after each refresh resizes every column to fit its header and current contents.
		for (int i = 0; i < n; ++i) {
			this.tableViewer.getTable().getColumn(i).pack();
		}
	}
	
	/**
	 * The double click operation on an Assistant record triggers a play operation of the associated audio file.
	 */
	public void doubleClickLogic() 
	{
		try {
			// With nothing selected, item[0] below throws, and the catch at the end only logs it.
			TableItem [] item = tableViewer.getTable().getSelection();
    		if(item==null) 
    			return;
    		
			String time =  String.valueOf(RecorderUtils.getGuiDisplayTime(item[0].getText(0))); 
			// The display time is the lookup key for the stored record; its file name is relative
			// and is appended directly to the dictaphone root before playing.
			String fileToPlay = VogueDataModel.getInstance().getAstFile(time).getFileName();
	    	logger.debug("File-"+fileToPlay+" TS-"+time);
	    	
	    	if(fileToPlay!=null) 
	    		VassConsoleUtils.playFile(VassConfig.getDpRoot()+fileToPlay);
		} catch(Exception exp) {
			logger.debug("doubleClickLogic - Exception accessing GUI element. Refreshed?");
		}

	}
	
	/**
	 * Send the message to the friend selected.
	 * 
	 * @param time The time of the assistant
	 * @param friend The friend to send to
	 */
	public void friendSelected(String time, String [] friend) {		
		try {
			// Only the first entry of friend is used, both for the review and for the file
			// transfer window.
			logger.debug("Frnd-"+friend[0]+" Time-"+time);
			// Get the details from DB of selected assistant
			DictRec rec = VogueDataModel.getInstance().getAstFile(time);

			// File reference of the selected assistant
			File from = new File(VassConfig.getDpRoot()+rec.getFileName()); 

			// Send the review
			ReviewsEngine.getInstance().sendReview(friend[0],time,rec.getFileName(),rec.getDuration(),rec.getComments());
			// Send the file
			AdminEngine.getInstance().getServices().showFileTxWindow(friend[0], VassConfig.getDpRoot());

			logger.debug("Sent the Message.");

		} catch(Exception exp) {
			logger.debug("friendSelected - Exception accessing GUI element. Refreshed?");
		}
	}
}
