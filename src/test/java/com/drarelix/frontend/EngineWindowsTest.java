package com.drarelix.frontend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.drarelix.frontend.FrontendWindowsTest.click;

import com.drarelix.apps.CallRig;
import com.drarelix.apps.paging.CastParty;
import com.drarelix.apps.paging.CommEngine;
import com.drarelix.common.DataBinder;
import com.drarelix.common.VassConstants;
import com.drarelix.common.VassMain;
import com.drarelix.db.Friends;
import com.drarelix.db.PagingRec;
import com.drarelix.db.TestDb;
import com.drarelix.model.VogueDataModel;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The windows that drive the engines (casting, the Assistant) under Xvfb, over the engines and the
 * Skype client stand-in as CallRig joins them; the console's engine holds CallRig's call listener.
 */
public class EngineWindowsTest {

	static Display display;

	@BeforeClass
	public static void start() throws Exception {
		CallRig.start();
		display = Display.getDefault();
		VassConstants.NOVA_LANGUAGE = "English (US)";
		VassConsoleUtils.loadLanguage();
		VassConsole.shell = new Shell(display);
		VassConsole.engineThread = new VassMain();
		Field listener = VassMain.class.getDeclaredField("callListener");
		listener.setAccessible(true);
		listener.set(VassConsole.engineThread, CallRig.listener);
	}

	@AfterClass
	public static void release() {
		CallRig.release();
	}

	/** Runs the display's queue until cond holds or ms pass. */
	static void dispatchUntil(BooleanSupplier cond, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				Thread.sleep(20);
	}

	/** Stores the friends as the only ones, and starts a cast of the type to them from the Casting view. */
	static void startCast(String type, Friends... friends) throws Exception {
		TestDb.clean("paging_rec", "friends");
		String[] ids = new String[friends.length];
		for (int i = 0; i < friends.length; i++) {
			Friends.insertFriends(friends[i]);
			ids[i] = friends[i].getFriendId();
		}
		VogueDataModel.getInstance().loadFriends();
		new CastingTableActions(new Group(VassConsole.shell, SWT.NONE)).friendSelected(type, ids);
		dispatchUntil(() -> CommEngine.isCommInProgress() && CastingShell.castshell != null, 5000);
	}

	/** A one-way cast started from the Casting view and ended with Stop is listed as OneWay. */
	@Test
	public void oneWayCastListedAsOneWay() throws Exception {
		startCast("COMM_ONEWAY_START", new Friends("dave.r", "Family", "Dave", "ONLINE"),
				new Friends("alice.w", "Work", "Alice", "ONLINE"));
		assertTrue(CommEngine.isCommInProgress());
		dispatchUntil(() -> false, 1200);
		click(VassConsoleUtils.castShell.stopButton);

		PagingRec rec = PagingRec.getAllPagingRec()[0];
		assertEquals("dave.r,alice.w", rec.getColumn(1));
		assertEquals("OneWay", rec.getColumn(4));
	}

	/** A two-way cast started from the Casting view shows an offline friend as offline in the casting window. */
	@Test
	public void twoWayCastShowsOfflineFriend() throws Exception {
		startCast("COMM_TWOWAY_START", new Friends("dave.r", "Family", "Dave", "ONLINE"),
				new Friends("carol.m", "Family", "Carol", "OFFLINE"));
		dispatchUntil(() -> false, 500);
		String carol = null;
		for (TableItem row : VassConsoleUtils.castShell.getTableViewer().getTable().getItems())
			if (row.getText(0).equals("carol.m"))
				carol = row.getText(1);
		click(VassConsoleUtils.castShell.stopButton);
		assertEquals("CAST_OFFLINE", carol);
	}

	/** A cast whose call cannot be placed (a number the call client does not know) leaves later casts allowed. */
	@Test
	public void failedCastCallAllowsNextCast() throws Exception {
		Vector<CastParty> parties = new Vector<CastParty>();
		parties.add(new CastParty("+15550100", false, CastParty.CastingStatus.CAST_CONNECTING));
		CommEngine.commTxStart(parties, null, CommEngine.CommCommands.COMM_ONEWAY_START);
		assertTrue(DataBinder.getInstance().allowedOperation(DataBinder.Kuralu.A_VINU));
	}

	/** The Assistant window: after Record and Stop, Record records again. */
	@Test
	public void assistantRecordsAgainAfterStop() throws Exception {
		AssistantShell assistant = new AssistantShell(VassConsole.shell, true, "Assistant");
		File temp = new File(VassConstants.DEFAULT_ASSISTANT_FILENAME);
		click(assistant.record);
		Thread.sleep(300);
		click(assistant.stop);
		temp.delete();

		click(assistant.record);
		Thread.sleep(300);
		click(assistant.stop);
		assertTrue(temp.exists());
		assistant.shell.dispose();
	}

	/** Closing the Assistant with an unsaved take and answering yes to saving keeps the window. */
	@Test
	public void assistantCloseKeepsWindowToSave() throws Exception {
		AssistantShell assistant = new AssistantShell(VassConsole.shell, true, "Assistant");
		click(assistant.record);
		Thread.sleep(300);
		click(assistant.stop);
		display.asyncExec(() -> {
			for (Shell s : display.getShells())
				if ("Save File".equals(s.getText()))
					click(FrontendWindowsTest.button(s, "&Yes"));
		});
		assistant.close();
		assertFalse(assistant.shell.isDisposed());
		assistant.shell.dispose();
	}
}
