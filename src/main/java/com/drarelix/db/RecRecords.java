/*
 * Stores, deletes and reads rows of the rec_records table and holds one such row in memory as a
 * RecRecords object. Each static method asks DBUtil for a Statement, runs one parameterised or
 * plain query on that Statement's connection, and closes the connection in its finally block, so
 * no connection is shared between calls. Readers build one RecRecords per result row from columns
 * 1 to 8, in the same order that insertRecRecords writes them. A table view reads cells through
 * getColumn, and a comment edited in column 5 is written straight back to the database by
 * setColumn.
 */
package com.drarelix.db;

import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.common.VassConstants;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * A record is mutable through its setters, but only setColumn and the static methods touch the
 * database.
 */
public class RecRecords
{
   static Logger  logger = Logger.getLogger(RecRecords.class);

   /**
    * All eight values are kept as text in rec_records column order: timestamp, start, end, called
    * id, caller id, file name, reviewer, comments.
    */
   String         tstamp,
                  start,
                  end,
                  called,
                  caller,
                  fname,
                  reviewedBy,
                  comments;

   /**
    * Computed once in the constructor from end minus start, so later calls to setStartTime or
    * setEndTime leave it unchanged.
    */
   long duration;

   public RecRecords(String ts, String stTime, String endTime, String calledNo, String callerNo, String fileName,
      String revBy, String comm)
   {
      this.tstamp = ts;
      this.start = stTime;
      this.end = endTime;
      this.called = calledNo;
      this.caller = callerNo;
      this.fname = fileName;
      this.reviewedBy = revBy;
      this.comments = comm;

      // duration in seconds; left at 0 when the times are not numeric
      try
      {
         // Start and end are read as millisecond counts, for example start "1000" and end "126000"
         // give 125000, and the division below turns that into 125 seconds; a null or non-numeric
         // value throws and the catch keeps 0.
         duration = Long.valueOf(end) - Long.valueOf(start);
         duration = duration / 1000;
      }
      catch (Exception e)
      {
      }
   }

   // setters
   public void setTimeStamp(String time_stamp)
   {
      tstamp = time_stamp;
   }

   /**
    * Does not recompute duration, so getDuration still reflects the start time passed to the
    * constructor.
    */
   public void setStartTime(String st)
   {
      start = st;
   }

   public void setEndTime(String et)
   {
      end = et;
   }

   public void setToId(String id)
   {
      called = id;
   }

   public void setFromId(String id)
   {
      caller = id;
   }

   public void setFileName(String file)
   {
      fname = file;
   }

   public void setRevBy(String revBy)
   {
      reviewedBy = revBy;
   }

   public void setComments(String comm)
   {
      comments = comm;
   }

   // getters

   public String getTimeStamp()
   {
      return tstamp;
   }

   public String getStartTime()
   {
      return start;
   }

   public String getEndTime()
   {
      return end;
   }

   public String getToId()
   {
      return called;
   }

   public String getFromId()
   {
      return caller;
   }

   public String getFileName()
   {
      return fname;
   }

   public String getRevBy()
   {
      return reviewedBy;
   }

   public String getComments()
   {
      return comments;
   }

   /**
    * Splits duration into whole minutes and leftover seconds: 125 seconds gives mins 2 and secs 5,
    * so the result is "2 Min 5 Sec ". Under a minute the minutes part is omitted, so 45 gives "45
    * Sec ". The result always ends with a space, and a duration of 0 gives "0 Sec ".
    */
   public String getDuration()
   {
      String dur = "";
      long mins = duration / 60;
      long secs = duration - (mins * 60);
      if (mins > 0)
         dur = mins + " Min ";
      dur += secs + " Sec ";

      return dur;
   }

   public String toString()
   {
      return getTimeStamp() + ":" + getStartTime() + ":" + getEndTime() + ":" + getToId() + ":" + getFromId() + ":"
             + getFileName() + ":" + getRevBy() + ":" + getComments();
   }

   /**
    * Maps a table column index to display text; indexes outside 0 to 5 fall through the switch and
    * return an empty string.
    */
   public String getColumn(int colIndex)
   {
      String val = "";
      switch (colIndex)
      {
      case 0:
         // Shows the other party: if the file name begins with the caller id, the caller id is
         // shown; otherwise the called id is shown. The file name and caller id must be non-null
         // here.
         val = fname.startsWith(getFromId()) ? getFromId() : getToId();
         break;
      case 1:
         // A called id of exactly "ME" marks the call as Incoming; any other value, including a
         // different case, counts as Outgoing.
         val = getToId().equals("ME") ? "Incoming" : "Outgoing";
         break;
      case 2:
         // Formatting of the stored timestamp string is left entirely to RecorderUtils.
         val = RecorderUtils.getTimeGuiDisplay(getTimeStamp());
         break;
      case 3:
         val = getDuration();
         break;
      case 4:
         val = getRevBy();
         break;
      case 5:
         val = getComments();
         break;
      }

      return val;
   }

   /**
    * Only column 5, the comments, is editable; other indexes are ignored and nothing is saved.
    */
   public void setColumn(int colIndex, String val)
   {
      switch (colIndex)
      {
      case 5:
         setComments(val);
         // The database row is matched by start time rather than by timestamp, so every row that
         // shares this start time receives the same comment. The in-memory value is set first and
         // stays changed even if the update fails.
         updateRecComments(getStartTime(), getComments());
         break;
      }

   }

   // insert a recrecords row
   public static boolean insertRecRecords(RecRecords recrecordsRow)
   {
      boolean success = false;

      // A fresh Statement is taken for each call, and its connection is closed in the finally
      // block below.
      Statement s = DBUtil.getStatement();

      StringBuffer sb = new StringBuffer();
      // No column names are given, so the eight values must follow the table's column order
      // exactly.
      sb.append("insert into rec_records values (?, ?, ?, ?, ?, ?, ?, ?)");

      try
      {
         PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
         // String.valueOf turns a null field into the four-character text "null" rather than an
         // SQL NULL.
         ps.setString(1, String.valueOf(recrecordsRow.getTimeStamp()));
         ps.setString(2, String.valueOf(recrecordsRow.getStartTime()));
         ps.setString(3, String.valueOf(recrecordsRow.getEndTime()));
         ps.setString(4, String.valueOf(recrecordsRow.getToId()));
         ps.setString(5, String.valueOf(recrecordsRow.getFromId()));
         ps.setString(6, String.valueOf(recrecordsRow.getFileName()));
         ps.setString(7, String.valueOf(recrecordsRow.getRevBy()));
         ps.setString(8, String.valueOf(recrecordsRow.getComments()));
         ps.execute();
         ps.close();
         // Reached only after execute returns without an SQLException; a failure leaves success
         // false.
         success = true;
      }
      catch (SQLException e)
      {
         logger.debug(e.toString(), e);
      }
      finally
      {
         if (s != null)
            try
            {
               // The connection is closed before the Statement, and any exception from either
               // close is swallowed.
               s.getConnection().close();
               s.close();
            }
            catch (Exception e)
            {
            }
      }
      // A failed insert is reported only through this false return and a debug-level log entry.
      return success;
   }

   // Delete the record with the given timestamp
   public static boolean deleteRecRecords(String time)
   {
      boolean success = false;

      Statement s = DBUtil.getStatement();

      StringBuffer sb = new StringBuffer();
      sb.append("delete from rec_records where timestamp = ?");
      try
      {
         PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
         // Success means the delete ran; it is still true when no row has this timestamp.
         ps.setString(1, String.valueOf(time));
         ps.execute();
         ps.close();
         success = true;
      }
      catch (SQLException e)
      {
         logger.debug(e.toString(), e);
      }
      finally
      {
         if (s != null)
            try
            {
               s.getConnection().close();
               s.close();
            }
            catch (Exception e)
            {
            }
      }
      return success;
   }

   // Delete the records with the given timestamps
   public static boolean deleteRecRecords(String[] times)
   {
      boolean success = false;

      Statement s = DBUtil.getStatement();

      StringBuffer sb = new StringBuffer();
      sb.append("delete from rec_records where timestamp = ?");

      try
      {
         PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
         // One prepared statement is reused, rebinding the timestamp for each entry; an empty
         // array deletes nothing and still returns true.
         for (int ind = 0; ind < times.length; ind++)
         {
            ps.setString(1, String.valueOf(times[ind]));
            ps.execute();
         }
         ps.close();
         // The first SQLException jumps to the catch and skips the remaining timestamps; deletes
         // already executed in the loop are not reversed here.
         success = true;
      }
      catch (SQLException e)
      {
         logger.debug(e.toString(), e);
      }
      finally
      {
         if (s != null)
            try
            {
               s.getConnection().close();
               s.close();
            }
            catch (Exception e)
            {
            }
      }
      return success;
   }

   // Delete the records sent to the given id
   public static boolean deleteRecRecordsTo(String to_id)
   {
      boolean success = false;

      Statement s = DBUtil.getStatement();

      StringBuffer sb = new StringBuffer();
      // Removes every row whose called id equals the argument, not just one.
      sb.append("delete from rec_records where to_callid = ?");
      try
      {
         PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
         ps.setString(1, String.valueOf(to_id));
         ps.execute();
         ps.close();
         success = true;
      }
      catch (SQLException e)
      {
         logger.debug(e.toString(), e);
      }
      finally
      {
         if (s != null)
            try
            {
               s.getConnection().close();
               s.close();
            }
            catch (Exception e)
            {
            }
      }
      return success;
   }

   // Delete the records coming from the given id
   public static boolean deleteRecRecordsFrom(String from_id)
   {
      boolean success = false;

      Statement s = DBUtil.getStatement();

      StringBuffer sb = new StringBuffer();
      // Removes every row whose caller id equals the argument.
      sb.append("delete from rec_records where from_callid = ?");
      try
      {
         PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
         ps.setString(1, String.valueOf(from_id));
         ps.execute();
         ps.close();
         success = true;
      }
      catch (SQLException e)
      {
         logger.debug(e.toString(), e);
      }
      finally
      {
         if (s != null)
            try
            {
               s.getConnection().close();
               s.close();
            }
            catch (Exception e)
            {
            }
      }
      return success;
   }

   // Delete the records lying within the given time range
   public static boolean deleteRangeOfRecords(String startt, String endt)
   {
      boolean success = false;

      Statement s = DBUtil.getStatement();

      StringBuffer sb = new StringBuffer();
      // Both bounds are strict, so a record that starts exactly at startt or ends exactly at endt
      // is kept.
      sb.append("delete from rec_records where starttime > ? and endtime < ?");
      try
      {
         PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
         ps.setString(1, String.valueOf(startt));
         ps.setString(2, String.valueOf(endt));
         ps.execute();
         ps.close();
         success = true;
      }
      catch (SQLException e)
      {
         logger.debug(e.toString(), e);
      }
      finally
      {
         if (s != null)
            try
            {
               s.getConnection().close();
               s.close();
            }
            catch (Exception e)
            {
            }
      }
      return success;
   }

   // Return all the records
   public static RecRecords[] getAllRecRecords()
   {
      Vector<RecRecords> recs = getAllRecRecordsVector(0);
      // Passes a skip of 0, so despite the name only the newest page of at most DIS_COUNT records
      // is returned.
      return recs.toArray(new RecRecords[1]);
   }

   public static Vector<RecRecords> getAllRecRecordsVector(int skip)
   {
      Vector<RecRecords> recs = new Vector<RecRecords>();
      ResultSet rs = null;

      Statement s = DBUtil.getStatement();
      StringBuffer sb = new StringBuffer();

      // Newest first, so skip counts from the most recent timestamp.
      sb.append("select * from rec_records order by timestamp desc");

      try
      {
         rs = s.executeQuery(sb.toString());
         int offsetCnt = 0, collected = 0;
         while (rs.next())
         {
            // Paging is done in Java: with skip 20 the first 20 rows are read and discarded before
            // any record is built.
            if (offsetCnt < skip)
            {
               offsetCnt++;
               continue;
            }
            collected++;

            RecRecords rec = new RecRecords(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs
                  .getString(5), rs.getString(6), rs.getString(7), rs.getString(8));
            recs.add(rec);

            // Stops as soon as DIS_COUNT records have been collected; fewer remaining rows simply
            // end the loop.
            if (collected == VassConstants.DIS_COUNT)
               break;
         }
      }
      catch (SQLException e)
      {
         logger.debug(e.toString(), e);
      }
      finally
      {
         if (rs != null)
            try
            {
               rs.close();
            }
            catch (Exception e)
            {
            }
         if (s != null)
            try
            {
               s.getConnection().close();
               s.close();
            }
            catch (Exception e)
            {
            }
      }
      // On an SQLException the vector holds whatever rows were collected before the failure.
      return recs;
   }

   // get all rec to id entries
   public static RecRecords[] getRecRecordsTo(String to_id)
   {
      ArrayList<RecRecords> recs = new ArrayList<RecRecords>();
      ResultSet rs = null;

      Statement s = DBUtil.getStatement();
      StringBuffer sb = new StringBuffer();
      // Returns every match, newest first, with no paging.
      sb.append("select * from rec_records where to_callid = ? order by timestamp desc");

      try
      {
         PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
         ps.setString(1, String.valueOf(to_id));
         rs = ps.executeQuery();
         while (rs.next())
         {

            RecRecords rec = new RecRecords(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs
                  .getString(5), rs.getString(6), rs.getString(7), rs.getString(8));
            recs.add(rec);
         }
      }
      catch (SQLException e)
      {
         logger.debug(e.toString(), e);
      }
      finally
      {
         if (rs != null)
            try
            {
               rs.close();
            }
            catch (Exception e)
            {
            }
         if (s != null)
            try
            {
               s.getConnection().close();
               s.close();
            }
            catch (Exception e)
            {
            }
      }
      return recs.toArray(new RecRecords[1]);
   }

   // get all rec from id entries
   public static RecRecords[] getRecRecordsFrom(String from_id)
   {
      ArrayList<RecRecords> recs = new ArrayList<RecRecords>();
      ResultSet rs = null;

      Statement s = DBUtil.getStatement();
      StringBuffer sb = new StringBuffer();
      // Same shape as getRecRecordsTo but matched on the caller id column.
      sb.append("select * from rec_records where from_callid = ? order by timestamp desc");

      try
      {
         PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
         ps.setString(1, String.valueOf(from_id));
         rs = ps.executeQuery();
         while (rs.next())
         {

            RecRecords rec = new RecRecords(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs
                  .getString(5), rs.getString(6), rs.getString(7), rs.getString(8));
            recs.add(rec);
         }
      }
      catch (SQLException e)
      {
         logger.debug(e.toString(), e);
      }
      finally
      {
         if (rs != null)
            try
            {
               rs.close();
            }
            catch (Exception e)
            {
            }
         if (s != null)
            try
            {
               s.getConnection().close();
               s.close();
            }
            catch (Exception e)
            {
            }
      }
      return recs.toArray(new RecRecords[1]);
   }

   // Return recordings that are older than specified time
   public static RecRecords[] getRecsOlderThan(long olderThan)
   {
      ArrayList<RecRecords> recs = new ArrayList<RecRecords>();
      ResultSet rs = null;

      Statement s = DBUtil.getStatement();
      StringBuffer sb = new StringBuffer();
      // The cutoff is written into the SQL text as a quoted string and compared with timestamp;
      // results come back oldest first, unlike the other readers.
      sb.append("select * from rec_records where timestamp < '");
      sb.append(olderThan).append("' order by timestamp");

      try
      {
         rs = s.executeQuery(sb.toString());
         while (rs.next())
         {

            RecRecords rec = new RecRecords(rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs
                  .getString(5), rs.getString(6), rs.getString(7), rs.getString(8));
            recs.add(rec);
         }
      }
      catch (SQLException e)
      {
         logger.debug(e.toString(), e);
      }
      finally
      {
         if (rs != null)
            try
            {
               rs.close();
            }
            catch (Exception e)
            {
            }
         if (s != null)
            try
            {
               s.getConnection().close();
               s.close();
            }
            catch (Exception e)
            {
            }
      }
      return recs.toArray(new RecRecords[1]);
   }

   // Update the comments of the record with the given start time
   public static boolean updateRecComments(String startTime, String newvalue)
   {
      boolean success = false;
      int rows = 0;

      Statement s = DBUtil.getStatement();

      StringBuffer sb = new StringBuffer();

      // Rows are matched on start time, so every row with the same start time gets the new
      // comments.
      sb.append("update rec_records set comments = ? where starttime = ?");

      try
      {
         PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
         ps.setString(1, String.valueOf(newvalue));
         ps.setString(2, String.valueOf(startTime));
         rows = ps.executeUpdate();
         ps.close();
         // Success requires at least one updated row, so a start time that matches nothing returns
         // false even though no exception occurred.
         if (rows != 0)
            success = true;
         else
            success = false;
      }
      catch (SQLException e)
      {
         logger.debug(e.toString(), e);
      }
      finally
      {
         if (s != null)
            try
            {
               s.getConnection().close();
               s.close();
            }
            catch (Exception e)
            {
            }
      }
      return success;
   }
}
