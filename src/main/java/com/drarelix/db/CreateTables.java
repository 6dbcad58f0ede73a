/*
 * Builds the application's database schema by issuing one CREATE TABLE statement per table through
 * a single JDBC Statement. go first lets DBUtil.parseArguments choose the driver and URL prefix,
 * then takes a Statement from DBUtil.getStatement, runs the create methods in a fixed order and
 * closes the connection. Each create method catches and logs its own SQLException, so a failing
 * table does not stop the ones after it. go runs from main, from DBUtil.createDB when the database
 * directory is first made, and from DBUtil.reCreate after the tables are dropped.
 */
package com.drarelix.db;

import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Holds no per-instance state; every method works only on the Statement passed in or obtained in
 * go, so separate instances behave the same.
 */
public class CreateTables
{
	/**
	 * Shared by all instances; every message in this class, failures included, is written at debug
	 * level, so nothing appears unless debug logging is enabled for this logger.
	 */
	static Logger logger = Logger.getLogger(CreateTables.class);

	/**
	 * Backing field for getCreateTables; null until the first call.
	 */
	static CreateTables crTables = null;
	/**
	 * Lazily creates one shared instance on the first call and returns it afterwards. main and
	 * DBUtil construct their own instances with new, so they never go through this field.
	 */
	public static CreateTables getCreateTables() {
		if(crTables == null)
			crTables = new CreateTables();

		return crTables;
	}
	
    /**
    Main routine.
    **/
    public static void main(String[] args) {
    	// Command-line arguments go straight to go, where they select the JDBC client.
    	new CreateTables().go(args);
    }
    
    public void go(String [] args) {

    	
    	DBUtil.parseArguments(args);

        // Since this is fixed at 0, the switch always takes the default branch. Cases 1 to 16
        // follow the order of DBUtil.tables, so case 11 would create tables[10], dict_rec.
        int tablecode = 0;
    	System.out.print("Creating Tables....");

    	Statement s = null;

        try
        {
            // Returns null if createStatement failed; the first create call then throws
            // NullPointerException, which the Throwable catch below logs through its else branch.
            // If opening the connection raises SQLException, DBUtil.getConnection exits the JVM
            // before returning.
            s = DBUtil.getStatement();

            
            switch (tablecode)
            {
	            // Case 1 has no break, so it falls through into cases 2 and 3 and creates friends,
	            // admin_autoresponse and popup_audio; case 2 likewise creates the last two.
	            case 1:
	            	
	                create_friends(s);
	            case 2:
	            	
	                create_admin_autoresponse(s);
	            case 3:
	            	
	                create_popup_audio(s);
	                break;
	            case 4:
	            	
	                create_calendar_events(s);
	                break;
	            case 5:
	            	
	            	create_calendar_share(s);
	            	break;
	            case 6:
	            	
	                create_user_customs(s);
	                break;
	            case 7:
	            	
	                create_rec_records(s);
	                break;
	            case 8:
	            	
	                create_rec_schedule(s);
	                break;
	            case 9:
	            	
	                create_rec_contacts(s);
	                break;
	            case 10:
	            	
	                create_rec_chats(s);
	                break;
	            case 11:
	            	
	                create_dict_rec(s);
	                break;
	            case 12:
	            	
	                create_vm_rec(s);
	                break;
	            case 13:
	            	
	                create_paging_rec(s);
	                break;
	            case 14:
	            	
	                create_paging_rsvp_rec(s);
	                break;
	            case 15:
	            	
	                create_paging_schedule(s);
	                break;
	            case 16:
	            	create_rev_rec(s);
	            	break;

	            // Creates every table in turn, and a failure on an early table still lets the
	            // later ones be attempted. search_engines is created only here and comes last;
	            // DBUtil.createDB needs it to exist when it populates search engines right after
	            // go returns.
	            default:

	                create_friends(s);
	                create_admin_autoresponse(s);
	                create_popup_audio(s);
	                create_calendar_events(s);
	                create_calendar_share(s);
	                create_user_customs(s);
	                create_rec_records(s);
	                create_rec_schedule(s);
	                create_rec_contacts(s);
	                create_rec_chats(s);
	                create_dict_rec(s);
	                create_vm_rec(s);
	                create_paging_rec(s);
	                create_paging_rsvp_rec(s);
	                create_paging_schedule(s);
	                create_rev_rec(s);
	                create_search_engines(s);
	                break;
            }

            // No explicit commit is issued. Each CREATE takes effect under the JDBC auto-commit
            // default of a new connection. The connection is closed first, while the statement can
            // still hand it out.
            s.getConnection().close();
            s.close();
            logger.debug("Closed Statement");

            logger.debug("Committed transaction and closed connection");

        }
        catch (Throwable e)
        {
            // Reached only for errors outside the create methods, such as a null statement or a
            // failure while closing, since each create method handles its own SQLException.
            logger.debug("exception thrown:");

            // printSQLError walks the getNextException chain so chained errors are logged too;
            // anything else is logged once with its stack trace.
            if (e instanceof SQLException)
                DBUtil.printSQLError((SQLException)e);
            else
                logger.debug(e.toString(), e);
            
        } finally {
            // The connection came from DBUtil.getStatement and, after a failure, is closed here.
            // Errors while closing are ignored so they do not replace the result already logged.
            if(s != null) {
        		// After a successful run the statement is already closed, so getConnection throws
        		// SQLException here and the empty catch absorbs it.
        		try {
        			s.getConnection().close();
        			s.close();
        			}catch(Exception e){};
            }
        }

        // Logged in every outcome, since both the try and catch paths fall through to here, so it
        // does not indicate success.
        logger.debug("CreateTables finished");
	    logger.debug("Done");
    }

    /**
    Create the Table: friends
    **/
    void create_friends(Statement s)
    {
        // Only friend_id is NOT NULL and there is no primary key, so duplicate friend_id rows are
        // accepted. Each later fragment begins with a space and ends with a comma, and the last
        // closes the column list, so the concatenated text forms one valid statement; the other
        // create methods follow the same pattern.
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE friends (");
        sb.append("friend_id character varying(20) NOT NULL,");
        sb.append(" group_id character varying(20),");
        sb.append(" displayname character varying(20),");
        sb.append(" status character varying(20),");
        sb.append(" sex character varying(20),");
        sb.append(" language character varying(25),");
        sb.append(" birthday character varying(30),");
        sb.append(" homephone character varying(20),");
        sb.append(" officephone character varying(20),");
        sb.append(" cellphone character varying(20),");
        sb.append(" homepage character varying(50),");
        sb.append(" city character varying(30),");
        sb.append(" state character varying(20),");
        sb.append(" country character varying(30),");
        sb.append(" additional character varying(60))");
        
        try {
        	// Any SQLException, for example when the table already exists on a repeated run, is
        	// logged and swallowed, so go moves on to the next table.
        	s.execute(sb.toString());
		    logger.debug("Successfully create friends");
        }
        catch (SQLException ex)
        {
		    logger.debug(ex.getMessage(),ex );
        }
    }
    /**
    Create the Table: admin_autoresponse
    **/
    void create_admin_autoresponse(Statement s)
    {
        
        // frndId is the only required column; autoText allows up to 256 characters while the other
        // text columns stop at 20 or 30.
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE admin_autoresponse (");
        sb.append("frndId character varying(20) NOT NULL,");
        sb.append(" autoText character varying(256),");
        sb.append(" customGreeting character varying(30),");
        sb.append(" recIn character varying(20),");
        sb.append(" recOut character varying(20))");
        
        try {
        	s.execute(sb.toString());
        	logger.debug("Successfully create admin_autoresponse");
        }catch (SQLException ex)
	    {

	    	 logger.debug(ex.getMessage(),ex );
	    }
    }
    
    /**
     * Create the Table: search_engines
     * @param s the statement
     */
    public void create_search_engines(Statement s)
    {
        
        // Unlike most create methods this one is public, and its table is absent from
        // DBUtil.tables and VogueTable, so cleanAllTables and dropAllTables leave it alone. When
        // DBUtil.reCreate runs go again, this CREATE meets the existing table and its error is
        // only logged. name, url and icon are all NOT NULL.
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE search_engines (");
        sb.append("name character varying(30) NOT NULL,");
        sb.append(" url character varying(256) NOT NULL,");
        sb.append(" icon character varying(40) NOT NULL,");
        sb.append(" reserved character varying(20))");
        
        try {
        	s.execute(sb.toString());
        	logger.debug("Successfully create search_engines");
        }catch (SQLException ex)
	    {

	    	 logger.debug(ex.getMessage(),ex );
	    }
    }

    /**
    Create the Table: popup_audio
    **/
    void create_popup_audio(Statement s)
    {
    	// Two columns only; file holds at most 20 characters and may be null.
    	StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE popup_audio (");
        sb.append("eventtype character varying(20) NOT NULL,");
        sb.append(" file character varying(20))");

        try {
        	s.execute(sb.toString());
        	logger.debug("Successfully create popup_audio");
        }catch (SQLException ex)
		{

			 logger.debug(ex.getMessage(),ex );
		}

    }

    /**
    Create the Table: calendar_events
    **/
    void create_calendar_events(Statement s)
    {
    	// Times, reminder and recurrence data are stored as text, so the database orders and
    	// compares them as strings; record is a single-character column.
    	StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE calendar_events (");
        sb.append(" subject character varying(80) NOT NULL,");
        sb.append(" label character varying(25),");
        sb.append(" msgbody character varying(200),");
        sb.append(" starttime character varying(20),");
        sb.append(" endtime character varying(20),");
        sb.append(" reminder character varying(20),");
        sb.append(" recurFreq character varying(10),");
        sb.append(" recurData character varying(40),");
        sb.append(" record character varying(1),");
        sb.append(" options character varying(25),");
        sb.append(" sharedWith character varying(120))");

        try {
        	s.execute(sb.toString());
        	logger.debug("Successfully create calendar_events");
        }catch (SQLException e)
        {
            // Logs e.toString(), which includes the exception class name, where the other create
            // methods log only getMessage().
            logger.debug(e.toString(), e);
        }



    }

    /**
    Create the Table: calendar_share
    **/
    void create_calendar_share(Statement s)
    {
    	
    	// Neither column is a key, so the same eventname and sharewith pair may be stored more
    	// than once.
    	StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE calendar_share (");
        sb.append("eventname character varying(20) NOT NULL,");
        sb.append(" sharewith character varying(20))");
        
        try {
        	s.execute(sb.toString());
        	logger.debug("Successfully create calendar_share");
		}catch (SQLException ex) {
			
			logger.debug(ex.getMessage(),ex );
		}

    }
    
    /**
     * Create the Table: user_customs
     * @param s the appropriate statement
     */
    void create_user_customs(Statement s)
    {
    	
    	// name and description are required; value and defaultvalue take up to 256 characters. On
    	// a first-time start DBUtil.createDB fills this table through DBBasic.userCustomsPopulate,
    	// which needs it to exist first.
    	StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE user_customs (");
        sb.append("name character varying(50) NOT NULL,");
        sb.append(" value character varying(256),");
        sb.append(" description character varying(50) NOT NULL,");
        sb.append(" defaultvalue character varying(256),");
        sb.append(" datatype character varying(20))");
        
        try {
        	s.execute(sb.toString());
        	logger.debug("Successfully create user_customs");
		} catch (SQLException ex){
			
			logger.debug(ex.getMessage(),ex );
		}

    }
    
    /**
     * Create the Table: rec_records
     */
    void create_rec_records(Statement s){
    	
    	// timestamp and filename are NOT NULL; reviewedby is the widest column here at 100
    	// characters.
    	StringBuffer sb = new StringBuffer();
    	sb.append("CREATE TABLE rec_records (");
    	sb.append(" timestamp character varying(20) NOT NULL,");
    	sb.append(" starttime character varying(20),");
    	sb.append(" endtime character varying(20),");
    	sb.append(" to_callid character varying(20),");
    	sb.append(" from_callid character varying(20),");
    	sb.append(" filename character varying(50) NOT NULL,");
    	sb.append(" reviewedby character varying(100),");
    	sb.append(" comments character varying(50) )");
    	
    	try {
        	s.execute(sb.toString());
        	logger.debug("Successfully create rec_records");
    	}catch (SQLException ex)
		{
    		
    		 logger.debug(ex.getMessage(),ex );
		}

    }
    
    /**
     * Create the Table: rec_schedule
     */
    void create_rec_schedule(Statement s) {
    	
    	// recordOrNot holds one character and status at most 15.
    	StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE rec_schedule (");
        sb.append(" frndOrNo character varying(20) NOT NULL,");
        sb.append(" starttime character varying(20),");
        sb.append(" content character varying(50),");
        sb.append(" recordOrNot character varying(1)," );
        sb.append(" status character varying(15))");
        
       
        try {
        	s.execute(sb.toString());
        	logger.debug("Successfully create rec_schedule");
		}catch (SQLException ex)
		{
			
			 logger.debug(ex.getMessage(),ex );
		}

    }
    
    /**
     * Create the Table: rec_contacts
     */
    void create_rec_contacts(Statement s){

    	// Only friend_id is required. The success message here reads "created", not "create",
    	// which matters when searching the log.
    	StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE rec_contacts (");
        sb.append("friend_id character varying(20) NOT NULL,");
        sb.append(" filename character varying(50))");
        
        
        try {
        	s.execute(sb.toString());
        	logger.debug("Successfully created rec_contacts");
		}catch (SQLException  ex)
		{
			
			logger.debug(ex.getMessage(),ex );
		}

    }
    
    /**
     * Create the Table: rec_chats
     */
    void create_rec_chats(Statement s) {
    	
    	// timestamp and friend_id are NOT NULL, while filename may be null.
    	StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE rec_chats (");
        sb.append("timestamp character varying(20) NOT NULL,");
        sb.append(" friend_id character varying(20) NOT NULL,");
        sb.append(" filename character varying(50))");
       
        try {
        	s.execute(sb.toString());
        	logger.debug("Successfully create rec_chats");
		}catch(SQLException ex)
		{
			logger.debug(ex.getMessage(),ex );
		}
        
    }

    /**
     * Create the Table: dict_rec
     */
    void create_dict_rec(Statement s){

    	// The only table here with a primary key: the named constraint dict_rec_pk makes timestamp
    	// unique, so a second row with the same timestamp is refused, whereas the other recording
    	// tables accept it.
    	StringBuffer sb = new StringBuffer();	
	    sb.append("CREATE TABLE dict_rec (");
        sb.append("timestamp character varying(20) NOT NULL,");
        sb.append(" filename character varying(50) NOT NULL,");
        sb.append(" duration character varying(20) NOT NULL,");
        sb.append(" comments character varying(40),");
        sb.append(" CONSTRAINT dict_rec_pk PRIMARY KEY (timestamp))");
       
	    try {
        	s.execute(sb.toString());
        	logger.debug("Successfully create dict_rec");
		}catch (SQLException ex)
		{
			
			logger.debug(ex.getMessage(),ex );
		}
    }
    
    /**
     * Create the Table: vm_rec
     */
    void create_vm_rec(Statement s) {
    	
		// msgLength is stored as text, not as a number, and isnewvm is a single character.
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE vm_rec (");
        sb.append("timestamp character varying(20) NOT NULL,");
        sb.append(" friend_id character varying(20) NOT NULL,");
        sb.append(" filename character varying(50),");
        sb.append(" msgLength character varying(20),");
        sb.append(" isnewvm character varying(1))");
        
        try {
        	s.execute(sb.toString());
        	logger.debug("Successfully create vm_rec");
		}catch (SQLException ex) {
			
			logger.debug(ex.getMessage(),ex );
		}
    }
    
    /**
     * Create the Table: paging_rec
     */
    public void create_paging_rec(Statement s) {
    	
        // Public like create_search_engines; participants, at 150 characters, is the widest column
        // in this table.
        StringBuffer sb = new StringBuffer();	
		sb.append("CREATE TABLE paging_rec (");
        sb.append("timestamp character varying(20) NOT NULL,");
        sb.append(" friend character varying(20) NOT NULL,");
        sb.append(" duration character varying(20),");
        sb.append(" comments character varying(30),");
        sb.append(" participants character varying(150),");
        sb.append(" direction character varying(10),");
        sb.append(" nway character varying(10))");
        
        try {
        	s.execute(sb.toString());
        	logger.debug("Successfully create paging_rec");
		}catch (SQLException ex) {
			
			logger.debug(ex.getMessage(),ex );
		}
        
    }
    
    /**
     * Create the Table: paging_rsvp_rec
     */
    void create_paging_rsvp_rec(Statement s) {
    	
		// group_id may be null but friend_id may not.
		StringBuffer sb = new StringBuffer();	
		sb.append("CREATE TABLE paging_rsvp_rec (");
        sb.append("timestamp character varying(20) NOT NULL,");
        sb.append(" group_id character varying(20),");
        sb.append(" friend_id character varying(20) NOT NULL,");
        sb.append(" ack character varying(20))");
        
        try {
        	s.execute(sb.toString());
        	logger.debug("Successfully create paging_rsvp_rec");
		}catch (SQLException ex) {
			
			logger.debug(ex.getMessage(),ex );
		}
    }
    
    /**
     * Create the Table: paging_schedule
     */
    void create_paging_schedule(Statement s) {
    	
    	// Only timestamp is required; schedulefreq is text of up to 20 characters.
    	StringBuffer sb = new StringBuffer();	
    	sb.append("CREATE TABLE paging_schedule (");
        sb.append(" timestamp character varying(20) NOT NULL,");
        sb.append(" starttime character varying(20),");
        sb.append(" endtime character varying(20),");
        sb.append(" schedulefreq character varying(20))");
        
        try {
        	s.execute(sb.toString());
        	logger.debug("Successfully create paging_schedule");
		}catch (SQLException ex) {
			
			logger.debug(ex.getMessage(),ex );
		}
	}
    
    /**
     * Create the Table: rev_rec
     */
    void create_rev_rec(Statement s) {
    	
    	// comments is NOT NULL here, unlike the comments columns of the other tables, so every
    	// insert into rev_rec must supply it. This table is reached by the last numbered case, 16.
    	StringBuffer sb = new StringBuffer();	
    	sb.append("CREATE TABLE rev_rec (");
        sb.append(" friendId character varying(20) NOT NULL,");
        sb.append(" recTime character varying(30),");
        sb.append(" sentTime character varying(30),");
        sb.append(" fileName character varying(50),");
        sb.append(" duration character varying(20),");
        sb.append(" comments character varying(50) NOT NULL)");
        
        try {
        	s.execute(sb.toString());
        	logger.debug("Successfully created rev_rec");
        }catch (SQLException ex) {
        	logger.debug(ex.getMessage(),ex );
        }
    }
}
