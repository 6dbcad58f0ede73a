/*
 * Stores, deletes and reads rows of the rec_schedule table and holds one schedule in memory as a
 * RecSchedule object. Each static method gets its own Statement from DBUtil, runs one query and
 * closes that Statement's connection in its finally block. Insert names its four columns, while
 * the readers pick values by column position and pass them to the constructor. Update is built
 * from delete followed by insert, keyed on the friend or number value.
 */
package com.drarelix.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class RecSchedule
{
   static Logger  logger  = Logger.getLogger(RecSchedule.class);

   // Frequency constants
   public static final String ONCE = "ONCE";
   public static final String DAILY = "DAILY";
   public static final String BIWEEK = "BIWEEKLY";
   public static final String MONTHLY = "MONTHLY";
   public static final String YEARLY = "YEARLY";
   public static final String MON = "MONDAY";
   public static final String TUE = "TUEDAY";
   public static final String WED = "WEDNESDAY";
   public static final String THUR = "THURSDAY";
   public static final String FRI = "FRIDAY";
   public static final String SAT = "SATURDAY";
   public static final String SUN = "SUNDAY";
   public static final String WDAY = "WEEKDAYS";
   public static final String WEND = "WEEKEND";

   /**
    * One schedule row as text; only frndOrNo, content, status and start are filled by the
    * constructor.
    */
   String         frndOrNo,
                  start,
                  content,
                  status,
                  record;

   /**
    * The readers pass the table's frndOrNo, content, status and starttime columns; pEnd and pFreq
    * are not stored.
    */
   public RecSchedule(String pFrnd, String pIn, String pOut, String pStart, String pEnd, String pFreq)
   {
      this.frndOrNo = pFrnd;
      this.content = pIn;
      this.status = pOut;
      this.start = pStart;
   }

   public void setfrndOrNo(String frn)
   {
      frndOrNo = frn;
   }

   public void setcontent(String in)
   {
      content = in;
   }

   /**
    * Despite its name, sets the status field, which the insert writes to the status column.
    */
   public void setOutBound(String out)
   {
      status = out;
   }

   public void setStartTime(String st)
   {
      start = st;
   }

   public String getfrndOrNo()
   {
      return frndOrNo;
   }

   public String getcontent()
   {
      return content;
   }

   public String getOutBound()
   {
      return status;
   }

   public String getStartTime()
   {
      return start;
   }

   public String toString()
   {
      // Joins the four stored values with colons in the order friend or number, content, status,
      // start.
      return getfrndOrNo() + ":" + getcontent() + ":" + getOutBound() + ":" + getStartTime();
   }

   // insert a rec_schedule row
   public static boolean insertRecSchedule(RecSchedule recscheduleRow)
   {
      boolean success = false;

      Statement s = DBUtil.getStatement();

      StringBuffer sb = new StringBuffer();

      // Four named columns in the order friend or number, content, status, start.
      // String.valueOf stores a null field as the text "null".
      sb.append("insert into rec_schedule (frndOrNo, content, status, starttime) values (?, ?, ?, ?)");

      try
      {
         PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
         ps.setString(1, String.valueOf(recscheduleRow.getfrndOrNo()));
         ps.setString(2, String.valueOf(recscheduleRow.getcontent()));
         ps.setString(3, String.valueOf(recscheduleRow.getOutBound()));
         ps.setString(4, String.valueOf(recscheduleRow.getStartTime()));
         ps.execute();
         ps.close();
         // Set only after execute returns normally; an SQLException leaves it false.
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

   // Delete the schedule of the given friend
   public static boolean deleteRecSchedule(String frn)
   {
      boolean success = false;

      Statement s = DBUtil.getStatement();

      StringBuffer sb = new StringBuffer();
      // Deletes every schedule row for this friend or number, and still reports success when none
      // existed.
      sb.append("delete from rec_schedule where frndOrNo = ?");
      try
      {
         PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
         ps.setString(1, String.valueOf(frn));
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

   // Retrieve all the schedules specified
   public static RecSchedule[] getAllRecSchedule()
   {
      ArrayList<RecSchedule> schedules = new ArrayList<RecSchedule>();
      ResultSet rs = null;

      Statement s = DBUtil.getStatement();
      StringBuffer sb = new StringBuffer();

      // No ordering is requested, so rows come back in whatever order the database returns them.
      sb.append("select * from rec_schedule");

      try
      {
         rs = s.executeQuery(sb.toString());
         while (rs.next())
         {

            // Reads column 1 as friend or number, column 3 as content, column 5 as status and
            // column 2 as start time; these positions must match the table layout, while the
            // insert does not depend on them.
            RecSchedule sched = new RecSchedule(rs.getString(1), rs.getString(3), rs.getString(
                  5), rs.getString(2), null, null);
            schedules.add(sched);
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
      // With no rows the result is an empty array.
      return schedules.toArray(new RecSchedule[0]);
   }

   // Retrieve all the schedules of the given friend
   public static RecSchedule[] getRecSchedule(String friend)
   {
      ArrayList<RecSchedule> schedules = new ArrayList<RecSchedule>();
      ResultSet rs = null;

      Statement s = DBUtil.getStatement();
      StringBuffer sb = new StringBuffer();

      // Returns every schedule for this friend or number, in the database's order.
      sb.append("select * from rec_schedule where frndOrNo = ?");

      try
      {
         PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
         ps.setString(1, String.valueOf(friend));
         rs = ps.executeQuery();
         while (rs.next())
         {

            RecSchedule sched = new RecSchedule(rs.getString(1), rs.getString(3), rs.getString(
                  5), rs.getString(2), null, null);
            schedules.add(sched);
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
      return schedules.toArray(new RecSchedule[0]);
   }

   // Retrieve all the schedules in specified frequency
   public static RecSchedule[] getRecScheduleFreq(String fq)
   {
      ArrayList<RecSchedule> schedules = new ArrayList<RecSchedule>();
      ResultSet rs = null;

      Statement s = DBUtil.getStatement();
      StringBuffer sb = new StringBuffer();

      // Matches on the schedulefreq column, which the insert never sets.
      sb.append("select * from rec_schedule where schedulefreq = ?");

      try
      {
         PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
         ps.setString(1, String.valueOf(fq));
         rs = ps.executeQuery();
         while (rs.next())
         {

            RecSchedule sched = new RecSchedule(rs.getString(1), rs.getString(3), rs.getString(
                  5), rs.getString(2), null, null);
            schedules.add(sched);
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
      return schedules.toArray(new RecSchedule[0]);
   }

   /**
    * Replaces rather than edits: every existing row for the friend or number is deleted and this
    * single schedule is inserted in their place.
    */
   public static boolean updateRecSchedule(RecSchedule recscheduleRow)
   {
      boolean success = false;
      try
      {
         // A friend or number with no existing rows still counts as deleted, so the update then
         // acts as a plain insert.
         success = RecSchedule.deleteRecSchedule(recscheduleRow.frndOrNo);
         // The insert runs only when the delete reported success. If the insert then fails, the
         // earlier rows stay deleted and false is returned.
         if (success)
            success = RecSchedule.insertRecSchedule(recscheduleRow);
      }
      catch (Exception e)
      {
         logger.debug(e.toString(), e);
      }
      return success;
   }
}
