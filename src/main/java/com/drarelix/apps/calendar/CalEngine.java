/*
 * Runs today's calendar events on a one-minute timer. The constructor loads the day's events into
 * the tasks list through updateTasks and, when CAL_ENABLE is set, starts a Timer whose TaskTrigger
 * fires each due task (an alert, an outbound call through AdminEngine's services or a birthday
 * chat) and then drops it. The trigger reloads the list when the day of month changes. The
 * birthday methods add, delete or update yearly Birthday events built from friends' stored
 * birthdays, and the outbound-call fields hold the state of the last call the trigger placed.
 */
package com.drarelix.apps.calendar;

import com.drarelix.apps.admin.AdminEngine;
import com.drarelix.common.DataBinder;
import com.drarelix.common.VassConstants;
import com.drarelix.db.CalendarEvents;
import com.drarelix.db.Friends;
import com.drarelix.frontend.CalEventShell;
import com.drarelix.frontend.VassConsole;
import com.drarelix.frontend.VassConsoleUtils;
import com.drarelix.model.VogueDataModel;
import com.drarelix.providers.skype.Call;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CalEngine {

	static Logger logger = Logger.getLogger(CalEngine.class);
	int NUMBER_OF_TASKS = 2;
	/**
	 * 60,000 ms, the period between trigger runs.
	 */
	int TRIGGER_OP_INTERVAL = (1000) * 60;
	static CalEngine calEngine = null;
	boolean outCallRecord = false;
	boolean outCallWarDial = false;
	int currentDom = 0;
	Timer timer = null;
	/**
	 * Holds "0" until the trigger places its first call, then the id of the last call placed.
	 */
	String outCallId = "0";
	TaskTrigger trigger;
	/**
	 * Today's events still waiting to fire; updateTasks replaces the whole vector.
	 */
	Vector<VTask> tasks = new Vector<VTask>();

	private CalEngine() {
		Date curDate = new Date();
		logger.debug(curDate);
		updateTasks();
		logger.debug("Tasks in the queue - " + tasks.size());
		if(VassConstants.CAL_ENABLE)
			startTimer();
	}
	
	
	
	class TaskTrigger extends TimerTask {

		public void run() {
			// Checked on every run, so clearing CAL_ENABLE pauses firing without stopping the
			// timer.
			if(!VassConstants.CAL_ENABLE)
				return;
			try {
				VTask task = null;
				int ind = 0;
				int processed = 0;
				for(ind=0;ind<tasks.size(); ind++) {
					task = tasks.get(ind);
					if(task.time.before(new Date())) {
						logger.debug(task.evt.getSubject() + " (" + task.time + ") is up for execution.");
						String lblText = task.evt.getEventLabel();
						// Spaces become underscores to match the Labels constant names, e.g.
						// "Outbound Call" to Outbound_Call; when alerts are enabled, a label with
						// no such constant makes valueOf throw, and the outer catch ends this run.
						lblText = lblText.replaceAll(" ", "_");
						if(VassConstants.CAL_ALERT_ENABLE)
							VassConsole.notifyDialog(task.evt.getEventLabel() + ":" + task.evt.getSubject(), task.evt.getDisplayString(),2,CalEventShell.getLabelImage(CalendarEvents.Labels.valueOf(lblText)));
						if(task.evt.getEventLabel().equals("Outbound Call")) {
							// The call is placed only when DataBinder allows the A_THEDILU_CALL
							// operation; otherwise the task is still removed below.
							if ( ! (DataBinder.getInstance().allowedOperation(DataBinder.Kuralu.A_THEDILU_CALL))) {
								logger.debug("Absent Outbound Call Invalid Operation.");
							} else {
								logger.debug("Record=" + task.evt.getRecord());
								// The session flag, the call id and the recording and wardial
								// flags are set together, so they can be read through getCallId,
								// outCallNeedsRecording and outCallNeedsWardial.
								DataBinder.getInstance().setCalOutCallSession(true);
								// The event's info body is what gets called; getServices must
								// already be set, or the null services make this throw into the
								// catch below.
								Call call = AdminEngine.getInstance().getServices().call(new String[]{task.evt.getInfoBody()});
								setCallNeedsRecording(task.evt.getRecordBool());
								setCallNeedsWardial(task.evt.getOptions().equals(CalendarEvents.CallOptions.WARDIAL.toString()));
								outCallId = call.getId();
							}
						}else if(task.evt.getEventLabel().equals("Birthday") && 
								VassConstants.BDAY_WISH_ENABLE && VassConstants.BDAY_MESSAGE.length() > 0) {
							// The subject holds the friend id, as rememberBDays stores it, so the
							// message goes to that friend.
							AdminEngine.getInstance().getServices().chat(task.evt.getSubject(),VassConstants.BDAY_MESSAGE);
						}
						tasks.remove(task);
						// Stepping back keeps the index on the task that shifted into this slot.
						ind--;
						processed++;
					}
				}
				// reload the task list once the day changes
				Calendar now = Calendar.getInstance();
				now.setTime(new Date());
				// currentDom is set in startTimer; when it differs from today, e.g. 5 then 6 after
				// midnight, the list is reloaded for the new day.
				if(currentDom != now.get(Calendar.DAY_OF_MONTH)) {
					currentDom = now.get(Calendar.DAY_OF_MONTH);
					updateTasks();
				}
			}catch(Exception exp) {
				logger.debug("Exception executing Calendar Task Trigger.");
				logger.debug(exp.toString(),exp);
			}
		}
		
	}

	public void startTimer() {
		// The null check keeps a second call from scheduling another timer.
		if(timer == null) {
			Calendar now = Calendar.getInstance();
			now.setTime(new Date());
			currentDom = now.get(Calendar.DAY_OF_MONTH);
			// Example: started at 10:15:42, secs is 42, so the first run comes 18,000 ms later at
			// 10:16:00 and then every minute.
			int secs = now.get(Calendar.SECOND);
			// first run at the start of the next minute
			long startAfter = (60 - secs) * 1000;
			logger.debug("Trigger Thread starts after - " + (startAfter/60000) + " mins");
			trigger = new TaskTrigger();
			timer = new Timer();
			timer.schedule(trigger,startAfter,TRIGGER_OP_INTERVAL);
		}
	}
	
	class VTask {
		public CalendarEvents evt;
		public Date time;
	}

	/**
	 * The twelve labels passed as the filter when updateTasks queries events, so events under any
	 * of them are loaded.
	 */
	public Vector<CalendarEvents.Labels> getLabels() {
		Vector<CalendarEvents.Labels> labels = new Vector<CalendarEvents.Labels>();
		labels.add(CalendarEvents.Labels.Important);
		labels.add(CalendarEvents.Labels.Business);
		labels.add(CalendarEvents.Labels.Personal);
		labels.add(CalendarEvents.Labels.Vacation);
		labels.add(CalendarEvents.Labels.Must_Attend);
		labels.add(CalendarEvents.Labels.Travel_Required);
		labels.add(CalendarEvents.Labels.Needs_Preperation);
		labels.add(CalendarEvents.Labels.Birthday);
		labels.add(CalendarEvents.Labels.Anniversary);
		labels.add(CalendarEvents.Labels.Phone_Call);
		labels.add(CalendarEvents.Labels.None);
		labels.add(CalendarEvents.Labels.Outbound_Call);
		return labels;
	}
	
	public synchronized void updateTasks() {
		tasks = new Vector<VTask>();
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		// Setting AM_PM and HOUR to 0 moves the time to midnight today; the query then spans 24 ×
		// 60 × 60 × 1000 = 86,400,000 ms to the next midnight.
		now.set(Calendar.AM_PM, 0);
		now.set(Calendar.HOUR, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		now.set(Calendar.MILLISECOND, 0);
		Vector<CalendarEvents> evts = CalendarEvents.getAllCalendarEventsVector(now.getTimeInMillis(), now.getTimeInMillis() + (24 * 60 * 60 * 1000), getLabels(), true, 0);
		logger.debug("Now:" + now.getTimeInMillis());
		for(int ind=0; ind<evts.size(); ind++) {
			VTask task = new VTask();
			task.evt = evts.get(ind);
			task.time = new Date(evts.get(ind).getTriggerTime());
			logger.debug("Task-" + ind + ": " + task.evt.getSubject() + ", " + task.evt.getTriggerTime());
			tasks.add(task);
		}
		// Events whose trigger time has passed are dropped so a reload during the day does not
		// fire them again; ind-- keeps the index on the entry that shifted into the slot.
		for(int ind=0; ind<(tasks.size()); ind++) {
			VTask task = tasks.get(ind);
			if(task.time.before(new Date())) {
				tasks.remove(ind);
				ind--;
			}
		}

	}
	
	public static CalEngine getInstance() {
		if(calEngine == null) 
			calEngine = new CalEngine();
		return calEngine;
	}

	public String getCallId() {
		return outCallId;
	}

	public boolean outCallNeedsRecording() {
		return outCallRecord;
	}

	public void setCallNeedsRecording(boolean rec) {
		outCallRecord = rec;
	}

	public boolean outCallNeedsWardial() {
		return outCallWarDial;
	}

	public void setCallNeedsWardial(boolean war) {
		outCallWarDial = war;
	}
	
	/**
	 * Collects every friend id and adds or deletes their birthday events. A null result or a null
	 * first entry leaves the list empty, and toArray then still returns a one-element array
	 * holding null, since it fills the given array when that is large enough.
	 */
	public void rememberAllBDays(boolean yes) {
		try {
			Friends[] currFriends = Friends.getAllFriends();
			Vector<String> currFriendIds = new Vector<String>();
			if(currFriends != null && currFriends[0] != null) {
				for(int ind=0; ind < currFriends.length; ind++) {
					currFriendIds.add(currFriends[ind].getFriendId());
				}
			}
			if(yes) rememberBDays(currFriendIds.toArray(new String[1]));
			else dontRememberBDays(currFriendIds.toArray(new String[1]));
		}catch(Exception exp) {
			logger.debug("Exception performing remember bday op - " + yes + " " + exp.toString());
		}
	}

	public void rememberBDays(String[] ids) {
		for(int ind=0; ind<ids.length; ind++) {
			Friends aRow = VogueDataModel.getInstance().getFriend(ids[ind]);
			String bday = aRow.getBDay();
			// The sync stores a missing birthday as the text "null".
			if(bday != null && bday.length() > 0 && !bday.equals("null")) {
				String bdate = null; 
				try {
					SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
					logger.debug(bday);
					// The birthday is stored in Date.toString form, such as "Tue Mar 04 00:00:00
					// UTC 1980", and becomes "Mar 04, 1980 12:00 AM". An unparsable value adds no
					// event.
					Date date = sdf.parse(bday,new ParsePosition(0));
					sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
					bdate = sdf.format(date);
				}catch (Exception e){
					logger.debug(e.toString(),e);
					continue;
				}
				CalendarEvents eventData = new CalendarEvents();
				eventData.setSubject(ids[ind]);
				eventData.setEventLabel(CalendarEvents.Labels.Birthday.toString());
				eventData.setInfoBody(aRow.getDisplayName() + " BirthDay");
				eventData.setStartTime(bdate);
				eventData.setEndTime(bdate);
				// New birthday events remind 18 hours ahead and recur yearly;
				// setAdvanceBDayReminder later rewrites the reminder.
				eventData.setReminder("18 hours");
				eventData.setRecurFreq("yearly");
				eventData.setRecurDataStr(new Vector<String>());
				CalendarEvents.insertCalendarEvents(eventData);
				// Tells the model that Calendar_View changed, passing the inserted event.
				VogueDataModel.getInstance().modelChanged(VassConsoleUtils.ViewId.Calendar_View,true,eventData,0,null);
			}
		}
	}
	
	/**
	 * With yes, each Birthday event reminds days × 24 hours ahead, e.g. 3 days gives "72 hours";
	 * with no it resets to "2 hours". When there are no Birthday events, nothing changes.
	 */
	public void setAdvanceBDayReminder(boolean yes, int days) {
		try {
			CalendarEvents[] calEvents = CalendarEvents.getCalendarEventsType(CalendarEvents.Labels.Birthday.toString());
			if (calEvents == null || calEvents.length == 0) return;
			for(int ind=0; ind<calEvents.length; ind++) {
				if(yes) 
					calEvents[ind].setReminder((days*24) + " hours");
				else
					calEvents[ind].setReminder("2 hours");
				CalendarEvents.updateCalendarEvent(calEvents[ind]);
				VogueDataModel.getInstance().modelChanged(VassConsoleUtils.ViewId.Calendar_View,false,calEvents[ind],0,null);
			}
		}catch(Exception exp) {
			logger.debug("Exception performing remember bday op - " + yes + " " + exp.toString());
		}
	}

	
	/**
	 * Builds an event with the same subject, label, times and recurrence that rememberBDays uses
	 * and passes it to deleteCalendarEvents. If parsing fails, the times stay null and the delete
	 * still runs.
	 */
	public void dontRememberBDays(String[] ids) {
		for(int ind=0; ind<ids.length; ind++) {
			Friends aRow = VogueDataModel.getInstance().getFriend(ids[ind]);
			// The sync stores a missing birthday as the text "null".
			if(aRow.getBDay() == null || aRow.getBDay().length() <= 0 || aRow.getBDay().equals("null")) continue;
			String bdate = null; 
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
				Date date = sdf.parse(aRow.getBDay(),new ParsePosition(0));
				sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
				bdate = sdf.format(date);
			}catch (Exception e){
				logger.debug(e.toString(),e);
			}
			CalendarEvents eventData = new CalendarEvents();
			eventData.setSubject(ids[ind]);
			eventData.setEventLabel(CalendarEvents.Labels.Birthday.toString());
			eventData.setStartTime(bdate);
			eventData.setEndTime(bdate);
			eventData.setRecurFreq("yearly");
			eventData.setRecurDataStr(new Vector<String>());
			CalendarEvents.deleteCalendarEvents(eventData);
			String[] refIds = new String[1];
			refIds[0] = "cdcd";
			VogueDataModel.getInstance().deleteRows(VassConsoleUtils.ViewId.Calendar_View,refIds);
		}
	}

	/**
	 * Only logs a line.
	 */
	public static void main(String[] args) {
		logger.debug("Testing");
	}
	
}
