/*
 * Holds one calendar event as string fields and moves it to and from the calendar_events table.
 * The fields are subject, label, body, start and end as epoch-millisecond strings, reminder,
 * recurrence frequency and comma-joined data, record flag, call option and a shared-with list.
 * Readers pass columns 1 to 10 to the ten-argument constructor and column 11 to setSharedWithStr;
 * insertCalendarEvents writes them in that same order, and subject is the key for delete and
 * update. Both getAllCalendarEventsVector overloads pass their rows through validateEvents, which
 * keeps only events occurring on one day and can stamp reminder trigger times. Each database
 * method takes a Statement from DBUtil, logs any SQLException at debug, and closes the connection
 * in finally.
 */
package com.drarelix.db;

import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.common.VassConstants;
import com.drarelix.frontend.CalEventShell;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;

public class CalendarEvents
{
	/**
	 * validateEvents turns a stored label into a constant by replacing spaces with underscores, so
	 * "Must Attend" becomes Must_Attend; this lookup only runs when a label filter is given.
	 */
	public static enum Labels {None, Important, Business, Personal, Vacation, Must_Attend, Travel_Required, Needs_Preperation, Birthday, Anniversary, Phone_Call, Outbound_Call};
	public static enum CallOptions {WARDIAL, NONE};
	static Logger logger = Logger.getLogger(CalendarEvents.class);  
	
	/**
	 * validateEvents compares recurFreq against these with equals; any other value never matches a
	 * day.
	 */
	public static final String NO_RECURRENCY = "none";
	public static final String DAILY_RECURRENCY = "daily";
	public static final String WEEKLY_RECURRENCY = "weekly";
	public static final String MONTHLY_RECURRENCY = "monthly";
	public static final String YEARLY_RECURRENCY = "yearly";
	
	String subject;
	String label;
	String info;
	/**
	 * start and end hold epoch milliseconds as decimal text; the date and time getters parse them
	 * with Long.parseLong.
	 */
	String start;
	String end;
	String rem;
	String recurFreq;
	String recurData;
	/**
	 * "Y" or "N"; getRecordBool treats anything but "Y" as false.
	 */
	String record = "N";
	String callOptions = CallOptions.NONE.toString();
	/**
	 * Persisted as one comma-joined string in the last table column, built by getSharedWithStr and
	 * split again by setSharedWithStr.
	 */
	Vector<String> sharedWith;
	/**
	 * Set only by validateEvents when it is asked to compute trigger times; otherwise it keeps its
	 * previous value, 0 for a new object.
	 */
	long nextTriggerTime = 0;	
	
	public CalendarEvents()
	{
		sharedWith = new Vector<String>();
	}
	/**
	 * Arguments follow the table's column order and are stored as given, without formatString, so
	 * text read back keeps any SOLASTRING tokens until deformatString is applied.
	 */
	public CalendarEvents(String eventName, String eventLabel, String body, String startStamp, String endStamp, 
			String reminder, String frequency, String data, String recordFlag, String options)
	{
		subject = eventName;
		label = eventLabel;
		info = body;
		start = startStamp;
		end = endStamp;
		rem = reminder;
		recurFreq = frequency;
		recurData = data;
		record = recordFlag;
		callOptions = options;
		sharedWith = new Vector<String>();		
	}
	
	// Strips quotes and replaces '@' with a placeholder token before storing
	public static String formatString(String name) {
		if(name != null) {
			name = name.trim();
			name = name.replaceAll("'", " ");
			name = name.replaceAll("\"", " ");
			name = name.replaceAll("@", "SOLASTRING");
		}
		return name;
	}
	
	/**
	 * Reverses only the '@' token, so "O NeilSOLASTRINGhome" gives "O Neil@home"; quotes that
	 * formatString turned into spaces stay spaces.
	 */
	public static String deformatString(String name) {
		if(name != null) {
			name = name.trim();
			name = name.replaceAll("SOLASTRING", "@");
		}
		return name;
	}
	
	public void setSubject(String name) {
		subject = formatString(name);
	}

	public void setEventLabel(String type) {
		label = type;
	}
	
	public void setInfoBody(String body) {
		info = formatString(body);
	}

	/**
	 * The text must match a month abbreviation, two-digit day, year, 12-hour time and AM/PM marker
	 * in the default locale and time zone; on a mismatch parse returns null and getTime throws
	 * NullPointerException.
	 */
	public void setStartTime(String stDate) {			
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
		Date dateVal = formatter.parse(stDate, new ParsePosition(0));
		start = String.valueOf(dateVal.getTime());
	}
	
	public void setEndTime(String etDate) {			
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm a");		
		Date dateVal = formatter.parse(etDate, new ParsePosition(0));
		end = String.valueOf(dateVal.getTime());
	}
	
	/**
	 * Joins date and time with one space so the pair matches the same single pattern as the
	 * one-argument form.
	 */
	public void setStartTime(String stDate, String stTime) {		
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm a");		
		Date dateVal = formatter.parse(stDate + " " + stTime, new ParsePosition(0));
		start = String.valueOf(dateVal.getTime());
	}
	
	public void setEndTime(String etDate, String etTime) {
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm a");
		Date dateVal = formatter.parse(etDate + " " + etTime, new ParsePosition(0));
		end = String.valueOf(dateVal.getTime());
	}

	public void setReminder(String reminder) {
		rem = reminder;
	}

	public void setRecord(boolean recorded) {
		record = recorded ? "Y" : "N";		
	}

	public void setRecurFreq(String frequency) {
		recurFreq = frequency;
	}
	
	public void setOptions(CallOptions opts) {
		callOptions = opts.toString();
	}
	
	public void setRecurData(String data) {
		recurData = data;
	}
	
	/**
	 * Joins with commas, so ["2","4"] becomes "2,4" and an empty vector becomes "".
	 */
	public void setRecurDataStr(Vector<String> data) {
		String rData = "";
		for(int ind=0; ind<data.size(); ind++) {
			if(ind != 0) rData += ",";
			rData = rData + data.get(ind);			
		}
		recurData = rData;
	}
	
	/**
	 * Keeps the caller's vector itself, so later changes to it show up in this event.
	 */
	public void setShared(Vector<String> shared) {
		sharedWith = shared;
	}
	
	/**
	 * Appends to the existing list instead of replacing it; an empty string splits into one empty
	 * name, and null throws NullPointerException.
	 */
	public void setSharedWithStr(String sharedStr) {
		String[] names = sharedStr.split(",");
		for(int ind=0; ind<names.length; ind++) {			
			sharedWith.add(names[ind]);			
		}
	}
	
	public void setTriggerTime(long time) {
		nextTriggerTime = time;
	}
	
	public void addShared(String shared) {
		sharedWith.add(shared);
	}
	
	public void rmvShared(String shared) {
		sharedWith.remove(shared);
	}
		
	public String getSubject() {
		return subject;
	}

	public String getEventLabel() {
		return label;
	}
	
	public String getInfoBody() {
		return info;
	}
	
	/**
	 * A null or non-numeric start is logged at debug and yields "" instead of throwing.
	 */
	public String getStartDate() {
		String dateVal = "";
		try
		{
			Date date = new Date(Long.parseLong(start));
			SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");			
			dateVal = formatter.format(date);			
		}catch(Exception exp)
		{
			logger.debug("Can not parse - " + start);
		}		
		return dateVal;		
	}
	
	/**
	 * Duration is end minus start in milliseconds; unlike the getters it calls, this parse is not
	 * guarded and throws on non-numeric timestamps.
	 */
	public String getDisplayString() {
		return ("Time: \t\t" + getStartDate() + " " + getStartTime() + "\n" + 
				"Duration: \t" + RecorderUtils.getSecDisplay(Long.parseLong(end) - Long.parseLong(start)) + "\n" +
				"Information: \t" + getInfoBody());
	}
	
	public String getStartTime() {
		String timeVal = "";
		try {
			Date date = new Date(Long.parseLong(start));
			SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");			
			timeVal = formatter.format(date);			
		}catch(Exception exp) {
			logger.debug("Can not parse - " + start);
		}		
		return timeVal;		
	}
	
	public String getEndDate() {
		String dateVal = "";
		try
		{
			Date date = new Date(Long.parseLong(end));
			SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");			
			dateVal = formatter.format(date);			
		}catch(Exception exp)
		{
			logger.debug("Can not parse - " + end);
		}		
		return dateVal;		
	}
	
	public String getEndTime() {
		String timeVal = "";
		try {
			Date date = new Date(Long.parseLong(end));
			SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");			
			timeVal = formatter.format(date);			
		}catch(Exception exp) {
			logger.debug("Can not parse - " + end);
		}
		return timeVal;		
	}

	public String getStartTimestamp() {
		return start;
	}

	public String getEndTimestamp() {
		return end;
	}

	public String getReminder() {
		return rem;
	}
	
	public boolean getRecordBool() {
		return record.equals("Y");
	}

	public String getRecord() {
		return record;
	}
	
	public String getOptions() {
		return callOptions;
	}
	
	public String getRecurFreq() {
		return recurFreq;
	}
	
	public String getRecurData() {
		return recurData;
	}
	
	public long getTriggerTime() {
		return nextTriggerTime;
	}
	
	/**
	 * Splits recurData on commas, so "2,4" gives ["2","4"] and "" gives one empty element; null
	 * recurData throws NullPointerException.
	 */
	public Vector<String> getRecurDataVector()
	{
		Vector<String> rData = new Vector<String>();
		String[] rDataElms = recurData.split(",");
		if(rDataElms==null || rDataElms.length<=0) return rData; 
		for(int ind=0; ind<rDataElms.length; ind++)
		{
			if(rDataElms[0] == null) return rData;
			rData.add(rDataElms[ind]);
		}
		return rData;			
	}
	
	public Vector<String> getShared() {
		return sharedWith;
	}
	
	/**
	 * Inverse of setSharedWithStr: ["a","b"] becomes "a,b" and an empty list becomes "".
	 */
	public String getSharedWithStr() {
		String result = "";
		for(int ind=0; ind<sharedWith.size(); ind++) {
			if(ind != 0) result += ",";
			result = result + sharedWith.get(ind);
		}
		return result;
	}
	
	@Override
	public String toString() {
		return (getSubject() + ":" + getEventLabel() + ":" + getStartTimestamp() + ":" + getEndTimestamp() + ":" + getReminder() + ":" + 
				getRecurFreq() + ":" + getRecurData() + ":" + getInfoBody() + ":" + getSharedWithStr());
	}
	
	/**
	 * Maps display columns 0 to 6 to text: 1 is the start through RecorderUtils.getTimeGuiDisplay,
	 * 2 the duration end minus start; 6 and any other index give "".
	 */
	public String getColumn(int colIndex) {
    	String val = "";
    	switch(colIndex) {
    		case 0: val = getSubject(); 			break;
    		case 1: val = RecorderUtils.getTimeGuiDisplay(start); 	 	break;
    		case 2: val = RecorderUtils.getSecDisplay(Long.parseLong(end) - Long.parseLong(start)); 	break;
    		case 3: val = getRecurFreq();	break;
    		case 4: val = getInfoBody(); 	break;
    		case 5: val = getEventLabel(); 		break;
    		case 6: val = ""; 				break;
    	}
    	return val;
    }
    
    public void setColumn(int colIndex, String val) {
    	switch(colIndex) {
    		case 0: break;
    		case 1: break;
    		case 2:	break;
    		case 3:	break;
    		case 4: break;
    		case 5: break;
    		case 6: break;
    	}
    }
	
	/**
	 * Parameters 1 to 11 follow the table's column order, the same order the readers take with
	 * getString(1..11); the result is true whenever execute finishes without an SQLException.
	 */
	public static boolean insertCalendarEvents(CalendarEvents calendareventsRow) {
		boolean success = false;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("insert into calendar_events values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		try {
			logger.debug((sb.toString()));
			PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
			ps.setString(1, calendareventsRow.getSubject());
			ps.setString(2, calendareventsRow.getEventLabel());
			ps.setString(3, calendareventsRow.getInfoBody());
			ps.setString(4, calendareventsRow.getStartTimestamp());
			ps.setString(5, calendareventsRow.getEndTimestamp());
			ps.setString(6, calendareventsRow.getReminder());
			ps.setString(7, calendareventsRow.getRecurFreq());
			ps.setString(8, calendareventsRow.getRecurData());
			ps.setString(9, calendareventsRow.getRecord());
			ps.setString(10, calendareventsRow.getOptions());
			ps.setString(11, calendareventsRow.getSharedWithStr());
			ps.execute();
			success = true;			
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		}finally
		{
			if (s != null)
			{
				try
				{
					// The connection is closed before the statement, and any exception from either
					// close is ignored.
					s.getConnection().close();
					s.close();
				}catch (Exception e) { /* ignored */ }
			}
		}
		return success;
	}
	
	

	/**
	 * Removes every row with this event's subject, so events sharing a subject go together;
	 * success does not depend on a row having matched.
	 */
	public static boolean deleteCalendarEvents(CalendarEvents calendareventsRow)
	{
		boolean success = false;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("delete from calendar_events where subject = ?");
		try {
			PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
			ps.setString(1, calendareventsRow.getSubject());
			ps.execute();
			success = true;			
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		}finally
		{
			if (s != null)
			{
				try
				{
					s.getConnection().close();
					s.close();
				}catch (Exception e) { /* ignored */ }
			}
		}
		
		return success;
	}
	
	/**
	 * One prepared statement is reused for each subject; the first SQLException ends the loop and
	 * returns false, and an empty array returns true without a delete.
	 */
	public static boolean deleteCalendarEvents(String[] subjects)
	{
		boolean success = false;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("delete from calendar_events where subject = ?");
		
		try 
		{
			PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
			for(int ind=0; ind<subjects.length; ind++)
			{
				ps.setString(1, subjects[ind]);
				ps.execute();	
			}
			success = true;			
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		}finally
		{
			if (s != null)
			{
				try
				{
					s.getConnection().close();
					s.close();
				}catch (Exception e) { /* ignored */ }
			}
		}
		
		return success;
	}
	
	// Keeps the events (optionally filtered by label) that occur on the given day
	public static Vector<CalendarEvents> validateEvents(Vector<CalendarEvents> events, Vector<Labels> labels, long day, boolean computeTriggerTime)
	{
		Vector<CalendarEvents> filteredEvts = new Vector<CalendarEvents>();		
		
		Calendar today = Calendar.getInstance();
		today.setTime(new Date(day));
		// Midnight of the requested day, as start is below, so the day comparisons see only the date.
		today.set(Calendar.AM_PM, 0);
		today.set(Calendar.HOUR, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		boolean debug = false;
		
		// Reused for each event, only to read the start's day of month and month for the monthly
		// and yearly checks.
		Calendar schedDay = Calendar.getInstance();
		for(int ind=0; ind<events.size(); ind++)
		{				
			schedDay.setTime(new Date(Long.parseLong(events.get(ind).getStartTimestamp())));
			int schedDom = schedDay.get(Calendar.DAY_OF_MONTH);
			int schedMoy = schedDay.get(Calendar.MONTH);
			
			String label = events.get(ind).getEventLabel();
			label = label.replaceAll(" ", "_");
			// With no filter (null) every label passes; with a filter, a label that matches no
			// constant makes valueOf throw.
			if(labels != null && !labels.contains(Labels.valueOf(label))) continue;
			
			Vector<String> recurData = events.get(ind).getRecurDataVector();
			String recurFq = events.get(ind).getRecurFreq();
			
			for(int i=0; i<recurData.size(); i++)
			{
			}
			
			Calendar start = Calendar.getInstance();
			start.setTime(new Date(Long.parseLong(events.get(ind).getStartTimestamp())));
			
			// Copies the event's time of day onto the requested day, e.g. a 09:30 AM start with
			// getRemMillis returning 900000 gives a trigger of that day at 09:15 AM.
			if(computeTriggerTime)
			{
				today.set(Calendar.AM_PM, start.get(Calendar.AM_PM));
				today.set(Calendar.HOUR, start.get(Calendar.HOUR));
				today.set(Calendar.MINUTE, start.get(Calendar.MINUTE));
				today.set(Calendar.SECOND, start.get(Calendar.SECOND));
				today.set(Calendar.MILLISECOND, start.get(Calendar.MILLISECOND));			
				
				// The trigger time is that day at the event's start time, minus the reminder
				// offset that CalEventShell.getRemMillis derives from the stored reminder string.
				long remMillis = CalEventShell.getRemMillis(events.get(ind).getReminder());
				events.get(ind).setTriggerTime(today.getTimeInMillis() - remMillis);
				
				// today must be back at midnight before the day comparisons below, or an event
				// with a time of day would fail the equality test.
				today.set(Calendar.AM_PM, 0);
				today.set(Calendar.HOUR, 0);
				today.set(Calendar.MINUTE, 0);
				today.set(Calendar.SECOND, 0);
				today.set(Calendar.MILLISECOND, 0);
			}			
			
			// Truncating start to midnight makes the comparisons below depend only on its date.
			start.set(Calendar.AM_PM, 0);
			start.set(Calendar.HOUR, 0);
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 0);
			start.set(Calendar.MILLISECOND, 0);
			
			// Events whose first day is after the requested day are skipped, so recurrence only
			// applies from the start date onward.
			if(today.getTimeInMillis() < start.getTimeInMillis()) continue;
			
			// Daily and weekly both match when recurData lists today's DAY_OF_WEEK as text,
			// Calendar's 1 for Sunday to 7 for Saturday; "2,4" matches Monday and Wednesday.
			if(recurFq.equals(DAILY_RECURRENCY) && recurData.contains(today.get(Calendar.DAY_OF_WEEK) + ""))
			{
				if(debug) logger.debug("Daily Valid - " + events.get(ind).start);
				filteredEvts.add(events.get(ind));
				continue;
			}				
			else if(recurFq.equals(WEEKLY_RECURRENCY) && recurData.contains(today.get(Calendar.DAY_OF_WEEK) + ""))
			{
				if(debug) logger.debug("Weekly Valid");
				filteredEvts.add(events.get(ind));
				continue;
			}
			else if(recurFq.equals(MONTHLY_RECURRENCY) && recurData.contains(today.get(Calendar.MONTH) + "") && today.get(Calendar.DAY_OF_MONTH) == schedDom)
			{
				if(debug) logger.debug("Monthly Valid");
				filteredEvts.add(events.get(ind));
				continue;
			}
			else if(recurFq.equals(YEARLY_RECURRENCY) && today.get(Calendar.MONTH) == schedMoy && today.get(Calendar.DAY_OF_MONTH) == schedDom)
			{
				if(debug) logger.debug("Yearly Valid");
				filteredEvts.add(events.get(ind));		
				continue;
			}
			else if(recurFq.equals(NO_RECURRENCY))
			{
				if(today.getTimeInMillis() == start.getTimeInMillis())
				{
					if(debug) logger.debug("Exact Day Valid - " + today.getTimeInMillis() + " : " + start.getTimeInMillis());
					filteredEvts.add(events.get(ind));
				}
				
				continue;
			}
			// Reached by a recurring event whose day does not match, or by a frequency outside the
			// five constants.
			if(debug) logger.debug("Not Valid - " + today.getTimeInMillis() + " : " + start.getTimeInMillis() + " - " + events.get(ind).getSubject());
		}
		return filteredEvts;
	}
	
	public static CalendarEvents[] getAllCalRec() 
	{
	    Vector<CalendarEvents> recs = getAllCalendarEventsVector(0);
	    // With no events, toArray with a one-slot array returns an array of length 1 holding null.
	    return recs.toArray(new CalendarEvents[1]);
	} 		
	  
	/**
	 * Keeps only events that occur on the current day, without computing trigger times.
	 */
	public static Vector<CalendarEvents> getAllCalendarEventsVector(int index) {		
		Vector<CalendarEvents> events = new Vector<CalendarEvents>();
		ResultSet rs = null;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();

		sb.append("select * from calendar_events ");
		sb.append(" order by starttime desc");
		try {
			logger.debug((sb.toString()));
			logger.debug("Total=" + VassConstants.DIS_COUNT + ", Index=" + index);
			// A plain Statement suffices because the query has no parameters.
			rs = s.executeQuery(sb.toString());
			CalendarEvents row;
			while (rs.next()) {	
				row = new CalendarEvents(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6),
						rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10));
				row.setSharedWithStr(rs.getString(11));				
				events.add(row);
			}		
			events = validateEvents(events, null, System.currentTimeMillis(), false);
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		} finally 
		{			
			if (rs != null)
			{
				try {					 
					rs.close (); 					 
				} catch (Exception e) { /* ignored */ }				
			}
			if (s != null)
			{
				try
				{
					s.getConnection().close();
					s.close();
				}catch (Exception e) { /* ignored */ }
			}
		}
		return events;
	
	}
	
	/**
	 * The day tested is the one containing stTime; labels and compTrTime are passed straight to
	 * validateEvents.
	 */
	public static Vector<CalendarEvents> getAllCalendarEventsVector(long stTime, long etTime, Vector<Labels> labels, boolean compTrTime, int index) 
	{
		Vector<CalendarEvents> events = new Vector<CalendarEvents>();
		ResultSet rs = null;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();

		sb.append("select * from calendar_events ");
		sb.append(" order by starttime desc");
		try {
			logger.debug((sb.toString()));
			rs = s.executeQuery(sb.toString());
			CalendarEvents row;
			while (rs.next()) 
			{	
				row = new CalendarEvents(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6),
						rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10));
				row.setSharedWithStr(rs.getString(11));				
				events.add(row);
			}		
			events = validateEvents(events, labels, stTime, compTrTime);
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		} finally 
		{			
			if (rs != null)
			{
				try {					 
					rs.close (); 					 
				} catch (Exception e) { /* ignored */ }				
			}
			if (s != null)
			{
				try
				{
					s.getConnection().close();
					s.close();
				}catch (Exception e) { /* ignored */ }
			}
		}
		return events;	
	}
	
	/**
	 * Subjects set through setSubject are stored in formatString form, so the name must be in that
	 * form to match; rows are not filtered by day.
	 */
	public static CalendarEvents[] getCalendarEventsName(String name) {		
		ArrayList<CalendarEvents> events = new ArrayList<CalendarEvents>();
		ResultSet rs = null;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		
		sb.append("select * from calendar_events where subject = ?");
		try {
			PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
			ps.setString(1, name);
			rs = ps.executeQuery();
			CalendarEvents row;
			while (rs.next()) 
			{	
				row = new CalendarEvents(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6),
						rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10));
				row.setSharedWithStr(rs.getString(11));
				events.add(row);
			}		
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		} finally 
		{			
			if (rs != null)
			{
				try {					 
					rs.close (); 					 
				} catch (Exception e) { /* ignored */ }				
			}
			if (s != null)
			{
				try
				{
					s.getConnection().close();
					s.close();
				}catch (Exception e) { /* ignored */ }
			}
		}
		// As in getAllCalRec, no match gives an array of length 1 holding null.
		return events.toArray(new CalendarEvents[1]);	
	}
	  
	/**
	 * Matches the label text exactly as stored, with spaces, not the underscore constant name.
	 */
	public static CalendarEvents[] getCalendarEventsType(String type) {		
		ArrayList<CalendarEvents> events = new ArrayList<CalendarEvents>();
		ResultSet rs = null;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		
		sb.append("select * from calendar_events where label = ?");
		try {
			PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
			ps.setString(1, type);
			rs = ps.executeQuery();
			CalendarEvents row;
			while (rs.next()) 
			{	
				row = new CalendarEvents(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getString(6),
						rs.getString(7), rs.getString(8), rs.getString(9), rs.getString(10));
				row.setSharedWithStr(rs.getString(11));
				events.add(row);
			}		
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		} finally 
		{			
			if (rs != null)
			{
				try {					 
					rs.close (); 					 
				} catch (Exception e) { /* ignored */ }				
			}
			if (s != null)
			{
				try
				{
					s.getConnection().close();
					s.close();
				}catch (Exception e) { /* ignored */ }
			}
		}
		return events.toArray(new CalendarEvents[1]);	
	}
	
	/**
	 * Overwrites every column except subject, which selects the rows to change.
	 */
	public static boolean updateCalendarEvent(CalendarEvents calRow) 
	{
		boolean success = false;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		
		sb.append("update calendar_events set ");
		sb.append(" recurFreq = ?");
		sb.append(", recurData = ?");
		sb.append(", label = ?");
		sb.append(", msgbody = ?");
		sb.append(", starttime = ?");
		sb.append(", endtime = ?");
		sb.append(", reminder = ?");
		sb.append(", record = ?");
		sb.append(", options = ?");
		sb.append(", sharedWith = ?");
		sb.append(" where subject = ?");
		try {
			PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
			ps.setString(1, calRow.getRecurFreq());
			ps.setString(2, calRow.getRecurData());
			ps.setString(3, calRow.getEventLabel());
			ps.setString(4, calRow.getInfoBody());
			ps.setString(5, calRow.getStartTimestamp());
			ps.setString(6, calRow.getEndTimestamp());
			ps.setString(7, calRow.getReminder());
			ps.setString(8, calRow.getRecord());
			ps.setString(9, calRow.getOptions());
			ps.setString(10, calRow.getSharedWithStr());
			ps.setString(11, calRow.getSubject());
			int count = ps.executeUpdate();
			// The return value is true only when a row had the given subject.
			if(count != 0) success = true;
			else success = false;			
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		}finally
		{
			if (s != null)
			{
				try
				{
					s.getConnection().close();
					s.close();
				}catch (Exception e) { }
			}
		}		
		return success;		
	}
	
	/**
	 * Changes only the start and end timestamps of rows with this subject; true means at least one
	 * row changed.
	 */
	public static boolean updateCalendarEventsTiming(CalendarEvents calendareventsRow) {
		boolean success = false;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("update calendar_events set starttime = ?, endtime = ? where subject = ?");
		try {
			PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
			ps.setString(1, calendareventsRow.getStartTimestamp());
			ps.setString(2, calendareventsRow.getEndTimestamp());
			ps.setString(3, calendareventsRow.getSubject());
			int count = ps.executeUpdate();
			if(count != 0) success = true;
			else success = false;			
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		}finally
		{
			if (s != null)
			{
				try
				{
					s.getConnection().close();
					s.close();
				}catch (Exception e) { }
			}
		}
		
		return success;
	}	
}
