package com.drarelix.apps.calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.drarelix.frontend.FrontendWindowsTest.button;
import static com.drarelix.frontend.FrontendWindowsTest.click;
import static com.drarelix.frontend.FrontendWindowsTest.find;
import static com.drarelix.frontend.FrontendWindowsTest.shellTitled;

import com.drarelix.apps.CallRig;
import com.drarelix.common.VassConstants;
import com.drarelix.db.CalendarEvents;
import com.drarelix.db.Friends;
import com.drarelix.frontend.CalEventShell;
import com.drarelix.frontend.VassConsoleUtils;
import com.drarelix.model.VogueDataModel;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The calendar engine over a Derby database in a temporary folder, with the engines joined to the
 * Skype client stand-in (CallRig) and the event editor under Xvfb. Alerts are off, so a due event
 * needs no one to close its dialog.
 */
public class CalEngineTest {

	static Display display;
	static Shell main;

	@BeforeClass
	public static void openDb() throws Exception {
		CallRig.start();
		display = Display.getDefault();
		VassConstants.NOVA_LANGUAGE = "English (US)";
		VassConsoleUtils.loadLanguage();
		main = new Shell(display);
		VassConstants.CAL_ENABLE = true;
		VassConstants.CAL_ALERT_ENABLE = false;
	}

	/** Fills a new event in the editor as the user does, and presses Save. */
	static void saveEvent(String subject, String label, Calendar start, String reminder, String info) {
		new CalEventShell(main, "Event");
		Shell s = shellTitled("Event");
		List<Text> texts = find(s, Text.class); // subject, information, shared with
		List<Combo> combos = find(s, Combo.class); // label, reminder, recurrence
		List<DateTime> times = find(s, DateTime.class); // start date, start time, end date, end time
		texts.get(0).setText(subject);
		combos.get(0).select(combos.get(0).indexOf(label));
		times.get(0).setDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
		times.get(1).setTime(start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), 0);
		combos.get(1).setText(reminder);
		texts.get(1).setText(info);
		click(button(s, "Save"));
		assertTrue(s.isDisposed());
	}

	/** Outbound calls saved in the editor while the engine runs are dialled when they fall due, both in the same minute. */
	@Test
	public void eventSavedWhileRunningFires() throws Exception {
		CalEngine.getInstance(); // running, as VassMain starts it
		// the editor keeps whole minutes: the first one at least 10 s ahead
		Calendar at = Calendar.getInstance();
		at.add(Calendar.SECOND, 70);
		at.set(Calendar.SECOND, 0);
		saveEvent("Call Dave", "Outbound Call", at, "0 minutes", "dave.r");
		saveEvent("Call Alice", "Outbound Call", at, "0 minutes", "alice.w");

		CallRig.waitFor(() -> CallRig.clientLog().contains(" to dave.r") && CallRig.clientLog().contains(" to alice.w"),
				at.getTimeInMillis() - System.currentTimeMillis() + 5000);
		assertTrue(CallRig.clientLog().contains(" to dave.r"));
		assertTrue(CallRig.clientLog().contains(" to alice.w"));
	}

	/**
	 * "Alert on all b'days": every synced friend with a birthday gets its yearly event, past those
	 * without one or with one in another form; switched off, every Birthday event goes.
	 */
	@Test
	public void birthdaysRememberedAndForgottenPastFriendsWithout() throws Exception {
		// the rig's friend sync brings the stand-in's contacts; only alice.w and carol.m have a birthday
		CallRig.waitFor(() -> VogueDataModel.getInstance().getFriend("carol.m") != null
				&& VogueDataModel.getInstance().getFriend("dave.r") != null, 10000);
		// the stored form is Date.toString's, in English whatever the user's language
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.FRANCE);
		CalEngine.getInstance().rememberAllBDays(true);
		Locale.setDefault(before);
		// a birthday not in the stored date form adds no event
		Friends odd = new Friends("eve.x", "Work", "Eve", "ONLINE");
		odd.setBirthDay("1980-03-04");
		VogueDataModel.getInstance().addFrnd(odd);
		CalEngine.getInstance().rememberBDays(new String[] { "eve.x" });

		CalendarEvents[] bdays = CalendarEvents.getCalendarEventsType(CalendarEvents.Labels.Birthday.toString());
		String[] ids = new String[bdays.length];
		for (int i = 0; i < ids.length; i++)
			ids[i] = bdays[i].getSubject();
		Arrays.sort(ids);
		assertArrayEquals(new String[] { "alice.w", "carol.m" }, ids);

		CalEngine.getInstance().rememberAllBDays(false);
		// none left: the query's array then holds a single null
		assertNull(CalendarEvents.getCalendarEventsType(CalendarEvents.Labels.Birthday.toString())[0]);
	}
}
