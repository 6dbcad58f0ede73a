/*
 * Represents one acknowledgement record, made of a timestamp, group id, friend id and ack value,
 * and stores it in the paging_rsvp_rec table through static JDBC helpers. Each helper gets a
 * Statement from DBUtil and runs its SQL through it or its connection. Result set, prepared
 * statement, connection and statement are closed in a finally block. Columns 1 to 4 are read and
 * written by position, in the constructor's argument order. SQL errors are logged at debug level
 * and reported as false or an empty array.
 */
package com.drarelix.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.log4j.Logger;

 public class PagingRSVPRec
 {
    static Logger logger = Logger.getLogger( PagingRSVPRec.class );
    /**
     * Column 1, called timestamp in SQL. Together with friend and group ids it selects the row
     * updatePagingRSVPRec changes.
     */
    String time;
    String groupid;
    String friendid;
    String acknowledge;
    
    /**
     * Argument order matches column order 1 to 4, which both readers rely on when building
     * records.
     */
    public PagingRSVPRec( String t, String gid, String fid, String ak   )
    {
        time = t;
        groupid = gid;
        friendid = fid;
        acknowledge = ak;
    }
    public void setTimeStamp( String ts )
    {
        time = ts;
    }
    public void setGroupId(String grp )
    {
        groupid = grp;
    }
    public void setFriendId(String frn )
    {
        friendid = frn;
    }
    public void setAck( String acknow )
    {
        acknowledge = acknow;
    }
    public String getTimeStamp(  )
    {
        return time;
    }
    public String getGroupId( )
    {
        return groupid;
    }
    public String getFriendId( )
    {
        return friendid;
    }
    public String getAck( )
    {
        return acknowledge;
    }
    /**
     * Colon-joins all four fields in column order; unset ones print as "null".
     */
    public String toString()
    {
       return getTimeStamp()+":"+getGroupId()+":"+getFriendId()+":"+getAck();
    }
    
    /**
     * Positional four-value insert with no column list; any SQLException is logged and gives
     * false.
     */
    public static boolean insertPagingRSVPRec( PagingRSVPRec pagingrsvprecRow )
    {
        boolean success = false;
        Statement s = DBUtil.getStatement();
        StringBuffer sb = new StringBuffer();
        sb.append( "insert into paging_rsvp_rec values (?, ?, ?, ?)" );
        PreparedStatement ps = null;
        try
        {
            ps = s.getConnection().prepareStatement( sb.toString() );
            // String.valueOf keeps storing "null" for unset fields
            ps.setString( 1, String.valueOf( pagingrsvprecRow.getTimeStamp() ) );
            ps.setString( 2, String.valueOf( pagingrsvprecRow.getGroupId() ) );
            ps.setString( 3, String.valueOf( pagingrsvprecRow.getFriendId() ) );
            ps.setString( 4, String.valueOf( pagingrsvprecRow.getAck() ) );
            ps.execute();
            success = true;
        } catch ( SQLException e  )
        {
            logger.debug( e.toString(), e );
        } finally
        {
            if ( ps != null )
            {
                try{ ps.close(); } catch ( Exception pE ){}
            }
            if ( s != null )
            {
                try{ s.getConnection().close(); s.close(); } catch ( Exception sE ){}

            }
        }
        return success;
    }
    /**
     * Removes every row for this friend and group, whatever its timestamp or ack. The result is
     * true even when nothing matched.
     */
    public static boolean deletePagingRSVPRec( PagingRSVPRec pagingrsvprecRow )
    {
        boolean success = false;
        Statement s = DBUtil.getStatement();
        StringBuffer sb = new StringBuffer();
        sb.append( "delete from paging_rsvp_rec where friend_id = ?" ).append( " and group_id = ?" );
        PreparedStatement ps = null;
        try
        {
            ps = s.getConnection().prepareStatement( sb.toString() );
            ps.setString( 1, String.valueOf( pagingrsvprecRow.getFriendId() ) );
            ps.setString( 2, String.valueOf( pagingrsvprecRow.getGroupId() ) );
            ps.execute();
            success = true;
        } catch ( SQLException e  )
        {
                logger.debug( e.toString(), e );
        } finally
        {
             if ( ps != null )
            {
                try{ ps.close(); } catch ( Exception pE ){}
            }
             if ( s != null )
            {
                try{ s.getConnection().close(); s.close(); } catch ( Exception sE ){}

            }
        }
        return success;
    }
    /**
     * Reads the whole table with no filter or ordering.
     */
    public static PagingRSVPRec[] getAllPagingRSVPRec( )
    {
        ArrayList<PagingRSVPRec> recs = new ArrayList<PagingRSVPRec>();
	ResultSet rs = null;
        Statement s = DBUtil.getStatement();
        StringBuffer sb = new StringBuffer();
        sb.append( "select * from paging_rsvp_rec" );
       
        try
        {
	    rs = s.executeQuery( sb.toString() );
            while ( rs.next() )
		{
                    // Columns 1 to 4 map to timestamp, group id, friend id and ack, as in the
                    // constructor.
                    PagingRSVPRec rec = new PagingRSVPRec( rs.getString(1), rs.getString(2), 
                                                         rs.getString(3), rs.getString(4));
                    recs.add( rec );
                }
        } catch ( SQLException e  )
	    {
                logger.debug( e.toString(), e );
	    }
        finally
        {
	    if ( rs != null )
		{
                    try { rs.close(); } catch ( Exception e){}
		}
	    if ( s != null )
		{
                    try{ s.getConnection().close(); s.close(); } catch ( Exception sE ){}
		}
	}
        // With no rows, an empty array comes back.
        return recs.toArray( new PagingRSVPRec[0] );
    }
    /**
     * Returns the group's rows in database order. The array is empty when no row matches or the
     * query fails.
     */
    public static PagingRSVPRec[] getPagingRSVPRecGroup( String grp )
    {
        ArrayList<PagingRSVPRec> recs = new ArrayList<PagingRSVPRec>();
	ResultSet rs = null;
        Statement s = DBUtil.getStatement();
        StringBuffer sb = new StringBuffer();
        sb.append( "select * from paging_rsvp_rec where group_id = ?" );
        PreparedStatement ps = null;
       
        try
        {
	    ps = s.getConnection().prepareStatement( sb.toString() );
	    ps.setString( 1, String.valueOf( grp ) );
	    rs = ps.executeQuery();
            while ( rs.next() )
		{
                    PagingRSVPRec rec = new PagingRSVPRec( rs.getString(1), rs.getString(2), 
                                                         rs.getString(3), rs.getString(4));
                    recs.add( rec );
                }
        } catch ( SQLException e  )
	    {
                logger.debug( e.toString(), e );
	    }
        finally
        {
	    if ( rs != null )
		{
                    try { rs.close(); } catch ( Exception e){}
		}
	    if ( ps != null )
		{
                    try{ ps.close(); } catch ( Exception pE ){}
		}
	    if ( s != null )
		{
                    try{ s.getConnection().close(); s.close(); } catch ( Exception sE ){}
		}
	}
        // A zero-length array means no rows give length 0, unlike the one-slot arrays in Friends.
        return recs.toArray( new PagingRSVPRec[0] );
    }
    /**
     * Sets ack on rows matching friend id, group id and timestamp together. It returns true only
     * if executeUpdate reports at least one changed row, so a timestamp that matches nothing gives
     * false.
     */
    public static boolean updatePagingRSVPRec( PagingRSVPRec pagingrsvprecRow )
    {
        boolean success = false;
        Statement s = DBUtil.getStatement();
        StringBuffer sb = new StringBuffer();
        // Parameters bind as ack first, then friend id, group id and timestamp, in the order of
        // the placeholders.
        sb.append( "update paging_rsvp_rec set ack = ?" ).append( " where friend_id = ?" ).append( " and group_id = ?" ).append( " and timestamp = ?" );
        PreparedStatement ps = null;
        try
        {
            ps = s.getConnection().prepareStatement( sb.toString() );
            ps.setString( 1, String.valueOf( pagingrsvprecRow.getAck() ) );
            ps.setString( 2, String.valueOf( pagingrsvprecRow.getFriendId() ) );
            ps.setString( 3, String.valueOf( pagingrsvprecRow.getGroupId() ) );
            ps.setString( 4, String.valueOf( pagingrsvprecRow.getTimeStamp() ) );
            int i = ps.executeUpdate();
            if ( i != 0 )
                {
                    success = true;
                }
            else
                {
		    success = false;
                }
        } catch ( SQLException e  )
	    {
                logger.debug( e.toString(), e );
	    } finally
	    {
		if ( ps != null )
		    {
			try{ ps.close(); } catch ( Exception pE ){}
		    }
		if ( s != null )
		    {
			try{ s.getConnection().close(); s.close(); } catch ( Exception sE ){}

		    }
	    }
        return success;
    }
 }
