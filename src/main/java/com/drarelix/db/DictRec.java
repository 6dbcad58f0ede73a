/*
 * Keeps one recording's timestamp, file name, duration and comments, and stores, reads and deletes
 * such rows in the dict_rec table. The timestamp is the key: every update and delete selects rows
 * by it, and the read methods build records from columns one to four in that order. Each static
 * database method takes its own statement from DBUtil, builds its SQL text with quote applied to
 * every value, and closes that statement's connection before returning. Editing through setColumn
 * writes straight to the table, and a file-name edit also renames the file on disk.
 */
package com.drarelix.db;

import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.common.VassConstants;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public class DictRec {
	
	static Logger logger = Logger.getLogger(DictRec.class);
	
	String time;
	String file;
	String duration;
	String comments;

	public DictRec(String ts, String fname, String dur, String comm) {
		time = ts;
		file = fname;
		duration = dur;
		comments = comm;
	}

	public void setTimeStamp(String ts) {
		time = ts;
	}

	public void setFileName(String fname) {
		file = fname;
	}

	public void setDuration(String dur) {
		duration = dur;
	}

	public void setComments(String comm) {
		comments = comm;
	}

	public String getTimeStamp() {
		return time;
	}

	public String getFileName() {
		return file;
	}

	public String getDuration() {
		return duration;
	}

	public String getComments() {
		return comments;
	}

	/**
	 * Returns a string representation of this object. The format of the string is
	 * "time:file:duration:comments".
	 *
	 * @return a string representation of this object
	 */
	@Override
	public String toString() {
		return getTimeStamp() + ":" + getFileName() + ":" + getDuration() + ":"
				+ getComments();
	}

	/**
	 * Maps a table column to a field: 0 is the timestamp formatted by RecorderUtils, 1 the
	 * duration, 2 the file name, 3 the comments; any other index gives an empty string.
	 */
	public String getColumn(int colIndex) {
		String val = "";
		switch (colIndex) {
		case 0:
			val = RecorderUtils.getTimeGuiDisplay(getTimeStamp());
			break;
		case 1:
			val = getDuration();
			break;
		case 2:
			val = getFileName();
			break;
		case 3:
			val = getComments();
			break;
		default:
			break;
		}
		return val;
	}

	/**
	 * Sets a column value and stores the change. Changing the file name also
	 * renames the file in the assistant location.
	 */
	public void setColumn(int colIndex, String val) {
		// Only columns 2 and 3 are editable; other indexes change nothing and touch no storage.
		switch (colIndex) {
		case 2:
			// The rename's boolean result is ignored, so the record and table take the new name
			// even if the file on disk kept the old one.
			if (getFileName() != null && val != null) {
				File tempFile = new File(VassConstants.DEFAULT_ASSISTANT_LOCATION
						+ File.separator + getFileName());
				tempFile.renameTo(new File(VassConstants.DEFAULT_ASSISTANT_LOCATION
						+ File.separator + val));
			}
			setFileName(val);
			// The update matches on the timestamp, so the timestamp must already be stored for the
			// edit to reach the table.
			updateDictRec(this);
			break;
		case 3:
			setComments(val);
			updateDictRec(this);
			break;
		default:
			break;
		}
	}

	/** Doubles single quotes so a value can be placed inside an SQL string literal. */
	private static String quote(String value) {
		// A null value becomes the text null here, so a null field is stored as those four
		// letters; for example O'Brien becomes O''Brien.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Inserts a record into the recording table.
	 *
	 * @param aRow
	 *            the database record to be inserted
	 * @return true if the insert was successful, false otherwise
	 */
	public static boolean insertDictRec(DictRec aRow) {
		boolean success = false;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		// The values go in positional order, so the table's columns must be timestamp, file name,
		// duration and comments in that order.
		sb.append("insert into dict_rec values ('");
		sb.append(quote(aRow.getTimeStamp())).append("', '");
		sb.append(quote(aRow.getFileName())).append("', '");
		sb.append(quote(aRow.getDuration())).append("', '");
		sb.append(quote(aRow.getComments())).append("')");

		try {
			s.execute(sb.toString());
			success = true;
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		} finally {
			// Closing the connection and then the statement is wrapped so a close failure never
			// changes the returned result.
			if (s != null) {
				try {
					s.getConnection().close();
					s.close();
				} catch (Exception ignore) {
				}
			}
		}
		return success;
	}

	/**
	 * Deletes the record with the same timestamp from the database.
	 *
	 * @param aRow
	 *            the record to delete
	 * @return true if the delete was executed, false otherwise
	 */
	public static boolean deleteDictRec(DictRec aRow) {
		boolean success = false;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("delete from dict_rec where timestamp = '");
		sb.append(quote(aRow.getTimeStamp())).append("'");

		try {
		    s.execute(sb.toString());
		    success = true;
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		} finally {
			if (s != null) {
				try {
					s.getConnection().close();
					s.close();
				} catch (Exception ignore) {
				}
			}
		}
		return success;
	}

	/**
	 * Runs one delete per timestamp on a single statement; the first failure stops the loop and
	 * returns false, and deletes already run are not reversed here. An empty array runs nothing
	 * and returns true.
	 */
	public static boolean deleteDictRecs(String[] times) {
		boolean success = false;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();

		try {
			for (int index = 0; index < times.length; index++) {
				sb.delete(0, sb.length());
				sb.append("delete from dict_rec where timestamp = '");
				sb.append(quote(times[index])).append("'");
				s.execute(sb.toString());
			}
			success = true;
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		} finally {
			if (s != null) {
				try {
					s.getConnection().close();
					s.close();
				} catch (Exception ignore) {
				}
			}
		}
		return success;
	}

	public static DictRec[] getAllDictRec(int skip) {
		Vector<DictRec> recs = getAllDictRecVector(skip);
		// With no rows the array still has length one, holding a single null, because toArray
		// fills the given array when it fits and nulls the slot after the last element.
		return recs.toArray(new DictRec[1]);
	}

	/**
	 * Returns the records in the database, newest first.
	 *
	 * @param skip
	 *            the number of leading records to skip
	 * @return the records, always limited by VassConstants.DIS_COUNT
	 */
	public static Vector<DictRec> getAllDictRecVector(int skip) {
		Vector<DictRec> recs = new Vector<DictRec>();
		ResultSet rs = null;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("select * from dict_rec order by timestamp desc");

		int collected = 0;
		int offsetCnt = 0;
		try {
			rs = s.executeQuery(sb.toString());
			while (rs.next()) {
				// Skipping is done by counting rows here rather than in SQL; with rows t5 to t1
				// and skip 2, t5 and t4 are passed over and collection starts at t3.
				if(offsetCnt < skip){
					offsetCnt++;
					continue;
				}
				
				DictRec rec = new DictRec(rs.getString(1), rs.getString(2), rs.getString(3), rs
						.getString(4));
				recs.add(rec);
				collected++;
				// The count is checked only after a record is added, so the cap stops the loop
				// once exactly that many records are collected.
				if(collected == VassConstants.DIS_COUNT){
					break;
				}
			}
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore) {
				}
			}
			if (s != null) {
				try {
					s.getConnection().close();
					s.close();
				} catch (Exception ignore) {
				}
			}
		}
		return recs; 
	}

	/**
	 * Returns every row whose timestamp equals ts; as in getAllDictRec, no match gives a
	 * length-one array holding null.
	 */
	public static DictRec[] getDictRec(String ts) {
		ArrayList<DictRec> recs = new ArrayList<DictRec>();
		ResultSet rs = null;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("select * from dict_rec where timestamp = '");
		sb.append(quote(ts)).append("' order by timestamp desc");

		try {
			rs = s.executeQuery(sb.toString());
			while (rs.next()) {
				DictRec rec = new DictRec(rs.getString(1), rs
						.getString(2), rs.getString(3), rs
						.getString(4));
				recs.add(rec);
			}
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception ignore) {
				}
			}
			if (s != null) {
				try {
					s.getConnection().close();
					s.close();
				} catch (Exception ignore) {
				}
			}
		}
		return recs.toArray(new DictRec[1]);
	}

	public static boolean updateDictRec(DictRec aRow) {
		boolean success = false;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		// Only comments and file name are written; the duration in the table keeps its stored
		// value.
		sb.append("update dict_rec set comments = '").append(quote(aRow.getComments()));
		sb.append("', filename = '").append(quote(aRow.getFileName()));
		sb.append("' where timestamp = '").append(quote(aRow.getTimeStamp())).append("'");

		try {
			int count = s.executeUpdate(sb.toString());
			// Success means at least one row had the record's timestamp; an update matching
			// nothing returns false without an exception.
			if (count != 0)
				success = true;
			else
				success = false;
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		} finally {
			if (s != null) {
				try {
					s.getConnection().close();
					s.close();
				} catch (Exception ignore) {
				}
			}
		}
		return success;
	}
}
