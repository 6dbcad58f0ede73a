/*
 * Builds an SWT dialog for one calendar event and, on Save, writes it through CalendarEvents. Each
 * constructor runs prepare, then createTabs (appointment tab, recurrence tab, button row), then
 * for an edit setToEvent, then show; the widgets must exist before setToEvent fills them. save
 * reads every widget back into a CalendarEvents object: new events are inserted only when their
 * subject is unused, edited ones are updated. After a store it notifies VogueDataModel and
 * CalEngine, and the Save button closes the window only when save returns true. getRemMillis and
 * getLabelImage are static so they can be used without an open dialog.
 */
package com.drarelix.frontend;

import com.drarelix.apps.calendar.CalEngine;
import com.drarelix.common.VassConstants;
import com.drarelix.db.CalendarEvents;
import com.drarelix.db.CalendarEvents.Labels;
import com.drarelix.frontend.VassConsoleUtils.ViewId;
import com.drarelix.model.VogueDataModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import zaltetor.VogueImageRegistry;

/**
 * The event editor of the Calendar view. Opened empty it stores a new event; opened on an event it
 * edits that event, matched by its subject, which cannot change. Save writes the event to the
 * database and tells the data model and the calendar engine, then the window goes.
 */
public class CalEventShell {
	static Logger logger = Logger.getLogger(CalEventShell.class);

	/**
	 * The public key the licence check verifies its signature with (DataBinder.checkLic). No key
	 * is shipped, so no licence verifies.
	 */
	public static String key = null;

	/**
	 * Patterns save uses to pass the start and end to CalendarEvents as separate date and time
	 * text; with TIME_FORMAT, 14:30 becomes "02:30 PM".
	 */
	static final String DATE_FORMAT = "MMM dd, yyyy";
	static final String TIME_FORMAT = "hh:mm a";

	/**
	 * Stored as shown; getRemMillis reads the number and the unit back.
	 */
	static String[] reminders = { "0 minutes", "5 minutes", "10 minutes", "15 minutes", "30 minutes", "1 hours",
			"2 hours", "18 hours", "1 days", "2 days", "1 weeks" };

	/**
	 * Items of the read-only recurrence combo; save compares the chosen text with these constants
	 * to decide which check boxes feed the recurrence data.
	 */
	static String[] recurrences = { CalendarEvents.NO_RECURRENCY, CalendarEvents.DAILY_RECURRENCY,
			CalendarEvents.WEEKLY_RECURRENCY, CalendarEvents.MONTHLY_RECURRENCY, CalendarEvents.YEARLY_RECURRENCY };

	/**
	 * Check box captions, in the same index order as the days and months arrays.
	 */
	static String[] dayNames = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
	static String[] monthNames = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

	/**
	 * Null until prepare runs, which is why close tests it.
	 */
	Shell shell = null;
	String title;
	/**
	 * Set only by the two-argument constructor; save uses it to choose insert or update and
	 * whether to set the subject.
	 */
	boolean newEvent = false;
	/**
	 * Null for a new event; for an edit, save writes the widget values back into this same object.
	 */
	CalendarEvents event = null;
	Composite shellComp;

	Text subject;
	Combo label;
	Text info;
	DateTime startDate;
	DateTime startTime;
	DateTime endDate;
	DateTime endTime;
	Combo reminder;
	Combo recurrence;
	/** Calendar.DAY_OF_WEEK 1 (Sunday) to 7, for daily and weekly events. */
	Button[] days = new Button[7];
	/** Calendar.MONTH 0 to 11, for monthly events. */
	Button[] months = new Button[12];
	Button record;
	Button wardial;
	Text shared;

	/**
	 * prepare must come first because the tabs and buttons are added to shellComp.
	 */
	public CalEventShell(Shell par, String winTitle) {
		this.title = winTitle;
		this.newEvent = true;
		this.prepare(par);
		this.createTabs();
		this.show();
	}

	/**
	 * setToEvent runs after createTabs because it writes into the widgets createTabs makes, and
	 * before show so pack sizes the filled widgets.
	 */
	public CalEventShell(Shell par, String winTitle, CalendarEvents evt) {
		this.title = winTitle;
		this.event = evt;
		this.prepare(par);
		this.createTabs();
		this.setToEvent();
		this.show();
	}

	/**
	 * A reminder such as "15 minutes", "18 hours" or "2 days" as milliseconds; an empty or
	 * unreadable reminder gives 0.
	 */
	public static long getRemMillis(String reminder) {
		// Example: "18 hours" splits into "18" and "hours", the unit starts with "hour", so the
		// result is 18 * 3600000 = 64800000; "1 weeks" gives 604800000.
		if (reminder == null)
			return 0;
		// Trimmed and lower-cased first, so " 15 Minutes " reads as 15 minutes; one word or three
		// words give 0.
		String[] parts = reminder.trim().toLowerCase().split("\\s+");
		if (parts.length != 2)
			return 0;
		long count;
		try {
			count = Long.parseLong(parts[0]);
		} catch (NumberFormatException nfe) {
			logger.debug("Unknown reminder - " + reminder);
			return 0;
		}
		// Units are matched by prefix, so "minute", "mins" and "minutes" all count as minutes; a
		// negative count gives a negative result.
		String unit = parts[1];
		if (unit.startsWith("min"))
			return count * 60L * 1000L;
		if (unit.startsWith("hour"))
			return count * 60L * 60L * 1000L;
		if (unit.startsWith("day"))
			return count * 24L * 60L * 60L * 1000L;
		if (unit.startsWith("week"))
			return count * 7L * 24L * 60L * 60L * 1000L;
		logger.debug("Unknown reminder - " + reminder);
		return 0;
	}

	/**
	 * The icon of an event label, as the calendar's filter shows it. Safe off the UI thread.
	 */
	public static Image getLabelImage(final CalendarEvents.Labels lbl) {
		// A one-slot array lets the Runnable hand the image back, since a captured local must be
		// final.
		final Image[] img = new Image[1];
		Runnable load = new Runnable() {
			public void run() {
				img[0] = VogueImageRegistry.getImage(CalEventShell.class, getLabelImageName(lbl));
			}
		};
		// Display.getCurrent is non-null only on a UI thread; otherwise syncExec runs load on the
		// default display's UI thread and waits, so img[0] is filled before the return.
		if (Display.getCurrent() != null)
			load.run();
		else
			Display.getDefault().syncExec(load);
		return img[0];
	}

	/**
	 * Labels with no case of their own fall to the none image; a null label makes the switch throw
	 * NullPointerException.
	 */
	static String getLabelImageName(CalendarEvents.Labels lbl) {
		switch (lbl) {
		case Important: return VassConstants.DEFAULT_IMP_EVT_IMAGE;
		case Business: return VassConstants.DEFAULT_BIZ_EVT_IMAGE;
		case Personal: return VassConstants.DEFAULT_PER_EVT_IMAGE;
		case Vacation: return VassConstants.DEFAULT_VAC_EVT_IMAGE;
		case Must_Attend: return VassConstants.DEFAULT_MUST_EVT_IMAGE;
		case Travel_Required: return VassConstants.DEFAULT_TR_REQ_EVT_IMAGE;
		case Needs_Preperation: return VassConstants.DEFAULT_NEEDS_EVT_IMAGE;
		case Birthday: return VassConstants.DEFAULT_BDAY_EVT_IMAGE;
		case Anniversary: return VassConstants.DEFAULT_ANN_EVT_IMAGE;
		case Phone_Call: return VassConstants.DEFAULT_PHONE_EVT_IMAGE;
		case Outbound_Call: return VassConstants.DEFAULT_OUTCALL_EVT_IMAGE;
		default: return VassConstants.DEFAULT_NONE_EVT_IMAGE;
		}
	}

	public void prepare(Shell parent) {
		// FillLayout makes shellComp take the whole shell.
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setText(this.title);
		shell.setLayout(new FillLayout());

		shellComp = new Composite(shell, SWT.NONE);
		// One column stacks the tab folder above the button row that addButtons adds later.
		shellComp.setLayout(new GridLayout(1, false));
	}

	public void createTabs() {
		TabFolder tabFolder = new TabFolder(this.shellComp, SWT.TOP);
		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));

		TabItem item = new TabItem(tabFolder, SWT.NONE);
		item.setText(VassConsoleUtils.rb.getString("zaltetor.calendar.subwin.tab.app.name"));
		this.appTab(tabFolder, item);

		item = new TabItem(tabFolder, SWT.NONE);
		item.setText(VassConsoleUtils.rb.getString("zaltetor.calendar.table.recurring"));
		this.recurTab(tabFolder, item);

		// Added after the tab folder so the buttons land below it in shellComp's single column.
		this.addButtons();
	}

	Composite tabComp(TabFolder tabFolder, int columns) {
		Composite comp = new Composite(tabFolder, SWT.NONE);
		comp.setLayout(new GridLayout(columns, false));
		comp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		return comp;
	}

	Label addLabel(Composite comp, String text) {
		Label lbl = new Label(comp, SWT.NONE);
		lbl.setText(text);
		lbl.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		return lbl;
	}

	public void appTab(TabFolder tabFolder, TabItem item) {
		// Three columns: a caption in the first and the field spanning the other two; the Start
		// and End rows instead put the date in column two and the time in column three.
		Composite comp = tabComp(tabFolder, 3);

		addLabel(comp, VassConsoleUtils.rb.getString("zaltetor.calendar.table.eventname") + ": ");
		subject = new Text(comp, SWT.BORDER);
		subject.setTextLimit(80);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		subject.setLayoutData(gd);

		addLabel(comp, "Label: ");
		label = new Combo(comp, SWT.READ_ONLY);
		Labels[] lbls = Labels.values();
		for (int i = 0; i < lbls.length; i++) {
			// Stored with spaces, e.g. "Must Attend", as the calendar view and CalEngine read it.
			label.add(lbls[i].toString().replace('_', ' '));
		}
		// A new event therefore gets the first Labels value unless the user picks another.
		label.select(0);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		label.setLayoutData(gd);

		Calendar now = Calendar.getInstance();
		addLabel(comp, "Start: ");
		startDate = new DateTime(comp, SWT.DATE | SWT.MEDIUM | SWT.BORDER);
		startTime = new DateTime(comp, SWT.TIME | SWT.SHORT | SWT.BORDER);
		setDateTime(startDate, startTime, now);

		addLabel(comp, "End: ");
		endDate = new DateTime(comp, SWT.DATE | SWT.MEDIUM | SWT.BORDER);
		endTime = new DateTime(comp, SWT.TIME | SWT.SHORT | SWT.BORDER);
		// End defaults to one hour after start; Calendar.add rolls the day over, so a start of
		// 23:30 gives an end of 00:30 on the next day.
		now.add(Calendar.HOUR_OF_DAY, 1);
		setDateTime(endDate, endTime, now);

		addLabel(comp, "Reminder: ");
		// DROP_DOWN rather than READ_ONLY, so a typed value such as "45 minutes" is kept and
		// getRemMillis can read it; index 3 selects "15 minutes".
		reminder = new Combo(comp, SWT.DROP_DOWN);
		reminder.setItems(reminders);
		reminder.select(3);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		reminder.setLayoutData(gd);

		addLabel(comp, VassConsoleUtils.rb.getString("zaltetor.calendar.table.eventinfo") + ": ");
		info = new Text(comp, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		info.setTextLimit(200);
		gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		gd.heightHint = 50;
		gd.widthHint = 200;
		info.setLayoutData(gd);

		record = new Button(comp, SWT.CHECK);
		record.setText("Record the call");
		record.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		record.setLayoutData(gd);

		wardial = new Button(comp, SWT.CHECK);
		wardial.setText(VassConsoleUtils.rb.getString("zaltetor.calendar.wardial"));
		wardial.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		wardial.setLayoutData(gd);

		addLabel(comp, "Shared with: ");
		// Parsed in save by splitting on commas.
		shared = new Text(comp, SWT.BORDER);
		shared.setTextLimit(120);
		shared.setToolTipText("Friend ids, separated by commas");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		shared.setLayoutData(gd);

		item.setControl(comp);
	}

	public void recurTab(TabFolder tabFolder, TabItem item) {
		Composite comp = tabComp(tabFolder, 1);

		// Read-only, so getText always returns one of the recurrences entries; index 0 is the
		// no-recurrence constant.
		recurrence = new Combo(comp, SWT.READ_ONLY);
		recurrence.setItems(recurrences);
		recurrence.select(0);

		addLabel(comp, "Days (daily, weekly):");
		Composite dayComp = new Composite(comp, SWT.NONE);
		dayComp.setLayout(new GridLayout(7, true));
		dayComp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		// All seven days start checked; save stores box i as the value i + 1, matching
		// Calendar.DAY_OF_WEEK.
		for (int i = 0; i < days.length; i++) {
			days[i] = new Button(dayComp, SWT.CHECK);
			days[i].setText(dayNames[i]);
			days[i].setSelection(true);
			days[i].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		}

		addLabel(comp, "Months (monthly):");
		Composite monthComp = new Composite(comp, SWT.NONE);
		monthComp.setLayout(new GridLayout(6, true));
		monthComp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		// All twelve months start checked; save stores box i as the value i, matching
		// Calendar.MONTH.
		for (int i = 0; i < months.length; i++) {
			months[i] = new Button(monthComp, SWT.CHECK);
			months[i].setText(monthNames[i]);
			months[i].setSelection(true);
			months[i].setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		}

		item.setControl(comp);
	}

	public void addButtons() {
		Composite comp = new Composite(this.shellComp, SWT.NONE);
		comp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		comp.setLayout(new GridLayout(2, true));

		Button okButton = new Button(comp, SWT.PUSH);
		okButton.setImage(VogueImageRegistry.getImage(CalEventShell.class, "save.gif"));
		okButton.setText(VassConsoleUtils.rb.getString("zaltetor.button.save"));
		okButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// When save returns false the window stays open with its input, and no message is
				// shown.
				if (save())
					close();
			}
		});

		Button closeButton = new Button(comp, SWT.PUSH);
		closeButton.setImage(VogueImageRegistry.getImage(CalEventShell.class, "close.gif"));
		closeButton.setText(VassConsoleUtils.rb.getString("zaltetor.button.close"));
		closeButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		closeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				close();
			}
		});
	}

	/**
	 * Seconds are set to 0; DateTime and Calendar both count months from 0, so the month passes
	 * straight through.
	 */
	static void setDateTime(DateTime date, DateTime time, Calendar cal) {
		date.setDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		time.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), 0);
	}

	static Calendar getDateTime(DateTime date, DateTime time) {
		Calendar cal = Calendar.getInstance();
		// clear drops the milliseconds and every other field, so the result is exact to the minute
		// in the default time zone.
		cal.clear();
		cal.set(date.getYear(), date.getMonth(), date.getDay(), time.getHours(), time.getMinutes(), 0);
		return cal;
	}

	/**
	 * Fills the widgets from the event being edited.
	 */
	void setToEvent() {
		// Not editable because an edited event is matched by its subject.
		subject.setText(CalendarEvents.deformatString(event.getSubject()));
		subject.setEditable(false);
		// String.valueOf turns a null label into "null", which is not an item, so the first label
		// stays selected.
		int ind = label.indexOf(String.valueOf(event.getEventLabel()));
		if (ind > -1)
			label.select(ind);
		info.setText(event.getInfoBody() == null ? "" : CalendarEvents.deformatString(event.getInfoBody()));
		try {
			Calendar cal = Calendar.getInstance();
			// Timestamps are read as epoch milliseconds; if the end fails to parse, the start has
			// already been set and only the end keeps its default.
			cal.setTimeInMillis(Long.parseLong(event.getStartTimestamp()));
			setDateTime(startDate, startTime, cal);
			cal.setTimeInMillis(Long.parseLong(event.getEndTimestamp()));
			setDateTime(endDate, endTime, cal);
		} catch (Exception exp) {
			logger.debug("Event without times - " + event.getSubject());
		}
		if (event.getReminder() != null)
			reminder.setText(event.getReminder());
		ind = recurrence.indexOf(String.valueOf(event.getRecurFreq()));
		if (ind > -1)
			recurrence.select(ind);
		// Days match stored values 1 to 7 and months 0 to 11; with no recurrence data both rows
		// keep their all-checked defaults.
		if (event.getRecurData() != null && event.getRecurData().length() > 0) {
			Vector<String> data = event.getRecurDataVector();
			for (int i = 0; i < days.length; i++)
				days[i].setSelection(data.contains(String.valueOf(i + 1)));
			for (int i = 0; i < months.length; i++)
				months[i].setSelection(data.contains(String.valueOf(i)));
		}
		record.setSelection(event.getRecordBool());
		// Checked only when the stored options text equals WARDIAL exactly.
		wardial.setSelection(CalendarEvents.CallOptions.WARDIAL.toString().equals(event.getOptions()));
		shared.setText(event.getSharedWithStr());
	}

	/**
	 * Inserts the new event or updates the edited one, then has the data model reload the view and
	 * the calendar engine reload today's tasks.
	 * A new event needs a subject not in use; returns false when nothing was stored.
	 */
	boolean save() {
		String subj = subject.getText().trim();
		// An empty or blank subject stores nothing and keeps the window open.
		if (subj.length() == 0)
			return false;
		CalendarEvents evt = newEvent ? new CalendarEvents() : event;
		// Only a new event takes the typed subject; an edited one keeps the subject it was opened
		// with.
		if (newEvent)
			evt.setSubject(subj);
		evt.setEventLabel(label.getText());
		evt.setInfoBody(info.getText());

		// With start 10:00 and end 09:30 on the same day, the check below makes both 10:00.
		Calendar start = getDateTime(startDate, startTime);
		Calendar end = getDateTime(endDate, endTime);
		// An end before the start is taken as the start.
		if (end.before(start))
			end = start;
		// SimpleDateFormat uses the default locale, so the month abbreviation in the stored date
		// follows it.
		SimpleDateFormat dateFmt = new SimpleDateFormat(DATE_FORMAT);
		SimpleDateFormat timeFmt = new SimpleDateFormat(TIME_FORMAT);
		evt.setStartTime(dateFmt.format(start.getTime()), timeFmt.format(start.getTime()));
		evt.setEndTime(dateFmt.format(end.getTime()), timeFmt.format(end.getTime()));

		evt.setReminder(reminder.getText().trim());
		String freq = recurrence.getText();
		evt.setRecurFreq(freq);
		Vector<String> data = new Vector<String>();
		// Weekly with Mon and Fri checked stores "2" and "6"; monthly with Jan and Dec stores "0"
		// and "11"; no recurrence or yearly stores an empty vector.
		if (freq.equals(CalendarEvents.DAILY_RECURRENCY) || freq.equals(CalendarEvents.WEEKLY_RECURRENCY)) {
			for (int i = 0; i < days.length; i++)
				if (days[i].getSelection())
					data.add(String.valueOf(i + 1));
		} else if (freq.equals(CalendarEvents.MONTHLY_RECURRENCY)) {
			for (int i = 0; i < months.length; i++)
				if (months[i].getSelection())
					data.add(String.valueOf(i));
		}
		evt.setRecurDataStr(data);
		evt.setRecord(record.getSelection());
		evt.setOptions(wardial.getSelection() ? CalendarEvents.CallOptions.WARDIAL : CalendarEvents.CallOptions.NONE);

		Vector<String> sharedWith = new Vector<String>();
		// Blank pieces are dropped and the rest trimmed, so " a, ,b" gives "a" and "b".
		String[] ids = shared.getText().split(",");
		for (int i = 0; i < ids.length; i++)
			if (ids[i].trim().length() > 0)
				sharedWith.add(ids[i].trim());
		evt.setShared(sharedWith);

		boolean stored;
		if (newEvent) {
			// Insert is tried only when the lookup has no event at index 0 for this subject; the
			// && skips insertion for a subject already in use.
			CalendarEvents[] same = CalendarEvents.getCalendarEventsName(evt.getSubject());
			stored = (same[0] == null) && CalendarEvents.insertCalendarEvents(evt);
		} else {
			// The update's outcome is not read; an edit always counts as stored.
			CalendarEvents.updateCalendarEvent(evt);
			stored = true;
		}
		if (!stored) {
			logger.debug("Event not stored - " + evt.getSubject());
			return false;
		}
		// Reached only after a store, so the view and the engine's tasks are reloaded only for
		// data that was written.
		VogueDataModel.getInstance().modelChanged(ViewId.Calendar_View, true, evt, 0, null);
		CalEngine.getInstance().updateTasks();
		return true;
	}

	public void close() {
		// The check skips a shell that is already disposed, for example after the user closed it
		// from its title bar.
		if (shell != null && !shell.isDisposed()) {
			shell.close();
			shell.dispose();
		}
	}

	public void show() {
		this.shell.setImage(VogueImageRegistry.getImage(this.getClass(), "nova.png"));
		// pack sizes the window to its filled widgets before it opens.
		this.shell.pack();
		this.shell.open();
	}
}
