package com.drarelix.db;

import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.common.VassConstants;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * One casting (paging) history row of paging_rec: timestamp, originating friend, duration,
 * comments, participants, nway and direction. The constructor takes nway before direction, while
 * the table holds direction before nway, so the SQL names its columns. Each static method gets its
 * own statement from DBUtil and closes its connection before returning.
 */
public class PagingRec
{
	static Logger logger = Logger.getLogger(PagingRec.class);

	String time;
	String friend;
	String duration;
	String comments;
	String participants;
	String nway;
	String direction;

	public PagingRec(String ts, String frnd, String dur, String comm,
			String parts, String nWay, String dir)
	{
		time = ts;
		friend = frnd;
		duration = dur;
		comments = comm;
		participants = parts;
		nway = nWay;
		direction = dir;
	}

	public String getTimeStamp() { return time; }
	public String getOriginatorId() { return friend; }

	public String toString()
	{
		return time + ":" + friend + ":" + duration + ":" + comments + ":" +
				participants + ":" + nway + ":" + direction;
	}

	/**
	 * Columns of the Casting view: sender, receivers, time, duration, nway, comments. Any other
	 * index gives an empty string.
	 */
	public String getColumn(int colIndex)
	{
		String val = "";
		switch (colIndex)
		{
		case 0:
			val = friend;
			break;
		case 1:
			val = participants;
			break;
		case 2:
			val = RecorderUtils.getTimeGuiDisplay(time);
			break;
		case 3:
			val = duration;
			break;
		case 4:
			val = nway;
			break;
		case 5:
			val = comments;
			break;
		}
		return val;
	}

	/**
	 * Only the comments (column 5) can be edited; the edit is written to the row of this
	 * timestamp at once. Other indexes are ignored.
	 */
	public void setColumn(int colIndex, String val)
	{
		if (colIndex == 5)
		{
			comments = val;
			updatePagingRec(this);
		}
	}

	static public boolean insertPagingRec(PagingRec rec)
	{
		boolean success = false;
		Statement s = DBUtil.getStatement();
		try
		{
			PreparedStatement ps = s.getConnection().prepareStatement(
					"insert into paging_rec (timestamp, friend, duration, comments, participants, nway, direction)"
					+ " values (?, ?, ?, ?, ?, ?, ?)");
			ps.setString(1, rec.time);
			ps.setString(2, rec.friend);
			ps.setString(3, rec.duration);
			ps.setString(4, rec.comments);
			ps.setString(5, rec.participants);
			ps.setString(6, rec.nway);
			ps.setString(7, rec.direction);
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
			close(s);
		}
		return success;
	}

	static public boolean updatePagingRec(PagingRec rec)
	{
		boolean success = false;
		Statement s = DBUtil.getStatement();
		try
		{
			PreparedStatement ps = s.getConnection().prepareStatement(
					"update paging_rec set comments = ? where timestamp = ?");
			ps.setString(1, rec.comments);
			ps.setString(2, rec.time);
			success = ps.executeUpdate() > 0;
			ps.close();
		}
		catch (SQLException e)
		{
			logger.debug(e.toString(), e);
		}
		finally
		{
			close(s);
		}
		return success;
	}

	/**
	 * Deletes every row with each listed timestamp. An empty array deletes nothing and returns
	 * true.
	 */
	static public boolean deletePagingRecs(String[] timestamps)
	{
		boolean success = false;
		Statement s = DBUtil.getStatement();
		try
		{
			PreparedStatement ps = s.getConnection().prepareStatement(
					"delete from paging_rec where timestamp = ?");
			for (int ind = 0; ind < timestamps.length; ind++)
			{
				ps.setString(1, timestamps[ind]);
				ps.execute();
			}
			ps.close();
			success = true;
		}
		catch (SQLException e)
		{
			logger.debug(e.toString(), e);
		}
		finally
		{
			close(s);
		}
		return success;
	}

	/**
	 * The newest page (skip 0); like the other db classes, no rows give a one-slot array holding
	 * null.
	 */
	static public PagingRec[] getAllPagingRec()
	{
		return getAllPagingRecVector(0).toArray(new PagingRec[1]);
	}

	/**
	 * Newest first; passes over skip rows and keeps at most VassConstants.DIS_COUNT rows.
	 */
	static public Vector<PagingRec> getAllPagingRecVector(int skip)
	{
		Vector<PagingRec> recs = new Vector<PagingRec>();
		ResultSet rs = null;
		Statement s = DBUtil.getStatement();
		try
		{
			rs = s.executeQuery("select timestamp, friend, duration, comments, participants, nway, direction"
					+ " from paging_rec order by timestamp desc");
			int offsetCnt = 0;
			int collected = 0;
			while (rs.next())
			{
				if (offsetCnt < skip)
				{
					offsetCnt++;
					continue;
				}
				collected++;
				recs.add(new PagingRec(rs.getString(1), rs.getString(2), rs.getString(3),
						rs.getString(4), rs.getString(5), rs.getString(6), rs.getString(7)));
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
			try
			{
				if (rs != null) rs.close();
			}
			catch (Exception e) { }
			close(s);
		}
		return recs;
	}

	private static void close(Statement s)
	{
		try
		{
			if (s != null)
			{
				s.getConnection().close();
				s.close();
			}
		}
		catch (Exception e) { }
	}
}
