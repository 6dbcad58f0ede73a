/*
 * Shows a small status window for a running cast session. It lists the cast parties held by the
 * data model and offers a Stop button, plus a press-and-hold PushMe button in two-way mode.
 * prepare builds the shell, table and popup menu, then calls setType, which sets the title and has
 * setButtons rebuild the buttons to match the command. Pressing Stop or closing the window hides
 * the shell without disposing it and stops either the receiver or the blaster; the commReceiver
 * flag at the moment of the event decides which. The shell is kept in a static field, so every
 * instance works on the window built most recently.
 */
package com.drarelix.frontend;

import com.drarelix.apps.paging.CastParty;
import com.drarelix.apps.paging.CommEngine;
import com.drarelix.apps.paging.CommEngine.CommCommands;
import com.drarelix.apps.paging.CommEngine.CommDestType;
import com.drarelix.apps.paging.CommReceiver;
import com.drarelix.common.VassConstants;
import com.drarelix.frontend.VassConsoleUtils.ViewId;
import com.drarelix.model.VogueDataModel;
import com.drarelix.providers.skype.Skype;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import zaltetor.VogueImageRegistry;

public class CastingShell implements TableView {

    static Logger logger = Logger.getLogger(CastingShell.class);

    TableViewer tableViewer;

    /**
     * Static, so each call to prepare replaces the window that close, setType and the listeners of
     * every instance act on.
     */
    static Shell castshell;

    /**
     * A grid of two equal columns: the table spans both, and setButtons puts either PushMe and
     * Stop side by side or a single Stop that spans both.
     */
    Composite shellComp;

    TableView tableView = null;

    Button pushMeButton = null;

    Button stopButton = null;
    
    /**
     * Starts null, so the first setType with a non-null command always builds the buttons.
     */
    CommCommands type = null;
    
    /**
     * Read only when Stop is pressed or the window is closed: true stops the CommReceiver, false
     * sends COMM_STOP for all cast parties through the CommEngine.
     */
    boolean commReceiver = false;
    
    String title = "Cast-o-Blast";

    // One font each for the blaster's and the user's rows, reused by every refreshView.
    Font blasterFont = new Font(Display.getDefault(), "Verdana", 7, SWT.BOLD);

    Font userFont = new Font(Display.getDefault(), "Ariel", 7, SWT.BOLD);

    /**
     * Sets the flag before prepare; the two-argument form leaves it false, so stopping targets the
     * blaster unless setCommReceiver changes it later.
     */
    public CastingShell(Shell parent, CommCommands commType, boolean commRcv) {
    	commReceiver = commRcv;
    	prepare(parent, commType);
    }

    public CastingShell(Shell parent, CommCommands commType) {
    	prepare(parent, commType);
    }

    public void prepare(Shell parent, CommCommands commType) {
        castshell = new Shell(SWT.TITLE | SWT.CLOSE | 1);
        castshell.setParent(parent);
        castshell.setImage(VogueImageRegistry.getImage(CastingShell.class,
                "casting.gif"));
        castshell.setLayout(new GridLayout(1, false));

        logger.debug("Starting Cast-o-Blast Status Shell...");

        shellComp = new Composite(castshell, SWT.NONE);
        shellComp.setLayout(new GridLayout(2, true));
        shellComp.setBackground(Display.getDefault().getSystemColor(
                SWT.COLOR_WHITE));

        tableView = this;
        tableViewer = new TableViewer(shellComp, SWT.H_SCROLL | SWT.V_SCROLL
                | SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER);
        Table table = tableViewer.getTable();

        GridData gd = new GridData(GridData.FILL_BOTH);
        gd.grabExcessVerticalSpace = true;
        gd.horizontalSpan = 2;
        table.setLayoutData(gd);

        // Provide the input to the Table Viewer
        tableViewer.setContentProvider(new TableContentProvider(
                ViewId.Casting_Status_View));
        tableViewer.setLabelProvider(new TableLabelProvider(
                ViewId.Casting_Status_View));
        // Rows come from the list returned by getCastParties, which the stop actions also request
        // and pass to the CommEngine.
        tableViewer.setInput(VogueDataModel.getInstance().getCastParties());

        // Set up the columns
        tableViewer.setColumnProperties(VassConsoleUtils.CASTING_STATUS_VIEW_COLUMNS);

        // Create the table
        int n = VassConsoleUtils.CASTING_STATUS_VIEW_COLUMNS.length;
        for (int i = 0; i < n; i++) {
            TableColumn column = new TableColumn(table, SWT.LEFT);
            column.setText(VassConsoleUtils.CASTING_STATUS_VIEW_COLUMNS[i]);
            if (i == 0)
                table.setSortColumn(column);
        }

        if (VassConstants.DEFAULT_BACKGROUND_IMAGE.length() == 0) {
            table.setBackground(Display.getDefault().getSystemColor(
                    SWT.COLOR_WHITE));
        } else {
            table.setBackgroundImage(VogueImageRegistry.getImage(
                    CastingShell.class, VassConstants.DEFAULT_BACKGROUND_IMAGE));
        }

        table.setHeaderVisible(true);
        table.setLinesVisible(false);
        table.setToolTipText("Cast-o-Blast Session");
        // Runs before the menu and buttons exist, so columns are sized and rows styled on first
        // display.
        refreshView();

        // Get the Popup Menu
        Menu popUpMenu = new Menu(castshell, SWT.POP_UP);
        popUpMenu.addMenuListener(new MenuAdapter() {
            public void menuShown(MenuEvent e) {
            }
        });

        // Create the first menu item
        MenuItem item = new MenuItem(popUpMenu, SWT.CASCADE);
        item.setText("Reconnect"); // TODO: Localize
        item.setImage(VogueImageRegistry.getImage(AssistantTableActions.class,
                VassConstants.DEFAULT_PLAY_IMAGE));

        // Add a handler to the first menu item
        // This is the Reconnect item, which as of now is DUMMY
        item.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
            }
        });

        // Create the second menu item
        item = new MenuItem(popUpMenu, SWT.CASCADE);
        item.setText("Remove"); // TODO: Localize
        item.setImage(VogueImageRegistry.getImage(AssistantTableActions.class,
                VassConstants.DEFAULT_DELETE_IMAGE));

        // Add a handler to the second menu item
        // This is the Remove item, which as of now is DUMMY
        item.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {

            }
        });

        table.setMenu(popUpMenu);
        
        // Must follow creation of shellComp and the table, because setButtons adds its buttons
        // into shellComp below the table; it comes before pack so the buttons count toward the
        // first size.
        setType(commType);
        
        castshell.pack();
        castshell.open();
        
    	// Setting doit to false cancels the close, so the shell and its widgets stay alive and are
    	// only hidden; the session is stopped the same way the Stop button stops it.
    	castshell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				castshell.setVisible(false);
				e.doit = false;
				if (commReceiver){
					logger.debug("Stopping the Receiver");
					CommReceiver.getInstance().stop(false);
				}else{
					logger.debug("Stopping the Blaster");
					CommEngine.processCommand(VogueDataModel
							.getInstance().getCastParties(),
							CommDestType.V_PAGE_DEST_FRIEND,
							CommCommands.COMM_STOP);
				}
			}
		});
    }
    
    public void setCommReceiver(boolean rcv){
    	commReceiver = rcv;
    }
    
    public void setType(CommCommands commType){
    	// If the command is unchanged, the title and buttons stay as they are. Only the oneway and
    	// twoway start commands add a title suffix; any other command leaves the title untouched.
    	if(type == commType)
    		return;
        type = commType;
		if (type == CommCommands.COMM_ONEWAY_START)
			castshell.setText(title + " (Oneway)");
		else if (type == CommCommands.COMM_TWOWAY_START)
			castshell.setText(title + " (Twoway)");
		setButtons();
    }
    
    /**
     * Disposes any existing buttons and creates new ones, so it can run each time the command type
     * changes. Twoway puts PushMe in column one and Stop in column two. Oneway puts Stop alone
     * across both columns with a 35-pixel height hint. Any other type puts Stop in a single cell.
     */
    public void setButtons(){
        if(pushMeButton != null)
        	pushMeButton.dispose();
        if(stopButton != null)
        	stopButton.dispose();
		if (type == CommCommands.COMM_TWOWAY_START) {
			logger.debug("Adding Twoway components");

			pushMeButton = new Button(shellComp, SWT.PUSH);
			pushMeButton.setImage(VogueImageRegistry.getImage(
					OptionsShell.class, "micro.gif"));
			pushMeButton.setText("PushMe");

			GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);

			pushMeButton.setLayoutData(gd);

			// Push-to-talk: holding the mouse down unmutes Skype and releasing it mutes Skype
			// again. Exceptions from Skype are swallowed, so a failed call does not propagate out
			// of the handler.
			pushMeButton.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent event) {
					logger.debug("Unmute");
					try {
						Skype.setMute(false);
					} catch (Exception e) {
					}
				}

				public void mouseUp(MouseEvent event) {
					logger.debug("Mute");
					try {
						Skype.setMute(true);
					} catch (Exception e) {
					}
				}
			});
		}

		stopButton = new Button(shellComp, SWT.PUSH);
		stopButton.setImage(VogueImageRegistry.getImage(OptionsShell.class,
				"stopMon.gif"));
		stopButton.setText("Stop");

		GridData gd = new GridData(GridData.FILL_BOTH);
		if (type == CommCommands.COMM_ONEWAY_START) {
			logger.debug("Adding Oneway components");
			gd.horizontalSpan = 2;
			gd.heightHint = 35;
			gd.grabExcessHorizontalSpace = true;
		}
		gd.grabExcessVerticalSpace = true;

		stopButton.setLayoutData(gd);

		stopButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (commReceiver){
					logger.debug("Stopping the Receiver");
					CommReceiver.getInstance().stop(false);
				}else{
					logger.debug("Stopping the Blaster");
					CommEngine.processCommand(
							VogueDataModel.getInstance().getCastParties(),
							CommDestType.V_PAGE_DEST_FRIEND,
							CommCommands.COMM_STOP);
				}
				castshell.setVisible(false);
			}
		});

		// Needed because buttons were added or disposed after the shell was laid out; without this
		// call the new buttons are not positioned.
		castshell.layout();
    }

    /**
     * Shell.close fires the shellClosed listener, which hides the window, stops the session and
     * cancels the close; dispose is the call that actually destroys the shell.
     */
    public void close() {
    	if (castshell != null){
    	castshell.close();
    	castshell.dispose();
        }
    }

    public TableViewer getTableViewer() {
        return tableViewer;
    }

    /**
     * Reloads rows from the content provider and sizes each column to its content. It then looks
     * up each row's cast party by the name in column 0: the blaster row gets the blaster icon and
     * blasterFont, and the local user's row gets userFont.
     */
    public void refreshView() {
        tableViewer.refresh();

        // Adjust the size of the columns
        int n = tableViewer.getTable().getColumnCount();
        for (int i = 0; i < n; i++) {
            tableViewer.getTable().getColumn(i).pack();
        }

        TableItem[] items = tableViewer.getTable().getItems();
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                CastParty party = VogueDataModel.getInstance().getCastingParty(
                        items[i].getText(0));
                if (party.isBlaster()) {
                    items[i].setImage(VogueImageRegistry.getImage(
                            CastingShell.class, "blaster.gif"));
                    items[i].setFont(blasterFont);
                } else
                if (party.getName().equals(VassConsoleUtils.userId)){
                    items[i].setFont(userFont);
                }
            }
        }
    }

    /**
     * Required by TableView; this window does nothing on double click or friend selection.
     */
    public void doubleClickLogic() {
    }

    public void friendSelected(String time, String[] friend) {
    }
}
