/*
 * Runs a desktop SWT window that shows one of several record tables at a time, with a coolbar, an
 * optional status bar and a tray icon, beside a background engine thread. main starts the engine,
 * builds the shell and runs the event loop; when the shell is disposed it releases images, the
 * tray item, the status thread and the engine, then exits. All window state is held in static
 * fields. loadTable swaps the group, table and status bar for a chosen view and records it in
 * currentViewId. updateView moves the selection inside that view and, at a page edge, shifts the
 * model's page offset by DIS_COUNT and reloads.
 */
package com.drarelix.frontend;

import com.drarelix.common.DataBinder;
import com.drarelix.common.DataBinder.Gampa;
import com.drarelix.common.VassConstants;
import com.drarelix.common.VassMain;
import com.drarelix.common.WindowsRegMgr;
import com.drarelix.frontend.VassConsoleUtils.ViewId;
import com.drarelix.model.VogueDataModel;

import java.io.File;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

import zaltetor.VogueImageRegistry;

public class VassConsole {
	static Logger logger = Logger.getLogger(VassConsole.class);

	/**
	 * Built in main before the first loadTable, because loadTable calls updateEventBar on it;
	 * reLoadCoolBar replaces it.
	 */
	static CoolBarActions coolBarActions = null;

	/**
	 * Group holding the current table; each loadTable disposes it and builds a new one.
	 */
	static Group grp;

	/**
	 * View last loaded by loadTable. updateView branches on it, and refreshAll restores it after
	 * rebuilding the others.
	 */
	static ViewId currentViewId = ViewId.Friends_View;

	/**
	 * Viewer of the table last built. updateView also reassigns it from the current view's actions
	 * object before reading selection and row count.
	 */
	static TableViewer tableViewer = null;

	static Shell shell;

	static Display display;

	static Font tableHeaderFont = null;

	static Font tableRowFont = null;

	/**
	 * Rebuilt by loadTable only when SHOW_STATUSBAR is set.
	 */
	static VogueStatusBar statBar;

	/**
	 * Name of the lock file that checkLockFile looks for in the install directory.
	 */
	static String LOCK_FILENAME = "vogue.lck";

	static File lockFile = null;

	/**
	 * Started at the top of main. Switched off and cleared by main's teardown or by
	 * ShutdownThread.
	 */
	static VassMain engineThread = null;

	/**
	 * Set false during teardown, before the status thread and the engine are stopped.
	 */
	public static boolean mainEngineRunning = true;

	/**
	 * Set by checkLockFile when the install path contains the user name; main hides the shell when
	 * it is true.
	 */
	public static boolean windowsStartup = false;

	/**
	 * Each actions field holds the object from the latest loadTable of its view. updateView uses
	 * the one for currentViewId, so that view must have been loaded at least once.
	 */
	static FriendsTableActions friendsActions = null;

	static VoicemailTableActions vmActions = null;

	static RecordingsTableActions recActions = null;

	static ReviewsTableActions revActions = null;

	static CastingTableActions castActions = null;

	static AssistantTableActions astActions = null;

	static CalendarTableActions calActions = null;

	public static ViewId getCurrentViewId() {
		return currentViewId;
	}

	/**
	 * Returns true only when the lock file already existed. It returns false when the file was
	 * just created, when the install path contains the user name, or when any exception occurs
	 * (the exception is logged).
	 */
	public static boolean checkLockFile() {
		boolean lockStatus = false;
		try {
			String instDir = WindowsRegMgr.getInstance().getInstallDir();
			lockFile = new File(instDir + File.separator + LOCK_FILENAME);
			if (lockFile.exists()) {
				lockStatus = true;
			} else {
				// The boolean from createNewFile is not read, so lockStatus stays false whether or
				// not the file was made.
				lockFile.createNewFile();
			}
			// An install path inside the user's profile means a start at Windows logon
			if (lockFile.getAbsolutePath().indexOf(System.getProperty("user.name")) > -1) {
				windowsStartup = true;
				lockStatus = false;
				// Touching the file time marks this run even though the lock is ignored. For
				// example, an existing lock under the user's profile path still yields false.
				lockFile.setLastModified(System.currentTimeMillis());
			}
		} catch (Exception exp) {
			logger.debug(exp.toString(), exp);
			logger.debug("Expception checking for lockfile - " + exp.toString());
		}
		return lockStatus;
	}

	public static void main(String[] args) {
		System.out.println(System.getProperty("java.library.path"));
		// The display must exist before the shell, fonts and dialogs are created on it.
		display = new Display();
		try {
			// The engine starts before the language bundle and window are built, so it runs while
			// the UI is still being set up.
			engineThread = new VassMain();
			engineThread.start();
			VassConsoleUtils.loadLanguage();
			shell = new Shell(display);
			tableHeaderFont = new Font(Display.getDefault(), "Verdana", 10, SWT.BOLD);
			tableRowFont = new Font(Display.getDefault(), "Verdana", 10, SWT.NORMAL);
			// The default title is set first, so a package outside the three branches below keeps
			// it.
			shell.setText(VassConsoleUtils.rb.getString("zaltetor.main.title"));
			if (DataBinder.getInstance().getPkg() == Gampa.VoiceChumSkypeStandard) {
				shell.setText(VassConsoleUtils.rb.getString("zaltetor.main.title"));
			} else if (DataBinder.getInstance().getPkg() == Gampa.VoiceChumSkypeProfessional) {
				shell.setText(VassConsoleUtils.rb.getString("zaltetor.main.proftitle"));
			} else if (DataBinder.getInstance().getPkg() == Gampa.VYAPARAM) {
				shell.setText(VassConsoleUtils.rb.getString("zaltetor.main.biztitle"));
			}
			logger.debug("Starting Nova...");
			VassConsoleUtils.getMenuBar(shell);
			logger.debug("Initialized Menubar");
			GridLayout gridLayout = new GridLayout();
			gridLayout.marginHeight = 3;
			gridLayout.marginWidth = 3;
			gridLayout.horizontalSpacing = 3;
			gridLayout.verticalSpacing = 1;
			shell.setLayout(gridLayout);
			// Built before loadTable, which calls updateEventBar on the coolbar.
			coolBarActions = new CoolBarActions(shell);
			logger.debug("Initialized Coolbar");
			currentViewId = ViewId.Friends_View;
			loadTable(currentViewId);
			logger.debug("Initialized Table");
			VassConsoleUtils.getSysTrayIcon(shell);
			logger.debug("Initialized Tray Icon");
			shell.setSize(new Point(VassConstants.WIN_WIDTH, VassConstants.WIN_HEIGHT));
			if (windowsStartup) {
				shell.setVisible(false);
			}
			shell.open();
			logger.debug("Opening Shell");
			// Standard SWT loop: dispatch events until the shell is disposed, and sleep when none
			// are waiting.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
			// Teardown order: images, tray item, running flag, status thread, then engine. Each
			// reference is cleared after it is stopped.
			cleanup();
			if (VassConsoleUtils.trayItem != null) {
				VassConsoleUtils.trayItem.dispose();
			}
			mainEngineRunning = false;
			if (VassConsoleUtils.statusTh != null) {
				VassConsoleUtils.statusTh.stopStatusThread();
				VassConsoleUtils.statusTh = null;
			}
			if (engineThread != null) {
				engineThread.off();
				engineThread = null;
			}
		} catch (Exception exp) {
			logger.debug("EXCEPTION in the VassConsole main - " + exp.toString());
			logger.debug(exp.toString(), exp);
		}
		// Reached after normal teardown and after a caught exception alike, so the display is
		// always disposed before exit.
		display.dispose();
		System.exit(0);
	}

	public static void reLoadCoolBar() {
		// Runs on the UI thread, at once when called there, so a loadTable that follows finds the
		// new coolbar. The old coolbar is disposed before the new one is built.
		shell.getDisplay().syncExec(new Runnable() {
			public void run() {
				if (coolBarActions != null) {
					coolBarActions.dispose();
				}
				coolBarActions = new CoolBarActions(shell);
			}
		});
	}

	public static Shell getShell() {
		return shell;
	}

	public static VassMain getVassMain() {
		return engineThread;
	}

	public static void refreshAll() {
		// Each call replaces the widgets and the action object of the call before, and sets
		// currentViewId to the view it loaded, so the user's view is kept first.
		ViewId view = currentViewId;
		// Calendar_View is rebuilt here only when it is the current view, through the last call.
		loadTable(ViewId.Friends_View);
		loadTable(ViewId.Voicemail_View);
		loadTable(ViewId.Recordings_View);
		loadTable(ViewId.Reviews_View);
		loadTable(ViewId.Assistant_View);
		loadTable(ViewId.Casting_View);
		loadTable(view);
	}

	public static VogueStatusBar getStatBar() {
		return statBar;
	}

	public static void reload() {
		shell.layout();
	}

	/**
	 * Queues the rebuild on the UI thread and returns before it runs, so other threads can call
	 * it. The layout call then places the new group and status bar.
	 */
	public static void reloadTable(final ViewId view) {
		shell.getDisplay().asyncExec(new Runnable() {
			public void run() {
				loadTable(view);
				shell.layout();
			}
		});
	}

	public static void notifyDialog(final String title, final String message, final int dialogType, final Image img) {
		// Runs asynchronously on the UI thread. The dialog is parented to whichever shell is
		// active at that moment and offers a single OK button; a failure is only logged.
		getShell().getDisplay().asyncExec(new Runnable() {
			public void run() {
				try {
					MessageDialog md = new MessageDialog(Display.getCurrent().getActiveShell(), title, img, message,
							dialogType, new String[] { IDialogConstants.OK_LABEL }, MessageDialog.OK);
					md.open();
				} catch (Exception exp) {
					logger.debug(exp.getMessage(), exp);
				}
			}
		});
	}

	/**
	 * Releases the shared image registry. Both main's teardown and ShutdownThread call it first.
	 */
	public static void cleanup() {
		VogueImageRegistry.dispose();
	}

	/**
	 * Disposes the old table, status bar and group, then builds a new group and lets the view's
	 * actions object fill it with a table. An id that matches no branch gets an empty group. If an
	 * exception occurs it is logged and currentViewId keeps its old value.
	 */
	public static void loadTable(ViewId id) {
		try {
			if (tableViewer != null) {
				tableViewer.getTable().dispose();
			}
			if (statBar != null) {
				statBar.dispose();
			}
			if (grp != null)
				grp.dispose();
			// Needs coolBarActions to be built already; main creates it before the first call.
			coolBarActions.updateEventBar();
			grp = new Group(shell, SWT.NONE);
			grp.setText(VassConsoleUtils.getViewName(id));
			grp.setLayout(new FillLayout());
			// Fills the grid cell both ways and takes spare vertical space, so the table grows
			// with the window height.
			GridData data = new GridData();
			data.horizontalAlignment = GridData.FILL;
			data.verticalAlignment = GridData.FILL;
			data.grabExcessVerticalSpace = true;
			grp.setLayoutData(data);

			if (id == ViewId.Friends_View) {
				friendsActions = new FriendsTableActions(grp);
				tableViewer = friendsActions.getTableViewer();
			} else if (id == ViewId.Voicemail_View) {
				vmActions = new VoicemailTableActions(grp);
				tableViewer = vmActions.getTableViewer();
			} else if (id == ViewId.Recordings_View) {
				recActions = new RecordingsTableActions(grp);
				tableViewer = recActions.getTableViewer();
			} else if (id == ViewId.Reviews_View) {
				revActions = new ReviewsTableActions(grp);
				tableViewer = revActions.getTableViewer();
			} else if (id == ViewId.Casting_View) {
				castActions = new CastingTableActions(grp);
				tableViewer = castActions.getTableViewer();
			} else if (id == ViewId.Assistant_View) {
				astActions = new AssistantTableActions(grp);
				tableViewer = astActions.getTableViewer();
			} else if (id == ViewId.Calendar_View) {
				calActions = new CalendarTableActions(grp);
				tableViewer = calActions.getTableViewer();
			}
			// Created after the group, so in the shell's single-column grid it sits below the
			// table.
			if (VassConstants.SHOW_STATUSBAR) {
				statBar = new VogueStatusBar(shell, SWT.NONE, id);
			}
			currentViewId = id;
		} catch (Exception exp) {
			logger.debug("EXCEPTION in the VassConsole loadTable - " + exp.toString());
			logger.debug(exp.toString(), exp);
		}
	}

	/**
	 * Moves the selection in the current view: op 1 moves up, op 2 moves down,
	 * op 3 loads the previous page and op 4 the next one.
	 */
	public static void updateView(int op) {
		// Ops 1 and 2 with no selection (index -1) move nothing but still refresh the view. Paging
		// branches work in steps of DIS_COUNT rows on the model's per-view offset.
		int ind = 0;
		int itemCnt = 0;
		// The calendar view only moves inside its rows, bounded by the item count. Ops 3 and 4 do
		// nothing here.
		if (currentViewId == ViewId.Calendar_View) {
			tableViewer = calActions.getTableViewer();
			ind = tableViewer.getTable().getSelectionIndex();
			itemCnt = tableViewer.getTable().getItemCount();
			// An empty table returns at once, so even paging ops have no effect on an empty view.
			if (itemCnt < 1)
				return;
			if (op == 1 || op == 2) {
				if (ind > -1 && ind < tableViewer.getTable().getItemCount()) {
					if (op == 1 && ind > 0) {
						tableViewer.getTable().setSelection(ind - 1);
					} else if (op == 2 && ind < tableViewer.getTable().getItemCount() - 1) {
						tableViewer.getTable().setSelection(ind + 1);
					}
					calActions.refreshView();
				}
			}
		} else if (currentViewId == ViewId.Assistant_View) {
			tableViewer = astActions.getTableViewer();
			ind = tableViewer.getTable().getSelectionIndex();
			itemCnt = tableViewer.getTable().getItemCount();
			if (itemCnt < 1)
				return;
			// Movement is limited to the first DIS_COUNT rows, or to all rows when fewer are
			// shown.
			int maxRows = itemCnt < VassConstants.DIS_COUNT ? itemCnt : VassConstants.DIS_COUNT;
			if (op == 1 || op == 2) {
				if (ind > -1 && ind < maxRows) {
					if (op == 1 && ind > 0) {
						tableViewer.getTable().setSelection(ind - 1);
					} else if (op == 2 && ind < maxRows - 1) {
						tableViewer.getTable().setSelection(ind + 1);
					}
					// These checks use the index from before the move. Up from row 0 becomes a
					// previous-page load, and down from the last row becomes a next-page load.
					if (op == 1 && ind == 0) {
						op = 3;
					}
					if (op == 2 && ind == maxRows - 1) {
						op = 4;
					}
				}
				astActions.refreshView();
			}
			if (op == 3) {
				// Steps back one page and clamps at zero. For example, an offset of 5 with
				// DIS_COUNT 10 gives -5, which becomes 0.
				VogueDataModel.getInstance().dictIndex -= VassConstants.DIS_COUNT;
				if (VogueDataModel.getInstance().dictIndex < 0)
					VogueDataModel.getInstance().dictIndex = 0;
				VogueDataModel.getInstance().loadDictRecs();
				// Rebuilds the view from the freshly loaded records, and the layout call places
				// the new widgets.
				loadTable(ViewId.Assistant_View);
				shell.layout();
			}
			if (op == 4) {
				// The offset advances only when the page was full. With DIS_COUNT 10, ten rows
				// move the offset by 10, while seven rows mark the last page and reload it
				// unchanged.
				if (itemCnt == VassConstants.DIS_COUNT) {
					VogueDataModel.getInstance().dictIndex += VassConstants.DIS_COUNT;
				}
				VogueDataModel.getInstance().loadDictRecs();
				loadTable(ViewId.Assistant_View);
				shell.layout();
			}
		} else if (currentViewId == ViewId.Friends_View) {
			tableViewer = friendsActions.getTableViewer();
			ind = tableViewer.getTable().getSelectionIndex();
			itemCnt = tableViewer.getTable().getItemCount();
			if (itemCnt < 1)
				return;
			int maxRows = 0;
			// When every friend is shown there is no paging: the limit is the full row count and
			// ops 3 and 4 are ignored below.
			if (VassConstants.DIS_ALL_FRNDS) {
				maxRows = itemCnt;
			} else {
				maxRows = itemCnt < VassConstants.DIS_COUNT ? itemCnt : VassConstants.DIS_COUNT;
			}
			if (op == 1 || op == 2) {
				if (ind > -1 && ind < maxRows) {
					if (op == 1 && ind > 0) {
						tableViewer.getTable().setSelection(ind - 1);
					} else if (op == 2 && ind < maxRows - 1) {
						tableViewer.getTable().setSelection(ind + 1);
					}
					if (op == 1 && ind == 0) {
						op = 3;
					}
					if (op == 2 && ind == maxRows - 1) {
						op = 4;
					}
				}
				friendsActions.refreshView();
			}
			// Same clamped step back as in the other views, applied to the friends offset.
			if (op == 3 && !VassConstants.DIS_ALL_FRNDS) {
				VogueDataModel.getInstance().frndIndex -= VassConstants.DIS_COUNT;
				if (VogueDataModel.getInstance().frndIndex < 0)
					VogueDataModel.getInstance().frndIndex = 0;
				VogueDataModel.getInstance().loadFriends();
				loadTable(ViewId.Friends_View);
				shell.layout();
			}
			// Advances only after a full page, then reloads friends and rebuilds the view.
			if (op == 4 && !VassConstants.DIS_ALL_FRNDS) {
				if (itemCnt == VassConstants.DIS_COUNT) {
					VogueDataModel.getInstance().frndIndex += VassConstants.DIS_COUNT;
				}
				VogueDataModel.getInstance().loadFriends();
				loadTable(ViewId.Friends_View);
				shell.layout();
			}
		} else if (currentViewId == ViewId.Recordings_View) {
			tableViewer = recActions.getTableViewer();
			ind = tableViewer.getTable().getSelectionIndex();
			itemCnt = tableViewer.getTable().getItemCount();
			if (itemCnt < 1)
				return;
			int maxRows = itemCnt < VassConstants.DIS_COUNT ? itemCnt : VassConstants.DIS_COUNT;
			if (op == 1 || op == 2) {
				if (ind > -1 && ind < maxRows) {
					if (op == 1 && ind > 0) {
						tableViewer.getTable().setSelection(ind - 1);
					} else if (op == 2 && ind < maxRows - 1) {
						tableViewer.getTable().setSelection(ind + 1);
					}
					if (op == 1 && ind == 0) {
						op = 3;
					}
					if (op == 2 && ind == maxRows - 1) {
						op = 4;
					}
				}
				recActions.refreshView();
			}
			// Recordings paging follows the same clamp and full-page rules on recIndex.
			if (op == 3) {
				VogueDataModel.getInstance().recIndex -= VassConstants.DIS_COUNT;
				if (VogueDataModel.getInstance().recIndex < 0)
					VogueDataModel.getInstance().recIndex = 0;
				VogueDataModel.getInstance().loadRecRecs();
				loadTable(ViewId.Recordings_View);
				shell.layout();
			}
			if (op == 4) {
				if (itemCnt == VassConstants.DIS_COUNT) {
					VogueDataModel.getInstance().recIndex += VassConstants.DIS_COUNT;
				}
				VogueDataModel.getInstance().loadRecRecs();
				loadTable(ViewId.Recordings_View);
				shell.layout();
			}
		} else if (currentViewId == ViewId.Reviews_View) {
			tableViewer = revActions.getTableViewer();
			ind = tableViewer.getTable().getSelectionIndex();
			itemCnt = tableViewer.getTable().getItemCount();
			if (itemCnt < 1)
				return;
			int maxRows = itemCnt < VassConstants.DIS_COUNT ? itemCnt : VassConstants.DIS_COUNT;
			if (op == 1 || op == 2) {
				if (ind > -1 && ind < maxRows) {
					if (op == 1 && ind > 0) {
						tableViewer.getTable().setSelection(ind - 1);
					} else if (op == 2 && ind < maxRows - 1) {
						tableViewer.getTable().setSelection(ind + 1);
					}
					if (op == 1 && ind == 0) {
						op = 3;
					}
					if (op == 2 && ind == maxRows - 1) {
						op = 4;
					}
				}
				revActions.refreshView();
			}
			// Reviews paging follows the same rules on revIndex.
			if (op == 3) {
				VogueDataModel.getInstance().revIndex -= VassConstants.DIS_COUNT;
				if (VogueDataModel.getInstance().revIndex < 0)
					VogueDataModel.getInstance().revIndex = 0;
				VogueDataModel.getInstance().loadRevRecs();
				loadTable(ViewId.Reviews_View);
				shell.layout();
			}
			if (op == 4) {
				if (itemCnt == VassConstants.DIS_COUNT) {
					VogueDataModel.getInstance().revIndex += VassConstants.DIS_COUNT;
				}
				VogueDataModel.getInstance().loadRevRecs();
				loadTable(ViewId.Reviews_View);
				shell.layout();
			}
		} else if (currentViewId == ViewId.Casting_View) {
			tableViewer = castActions.getTableViewer();
			ind = tableViewer.getTable().getSelectionIndex();
			itemCnt = tableViewer.getTable().getItemCount();
			if (itemCnt < 1)
				return;
			int maxRows = itemCnt < VassConstants.DIS_COUNT ? itemCnt : VassConstants.DIS_COUNT;
			if (op == 1 || op == 2) {
				if (ind > -1 && ind < maxRows) {
					if (op == 1 && ind > 0) {
						tableViewer.getTable().setSelection(ind - 1);
					} else if (op == 2 && ind < maxRows - 1) {
						tableViewer.getTable().setSelection(ind + 1);
					}
					if (op == 1 && ind == 0) {
						op = 3;
					}
					if (op == 2 && ind == maxRows - 1) {
						op = 4;
					}
				}
				castActions.refreshView();
			}
			if (op == 3) {
				VogueDataModel.getInstance().castIndex -= VassConstants.DIS_COUNT;
				if (VogueDataModel.getInstance().castIndex < 0)
					VogueDataModel.getInstance().castIndex = 0;
				// The casting view reloads through loadPagingRecs, using castIndex as its offset.
				VogueDataModel.getInstance().loadPagingRecs();
				loadTable(ViewId.Casting_View);
				shell.layout();
			}
			if (op == 4) {
				if (itemCnt == VassConstants.DIS_COUNT) {
					VogueDataModel.getInstance().castIndex += VassConstants.DIS_COUNT;
				}
				VogueDataModel.getInstance().loadPagingRecs();
				loadTable(ViewId.Casting_View);
				shell.layout();
			}
		} else if (currentViewId == ViewId.Voicemail_View) {
			tableViewer = vmActions.getTableViewer();
			ind = tableViewer.getTable().getSelectionIndex();
			itemCnt = tableViewer.getTable().getItemCount();
			if (itemCnt < 1)
				return;
			int maxRows = itemCnt < VassConstants.DIS_COUNT ? itemCnt : VassConstants.DIS_COUNT;
			if (op == 1 || op == 2) {
				if (ind > -1 && ind < maxRows) {
					if (op == 1 && ind > 0) {
						tableViewer.getTable().setSelection(ind - 1);
					} else if (op == 2 && ind < maxRows - 1) {
						tableViewer.getTable().setSelection(ind + 1);
					}
					if (op == 1 && ind == 0) {
						op = 3;
					}
					if (op == 2 && ind == maxRows - 1) {
						op = 4;
					}
				}
				vmActions.refreshView();
			}
			// Voicemail paging follows the same clamp and full-page rules on vmIndex.
			if (op == 3) {
				VogueDataModel.getInstance().vmIndex -= VassConstants.DIS_COUNT;
				if (VogueDataModel.getInstance().vmIndex < 0)
					VogueDataModel.getInstance().vmIndex = 0;
				VogueDataModel.getInstance().loadVmRecs();
				loadTable(ViewId.Voicemail_View);
				shell.layout();
			}
			if (op == 4) {
				if (itemCnt == VassConstants.DIS_COUNT) {
					VogueDataModel.getInstance().vmIndex += VassConstants.DIS_COUNT;
				}
				VogueDataModel.getInstance().loadVmRecs();
				loadTable(ViewId.Voicemail_View);
				shell.layout();
			}
		}
	}

	/**
	 * Performs the same teardown as main after its event loop, then exits.
	 */
	static class ShutdownThread extends Thread {
		public ShutdownThread() {
			super();
		}

		public void run() {
			logger.debug("System Shutdown sequence initiated.");
			try {
				cleanup();
				if (VassConsoleUtils.trayItem != null) {
					VassConsoleUtils.trayItem.dispose();
				}
				mainEngineRunning = false;
				if (VassConsoleUtils.statusTh != null) {
					VassConsoleUtils.statusTh.stopStatusThread();
					VassConsoleUtils.statusTh = null;
				}

				if (engineThread != null) {
					engineThread.off();
					engineThread = null;
				}
				System.out.println("Shutdown Thread finished");
				// Because exit is called inside the try, the lines after the catch run only when
				// the teardown throws.
				System.exit(0);
			} catch (Exception exp) {
				logger.debug(exp.toString(), exp);
			}
			display.dispose();
			System.exit(0);
		}
	};
};
