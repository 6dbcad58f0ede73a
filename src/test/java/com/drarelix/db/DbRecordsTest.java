/*
 * Exercises the record classes' insert, update, delete and lookup calls against the test Derby
 * database, opened once for the class. Before each test the listed tables are emptied, so every
 * count and array length below sees only rows written by that test. The count helper runs a query
 * that returns a single number and closes its connection, and the last test relies on that to
 * compare open transactions.
 */
package com.drarelix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class DbRecordsTest
{
	@BeforeClass
	public static void openDb() throws Exception
	{
		TestDb.open();
	}

	@Before
	public void clean() throws Exception
	{
		TestDb.clean("admin_autoresponse", "calendar_events", "calendar_share", "paging_rsvp_rec", "rec_records",
				"rec_schedule", "rev_rec", "search_engines", "user_customs", "vm_rec");
	}

	/**
	 * Returns the first column of the first row. The finally block closes the statement's
	 * connection even when the query fails, so each call leaves no transaction open behind it.
	 */
	static int count(String sql) throws Exception
	{
		Statement s = DBUtil.getStatement();
		try
		{
			ResultSet rs = s.executeQuery(sql);
			rs.next();
			return rs.getInt(1);
		}
		finally
		{
			s.getConnection().close();
		}
	}

	/** An update reports true when it changed a row and false when nothing matched. */
	@Test
	public void updatesReportTheChangedRow() throws Exception
	{
		// The first field is the timestamp (see oldRecordingsFound), and updateRecComments looks
		// rows up by it: "1000" matches the row, "9" matches none.
		RecRecords.insertRecRecords(new RecRecords("1000", "1000", "2000", "ann", "me", "f.wav", "", ""));
		assertEquals(true, RecRecords.updateRecComments("1000", "ok"));
		assertEquals(false, RecRecords.updateRecComments("9", "ok"));

		RevRecords rev = new RevRecords("ann", "1000", "2000", "f.wav", "5", "");
		RevRecords.insertRevRecords(rev);
		assertEquals(true, RevRecords.updateRevRecord(rev));
		// This review differs from the stored one only in its third field, and the update finds no
		// row, so that field is part of the match.
		assertEquals(false, RevRecords.updateRevRecord(new RevRecords("ann", "1000", "9", "f.wav", "5", "")));

		VmRec vm = new VmRec("1000", "ann", "f", "5", "Y");
		VmRec.insertVmRec(vm);
		assertEquals(true, VmRec.updateVmRec(vm));
		assertEquals(false, VmRec.updateVmRec(new VmRec("9", "ann", "f", "5", "Y")));

		PagingRSVPRec rsvp = new PagingRSVPRec("1000", "g", "ann", "no");
		PagingRSVPRec.insertPagingRSVPRec(rsvp);
		// The acknowledgement is changed before the update, so the update writes new data to the
		// existing row.
		rsvp.setAck("yes");
		assertEquals(true, PagingRSVPRec.updatePagingRSVPRec(rsvp));
		assertEquals(false, PagingRSVPRec.updatePagingRSVPRec(new PagingRSVPRec("9", "g", "ann", "yes")));

		SearchEngine.insertSearchEngine(new SearchEngine("Find", "http://a", "find.png", ""));
		// Search engines are matched by name: "Find" updates the stored row, and "Lost" has no row
		// to update.
		assertEquals(true, SearchEngine.updateSearchEngine(new SearchEngine("Find", "http://b", "find.png", "")));
		assertEquals(false, SearchEngine.updateSearchEngine(new SearchEngine("Lost", "http://b", "find.png", "")));

		CalendarEvents evt = new CalendarEvents("Gym", "Personal", "", "1000", "2000", "", "none", "", "N", "NONE");
		CalendarEvents.insertCalendarEvents(evt);
		assertEquals(true, CalendarEvents.updateCalendarEvent(evt));
		assertEquals(true, CalendarEvents.updateCalendarEventsTiming(evt));

		UserCustoms.insertUserCustoms(new UserCustoms("DBT_SET", "a", "d", "a", "String"));
		// A successful update also sets the system property of the same name to the new value; a
		// failed one sets none, as the next two checks show.
		assertEquals(true, UserCustoms.updateUserCustoms("DBT_SET", "b"));
		assertEquals("b", System.getProperty("DBT_SET"));
		assertEquals(false, UserCustoms.updateUserCustoms("DBT_MISSING", "b"));
		assertNull(System.getProperty("DBT_MISSING"));
	}

	/** Lookups that find nothing return an empty array. */
	@Test
	public void emptyLookupsGiveEmptyArrays() throws Exception
	{
		// These lookups return a zero-length array when nothing matches, so callers can loop over
		// the result without checking for null.
		assertEquals(0, PagingRSVPRec.getAllPagingRSVPRec().length);
		assertEquals(0, PagingRSVPRec.getPagingRSVPRecGroup("g").length);
		assertEquals(0, UserCustoms.getAllUserCustoms().length);
		assertEquals(0, UserCustoms.getUserCustoms("X").length);
		assertEquals(0, CalendarShare.getCalendarShare("Gym").length);
		assertEquals(0, RecSchedule.getAllRecSchedule().length);
		assertEquals(0, RecSchedule.getRecSchedule("ann").length);
	}

	@Test
	public void adminAutoResponseUpdated() throws Exception
	{
		AdminAutoResponse.insertAdminAutoResponse(new AdminAutoResponse("ann", "away", "", "", ""));
		assertEquals(true, AdminAutoResponse.updateAdminAutoResponse(new AdminAutoResponse("ann", "busy", "", "", "")));
		// The update replaces the text of the existing row; it must not add a second row.
		assertEquals(1, AdminAutoResponse.getAdminAutoResponses().size());
		assertEquals("busy", AdminAutoResponse.getAdminAutoResponse("ann").getAutoText());
	}

	@Test
	public void calendarShareDeletesOneParty() throws Exception
	{
		CalendarShare.insertCalendarShare(new CalendarShare("Gym", "ann"));
		CalendarShare.insertCalendarShare(new CalendarShare("Gym", "bob"));
		// The delete matches both the event and the party, so bob's share of the same event stays.
		CalendarShare.deleteCalendarShare(new CalendarShare("Gym", "ann"));
		CalendarShare[] left = CalendarShare.getCalendarShare("Gym");
		assertEquals(1, left.length);
		assertEquals("bob", left[0].getShareWith());
	}

	/** A one-off event of today is listed when the day is asked for at a time past midnight. */
	@Test
	public void todaysOneOffEventListed() throws Exception
	{
		// Worked case: the event starts and ends at 14:30 today, and the query is made at 10:30 of
		// the same day. The event must still be listed, so the day is matched as a whole and not
		// only from the query time onward.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 14);
		c.set(Calendar.MINUTE, 30);
		Vector<CalendarEvents> evts = new Vector<CalendarEvents>();
		evts.add(new CalendarEvents("Gym", "Personal", "", "" + c.getTimeInMillis(), "" + c.getTimeInMillis(), "",
				"none", "", "N", "NONE"));
		c.set(Calendar.HOUR_OF_DAY, 10);
		assertEquals(1, CalendarEvents.validateEvents(evts, null, c.getTimeInMillis(), false).size());
	}

	@Test
	public void oldRecordingsFound() throws Exception
	{
		RecRecords.insertRecRecords(new RecRecords("1000", "1000", "2000", "ann", "me", "f.wav", "", ""));
		// The row stamped 1000 is older than 2000, so it is returned.
		RecRecords[] old = RecRecords.getRecsOlderThan(2000);
		assertEquals(1, old.length);
		assertEquals("1000", old[0].getTimeStamp());
	}

	/** A schedule is stored, replaced by an update, read back and deleted. */
	@Test
	public void recScheduleWrittenReplacedAndDeleted() throws Exception
	{
		assertEquals(true, RecSchedule.insertRecSchedule(new RecSchedule("ann", "in", "out", "1000", null, null)));
		// The update replaces the schedule for ann instead of adding a second one, as the single
		// row read back shows.
		assertEquals(true, RecSchedule.updateRecSchedule(new RecSchedule("ann", "in2", "out2", "2000", null, null)));
		RecSchedule[] sched = RecSchedule.getRecSchedule("ann");
		assertEquals(1, sched.length);
		assertEquals("in2:out2:2000", sched[0].getcontent() + ":" + sched[0].getOutBound() + ":"
				+ sched[0].getStartTime());
		RecSchedule.deleteRecSchedule("ann");
		// The row count is taken straight from the table, independent of the class's own lookup.
		assertEquals(0, count("select count(*) from rec_schedule"));
	}

	@Test
	public void voicemailDeleted() throws Exception
	{
		VmRec.insertVmRec(new VmRec("1000", "ann", "f", "5", "Y"));
		VmRec.insertVmRec(new VmRec("2000", "ann", "g", "5", "Y"));
		// Only the row whose fields match is deleted, so the one stamped 2000 remains.
		assertEquals(true, VmRec.deleteVmRec(new VmRec("1000", "ann", "f", "5", "Y")));
		VmRec[] left = VmRec.getVmRecFriend("ann");
		assertEquals(1, left.length);
		assertEquals("2000", left[0].getTimeStamp());
	}

	/** Building the tables leaves no connection open behind it. */
	@Test
	public void createTablesClosesItsConnection() throws Exception
	{
		// Counts Derby's open transactions. The count query's own transaction is included in both
		// readings, so it cancels out and any difference comes from go.
		String open = "select count(*) from syscs_diag.transaction_table";
		int before = count(open);
		new CreateTables().go(new String[] {});
		assertEquals(before, count(open));
	}
}
