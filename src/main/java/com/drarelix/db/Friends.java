/*
 * Holds one friend's contact record as plain strings and maps it to rows of the friends table
 * through static JDBC helpers. Most helpers take a Statement from DBUtil and borrow its connection
 * for a PreparedStatement where parameters are needed. Each of those closes its result set,
 * prepared statement, connection and statement in a finally block. Rows are written and read by
 * position, with columns 1 to 15 bound and read in one fixed order, from friend id to the
 * additional note. SQL errors are logged at debug level and turned into a false, empty or null
 * result rather than thrown to the caller.
 */
package com.drarelix.db;

import com.drarelix.common.VassConstants;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

 public class Friends
 {
    /**
     * Shared by every helper; failures are logged only at debug level, so they stay hidden unless
     * that level is enabled.
     */
    static Logger logger = Logger.getLogger( Friends.class );
    /**
     * Column 1, and the key that deleteFriend, updateStatus and updateGroupId use to find the row.
     */
    String friendid;
    /**
     * Column 2; getFriends, getGroup and deleteGroup filter on it as group_id.
     */
    String groupid;
    /**
     * Column 3; the readers sort on it as displayname.
     */
    String display;
    /**
     * Column 4, the only column updateStatus changes.
     */
    String status;
    /**
     * Stored in column 7, after sex and language, so column order does not follow declaration
     * order from here on.
     */
    String bday;
    String sex;
    String language;
    String homePhone;
    String offPhone;
    String cellPhone;
    String homePage;
    String city;
    String state;
    String country;
    String additional;
    
    public Friends( )
    {
    }
    
    /**
     * Fills the four leading columns; every other field stays null until its setter runs.
     */
    public Friends( String friend, String group, String displayName, String statusVal )
    {
        friendid = friend;
        groupid = group;
        display = displayName;
        status = statusVal;
    }
    public void setFriendId( String frnid )
    {
        friendid = frnid;
    }
    public void setGroupId(String grpid )
    {
        groupid = grpid;
    }
    public void setDisplayName(String disname )
    {
        display = disname;
    }
    public void setStatus( String st )
    {
        status = st;
    }
    public void setSex( String sexType )
    {
        sex = sexType;
    }
    public void setLang( String lang )
    {
        language = lang;
    }
    public void setBirthDay(String birthday )
    {
        bday = birthday;
    }
    public void setHomePhone(String home )
    {
        homePhone = home;
    }
    public void setOfficePhone(String off )
    {
        offPhone = off;
    }
    public void setCellPhone( String cell )
    {
        cellPhone = cell;
    }
    public void setHomePage( String hPage )
    {
        homePage = hPage;
    }
    public void setCity( String cityName )
    {
        city = cityName;
    }
    public void setState( String state )
    {
        this.state = state;
    }
    public void setCountry( String countryName )
    {
        country = countryName;
    }
    public void setAdditional(String add )
    {
        additional = add;
    }
    public String getFriendId( )
    {
        return friendid;
    }
    public String getGroupId( )
    {
        return groupid;
    }
    public String getDisplayName(  )
    {
        return display;
    }
    public String getStatus( )
    {
        return status;
    }
    public String getSex( )
    {
        return sex;
    }
    public String getLang( )
    {
        return language;
    }
    public String getBDay(  )
    {
        return bday;
    }
    public String getHomePhone( )
    {
        return homePhone;
    }
    public String getOfficePhone( )
    {
        return offPhone;
    }
    public String getCellPhone( )
    {
        return cellPhone;
    }
    public String getHomePage( )
    {
        return homePage;
    }
    public String getCity( )
    {
        return city;
    }
    public String getState( )
    {
        return state;
    }
    public String getCountry( )
    {
        return country;
    }
    public String getAdditional( )
    {
        return additional;
    }
 
    /**
     * Joins city, state and country with ", ", skipping any that are null or empty. For example,
     * city "Lyon", state null and country "France" give "Lyon, France". A city with no state or
     * country gives "Lyon, " with the separator left on, and all three unset give "".
     */
    public String getAddress( )
    {
        String address = "";
        if ( getCity() != null)
        {
            if ( getCity().length() > 0 )
                address += getCity() + ", ";
        }
        if ( getState() != null)
        {
            if ( getState().length() > 0 )
                address += getState() + ", ";
        }
        if ( getCountry() != null)
        {
            if (getCountry().length() > 0 )
                address += getCountry();
        }
        return address;
    }
    
    /**
     * Colon-joins the four leading fields; unset ones appear as the text "null".
     */
    public String toString()
    {
       return getFriendId()+":"+getGroupId()+":"+getDisplayName()+":"+getStatus();
    }
    /**
     * Index 0 to 4 picks friend id, group id, sex, address or home phone. Any other index keeps
     * the "" default. A null getter result passes through as null, except for index 3, because
     * getAddress never returns null.
     */
    public String getColumn( int colIndex )
    {
        String val = "";
        switch ( colIndex )
        {
            case 0:
               val = getFriendId();
               break;
            case 1:
               val = getGroupId();
               break;
            case 2:
               val = getSex();
               break;
            case 3:
               val = getAddress();
               break;
            case 4:
               val = getHomePhone();
               break;
        }
        return val;
    }
    /**
     * Index 1 to 4 sets friend id, group id, display name or status; 0 and any other index change
     * nothing. This numbering differs from getColumn, where index 1 reads the group id.
     */
    public void setColumn( int colIndex, String val )
    {
        switch ( colIndex )
        {
            case 1:
                setFriendId( val );
                break;
            case 2:
                setGroupId( val );
                break;
            case 3:
                setDisplayName( val );
                break;
            case 4:
               setStatus( val );
               break;
        }
    }

    /**
     * Returns true only when execute finishes without an SQLException; any rejected row is logged
     * and gives false.
     */
    public static boolean insertFriends( Friends aRow )
    {
        boolean success = false;
        Statement s = DBUtil.getStatement();
        StringBuffer sb = new StringBuffer();
        // There is no column list, so the table must have exactly fifteen columns in the order
        // bound below.
        sb.append( "insert into friends values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)" );
        PreparedStatement ps = null;
        try
        {
            ps = s.getConnection().prepareStatement( sb.toString() );
            // String.valueOf keeps storing "null" for unset fields
            ps.setString( 1, String.valueOf( aRow.getFriendId() ) );
            ps.setString( 2, String.valueOf( aRow.getGroupId() ) );
            ps.setString( 3, String.valueOf( aRow.getDisplayName() ) );
            ps.setString( 4, String.valueOf( aRow.getStatus() ) );
            ps.setString( 5, String.valueOf( aRow.getSex() ) );
            ps.setString( 6, String.valueOf( aRow.getLang() ) );
            ps.setString( 7, String.valueOf( aRow.getBDay() ) );
            ps.setString( 8, String.valueOf( aRow.getHomePhone() ) );
            ps.setString( 9, String.valueOf( aRow.getOfficePhone() ) );
            ps.setString( 10, String.valueOf( aRow.getCellPhone() ) );
            ps.setString( 11, String.valueOf( aRow.getHomePage() ) );
            ps.setString( 12, String.valueOf( aRow.getCity() ) );
            ps.setString( 13, String.valueOf( aRow.getState() ) );
            ps.setString( 14, String.valueOf( aRow.getCountry() ) );
            ps.setString( 15, String.valueOf( aRow.getAdditional() ) );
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
                // The connection is closed before the statement inside one try, so if closing the
                // connection throws, s.close() is skipped.
                try{ s.getConnection().close(); s.close(); } catch ( Exception sE ){}

            }
        }
        return success;
    }

    /**
     * Removes every friend in the group. A null group becomes the text "null" and matches only
     * rows holding that text. The result is true even when no row matched.
     */
    public static boolean deleteGroup( String group )
    {
        boolean success = false;
        Statement s = DBUtil.getStatement();
        StringBuffer sb = new StringBuffer();
        sb.append( "delete from friends where friends.group_id = ?" );
        PreparedStatement ps = null;
        try
        {
            ps = s.getConnection().prepareStatement( sb.toString() );
            ps.setString( 1, String.valueOf( group ) );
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
     * The result only says the delete ran without error, not that a row existed. updateFriends
     * relies on this as its first step.
     */
    public static boolean deleteFriend( String frn )
    {
        boolean success = false;
        Statement s = DBUtil.getStatement();
        StringBuffer sb = new StringBuffer();
        sb.append( "delete from friends where friend_id = ?" );
        PreparedStatement ps = null;
        try
        {
            logger.debug( "Deleting Friend; "+frn );
            ps = s.getConnection().prepareStatement( sb.toString() );
            ps.setString( 1, String.valueOf( frn ) );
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
     * Reads one group's rows sorted by display name, copying all fifteen columns into new objects.
     */
    public static Friends[] getFriends( String group )
    {
        ArrayList<Friends> frns = new ArrayList<Friends>();
        ResultSet rs = null;
        Statement s = DBUtil.getStatement();
        StringBuffer sb = new StringBuffer();
        sb.append( "select * from friends where group_id = ?" );
        sb.append( " order by displayname asc" );
        PreparedStatement ps = null;
       
        try
        {
	    ps = s.getConnection().prepareStatement( sb.toString() );
	    ps.setString( 1, String.valueOf( group ) );
	    rs = ps.executeQuery();
            while ( rs.next() )
		{
		    // Columns 1 to 4 go through the constructor, matching friend id, group id, display
		    // name and status.
		    Friends f = new Friends( rs.getString(1), 
                                         rs.getString(2), rs.getString(3), rs.getString(4) );
                    
                    f.setSex( rs.getString(5));
                    f.setLang( rs.getString(6)  );
                    f.setBirthDay(rs.getString(7) );
                    f.setHomePhone( rs.getString(8) );
                    f.setOfficePhone( rs.getString(9) );
                    f.setCellPhone( rs.getString(10) );
                    f.setHomePage( rs.getString(11) );
                    f.setCity( rs.getString(12) );
                    f.setState( rs.getString(13) );
                    f.setCountry( rs.getString(14) );
                    f.setAdditional( rs.getString(15) );
                    frns.add( f );
                }
        } catch ( SQLException e  )
	    {
                logger.debug( e.toString(), e );
	    } finally
	    {
		if ( rs != null )
		    {
                        try { rs.close(); } catch ( Exception ee){}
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
        // Passing a one-slot array means that with no rows, that array itself comes back with null
        // in slot 0, so callers get length 1, not 0. With one row it is filled; with more rows a
        // new array of exact size is made.
        return frns.toArray( new Friends[1] );
    }
    
    /**
     * Same one-slot rule as getFriends, so an empty table yields a single null element. The
     * DIS_COUNT limit in getAllFriendsVector still applies with skip 0.
     */
    public static Friends[] getAllFriends()
    {
        Vector<Friends> frns = getAllFriendsVector(0);
        return frns.toArray( new Friends[1] );
    }

    /**
     * Pages through all friends by display name: it passes over the first skip rows, then collects
     * rows until DIS_COUNT are taken, unless DIS_ALL_FRNDS is set. For example, with skip 20 and a
     * DIS_COUNT of 10, rows 21 to 30 are returned.
     */
    public static Vector<Friends> getAllFriendsVector( int skip )
    {
        Vector<Friends> frns = new Vector<Friends>();
        ResultSet rs = null;
        Statement s = DBUtil.getStatement();
        StringBuffer sb = new StringBuffer();
        sb.append( "select * from friends order by displayname asc" );
        int frndCnt = 0;
        try
        {
	    // No parameters are needed, so the plain statement runs the query. Each call reads from
	    // the first row and discards skipped rows in Java.
	    rs = s.executeQuery( sb.toString() );
            int offsetCnt = 0;
            int collected = 0;
            while ( rs.next() )
		{
		    // A skip of 0 or less skips nothing.
		    if ( offsetCnt < skip )
			offsetCnt += 1;
		    else
			{
			    collected += 1;
			    Friends f = new Friends( rs.getString(1), 
						     rs.getString(2), rs.getString(3), rs.getString(4));

			    f.setSex( rs.getString(5));
			    f.setLang( rs.getString(6)  );
			    f.setBirthDay(rs.getString(7) );
			    f.setHomePhone( rs.getString(8) );
			    f.setOfficePhone( rs.getString(9) );
			    f.setCellPhone( rs.getString(10) );
			    f.setHomePage( rs.getString(11) );
			    f.setCity( rs.getString(12) );
			    f.setState( rs.getString(13) );
			    f.setCountry( rs.getString(14) );
			    f.setAdditional( rs.getString(15) );
			    frns.add( f );
			    frndCnt += 1;
			    // collected is at least 1 when tested, so a DIS_COUNT of 0 or less never matches
			    // and every remaining row is returned.
			    if ( ( collected == VassConstants.DIS_COUNT ) && ( !VassConstants.DIS_ALL_FRNDS ) )
				break;
			}
                }
        } catch ( SQLException e  )
	    {
                logger.debug( e.toString(), e );
	    } finally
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
        return frns;
    }

    /**
     * Runs the same query as getFriends but returns null when no row was read, so callers must
     * test for null rather than a null first element. If an error occurs after some rows were
     * read, those rows are still returned.
     */
    public static Friends[] getGroup( String grp )
    {
        ArrayList<Friends> frns = new ArrayList<Friends>();
        ResultSet rs = null;
        Statement s = DBUtil.getStatement();
        StringBuffer sb = new StringBuffer();
        sb.append( "select * from friends where friends.group_id = ?" );
        sb.append( " order by displayname asc" );
        PreparedStatement ps = null;
        int frndCnt = 0;
        try
        {
	    ps = s.getConnection().prepareStatement( sb.toString() );
	    ps.setString( 1, String.valueOf( grp ) );
	    rs = ps.executeQuery();
            while ( rs.next() )
		{
                    Friends f = new Friends( rs.getString(1), 
                                             rs.getString(2), rs.getString(3), rs.getString(4));
                    
                    f.setSex( rs.getString(5));
                    f.setLang( rs.getString(6)  );
                    f.setBirthDay(rs.getString(7) );
                    f.setHomePhone( rs.getString(8) );
                    f.setOfficePhone( rs.getString(9) );
                    f.setCellPhone( rs.getString(10) );
                    f.setHomePage( rs.getString(11) );
                    f.setCity( rs.getString(12) );
                    f.setState( rs.getString(13) );
                    f.setCountry( rs.getString(14) );
                    f.setAdditional( rs.getString(15) );
                    
                    frns.add( f );
                    frndCnt += 1;
                }
        } catch ( SQLException e  )
	    {
                logger.debug( e.toString(), e );
	    } finally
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
        if ( frndCnt > 0 )
            {
                return frns.toArray( new Friends[1] );
            }
        else
            {
                return null;
            }
    }

    /**
     * Lists each distinct group id once. There is no order by, so the order is the database's. A
     * NULL group_id comes back as a null element, and the list is empty when there are no rows or
     * the query fails.
     */
    public static ArrayList<String> getAllGroups()
    {
        ArrayList<String> grp = new ArrayList<String>();
        ResultSet rs = null;
        Statement s = DBUtil.getStatement();
        StringBuffer sb = new StringBuffer();
        sb.append( "select distinct group_id from friends" );
        try
        {
	    rs = s.executeQuery( sb.toString() );
            while ( rs.next() )
		{
		    grp.add( rs.getString(1));
                }
        } catch ( SQLException e  )
	    {
                logger.debug( e.toString(), e );
	    } finally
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
        return grp;
    }

    /**
     * Replaces a row by deleting it by friend id and inserting fRow again; the insert runs only if
     * the delete reported success. If the insert then fails, the old row stays deleted and false
     * is returned.
     */
    public static boolean updateFriends( Friends fRow )
    {
        boolean success = false;
        try
        {   
            if (deleteFriend( fRow.getFriendId() ) == true )
            {
                success = insertFriends( fRow );
            }
        } catch ( Exception e )
        {
            logger.debug( e.toString(), e );
        }
        return success;
    }
    
    /**
     * Changes only the status of rows matching fRow's friend id. The update count is not checked,
     * so true is also returned when no such friend exists. Any exception, not just SQLException,
     * is caught.
     */
    public static boolean updateStatus( Friends fRow )
    {
        boolean success = false;
        Statement s = DBUtil.getStatement();
        StringBuffer sb = new StringBuffer();
        sb.append( "update friends set status = ?" );
        sb.append( " where friend_id = ?" );
        PreparedStatement ps = null;
        try
        {
            ps = s.getConnection().prepareStatement( sb.toString() );
            ps.setString( 1, String.valueOf( fRow.getStatus() ) );
            ps.setString( 2, String.valueOf( fRow.getFriendId() ) );
            ps.executeUpdate();
            success = true;
        }catch (Exception e )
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
     * Moves one friend to grpId. The arguments come friend first, but the SQL binds the group id
     * first.
     */
    public static boolean updateGroupId( String frndId, String grpId )
    {
        boolean success = false;
        Statement s = DBUtil.getStatement();
        StringBuffer sb = new StringBuffer();
        sb.append( "update friends set group_id = ?" );
        sb.append( " where friend_id = ?" );
        PreparedStatement ps = null;
        try
        {
            ps = s.getConnection().prepareStatement( sb.toString() );
            ps.setString( 1, String.valueOf( grpId ) );
            ps.setString( 2, String.valueOf( frndId ) );
            ps.executeUpdate();
            success = true;
        }catch (Exception e )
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
