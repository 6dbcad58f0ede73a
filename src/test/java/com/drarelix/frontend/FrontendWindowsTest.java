package com.drarelix.frontend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drarelix.common.VassConfig;
import com.drarelix.apps.paging.CastParty;
import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.common.ControlPlayback;
import com.drarelix.common.VassConstants;
import com.drarelix.db.AdminAutoResponse;
import com.drarelix.db.CalendarEvents;
import com.drarelix.db.Friends;
import com.drarelix.db.TestDb;
import com.drarelix.db.VmRec;
import com.drarelix.model.VogueDataModel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import zaltetor.VogueImageRegistry;

/**
 * The console's views, the event editor and the friend picker under Xvfb, over a Derby database
 * in a temporary folder and the English bundle.
 */
public class FrontendWindowsTest {

	static Display display;
	Group grp;

	@BeforeClass
	public static void openDb() throws Exception {
		TestDb.open();
		display = Display.getDefault();
		VassConstants.NOVA_LANGUAGE = "English (US)";
		VassConsoleUtils.loadLanguage();
		VassConsole.shell = new Shell(display);
		// Save reaches the calendar engine; its timer stays off, so no saved event fires here.
		VassConstants.CAL_ENABLE = false;
	}

	@Before
	public void setUp() throws Exception {
		TestDb.clean("vm_rec", "friends", "calendar_events");
		VogueDataModel.getInstance().vmIndex = 0;
		VogueDataModel.getInstance().frndIndex = 0;
		grp = new Group(VassConsole.shell, SWT.NONE);
	}

	@After
	public void tearDown() {
		for (Shell s : display.getShells())
			if (s != VassConsole.shell)
				s.dispose();
		grp.dispose();
	}

	public static void click(org.eclipse.swt.widgets.Widget c) {
		c.notifyListeners(SWT.Selection, new Event());
	}

	static String[] column(Table table, int col) {
		String[] texts = new String[table.getItemCount()];
		for (int i = 0; i < texts.length; i++)
			texts[i] = table.getItem(i).getText(col);
		return texts;
	}

	public static <T extends Control> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Composite)
				found.addAll(find((Composite) c, type));
		}
		return found;
	}

	public static Shell shellTitled(String title) {
		for (Shell s : Display.getDefault().getShells())
			if (!s.isDisposed() && title.equals(s.getText()))
				return s;
		return null;
	}

	static Text text(Shell s, String content) {
		for (Text t : find(s, Text.class))
			if (content.equals(t.getText()))
				return t;
		return null;
	}

	public static Button button(Composite s, String text) {
		for (Button b : find(s, Button.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	/** Voicemail view: the db's rows through VogueDataModel and TableLabelProvider; header clicks sort. */
	@Test
	public void voicemailViewShowsRowsAndSortsByHeader() {
		// Mar 2007 before Jan 2008 in time, but "Mar-..." after "Jan-..." as text
		VmRec.insertVmRec(new VmRec("1173960000000", "zed", "zed_f", "5", "Y"));
		VmRec.insertVmRec(new VmRec("1199181600000", "amy", "amy_f", "7", "N"));
		VogueDataModel.getInstance().loadVmRecs();

		Table table = new VoicemailTableActions(grp).getTableViewer().getTable();
		assertEquals(2, table.getItemCount());
		assertEquals(5, table.getColumnCount());
		assertEquals("amy", table.getItem(0).getText(2));
		assertEquals("amy_f", table.getItem(0).getText(3));
		assertEquals("N", table.getItem(0).getText(4));

		click(table.getColumn(2));
		assertArrayEquals(new String[] { "amy", "zed" }, column(table, 2));
		click(table.getColumn(2));
		assertArrayEquals(new String[] { "zed", "amy" }, column(table, 2));
		assertEquals(SWT.DOWN, table.getSortDirection());

		click(table.getColumn(0));
		assertEquals(SWT.UP, table.getSortDirection());
		assertArrayEquals(new String[] { "zed", "amy" }, column(table, 2));
		// the unread row is still marked in bold after the sort's refresh
		assertEquals(SWT.BOLD, table.getItem(0).getFont().getFontData()[0].getStyle());
	}

	/** Friends view: each row gets the icon of its presence word. */
	@Test
	public void friendsViewShowsPresenceIcons() {
		Friends.insertFriends(new Friends("ann", "work", "Ann", "ONLINE"));
		Friends.insertFriends(new Friends("bob", "work", "Bob", "AWAY"));
		Friends.insertFriends(new Friends("cid", "home", "Cid", "OFFLINE"));
		VogueDataModel.getInstance().loadFriends();

		Table table = new FriendsTableActions(grp).getTableViewer().getTable();
		assertArrayEquals(new String[] { "ann", "bob", "cid" }, column(table, 0));
		assertSame(VogueImageRegistry.getImage(getClass(), VassConstants.DEFAULT_ONLINE_IMAGE), table.getItem(0).getImage());
		assertSame(VogueImageRegistry.getImage(getClass(), VassConstants.DEFAULT_AWAY_IMAGE), table.getItem(1).getImage());
		assertSame(VogueImageRegistry.getImage(getClass(), VassConstants.DEFAULT_OFFLINE_IMAGE), table.getItem(2).getImage());
	}

	static long todayAt(int hour, int min) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/** The editor stores a new event; its reminder, read back by getRemMillis, sets the trigger time. */
	@Test
	public void calEventShellSavesNewEvent() {
		CalEventShell ev = new CalEventShell(VassConsole.shell, "Event");
		ev.subject.setText("Dentist");
		ev.label.select(ev.label.indexOf("Must Attend"));
		ev.startTime.setTime(14, 30, 0);
		ev.endTime.setTime(15, 0, 0);
		ev.reminder.setText("2 hours");
		ev.info.setText("Bring the forms");
		ev.wardial.setSelection(true);
		click(button(ev.shell, "Save"));
		assertTrue(ev.shell.isDisposed());

		CalendarEvents stored = CalendarEvents.getCalendarEventsName("Dentist")[0];
		assertNotNull(stored);
		assertEquals("Must Attend", stored.getEventLabel());
		assertEquals(String.valueOf(todayAt(14, 30)), stored.getStartTimestamp());
		assertEquals(String.valueOf(todayAt(15, 0)), stored.getEndTimestamp());
		assertEquals("Bring the forms", stored.getInfoBody());
		assertEquals("WARDIAL", stored.getOptions());
		assertEquals("Dentist", VogueDataModel.getInstance().getCalEvent("Dentist").getSubject());

		Vector<CalendarEvents> evts = CalendarEvents.getAllCalendarEventsVector(todayAt(0, 0), todayAt(0, 0) + 86400000L,
				null, true, 0);
		assertEquals(todayAt(12, 30), evts.get(0).getTriggerTime());
		assertEquals(15 * 60 * 1000L, CalEventShell.getRemMillis("15 minutes"));
		assertEquals(0L, CalEventShell.getRemMillis("soon"));
	}

	/** A new event whose subject is in use is not stored, and the editor stays open. */
	@Test
	public void newEventWithSubjectInUseIsRefused() {
		CalendarEvents old = new CalendarEvents("Gym", "Personal", "old", "" + todayAt(7, 0), "" + todayAt(8, 0),
				"5 minutes", "none", "", "N", "NONE");
		CalendarEvents.insertCalendarEvents(old);

		CalEventShell ev = new CalEventShell(VassConsole.shell, "Event");
		ev.subject.setText("Gym");
		ev.info.setText("new");
		click(button(ev.shell, "Save"));
		assertFalse(ev.shell.isDisposed());
		CalendarEvents[] rows = CalendarEvents.getCalendarEventsName("Gym");
		assertEquals(1, rows.length);
		assertEquals("old", rows[0].getInfoBody());
	}

	/** Calendar view: a double click opens the editor on that event; Save updates the row. */
	@Test
	public void calendarDoubleClickEditsEvent() {
		CalendarEvents.insertCalendarEvents(new CalendarEvents("Standup", "Business", "room 1", "" + todayAt(9, 0),
				"" + todayAt(9, 15), "5 minutes", "none", "", "N", "NONE"));

		TableViewer viewer = new CalendarTableActions(grp).getTableViewer();
		Table table = viewer.getTable();
		assertEquals("Standup", table.getItem(0).getText(0));
		table.setSelection(0);
		table.notifyListeners(SWT.MouseDoubleClick, new Event());

		Shell editor = shellTitled("Event");
		assertNotNull(editor);
		Text subject = text(editor, "Standup");
		assertNotNull(subject);
		assertFalse(subject.getEditable());
		text(editor, "room 1").setText("room 2");
		click(button(editor, "Save"));

		CalendarEvents[] rows = CalendarEvents.getCalendarEventsName("Standup");
		assertEquals(1, rows.length);
		assertEquals("room 2", rows[0].getInfoBody());
		assertEquals("" + todayAt(9, 0), rows[0].getStartTimestamp());
	}

	/** CalendarWidget's popup: after changes of month and Today, picking a day closes it with that date. */
	@Test
	public void calendarWidgetPicksDayAfterMonthChange() {
		CalendarWidget cw = new CalendarWidget(grp);
		display.asyncExec(() -> {
			Shell popup = shellTitled("Calendar ver0.02");
			click(button(popup, ">"));
			click(button(popup, ">"));
			click(button(popup, "Today"));
			click(button(popup, ">"));
			for (CLabel day : find(popup, CLabel.class))
				if ("22".equals(day.getText())) {
					day.notifyListeners(SWT.MouseDown, new Event());
					break;
				}
		});
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		assertEquals(new SimpleDateFormat("MMMMMMMMMM yyyy").format(next.getTime()) + "-22", cw.open());
	}

	/** CalendarWidget: the picked day's and today's highlights are cleared when another month is shown. */
	@Test
	public void calendarWidgetClearsHighlightsOnMonthChange() throws Exception {
		CalendarWidget cw = new CalendarWidget(grp, SWT.NONE, false);
		cw.open();
		Field field = CalendarWidget.class.getDeclaredField("days");
		field.setAccessible(true);
		CLabel[] days = (CLabel[]) field.get(cw);
		// The first week's Saturday always shows a date.
		days[7].notifyListeners(SWT.MouseDown, new Event());
		click(button(cw, ">"));
		for (CLabel day : days)
			assertEquals(display.getSystemColor(SWT.COLOR_WHITE), day.getBackground());
	}

	/**
	 * CalendarWidgetTwo's popup: after changes of month and Today, a day is picked once, reported
	 * once and returned as the popup closes, also where month names are shorter than three letters.
	 */
	@Test
	public void calendarWidgetTwoPopupPicksDayOnce() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.JAPAN);
		try {
			CalendarWidgetTwo cw = new CalendarWidgetTwo(grp);
			List<String> picked = new ArrayList<String>();
			cw.setEventHandler(picked::add);
			Calendar next = Calendar.getInstance();
			next.add(Calendar.MONTH, 1);
			String nextMonth = new SimpleDateFormat("MMMMMMMMMM yyyy").format(next.getTime());
			String[] shown = new String[1];
			boolean[] closed = new boolean[1];
			display.asyncExec(() -> {
				Shell popup = shellTitled("Calendar");
				CLabel header = find(popup, CLabel.class).get(0);
				click(button(popup, ">"));
				click(button(popup, "Today"));
				click(button(popup, ">"));
				assertEquals(nextMonth, header.getText());
				// On to a month whose name, such as "1月", is two characters long.
				while (header.getText().indexOf(' ') > 2)
					click(button(popup, ">"));
				shown[0] = header.getText();
				for (CLabel day : find(popup, CLabel.class))
					if ("5".equals(day.getText())) {
						day.notifyListeners(SWT.MouseDown, new Event());
						break;
					}
				closed[0] = popup.isDisposed();
				if (!closed[0])
					popup.dispose();
			});
			Object date = cw.open();
			assertEquals(shown[0] + "-5", date);
			assertTrue(closed[0]);
			assertEquals(1, picked.size());
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** Calendar view: a sash drag moves the split and keeps the sash; an outbound call's row keeps one font. */
	@Test
	public void calendarViewSashAndOutboundCallRow() {
		CalendarEvents.insertCalendarEvents(new CalendarEvents("Call Ann", "Outbound Call", "", "" + todayAt(9, 0),
				"" + todayAt(9, 15), "5 minutes", "none", "", "N", "NONE"));
		CalendarTableActions cal = new CalendarTableActions(grp);
		Table table = cal.getTableViewer().getTable();
		Font font = table.getItem(0).getFont();
		cal.refreshView();
		assertSame(font, table.getItem(0).getFont());

		cal.sashComp.setSize(1000, 600);
		Event drag = new Event();
		drag.x = 500;
		cal.vSash.notifyListeners(SWT.Selection, drag);
		assertEquals(500, table.getBounds().width);
		assertTrue(cal.vSash.getBounds().height > 0);
	}

	static class PickingView implements TableView {
		List<String> calls = new ArrayList<String>();

		public TableViewer getTableViewer() { return null; }
		public void refreshView() { }
		public void doubleClickLogic() { }
		public void friendSelected(String key, String[] ids) {
			String[] sorted = ids.clone();
			java.util.Arrays.sort(sorted);
			calls.add(key + ":" + String.join(",", sorted));
		}
	}

	static TreeItem node(Tree tree, String name) {
		for (TreeItem g : tree.getItems()) {
			if (g.getText().equals(name))
				return g;
			for (TreeItem f : g.getItems())
				if (f.getText().equals(name))
					return f;
		}
		return null;
	}

	/**
	 * The picker hands the chosen ids (a group stands for its friends) to friendSelected, with the
	 * casting type when one is given; the reused window drops a previous request's type.
	 */
	@Test
	public void friendPickerHandsChosenIdsToView() {
		Friends.insertFriends(new Friends("ann", "work", "Ann", "ONLINE"));
		Friends.insertFriends(new Friends("bob", "work", "Bob", "ONLINE"));
		Friends.insertFriends(new Friends("cid", "home", "Cid", "ONLINE"));
		VassConsoleUtils.frndTreeShell = null;
		PickingView view = new PickingView();

		VassConsoleUtils.selectFriend(view, "1000");
		Shell picker = FriendsTreeView.fShell.shell;
		Tree tree = find(picker, Tree.class).get(0);
		tree.setSelection(new TreeItem[] { node(tree, "work"), node(tree, "cid") });
		click(button(picker, "OK"));
		assertFalse(picker.isVisible());

		VassConsoleUtils.selectFriend(view, "2000", "COMM_ONEWAY_START");
		assertSame(picker, FriendsTreeView.fShell.shell);
		tree.setSelection(node(tree, "bob"));
		click(button(picker, "OK"));

		VassConsoleUtils.selectFriend(view, "3000");
		tree.setSelection(node(tree, "ann"));
		click(button(picker, "OK"));

		assertEquals(3, view.calls.size());
		assertEquals("1000:ann,bob,cid", view.calls.get(0));
		assertEquals("COMM_ONEWAY_START:bob", view.calls.get(1));
		assertEquals("3000:ann", view.calls.get(2));
	}

	/**
	 * Options: stored values above a spinner's default maximum of 100 are kept; Close puts back
	 * the saved theme alone; Save with a width that is no number still saves.
	 */
	@Test
	public void optionsKeepStoredValuesAndSave() {
		VassConstants.VM_DELETE_DAYS = 200;
		VassConstants.REC_MAX_TIME = 240;
		VassConstants.REC_DELETE_DAYS = 300;
		VassConstants.REV_DELETE_DAYS = 365;
		VassConstants.THEME_USED = VassConstants.ThemeType.THEME_WINTER;
		VassConstants.WIN_WIDTH = 800;
		VassConfig.getInstance(); // loaded at start, as VassMain does
		OptionsShell opts = new OptionsShell(VassConsole.shell, "Options");
		assertEquals(200, opts.retVmailDays.getSelection());
		assertEquals(240, opts.maxRecMins.getSelection());
		assertEquals(300, opts.retRecDays.getSelection());
		assertEquals(365, opts.retRevDays.getSelection());

		// the user checks Beach, as a click does, then presses Close
		opts.wTheme.setSelection(false);
		opts.bTheme.setSelection(true);
		click(button(opts.shell, "Close"));
		assertEquals(VassConstants.ThemeType.THEME_WINTER, opts.getTheme());

		opts.width.setText("wide");
		opts.height.setText("480");
		opts.updateDB(); // what Save runs
		assertEquals(700, VassConstants.WIN_WIDTH);
		assertEquals(480, VassConstants.WIN_HEIGHT);
	}

	/** An embedded player resets its buttons when its playback ends. */
	@Test
	public void embeddedPlayerResetsWhenPlaybackEnds() {
		PlayShell player = new PlayShell(VassConsole.shell, "Player", true);
		player.stop.setEnabled(true);
		player.taskEnded();
		while (display.readAndDispatch())
			;
		assertFalse(player.stop.getEnabled());
	}

	/** In a narrow window away from the screen's left edge, the chevron lists only the tools cut off. */
	@Test
	public void chevronListsOnlyHiddenTools() {
		Shell win = new Shell(display);
		win.setLayout(new org.eclipse.swt.layout.GridLayout());
		CoolBarActions bar = new CoolBarActions(win);
		win.setBounds(400, 100, 150, 300);
		win.open();
		while (display.readAndDispatch())
			;
		Event arrow = new Event();
		arrow.detail = SWT.ARROW;
		bar.coolbar.getItem(0).notifyListeners(SWT.Selection, arrow);
		ToolItem[] tools = bar.coolToolBar.getItems();
		int listed = CoolBarActions.chevronMenu1.getItemCount();
		CoolBarActions.chevronMenu1.setVisible(false);
		assertTrue(listed > 0 && listed < tools.length);
		assertEquals(tools[tools.length - listed].getToolTipText(), CoolBarActions.chevronMenu1.getItem(0).getText());
	}

	/** refreshAll rebuilds every view and comes back to the one shown; its status bar lays out. */
	@Test
	public void refreshAllKeepsShownView() {
		VassConsole.coolBarActions = new CoolBarActions(VassConsole.shell);
		VassConsole.loadTable(VassConsoleUtils.ViewId.Voicemail_View);
		VassConsole.refreshAll();
		assertEquals(VassConsoleUtils.ViewId.Voicemail_View, VassConsole.getCurrentViewId());
		assertTrue(VassConsole.getStatBar().computeSize(SWT.DEFAULT, SWT.DEFAULT).y > 0);
	}

	/** View → Search Bar off and on through the menu's handler keeps the current view's table. */
	@Test
	public void searchBarOffAndOnKeepsView() {
		VassConsole.coolBarActions = new CoolBarActions(VassConsole.shell);
		VassConsole.loadTable(VassConsoleUtils.ViewId.Voicemail_View);
		Menu bar = VassConsoleUtils.getMenuBar(VassConsole.shell);
		MenuItem search = null;
		for (MenuItem item : bar.getItem(1).getMenu().getItems())
			if (VassConsoleUtils.rb.getString("zaltetor.main.menu.view.search").equals(item.getText()))
				search = item;
		for (int i = 0; i < 2; i++) {
			click(search);
			while (display.readAndDispatch())
				;
		}
		VassConsole.shell.setMenuBar(null);
		bar.dispose();
		assertTrue(VassConstants.SHOW_SEARCHBAR);
		assertFalse(VassConsole.tableViewer.getTable().isDisposed());
		assertEquals(VassConsoleUtils.ViewId.Voicemail_View, VassConsole.getCurrentViewId());
	}

	/** Custom options: Defaults then Save stores the default text and recording choices. */
	@Test
	public void customOptionsDefaultsThenSaveStoresDefaults() {
		UserCustomizationShell custom = UserCustomizationShell.getInstance("dee");
		custom.setVisible(true);
		custom.autoRespText.setText("Back at five");
		custom.inRec.setSelection(!VassConstants.REC_INBOUND);
		click(button(custom.shell, VassConsoleUtils.rb.getString("zaltetor.button.defaults")));
		List<Button> buttons = find(custom.shell, Button.class);
		click(buttons.get(buttons.size() - 3)); // Save, beside Defaults and Close; the greeting has its own
		AdminAutoResponse stored = com.drarelix.common.VassConfig.getInstance().getFrndCustomSettings("dee");
		assertEquals(VassConstants.PRES_TEXT_RESP_TEXT, stored.getAutoText());
		assertEquals(String.valueOf(VassConstants.REC_INBOUND), stored.getRecInbound());
	}

	/** The activation dialog, once hidden, shows again when a thread other than the UI's asks. */
	@Test
	public void activationShowsAgainWhenAskedFromOtherThread() throws Exception {
		ServiceActivation.showActivation("Activate");
		while (display.readAndDispatch());
		ServiceActivation.actShell.setVisible(false);
		Thread other = new Thread(() -> ServiceActivation.showActivation("Activate"));
		other.start();
		other.join();
		while (display.readAndDispatch());
		assertTrue(ServiceActivation.actShell.isVisible());
	}

	/** The greeting panel: a second startPlaying stops the first playback and plays in the format set. */
	@Test
	public void greetingPlaybackRestartsInItsFormat() throws Exception {
		File wav = File.createTempFile("greeting", ".wav");
		wav.deleteOnExit();
		AudioFormat khz16 = new AudioFormat(16000F, 16, 1, true, true);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[160000]), khz16, 80000),
				AudioFileFormat.Type.WAVE, wav);
		VmShell vm = new VmShell(grp, false);
		vm.setFileToPlay(wav.getPath());
		vm.setFileFormat(RecorderUtils.FileFormat.KHZ16);
		vm.startPlaying();
		ControlPlayback first = vm.cPlayback;
		vm.startPlaying();
		first.join(2000);
		boolean firstPlaying = first.isAlive();
		Field format = ControlPlayback.class.getDeclaredField("fileFormat");
		format.setAccessible(true);
		assertEquals(RecorderUtils.FileFormat.KHZ16, format.get(vm.cPlayback));
		vm.cPlayback.stopFilePlaying();
		vm.cPlayback.join(2000);
		while (display.readAndDispatch());
		assertFalse(firstPlaying);
	}

	/** The casting window keeps one font for the blaster's row across refreshes. */
	@Test
	public void castWindowReusesRowFont() {
		Vector<CastParty> parties = new Vector<CastParty>();
		parties.add(new CastParty("me", true, CastParty.CastingStatus.CAST_CONNECTED));
		VogueDataModel.getInstance().setCastparties(parties);
		CastingShell cast = new CastingShell(VassConsole.shell, null);
		Font font = cast.getTableViewer().getTable().getItem(0).getFont();
		cast.refreshView();
		assertSame(font, cast.getTableViewer().getTable().getItem(0).getFont());
	}
}
