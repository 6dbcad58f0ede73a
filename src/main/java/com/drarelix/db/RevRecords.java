/*
 * Holds one row of the rev_rec table as six strings and moves it to and from the database through
 * static JDBC helpers. Each helper takes a Statement from DBUtil and runs one SQL command. It logs
 * any SQLException at debug level and reports failure through its return value, then closes the
 * statement's connection and the statement. Rows are read by column position in the same order the
 * constructor and the insert use: sender, record time, sent time, file name, duration, comments.
 * Sent time serves as the row key for updates and deletes, and edits made through setColumn are
 * written back at once.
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

public class RevRecords {

	static Logger logger = Logger.getLogger(RecRecords.class);
	String from;
	String recTime;
	/**
	 * Updates and deletes match rows on this value.
	 */
	String sentTime;  //id
	String fileName;
	String duration;
	String comments;


	public RevRecords(String frndId, String rTime, String sTime, String fName, String duration, String comm){
		from = frndId;
		recTime = rTime;
		sentTime = sTime;
		fileName = fName;
		this.duration = duration;
		comments = comm;
	}
	public void setFriendId(String frndId){
		from = frndId;
	}
	public void setRecordTime(String rt){
		recTime = rt;
	}
	public void setSentTime(String st){
		sentTime = st;
	}
	public void setFileName(String fName){
		fileName = fName;
	}
	public void setDuration(String dur){
		duration = dur;
	}
	public void setComments(String comm){
		comments = comm;
	}
	public String getFriendId(){
		return from;
	}
	public String getRecordTime(){
		return recTime;
	}
	public String getSentTime(){
		return sentTime;
	}
	public String getFileName(){
		return fileName;
	}
	public String getDuration(){
		return duration;
	}
	public String getComments(){
		return comments;
	}
	public String toString(){
		return getFriendId()+":"+
		getRecordTime()+":"+getSentTime()+":"+
		getFileName()+":"+getDuration()+":"+getComments();
	}
	/**
	 * Maps a table column index to display text: 0 sender, 1 sent time and 2 record time (both
	 * formatted by RecorderUtils.getTimeGuiDisplay), 3 file name, 4 duration, 5 comments. Columns
	 * 1 and 2 are in the reverse of the constructor's order. Any other index, such as 6 or -1,
	 * returns the initial empty string.
	 */
	public String getColumn(int colIndex) {
		String val="";
		switch(colIndex){
		case 0:
			val = getFriendId();
			break;
		case 1:
			val = RecorderUtils.getTimeGuiDisplay(getSentTime());
			break;
		case 2:
			val = RecorderUtils.getTimeGuiDisplay(getRecordTime());
			break;
		case 3:
			val = getFileName();
			break;
		case 4:
			val = getDuration();
			break;
		case 5:
			val = getComments();
			break;
		}
		return val;
	}
	/**
	 * Only index 5 (comments) is writable. The new text is stored and then saved at once through
	 * updateRevRecord, which matches on this record's sentTime, so a record whose sent time is not
	 * in the table changes in memory only. Other indexes are ignored.
	 */
	public void setColumn(int colIndex, String val) {
		switch(colIndex){
		case 5:
			setComments(val);
			updateRevRecord(this);
			break;
		default:
			break;
		}

	}

	/**
	 * Binds all six fields by position, so this order must match the rev_rec column order that the
	 * readers below also rely on. Returns true once execute completes without SQLException; a
	 * failure is logged and yields false.
	 */
	public static boolean insertRevRecords(RevRecords revrecordsRow)
	{
		boolean success=false;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("insert into rev_rec values (?, ?, ?, ?, ?, ?)");
		try
        {
			PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
			ps.setString(1, revrecordsRow.getFriendId());
			ps.setString(2, revrecordsRow.getRecordTime());
			ps.setString(3, revrecordsRow.getSentTime());
			ps.setString(4, revrecordsRow.getFileName());
			ps.setString(5, revrecordsRow.getDuration());
			ps.setString(6, revrecordsRow.getComments());
				ps.execute();
			success = true;
        }
		catch(SQLException e)
        {
			logger.debug(e.toString(), e);
        }
		finally{
			// Closes the connection behind the statement first, then the statement, swallowing
			// errors from either so cleanup does not change the return value; the other helpers
			// repeat this pattern.
			if(s != null){
				try{
					(s.getConnection()).close();
					s.close();
				}catch(Exception e){}
			}
		}
		return success;
	}
	public static boolean deleteRevRecords(String sentTime)
	{
		boolean success=false;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("delete from rev_rec where sentTime = ?");
		try
        {
			PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
			ps.setString(1, sentTime);
				ps.execute();
			success = true;
        }
		catch(SQLException e)
        {
			logger.debug(e.toString(), e);
        }

		finally{
			if(s != null){
				try{
					(s.getConnection()).close();
					s.close();
				}catch(Exception e){}
			}
		}

        return success;
	}
	/**
	 * Deletes one row per sent time, reusing a single prepared statement and rebinding parameter 1
	 * on each pass. An empty array returns true without touching the table. If one delete throws,
	 * the loop stops, later times are skipped, deletes already run are not undone here, and false
	 * is returned.
	 */
	public static boolean deleteRevRecords(String[] times){
		boolean success=false;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();

		try{
			sb.append("delete from rev_rec where sentTime = ?");
			PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
			for(int ind=0;ind<times.length;ind++){
				ps.setString(1, times[ind]);
				ps.execute();
			}
			success = true;

		}catch(SQLException e){
			logger.debug(e.toString(), e);
		}
		finally{
			if(s != null){
				try{
					(s.getConnection()).close();
					s.close();
				}catch(Exception e){}
			}
		}

        return success;

	}
	/**
	 * Removes every row whose friendId equals the given id; true is returned even when no row
	 * matched, since only an exception yields false.
	 */
	public static boolean deleteRevRecordsFrom(String from_id)
	{
		boolean success=false;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("delete from rev_rec where friendId = ?");
		try
        {
			PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
			ps.setString(1, from_id);
				ps.execute();
			success = true;
        }
		catch(SQLException e)
        {
			logger.debug(e.toString(), e);
        }

		finally{
			if(s != null){
				try{
					(s.getConnection()).close();
					s.close();
				}catch(Exception e){}
			}
		}

        return success;
	}
	/**
	 * Returns the first page (skip 0) as an array. Because toArray is given a length-1 array, an
	 * empty result comes back as a one-element array holding null, not a zero-length array.
	 */
	public static RevRecords[] getAllRevRecords(){
		Vector<RevRecords> recs = getAllRevRecordsVector(0);
		return recs.toArray(new RevRecords[1]);
	}
	/**
	 * Reads rows newest sent time first, discarding the first skip rows and then collecting until
	 * VassConstants.DIS_COUNT rows are held or the rows run out. For example, with skip 20 and a
	 * DIS_COUNT of 10, rows 21 to 30 are returned. On SQLException the rows gathered so far are
	 * returned.
	 */
	public static Vector<RevRecords> getAllRevRecordsVector(int skip){
		Vector<RevRecords> recs = new Vector<>();
		ResultSet rs = null;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("select * from rev_rec order by sentTime desc");
		try
        {
			rs = s.executeQuery(sb.toString());
			int offsetCnt = 0;
			int collected=0;
			while(rs.next()){
				if(offsetCnt<skip){
					offsetCnt++;
					continue;
				}
				collected++;

				RevRecords rec = new RevRecords(rs.getString(1),rs.getString(2),
						rs.getString(3),rs.getString(4),rs.getString(5),rs.getString(6));
				recs.add(rec);
				// The check runs after the add, so a page holds exactly DIS_COUNT rows when enough
				// remain.
				if(collected==VassConstants.DIS_COUNT)
					break;
			}
        }
		catch(SQLException e)
        {
			logger.debug(e.toString(), e);
        }

		finally{
			if(rs != null){
				try{
					rs.close();
				}catch(Exception e){}
			}
			if(s != null){
				try{
					(s.getConnection()).close();
					s.close();
				}catch(Exception e){}
			}
		}

        return recs;
	}
	/**
	 * Unlike the paged reader, returns every row from this sender, newest first; an empty result
	 * again becomes a one-element array holding null.
	 */
	public static RevRecords[] getRevRecordsFrom(String from_id){
		ArrayList<RevRecords> recs = new ArrayList<>();
		ResultSet rs = null;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("select * from rev_rec where friendId = ? order by sentTime desc");
		try
        {
			PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
			ps.setString(1, from_id);
			rs = ps.executeQuery();

			while(rs.next()){

				RevRecords rec = new RevRecords(rs.getString(1),rs.getString(2),
						rs.getString(3),rs.getString(4),rs.getString(5),rs.getString(6));
				recs.add(rec);
			}
        }
		catch(SQLException e)
        {
			logger.debug(e.toString(), e);
        }

		finally{
			if(rs != null){
				try{
					rs.close();
				}catch(Exception e){}
			}
			if(s != null){
				try{
					(s.getConnection()).close();
					s.close();
				}catch(Exception e){}
			}
		}

        return recs.toArray(new RevRecords[1]);
	}
	/**
	 * The long is appended into the SQL text as a quoted literal rather than bound as a parameter,
	 * and rows come oldest first, the reverse of the other readers.
	 */
	public static RevRecords[] getRevsOlderThan(long olderThan) {
		ArrayList<RevRecords> recs = new ArrayList<>();
		ResultSet rs = null;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("select * from rev_rec where sentTime < '");
		sb.append(olderThan).append("' order by sentTime");
		try
        {
			rs = s.executeQuery(sb.toString());

			while(rs.next()){

				RevRecords rec = new RevRecords(rs.getString(1),rs.getString(2),
						rs.getString(3),rs.getString(4),rs.getString(5),rs.getString(6));
				recs.add(rec);
			}
        }
		catch(SQLException e)
        {
			logger.debug(e.toString(), e);
        }

		finally{
			if(rs != null){
				try{
					rs.close();
				}catch(Exception e){}
			}
			if(s != null){
				try{
					(s.getConnection()).close();
					s.close();
				}catch(Exception e){}
			}
		}

        return recs.toArray(new RevRecords[1]);
	}
	/**
	 * Writes only the comments column, finding the row by sentTime; the other fields of rev are
	 * not saved. Returns true when at least one row was updated, and false when none matched or an
	 * SQLException was logged.
	 */
	public static boolean updateRevRecord(RevRecords rev)
	{
		boolean success=false;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("update rev_rec set comments = ? where sentTime = ?");
		try
        {
			PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
			ps.setString(1, rev.getComments());
			ps.setString(2, rev.getSentTime());
			int i = ps.executeUpdate();
			if(i != 0){
				success = true;
			}
			else{
				success = false;
			}

        }
		catch(SQLException e)
        {
			logger.debug(e.toString(), e);
        }

		finally{
			if(s != null){
				try{
					(s.getConnection()).close();
					s.close();
				}catch(Exception e){}
			}
		}

        return success;
	}
}
