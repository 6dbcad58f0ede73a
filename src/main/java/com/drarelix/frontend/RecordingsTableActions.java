/*
 * Builds the recordings table: a JFace TableViewer fed from the data model's recordings, with one
 * column per header name, an editable sixth column, double-click and header-click handling, and a
 * right-click menu for play, delete, call, chat and send review. Rows are identified through two
 * cells: column 0 holds a friend id, and column 2 holds a display time that
 * RecorderUtils.getGuiDisplayTime turns into the key used for recording lookups and deletes.
 * refreshView repaints rows and sets status and direction icons, doubleClickLogic plays the
 * selected recording, and friendSelected sends a review once a friend is chosen. Exceptions in
 * construction and in each action are logged at debug level and swallowed.
 */
package com.drarelix.frontend;

import com.drarelix.apps.admin.AdminEngine;
import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.apps.reviews.ReviewsEngine;
import com.drarelix.common.VassConfig;
import com.drarelix.common.VassConstants;
import com.drarelix.db.Friends;
import com.drarelix.db.RecRecords;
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

public class RecordingsTableActions implements TableView 
{
	static Logger logger = Logger.getLogger(RecordingsTableActions.class);

	
	TableViewer tableViewer;
	TableView tableView;
	/**
	 * Makes sure the first row is selected and focused only once, on the first refresh that finds
	 * rows.
	 */
	boolean firstTime = true;
	
	public RecordingsTableActions(final Group grp) 
	{
		try
		{
		    tableView = this;
		    
			tableViewer = new TableViewer(grp, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
			final Table table = tableViewer.getTable();
			
			tableViewer.setContentProvider(new TableContentProvider(VassConsoleUtils.ViewId.Recordings_View));
			tableViewer.setLabelProvider(new TableLabelProvider(VassConsoleUtils.ViewId.Recordings_View));
			tableViewer.setInput(VogueDataModel.getInstance().getRecordings());

			tableViewer.setColumnProperties(VassConsoleUtils.RECORDINGS_VIEW_COLUMNS);
			
			// Only index 5 gets a text editor; the null entries leave the other columns read-only.
			tableViewer.setCellEditors(new CellEditor[] {null, null, null, null, null, new TextCellEditor(table) });
			tableViewer.setCellModifier(new TableModifier(tableViewer, VassConsoleUtils.ViewId.Recordings_View));
			
			TableColumnSelectionListener tableColumnListener = new TableColumnSelectionListener (this);
			// One listener serves both row double-clicks and header clicks.
			table.addListener(SWT.MouseDoubleClick, tableColumnListener);
			
			int n = VassConsoleUtils.RECORDINGS_VIEW_COLUMNS.length;
			for (int i = 0; i < n; i++) 
			{
				final TableColumn column = new TableColumn(table, SWT.LEFT);
				column.setText(VassConsoleUtils.RECORDINGS_VIEW_COLUMNS[i]);
				column.addSelectionListener (tableColumnListener);
				
				// Marks column 0 as the sort column when the table is first built.
				if (i == 0)
					table.setSortColumn (column);
			}
			
			// An empty background-image constant means a plain white table; otherwise the named
			// image is used.
			if (VassConstants.DEFAULT_BACKGROUND_IMAGE.length() == 0)
				table.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			else
				table.setBackgroundImage(VogueImageRegistry.getImage (RecordingsTableActions.class, VassConstants.DEFAULT_BACKGROUND_IMAGE));
			
			table.setHeaderVisible(true);
			table.setLinesVisible(false);
			table.setToolTipText(VassConsoleUtils.rb.getString("zaltetor.calendar.tooltip.options"));
			
			refreshView();
			
			// The menu is parented to the first shell of the current display.
			Menu popUpMenu = new Menu (Display.getCurrent().getShells()[0], SWT.POP_UP);
			popUpMenu.addMenuListener(new MenuAdapter()
					{
						public void menuShown(MenuEvent e)
						{
							Menu menu = (Menu) e.widget;
							MenuItem[] items = menu.getItems();
							
							// Item indices follow the creation order below: 0 play, 1 delete, 2
							// separator, 3 call, 4 chat, 5 review. Play, call and chat are enabled
							// only when exactly one row is selected, while delete and review stay
							// enabled for any selection.
							int count = tableViewer.getTable().getSelectionCount();
							items[0].setEnabled(count == 1);
							items[3].setEnabled(count == 1);
							items[4].setEnabled(count == 1);
						}					
					});
			
			MenuItem item = new MenuItem (popUpMenu, SWT.CASCADE);
			item.setText(VassConsoleUtils.rb.getString("zaltetor.options.play"));
			item.setImage(VogueImageRegistry.getImage (RecordingsTableActions.class, VassConstants.DEFAULT_PLAY_IMAGE));
			item.addSelectionListener(new SelectionAdapter() 
	    	{
				public void widgetSelected(SelectionEvent e) 
				{
					doubleClickLogic();
				}
	    	});
			
			item = new MenuItem (popUpMenu, SWT.CASCADE);
			item.setText(VassConsoleUtils.rb.getString("zaltetor.options.delete"));
			item.setImage(VogueImageRegistry.getImage (RecordingsTableActions.class, VassConstants.DEFAULT_DELETE_IMAGE));
		    item.addSelectionListener(new SelectionAdapter() 
	    	{
				public void widgetSelected(SelectionEvent e) 
				{
					try
					{
						TableItem[] item = tableViewer.getTable().getSelection();
						
						if (item == null)
							return;

						// Each selected row's column-2 text is converted to a recording key, so
						// two selected rows give two keys to delete. The table is then reloaded
						// and the main shell laid out again.
						String[] times = new String[item.length];
						for (int ind = 0; ind < item.length; ind++)
						{
				    		times[ind] = RecorderUtils.getGuiDisplayTime(item[ind].getText(2)) + "";
						}
						
						VogueDataModel.getInstance().deleteRows (VassConsoleUtils.ViewId.Recordings_View, times);
					 	
						VassConsole.loadTable (VassConsoleUtils.ViewId.Recordings_View);
						VassConsole.shell.layout();
					}
					catch (Exception exp)
					{
						logger.debug("Delete - Exception accessing GUI element. Refreshed?");
					}
				}
		    });
		    
		    new MenuItem(popUpMenu, SWT.SEPARATOR);
		    
			item = new MenuItem (popUpMenu, SWT.CASCADE);
			item.setText(VassConsoleUtils.rb.getString("zaltetor.options.call"));
			item.setImage(VogueImageRegistry.getImage (AssistantTableActions.class, VassConstants.DEFAULT_START_CALL_IMAGE));
			item.addSelectionListener(new SelectionAdapter() 
	    	{
				public void widgetSelected(SelectionEvent e) 
				{
					try
					{
						TableItem[] item = tableViewer.getTable().getSelection();
						
						if (item == null)
							return;
						
						// Call collects the column-0 id of every selected row.
						String[] ids = new String[item.length];
						for (int ind = 0; ind < item.length; ind++)
						{
							ids[ind] = item[ind].getText(0);
						}
						
				 		AdminEngine.getInstance().getServices().call(ids);
					}
					catch (Exception exp)
					{
						logger.debug("StartCall - Exception accessing GUI element. Refreshed?");
					}
				}
			});
			
			item = new MenuItem (popUpMenu, SWT.CASCADE);
			item.setText(VassConsoleUtils.rb.getString("zaltetor.options.chat"));
			item.setImage(VogueImageRegistry.getImage (AssistantTableActions.class, VassConstants.DEFAULT_START_CHAT_IMAGE));
			item.addSelectionListener(new SelectionAdapter() 
	    	{
				public void widgetSelected(SelectionEvent e) 
				{
					try
					{
						TableItem[] item = tableViewer.getTable().getSelection();
						
						if (item == null)
							return;
						
						// Chat uses only the first selected row; with no selection, item[0]
						// throws, and the exception is caught and logged.
						String id = item[0].getText(0);
				 		AdminEngine.getInstance().getServices().chat(id);
					}
					catch (Exception exp)
					{
						logger.debug("StartChat - Exception accessing GUI element. Refreshed?");
					}
				}
			});

			item = new MenuItem (popUpMenu, SWT.CASCADE);
			item.setText(VassConsoleUtils.rb.getString("zaltetor.options.review"));
			item.setImage(VogueImageRegistry.getImage (AssistantTableActions.class, VassConstants.DEFAULT_SEND_REVIEW_IMAGE));
			item.addSelectionListener(new SelectionAdapter() 
	    	{
				public void widgetSelected(SelectionEvent e) 
				{
					try
					{
						TableItem[] item = tableViewer.getTable().getSelection();
						
						if (item == null)
							return;
						
						// The recording key and this view are handed to selectFriend;
						// friendSelected below takes the same kind of key together with the chosen
						// friend.
						String time = RecorderUtils.getGuiDisplayTime(item[0].getText(2)) + "";
						VassConsoleUtils.selectFriend(tableView, time);
					}
					catch (Exception exp)
					{
						logger.debug("SendReview - Exception accessing GUI element. Refreshed?");
					}
				}
			});
			
			table.setMenu(popUpMenu);
		}
		catch (Exception exp)
		{
			logger.debug("Exception initialing Recordings Table ", exp);
		}
	}
	
	public TableViewer getTableViewer()
	{
		return tableViewer;
	}
	
	/**
	 * Re-reads the content provider, then packs every column to fit its content before setting the
	 * icons.
	 */
	public void refreshView() 
	{
		tableViewer.refresh();
		
		int n = tableViewer.getTable().getColumnCount();
		for (int i = 0; i < n; i++) 
		{
			tableViewer.getTable().getColumn(i).pack();
		}
		
		TableItem[] items = tableViewer.getTable().getItems();
		if ((firstTime) && (items.length > 0))
		{
			firstTime = false;
			tableViewer.getTable().setSelection(0);
			tableViewer.getTable().setFocus();
		}

		if (items != null)
		{
			for (int i = 0; i < items.length; i++)
			{
				// The column-0 image is the online icon only when the friend exists and their
				// status equals "Online" ignoring case; an unknown friend gets the offline icon.
				Friends frnd = VogueDataModel.getInstance().getFriend(items[i].getText(0));
				if ((frnd != null) && frnd.getStatus().equalsIgnoreCase("Online"))
				{
					items[i].setImage(VogueImageRegistry.getImage(FriendsTableActions.class, VassConstants.DEFAULT_ONLINE_IMAGE));
				}
				else
				{
					items[i].setImage(VogueImageRegistry.getImage(FriendsTableActions.class, VassConstants.DEFAULT_OFFLINE_IMAGE));				
				}
				
				// The column-1 image is the outbound icon when the record's fromId is "ME", and
				// the inbound icon otherwise, including when no record matches the key.
				RecRecords rec = VogueDataModel.getInstance().getRecFile(RecorderUtils.getGuiDisplayTime(items[i].getText(2))+"");
				if ((rec != null) && (rec.getFromId().equals("ME")))
				{
					items[i].setImage(1, VogueImageRegistry.getImage (FriendsTableActions.class, VassConstants.DEFAULT_OUTBOUND_IMAGE));
				}
				else
				{
					items[i].setImage(1, VogueImageRegistry.getImage (FriendsTableActions.class, VassConstants.DEFAULT_INBOUND_IMAGE));
				}
			}
		}
	}
	
	/**
	 * Plays the first selected row. The file base name is the column-0 id, an underscore, and the
	 * record's timestamp formatted by getTimeToFile. A .wav of that name under the recordings root
	 * is played in-app; otherwise the .mp3 path is handed to the system as a file URL. A missing
	 * record or a bad timestamp throws, and the exception is caught and logged.
	 */
	public void doubleClickLogic()
	{
		try
		{
			TableItem[] item = tableViewer.getTable().getSelection();
			
			if (item == null)
				return;
			
			String time = RecorderUtils.getGuiDisplayTime(item[0].getText(2)) + "";
			String fileToPlay = null;

			RecRecords rec = VogueDataModel.getInstance().getRecFile(time);
			String fileTime = RecorderUtils.getTimeToFile(Long.parseLong(rec.getTimeStamp()));
			String fileID = item[0].getText(0);

			fileToPlay = fileID + "_" + fileTime;
			if (fileToPlay != null)
			{
				File file = new File (VassConfig.getRecRoot() + fileToPlay + ".wav");
				if (file.exists())
					VassConsoleUtils.playFile(VassConfig.getRecRoot() + fileToPlay + ".wav");
				else
					Program.launch("file:///" +VassConfig.getRecRoot() + fileToPlay + ".mp3");
			}
		}
		catch (Exception exp)
		{
			logger.debug("doublwClickLogic - Exception accessing GUI element. Refreshed?");
		}
	}
	
	/**
	 * Looks up the recording by its time key, sends its file name, duration and comments as a
	 * review to friend[0], then opens the file-transfer window for that friend on the recordings
	 * root. A missing record ends in the logged exception.
	 */
	public void friendSelected(String time, String[] friend) 
	{
		try
		{
			logger.debug("Frnd-" + friend[0] + " Time-" + time);
			
			RecRecords rec = VogueDataModel.getInstance().getRecFile(time);
			File file = new File (VassConfig.getRecRoot() + rec.getFileName());

			ReviewsEngine.getInstance().sendReview (
					friend[0], time, rec.getFileName(), rec.getDuration(), rec.getComments());
			
			AdminEngine.getInstance().getServices().showFileTxWindow(friend[0], VassConfig.getRecRoot());
			logger.debug("Sent the Message.");
		}
		catch (Exception exp)
		{
			logger.debug("friendSelected - Exception accessing GUI element. Refreshed?");
		}
	}
}
