/*
 * Drives the casting history table in the main console. It shows the model's castings, with an
 * outbound icon for casts the local user originated and an inbound icon for the rest. A popup menu
 * deletes a cast, or starts a new oneway cast or PTT conference by passing this view and a command
 * name to VassConsoleUtils.selectFriend. friendSelected takes a command name and the chosen
 * friends, opens the casting status window and sends the start command to the CommEngine.
 * Double-clicking a row plays that cast's recording; both delete and playback turn the time shown
 * in column 2 into a model key.
 */
package com.drarelix.frontend;

import com.drarelix.apps.paging.CastParty;
import com.drarelix.apps.paging.CommEngine;
import com.drarelix.apps.paging.CommEngine.CommCommands;
import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.common.DataBinder;
import com.drarelix.common.DataBinder.Gampa;
import com.drarelix.common.VassConfig;
import com.drarelix.common.VassConstants;
import com.drarelix.db.PagingRec;
import com.drarelix.frontend.VassConsoleUtils.ViewId;
import com.drarelix.model.VogueDataModel;

import java.util.Vector;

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

public class CastingTableActions implements TableView {

    static Logger logger = Logger.getLogger(CastingTableActions.class);

    TableViewer tableViewer;

    TableView tableView = null;

    /**
     * Lets refreshView select and focus the first row only on the first refresh that finds rows,
     * so later refreshes keep the user's selection.
     */
    boolean firstTime = true;

    public CastingTableActions(Group grp) {

        tableView = this;
        tableViewer = new TableViewer(grp, SWT.H_SCROLL | SWT.V_SCROLL
                | SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER);
        Table table = tableViewer.getTable();

        // Provide the input to the Table Viewer
        tableViewer.setContentProvider(new TableContentProvider(
                ViewId.Casting_View));
        tableViewer
                .setLabelProvider(new TableLabelProvider(ViewId.Casting_View));
        tableViewer.setInput(VogueDataModel.getInstance().getCastings());

        // Set up the columns
        tableViewer.setColumnProperties(VassConsoleUtils.CASTING_VIEW_COLUMNS);

        // Set up the cell editor
        tableViewer.setCellEditors(new CellEditor[] { null, null, null, null,
                null, new TextCellEditor(table), });
        tableViewer.setCellModifier(new TableModifier(tableViewer,
                ViewId.Casting_View));

        // Create the sorter Listener
        TableColumnSelectionListener tableColumnListener = new TableColumnSelectionListener(
                this);

        // Add the listener for double clicks on the table
        table.addListener(SWT.MouseDoubleClick, tableColumnListener);

        // Create the table
        int n = VassConsoleUtils.CASTING_VIEW_COLUMNS.length;
        for (int i = 0; i < n; i++) {
            TableColumn column = new TableColumn(table, SWT.LEFT);
            column.setText(VassConsoleUtils.CASTING_VIEW_COLUMNS[i]);
            // Add the sorter on column
            column.addSelectionListener(tableColumnListener);
            if (i == 0)
                table.setSortColumn(column);
        }

        if (VassConstants.DEFAULT_BACKGROUND_IMAGE.length() == 0) {
            table.setBackground(Display.getDefault().getSystemColor(
                    SWT.COLOR_WHITE));
        } else {
            table.setBackgroundImage(VogueImageRegistry.getImage(
                    CastingTableActions.class,
                    VassConstants.DEFAULT_BACKGROUND_IMAGE));
        }

        table.setHeaderVisible(true);
        table.setLinesVisible(false);
        table.setToolTipText(VassConsoleUtils.rb
                .getString("zaltetor.calendar.tooltip.options"));
        refreshView();

        // Get the Popup Menu
        Menu popUpMenu = new Menu(Display.getCurrent().getShells()[0],
                SWT.POP_UP);
        popUpMenu.addMenuListener(new MenuAdapter() {
            public void menuShown(MenuEvent e) {

                Menu menu = (Menu) e.widget;
                MenuItem[] items = menu.getItems();

                // Delete is enabled only when exactly one row is selected; the New items are not
                // touched here.
                int count = tableViewer.getTable().getSelectionCount();
                items[0].setEnabled(count == 1);
            }
        });

        // Create the first menu item
        MenuItem item = new MenuItem(popUpMenu, SWT.CASCADE);
        item.setText(VassConsoleUtils.rb.getString("zaltetor.options.delete"));
        item.setImage(VogueImageRegistry.getImage(CastingTableActions.class,
                VassConstants.DEFAULT_DELETE_IMAGE));

        // Add a handler to the first menu item
        // This is the Delete item
        item.addSelectionListener(new SelectionAdapter() {
            // Turns the cast time shown in column 2 of each selected row into the key that
            // deleteRows expects and deletes those rows. It then reloads the casting view and lays
            // out the main shell again. Any failure is only logged at debug level.
            public void widgetSelected(SelectionEvent e) {
                try {
                    TableItem[] item = tableViewer.getTable().getSelection();
                    if (item == null)
                        return;

                    String[] times = new String[item.length];
                    for (int ind = 0; ind < item.length; ind++) {
                        times[ind] = String.valueOf(
                                RecorderUtils.getGuiDisplayTime(item[ind]
                                        .getText(2)));
                        logger.debug("Deleting Cast - " + times[ind]);
                    }
                    VogueDataModel.getInstance().deleteRows(
                            ViewId.Casting_View, times);
                    VassConsole.loadTable(ViewId.Casting_View);
                    VassConsole.shell.layout();
                } catch (Exception exp) {
                    logger
                            .debug("Delete - Exception accessing GUI element. Refreshed?");
                }
            }
        });

        // Create the second menu item
        item = new MenuItem(popUpMenu, SWT.CASCADE);
        item.setText(VassConsoleUtils.rb.getString("zaltetor.options.new")
                + " Oneway Cast");
        item.setImage(VogueImageRegistry.getImage(CastingTableActions.class,
                "oneway.png"));

		// In the VoiceChumSkypeStandard package the item stays in the menu but is disabled; the
		// PTT item below uses the same check.
		if (DataBinder.getInstance().getPkg() == Gampa.VoiceChumSkypeStandard)
			item.setEnabled(false);

        // Add a handler to the second menu item
        // This is the New Oneway Cast item
        item.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {

                try {
                    TableItem[] item = tableViewer.getTable().getSelection();
                    if (item == null)
                        return;

                    // Get the Time
                    String time = String.valueOf(System.currentTimeMillis());
                    VassConsoleUtils.selectFriend(tableView, time,
                            CommCommands.COMM_ONEWAY_START.toString());
                } catch (Exception exp) {
                    logger.debug("New - Exception accessing GUI element. Refreshed?");
                }
            }
        });

        // Create the third menu item
        item = new MenuItem(popUpMenu, SWT.CASCADE);
        item.setText(VassConsoleUtils.rb.getString("zaltetor.options.new")
                + " PTT Conference");
        item.setImage(VogueImageRegistry.getImage(CastingTableActions.class,
                "twoway.png"));

		if (DataBinder.getInstance().getPkg() == Gampa.VoiceChumSkypeStandard)
			item.setEnabled(false);

        // Add a handler to the third menu item
        // This is the New PTT Conference item
        item.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {

                try {
                    TableItem[] item = tableViewer.getTable().getSelection();
                    if (item == null)
                        return;

                    // Get the Time
                    String time = String.valueOf(System.currentTimeMillis());
                    VassConsoleUtils.selectFriend(tableView, time,
                            CommCommands.COMM_TWOWAY_START.toString());
                } catch (Exception exp) {
                    logger.debug("New Twoway - Exception accessing GUI element. Refreshed?");
                }
            }
        });

        table.setMenu(popUpMenu);
    }

    public TableViewer getTableViewer() {
        return tableViewer;
    }

    /**
     * Rebuilds the rows and sizes every column to its content. On the first refresh that finds
     * rows, it also selects row 0 and gives the table focus.
     */
    public void refreshView() {
        tableViewer.refresh();

        // Adjust the size of the columns
        int n = tableViewer.getTable().getColumnCount();
        for (int i = 0; i < n; i++) {
            tableViewer.getTable().getColumn(i).pack();
        }

        TableItem[] items = tableViewer.getTable().getItems();
        if (firstTime && items.length > 0) {
            firstTime = false;
            tableViewer.getTable().setSelection(0);
            tableViewer.getTable().setFocus();
        }

        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                // Check which is the Originator. Draw different icons.
                if (items[i].getText(0).equals(VassConsoleUtils.userId)) {
                    items[i].setImage(VogueImageRegistry.getImage(
                            FriendsTableActions.class,
                            VassConstants.DEFAULT_OUTBOUND_IMAGE));
                } else {
                    items[i].setImage(VogueImageRegistry.getImage(
                            FriendsTableActions.class,
                            VassConstants.DEFAULT_INBOUND_IMAGE));
                }
            }
        }
    }

    /**
     * Only the first selected row counts; with no selection, item[0] throws and the catch logs it.
     * The time in column 2 finds the PagingRec, whose numeric timestamp becomes a file-time
     * string. The file played is the paging root, then the originator id, an underscore, that
     * string and .wav. For example, originator 42 with file time T plays root + 42_T.wav.
     */
    public void doubleClickLogic() {
        try {
            TableItem[] item = tableViewer.getTable().getSelection();
            if (item == null)
                return;

            // Get the Time
            String time = String.valueOf(RecorderUtils.getGuiDisplayTime(item[0]
                    .getText(2)));
            logger.debug("Time" + time);

            // Get The corresponding File
            PagingRec rec = VogueDataModel.getInstance().getPagingRecFile(time);

            // Convert the long to Calendar
            String fileTime = RecorderUtils.getTimeToFile(Long.parseLong(rec
                    .getTimeStamp()));
            logger.debug("File Time" + fileTime);

            // Get The Recorder ID and Convert to a file name
            String fileID = rec.getOriginatorId();
            logger.debug("File ID" + fileID);

            // Construct the Filename
            String fileToPlay = fileID + "_" + fileTime;
            logger.debug("File-" + fileToPlay + " TS-" + time);

            if (fileToPlay != null)
                VassConsoleUtils.playFile(VassConfig.getPagingRoot()
                        + fileToPlay + ".wav");
        } catch (Exception exp) {
            logger
                    .debug("doubleClickLogic - Exception accessing GUI element. Refreshed?");
        }
    }

    /**
     * Expects type to be the name of a CommCommands constant; valueOf throws for any other name,
     * and the catch only logs it.
     */
    public void friendSelected(String type, String[] friend) {
        try {

            logger.debug("Casting: Type-" + type + " Frnd-" + friend.length);
            int len = friend.length;
            Vector friendNames = new Vector(len);

            //Add the Blaster first
            Vector parties = new Vector();
            CastParty party = new CastParty(VassConsoleUtils.userId, true,
                    CastParty.CastingStatus.CAST_CONNECTED);
            parties.add(party);

            if (len == 0) {
                logger.debug("No Friend Selected");
            } else if (len == 1) {
                friendNames.add(friend[0]);
                party = new CastParty(friend[0], false,
                        CastParty.CastingStatus.CAST_CONNECTING);
                parties.add(party);
            } else if (len > 1) {
                for (int i = 0; i < friend.length; i++) {
                    friendNames.add(friend[i]);
                    party = new CastParty(friend[i], false,
                            CastParty.CastingStatus.CAST_CONNECTING);
                    parties.add(party);
                }
            }
            // Pop up the Casting Status Window
            VassConsoleUtils.loadCastingStatus(parties,
            		CommCommands.valueOf(type), false);

            // Trigger the process of Paging
            CommEngine.processCommand((Vector) parties.clone(),
                    CommEngine.CommDestType.V_PAGE_DEST_FRIEND,
                    CommCommands.valueOf(type));
        } catch (Exception exp) {
            logger.debug("friendSelected - Exception accessing GUI element. Refreshed?");
            logger.debug(exp.toString(), exp);
        }

    }
}
