package com.drarelix.frontend;

import static com.drarelix.frontend.VassConsoleUtils.rb;

import com.drarelix.apps.admin.AdminEngine;
import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.apps.reviews.ReviewsEngine;
import com.drarelix.common.DataBinder;
import com.drarelix.common.VassConfig;
import com.drarelix.common.VassConstants;
import com.drarelix.db.Friends;
import com.drarelix.db.VmRec;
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
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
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
 * <p>Description: API for Voice Mail Related Actions. 
 * Usually applied to SWT Table listeners or MenuItems</p>
 */

public class VoicemailTableActions implements TableView {

    static Logger logger = Logger.getLogger(VoicemailTableActions.class);
	Group group = null;
	TableViewer tableViewer;
	
	/**
	 * Self reference to pass to calls that accept a common interface type 
	 */
	TableView tableView;
	
	/**
	 * First time for the view loading
	 */
	boolean firstTime = true;

	/**
	 * Builds the voicemail table over the data model's voicemail list, plus its pop-up menu.
	 * Column positions are relied on throughout: column 0 holds the timestamp, column 2 the friend
	 * UID and column 4 the unread flag ("Y").
	 */
	public VoicemailTableActions(Group grp) {

        tableView = this;
		group = grp;
		this.tableViewer = new TableViewer(grp , SWT.MULTI | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
		final Table table = tableViewer.getTable();

		this.tableViewer.setContentProvider(new TableContentProvider(ViewId.Voicemail_View));
		this.tableViewer.setLabelProvider(new TableLabelProvider(ViewId.Voicemail_View));
		this.tableViewer.setInput(VogueDataModel.getInstance().getVoicemails());

		this.tableViewer.setColumnProperties(VassConsoleUtils.VOICEMAIL_VIEW_COLUMNS);
		// Indexed by column, so it must stay aligned with VOICEMAIL_VIEW_COLUMNS; only column 3
		// can be edited in place.
		this.tableViewer.setCellEditors(new CellEditor[] { null, null, null, new TextCellEditor(table), null });
		this.tableViewer.setCellModifier(new TableModifier(this.tableViewer, ViewId.Voicemail_View));

		// Set up the listener to handle double clicks and column selection
		TableColumnSelectionListener sortListener = new TableColumnSelectionListener(this);
		// One listener serves both row double clicks and header clicks for sorting.
		table.addListener(SWT.MouseDoubleClick, sortListener);

		int n = VassConsoleUtils.VOICEMAIL_VIEW_COLUMNS.length;
		for (int i = 0; i < n; i++) {
			TableColumn column = new TableColumn(table, SWT.LEFT);
			column.setText(VassConsoleUtils.VOICEMAIL_VIEW_COLUMNS[i]);
			column.addSelectionListener(sortListener);

			if (i == 0) // The first one is the default sort column
				table.setSortColumn(column);

		}

		// An empty image name means a plain white background instead.
		if (VassConstants.DEFAULT_BACKGROUND_IMAGE.length() == 0)
			table.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		else {
			table.setBackgroundImage(VogueImageRegistry.getImage(VoicemailTableActions.class,
					VassConstants.DEFAULT_BACKGROUND_IMAGE));
		}

		table.setHeaderVisible(true);
		table.setLinesVisible(false);
		table.setToolTipText(rb.getString("zaltetor.calendar.tooltip.options"));
		
		// Runs before the menu exists, so the first-load selection and row icons are set up as
		// soon as the table is built.
		refreshView();

		// Display.getCurrent() is only non-null on the UI thread, so this constructor must run
		// there.
		final Menu popUpMenu = new Menu(Display.getCurrent().getShells()[0], SWT.POP_UP);
		popUpMenu.addMenuListener(new MenuAdapter() {// MENUSHOWN
					// The item indices follow the creation order below: 0 play, 1 delete, 2
					// separator, 3 call, 4 chat. Adding or reordering items shifts them. Delete
					// stays enabled for any selection, and review is never changed here.
					public void menuShown(MenuEvent e) {

						Menu menu = (Menu) e.widget;
						MenuItem[] items = menu.getItems();
						
						// update the menu items based upon current selection
						int n = tableViewer.getTable().getSelectionCount();
						// playback enabled if n = 1
						
						items[0].setEnabled(n == 1);
						
						// call enabled for a single selection
						items[3].setEnabled(n == 1);
						
						// chat enabled for a single selection
						items[4].setEnabled(n == 1);

					}
				});

		MenuItem item = new MenuItem(popUpMenu, SWT.CASCADE);
		item.setText(rb.getString("zaltetor.options.play"));
		item.setImage(VogueImageRegistry.getImage(AssistantTableActions.class, VassConstants.DEFAULT_PLAY_IMAGE));
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				doubleClickLogic();
			}
		});

		item = new MenuItem(popUpMenu, SWT.CASCADE);
		item.setText(rb.getString("zaltetor.options.delete"));
		item.setImage(VogueImageRegistry.getImage(AssistantTableActions.class, VassConstants.DEFAULT_DELETE_IMAGE));
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					TableItem[] item = tableViewer.getTable().getSelection();
					if (item == null)
						return;

					// Make a String array of all Timestamps for selected items
					String[] timestamps = new String[item.length];
					for (int ind = 0; ind < item.length; ind++) {
						// Rows are matched for deletion by the timestamp in column 0.
						timestamps[ind] = "" + RecorderUtils.getGuiDisplayTime(item[ind].getText(0));
					}
					logger.debug("Delete Voicemails requsted on - "+timestamps.length);
					VogueDataModel.getInstance().deleteRows(ViewId.Voicemail_View, timestamps);
					
					// Reloads the whole view because rows were removed from the model.
					VassConsole.loadTable(ViewId.Voicemail_View);
					VassConsole.shell.layout();
				} catch(Exception exp){
					//refreshed the view or changed the tab while accessing the GUI table - ignore 
					logger.debug("Delete - Exception accessing GUI element. Refreshed?");
				}

			}
		});

		item = new MenuItem(popUpMenu, SWT.SEPARATOR);

		item = new MenuItem(popUpMenu, SWT.CASCADE);
		item.setText(rb.getString("zaltetor.options.call"));
		item.setImage(VogueImageRegistry.getImage(AssistantTableActions.class,
				VassConstants.DEFAULT_START_CALL_IMAGE));
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
				TableItem[] item = tableViewer.getTable().getSelection();
				if (item == null)
					return;
				
				// Make a String array of all UIDs for selected items
				String[] ids = new String[item.length];
				for(int ind=0; ind<item.length; ind++){
					// Every selected row's UID goes into a single call request.
					ids[ind] = item[ind].getText(2);
				}
				AdminEngine.getInstance().getServices().call(ids);
				} catch(Exception exp){
					//refreshed the view or changed the tab while accessing the GUI table - ignore 
					logger.debug("StartCall - Exception accessing GUI element. Refreshed?");
				}
			}
		});

		item = new MenuItem(popUpMenu, SWT.CASCADE);
		item.setText(rb.getString("zaltetor.options.chat"));
		item.setImage(VogueImageRegistry.getImage(AssistantTableActions.class,
				VassConstants.DEFAULT_START_CHAT_IMAGE));
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
				TableItem[] item = tableViewer.getTable().getSelection();
				if (item == null)
					return;
				
				// UID of the first selected item
				String id = item[0].getText(2);
				AdminEngine.getInstance().getServices().chat(id);
				} catch(Exception exp){
					//refreshed the view or changed the tab while accessing the GUI table - ignore 
					logger.debug("StartChat - Exception accessing GUI element. Refreshed?");
				}
			}
		});

		item = new MenuItem(popUpMenu, SWT.CASCADE);
		item.setText(rb.getString("zaltetor.options.review"));
		item.setImage(VogueImageRegistry.getImage(AssistantTableActions.class,
				VassConstants.DEFAULT_SEND_REVIEW_IMAGE));
		
		// For this package the review entry is shown but disabled and has no action.
		if (DataBinder.getInstance().getPkg() == DataBinder.Gampa.VoiceChumSkypeStandard){
			item.setEnabled(false);
		}
		
		else{
			item.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					try {
						TableItem[] item = tableViewer.getTable().getSelection();
						if (item == null)
							return;
	
						// Timestamp of the first selected item
						String time = "" + RecorderUtils.getGuiDisplayTime(item[0].getText(0));
						// The chosen friend comes back through friendSelected with this same time.
						VassConsoleUtils.selectFriend(tableView, time);
						
					} catch(Exception exp){
						//refreshed the view or changed the tab while accessing the GUI table - ignore 
						logger.debug("SendReview - Exception accessing GUI element. Refreshed?");
					}
				}
			});
		}

		table.setMenu(popUpMenu);
	}
	
	/**
	 * Returns the class' enclosed TableViewer
	 * @return 
	 * 		TableViewer 
	 * 		reference to the tableViewer
	 */
	public TableViewer getTableViewer(){
		return tableViewer;
	}
	
	/**
	 * Refresh the current view - notify to reload state from the DataModel
	 */
	public void refreshView(){
		
		// Columns are packed after the refresh so their widths fit the new content.
		tableViewer.refresh();

		// Auto-size the columns
		int n = tableViewer.getTable().getColumnCount();
		for (int i = 0; i < n; i++) {
			tableViewer.getTable().getColumn(i).pack();
		}
		
		TableItem[] items = tableViewer.getTable().getItems();
		
		// firstTime is only cleared once there are rows, so an empty first load retries the
		// initial selection on later refreshes.
		if(firstTime && (items.length > 0)){
			firstTime = false;
			
			// select the first item and make it the focus
			tableViewer.getTable().setSelection(0);
			tableViewer.getTable().setFocus();
		}
		
		// set appropriate icons
		Friends frnd;
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				// A friend that is unknown or not "Online" gets the offline icon.
				frnd = VogueDataModel.getInstance().getFriend(items[i].getText(2));
				if ((frnd != null) && (frnd.getStatus().equalsIgnoreCase("Online"))) {
					items[i].setImage(VogueImageRegistry.getImage(FriendsTableActions.class,
							VassConstants.DEFAULT_ONLINE_IMAGE));

				} else {
					items[i].setImage(VogueImageRegistry.getImage(FriendsTableActions.class,
							VassConstants.DEFAULT_OFFLINE_IMAGE));
				}
				
				// A "Y" in column 4 marks an unread voicemail, which is shown in bold.
				if (items[i].getText(4).equals("Y")) {
					//set the font for that row!
				    items[i].setFont(new Font(Display.getCurrent(), new FontData("Arial", 8, SWT.BOLD)));
	            }
			}
		}
	}


	/**
	 * Plays the first selected voicemail from VmRoot + friendId + "_" + file time + ".wav", then
	 * marks it as read. For example, friend "abc" with file time "T" plays "abc_T.wav".
	 */
	public void doubleClickLogic() {

		try{
			TableItem[] item = tableViewer.getTable().getSelection();
			if (item == null)
				return;

			// get the Timestamp
			String time = "" + RecorderUtils.getGuiDisplayTime(item[0].getText(0));
			logger.debug("Time"+time);
			VmRec rec = VogueDataModel.getInstance().getVmFile(time);
			
			String fileTime = RecorderUtils.getTimeToFile(Long.parseLong(rec.getTimeStamp()));
			logger.debug("File Time"+fileTime);
			String fileID =  rec.getFriendId();
			logger.debug("File ID"+fileID);
	
			String fileToPlay = fileID+"_"+fileTime;
			logger.debug("File-"+fileToPlay+" TS-"+time);
			
			if(fileToPlay != null){
				VassConsoleUtils.playFile(VassConfig.getVmRoot()+fileToPlay+".wav");
			}
			// The read flag is only changed for a message that was still unread.
			if (rec.getIsNewVM().equals("Y")) {
				/*
				 * If playing a unread message, update it status in the Datamodel
				 */
				VogueDataModel.getInstance().modify(ViewId.Voicemail_View, rec, VassConsoleUtils.VOICEMAIL_VIEW_COLUMNS[4], "N");		
			}
		
		} catch(Exception exp){
			//refreshed the view or changed the tab while accessing the GUI table - ignore 
			logger.debug("doubleClickLogic - Exception accessing GUI element. Refreshed?");
		}
	}


	
	/**
	 * Callback from the friend picker. friend[0] receives a review of the voicemail at that time,
	 * and then the transfer window opens on the voicemail root.
	 */
	public void friendSelected(String time,String[] friend) {
		logger.debug("Frnd-"+friend[0] + " Time-" + time);
		VmRec rec = VogueDataModel.getInstance().getVmFile(time);
		File file = new File(VassConfig.getVmRoot()+rec.getFileName());
		ReviewsEngine.getInstance().sendReview(friend[0], time, rec.getFileName()+".wav", rec.getMsgLength(),"");
		AdminEngine.getInstance().getServices().showFileTxWindow(friend[0], VassConfig.getVmRoot()); 
		logger.debug("Sent the Message." );
	}
}
