package com.drarelix.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * One calendar_share row pairing an event name with the party it is shared with. Inserts and reads
 * rely on column position, with the event name first and the share target second.
 */
public class CalendarShare {

	static Logger logger = Logger.getLogger(CalendarShare.class);

	String ename;
	String sharewith;

	public CalendarShare(String eventName, String shareWith) {
		this.ename = eventName;
		this.sharewith = shareWith;
	}

	public void setEventName(String eventName) {
		this.ename = eventName;
	}

	public String getEventName() {
		return this.ename;
	}

	public void setShareWith(String shareWith) {
		this.sharewith = shareWith;
	}

	public String getShareWith() {
		return this.sharewith;
	}

	/**
	 * return colon separated toString
	 */
	public String toString() {
		return getEventName() + ":" + getShareWith();
	}

	/**
	 * Insert a new calendar_share.
	 * @param calendarShareRow row to be inserted
	 * @return true on success, false on failure
	 */
	public static boolean insertCalendarShare(CalendarShare calendarShareRow) {

		// Returns false only on SQLException, which is logged at debug level and not rethrown.
		boolean success = false;
		Statement s = DBUtil.getStatement();
		try {
			PreparedStatement ps = s.getConnection().prepareStatement("insert into calendar_share values (?, ?)");
			ps.setString(1, calendarShareRow.getEventName());
			ps.setString(2, calendarShareRow.getShareWith());
			ps.execute();
			success = true;
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		} finally {
			if (s != null) {
				try {
					s.getConnection().close();
					s.close();
				} catch (Exception e) {
					// don't care
				}
			}
		}
		return success;
	}

	/**
	 * Delete an existing calendar_share.
	 * @param calendarShareRow row to be deleted
	 * @return true on success, false on failure
	 */
	public static boolean deleteCalendarShare(CalendarShare calendarShareRow) {

		boolean success = false;
		Statement s = DBUtil.getStatement();
		try {
			PreparedStatement ps = s.getConnection().prepareStatement("delete from calendar_share where eventname = ? and sharewith = ?");
			ps.setString(1, calendarShareRow.getEventName());
			ps.setString(2, calendarShareRow.getShareWith());
			ps.execute();
			success = true;
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		} finally {
			if (s != null) {
				try {
					s.getConnection().close();
					s.close();
				} catch (Exception e) {
					// don't care
				}
			}
		}
		return success;
	}

	/*
	 * Returns an Array of CalendarShare objects for the given event name.
	 * The name is bound to the query as given.
	 * @param name
	 * @return
	*/
	public static CalendarShare[] getCalendarShare(String name) {
		ArrayList<CalendarShare> shares = new ArrayList<CalendarShare>();
		ResultSet rs = null;
		Statement s = DBUtil.getStatement();
		try {
			PreparedStatement ps = s.getConnection().prepareStatement("select * from calendar_share where eventname = ?");
			ps.setString(1, name);
			rs = ps.executeQuery();
			while (rs.next()) {
				CalendarShare share = new CalendarShare(rs.getString(1), rs.getString(2));
				shares.add(share);
			}
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					// don't care
				}
			}
			if (s != null) {
				try {
					s.getConnection().close();
					s.close();
				} catch (Exception e) {
					// don't care
				}
			}
		}
		// The array length equals the row count, so no matching rows gives an empty array.
		return shares.toArray(new CalendarShare[0]);
	}

    public static boolean updateCalendarShare(CalendarShare calendarShareRow)
    {
        return true;
    }

}
