/*
 * Maps rows of the vm_rec table to in-memory records and back, through static methods that each
 * fetch a Statement from DBUtil, run one SQL command and close the connection again. Read methods
 * build one record per result row from columns 1 to 5, which must be, in order, timestamp, friend
 * id, file name, message length and new-message flag. The getColumn and setColumn accessors serve
 * a table-style view, and setColumn writes each edit straight back through updateVmRec. SQL
 * failures are caught and logged at debug level, so callers see only a false return, an empty
 * collection, or an array holding a single null.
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
 * A single stored recording; all five values are kept as strings exactly as they come from, or go
 * to, the database.
 */
public class VmRec
{
    static Logger logger = Logger.getLogger(VmRec.class);

    /**
     * Timestamp string, used with the friend id to match rows for deletion and alone to match rows
     * for update.
     */
    String time ;
    String friendid ;
    String file ;
    String msgLength ;
    String isnewmsg ;
    
    /**
     * Arguments follow the table's column order, which the readers rely on when they pass
     * getString(1) to getString(5) in sequence.
     */
    public VmRec(String pTime, String pFrnd, 
                 String pFile, String mLen, 
                 String isNew)
    {
        time = pTime ;
        friendid = pFrnd ;
        file = pFile ;
        msgLength = mLen ;
        isnewmsg = isNew ;                
    }
    
    public void setTimeStamp(String ts) { time = ts ;}
    public void setFriendId(String frn) { friendid = frn; }
    public void setFileName(String fname) { file = fname ;}
    public void setMsgLength(String len) { msgLength = len ;}
    public void setIsNewVM(String nm) { isnewmsg = nm ; }
    
    public String getTimeStamp() { return time ;}
    public String getFriendId() { return friendid ;}
    public String getFileName()  { return file ;}
    public String getMsgLength() { return msgLength ; }
    public String getIsNewVM() { return isnewmsg ; }

    /**
     * Joins the five fields with colons in column order; a null field shows as the text null.
     */
    public String toString()
    {
        return (getTimeStamp() + ":" + getFriendId() + ":" +
                getFileName() + ":" + getMsgLength() + ":" +
                getIsNewVM()) ;
    }
    
    /**
     * View column order differs from table order: 0 is the timestamp formatted for display, 1 the
     * length, 2 the friend id, 3 the file name and 4 the new flag. Any other index returns the
     * empty string.
     */
    public String getColumn(int colIndex)
    {
    	String val = "";
    	
    	switch (colIndex)
    	{
    	case 0:
    		val = getTimeStamp();
    		val = RecorderUtils.getTimeGuiDisplay(val);
    		break ;
    	case 1:
    		val = getMsgLength();
    		break ;
    	case 2:
    		val = getFriendId();
    		break ;
    	case 3:
    		val = getFileName();
    		break ;
    	case 4:
    		val = getIsNewVM();
    		break ;
    	}
    
    	return val;
    }

    /**
     * Only columns 3 and 4 are editable; each change is saved to the database at once, and any
     * other index is silently ignored.
     */
    public void setColumn(int colIndex, String val)
    {
    	switch (colIndex)
    	{ 
    	case 3:
    		setFileName(val);
    		VmRec.updateVmRec(this);
    		break ;
    	case 4:
    		setIsNewVM(val);
    		VmRec.updateVmRec(this);
    		break ;    		
    	}
    	
    	return ;
    }
    
    /**
     * Returns true once the insert executes without an SQLException.
     */
    static public boolean insertVmRec(VmRec vmrecRow)
    {
        boolean success = false ;

        Statement s = DBUtil.getStatement() ;

        try 
        {
            PreparedStatement ps = s.getConnection().prepareStatement(
                    "insert into vm_rec values (?, ?, ?, ?, ?)") ;
            // String.valueOf turns a null field into the four-letter text null rather than an SQL
            // NULL.
            ps.setString(1, String.valueOf(vmrecRow.getTimeStamp())) ;
            ps.setString(2, String.valueOf(vmrecRow.getFriendId())) ;
            ps.setString(3, String.valueOf(vmrecRow.getFileName())) ;
            ps.setString(4, String.valueOf(vmrecRow.getMsgLength())) ;
            ps.setString(5, String.valueOf(vmrecRow.getIsNewVM())) ;
            ps.execute() ;    
            success = true ;
        }
        catch (SQLException e) 
        {
            logger.debug(e.toString(), e) ;
        }
        finally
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
        
        return success ;
    }
    
    /**
     * Deletes only rows matching both friend id and timestamp, and returns true even if no row
     * matched.
     */
    static public boolean deleteVmRec(VmRec vmrecRow)
    {
    	boolean success = false ;

    	Statement s = DBUtil.getStatement() ;

	    try 
	    {
	        PreparedStatement ps = s.getConnection().prepareStatement(
	                "delete from vm_rec where friend_id = ? and timestamp = ?") ;
	        ps.setString(1, String.valueOf(vmrecRow.getFriendId())) ;
	        ps.setString(2, String.valueOf(vmrecRow.getTimeStamp())) ;
	        ps.execute() ;    
	        success = true ;
	    }
	    catch (SQLException e) 
	    {
	        logger.debug(e.toString(), e);
	    }
	    finally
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
	    
	    return success ;
    }

    /**
     * Executes one delete per timestamp through the same prepared statement. A failure part way
     * leaves earlier deletes applied and returns false.
     */
    static public boolean deleteVmRecs(String [] timestamps)
    {
        boolean success = false ;

        Statement s = DBUtil.getStatement() ;
	    try 
	    {
	        PreparedStatement ps = s.getConnection().prepareStatement(
	                "delete from vm_rec where timestamp = ?") ;
	        for (int ind = 0; ind < timestamps.length; ind++)
	        {
	        	ps.setString(1, String.valueOf(timestamps[ind])) ;
	            ps.execute() ;
	        }

	        success = true ;
	    }
	    catch (SQLException e) 
	    {
	        logger.debug(e.toString(), e);
	    }
	    finally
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
	    
	    return success ;
    }
    
    /**
     * Uses an offset of 0, so it yields at most VassConstants.DIS_COUNT of the newest rows, not
     * the whole table.
     */
    static public VmRec [] getAllVmRec()
    {
    	Vector<VmRec> recs = getAllVmRecVector(0);
    	
    	// With no rows, toArray fills the given length-one array and nulls its only slot, so
    	// callers get an array holding a single null.
    	return recs.toArray(new VmRec[1]);
    }
    
    /**
     * Pages through rows newest first: the first skip rows are passed over, then rows are
     * collected until DIS_COUNT are held. For example, skip 20 starts at the 21st newest row.
     */
    static public Vector<VmRec> getAllVmRecVector(int skip)
    {
        Vector<VmRec> recs = new Vector<VmRec>() ;
        
        ResultSet rs = null ;
        Statement s = DBUtil.getStatement() ;

        StringBuffer sb = new StringBuffer() ;
        sb.append("select * from vm_rec order by timestamp desc") ;
        
        try
        {
            VmRec rec = null ;
            rs = s.executeQuery(sb.toString()) ;
            
            int offsetCnt = 0;
            
            int collected = 0 ;
            while (rs.next())
            {
                // Skipped rows are read but never turned into records.
                if (offsetCnt < skip)
                {
                	offsetCnt ++;
                	
                	continue ;
                }
                
                collected ++ ;
                
                rec = new VmRec(rs.getString(1), rs.getString(2), 
                                rs.getString(3), rs.getString(4), 
                                rs.getString(5)) ;
                                
                recs.add(rec) ;
                
                // The count is checked after each add, so the page never exceeds DIS_COUNT
                // records.
                if (collected == VassConstants.DIS_COUNT)
                	break ;
            } 
        }
        catch (SQLException e) 
        {
            logger.debug(e.toString(), e) ;
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
            }
            catch (Exception e) { }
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
        
        return recs ;
    }

    /**
     * Returns every recording for one friend, newest first, with no page limit.
     */
    static public VmRec [] getVmRecFriend(String frn)
    {
        ArrayList<VmRec> recs = new ArrayList<VmRec>() ;
        
        ResultSet rs = null ;
        Statement s = DBUtil.getStatement() ;
        
        try
        {
            VmRec rec = null ;
            PreparedStatement ps = s.getConnection().prepareStatement(
                    "select * from vm_rec where friend_id = ? order by timestamp desc") ;
            ps.setString(1, String.valueOf(frn)) ;
            rs = ps.executeQuery() ;
            while (rs.next())
            {
                rec = new VmRec(rs.getString(1), rs.getString(2), 
                                rs.getString(3), rs.getString(4), 
                                rs.getString(5)) ;
                                
                recs.add(rec) ;
            } 
        }
        catch (SQLException e) 
        {
            logger.debug(e.toString(), e) ;
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
            }
            catch (Exception e) { }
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
        
        return recs.toArray(new VmRec[1]) ;
    }

    /**
     * Selects rows whose timestamp sorts below the given value, oldest first. The number is
     * written as a quoted literal, so the comparison follows the column's own type.
     */
    static public VmRec [] getVmRec(long olderThan)
    {
        ArrayList<VmRec> recs = new ArrayList<VmRec>() ;
        
        ResultSet rs = null ;
        Statement s = DBUtil.getStatement() ;
        
        StringBuffer sb = new StringBuffer() ;
        // The number is appended straight into the SQL text; being a long, it holds only digits
        // and an optional minus sign.
        sb.append("select * from vm_rec where timestamp < '") ;
        sb.append(olderThan).append("' order by timestamp") ;
        try
        {
            VmRec rec = null ;
            rs = s.executeQuery(sb.toString()) ;
            while (rs.next())
            {
                rec = new VmRec(rs.getString(1), rs.getString(2), 
                                rs.getString(3), rs.getString(4), 
                                rs.getString(5)) ;
                                
                recs.add(rec) ;
            } 
        }
        catch (SQLException e) 
        {
            logger.debug(e.toString(), e) ;
        }
        finally
        {
            try
            {
                if (rs != null) rs.close();
            }
            catch (Exception e) { }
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
        
        return recs.toArray(new VmRec[1]) ;
    }
        
    /**
     * Matches by timestamp alone and changes only the new flag and file name; the length and
     * friend id are never updated.
     */
    static public boolean updateVmRec(VmRec vmrecRow)
    {
        boolean success = false ;

        Statement s = DBUtil.getStatement() ;

        try 
        {
            PreparedStatement ps = s.getConnection().prepareStatement(
                    "update vm_rec set isnewvm = ?, filename = ? where timestamp = ?") ;
            ps.setString(1, String.valueOf(vmrecRow.getIsNewVM())) ;
            ps.setString(2, String.valueOf(vmrecRow.getFileName())) ;
            ps.setString(3, String.valueOf(vmrecRow.getTimeStamp())) ;
            int rows = ps.executeUpdate() ;
            // Zero updated rows means no stored row had this timestamp, which is reported as
            // failure.
            if (rows != 0)
            {
                success = true ;
            }
            else
            {
                success = false ;
            }
        }
        catch (SQLException e) 
        {
            logger.debug(e.toString(), e) ;
        }
        finally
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
        
        return success ;
    }

}
