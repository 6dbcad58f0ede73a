package com.drarelix.db;

import com.drarelix.common.VassConstants;
import com.drarelix.test.DBBasic;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.apache.derby.jdbc.EmbeddedDriver;
import org.apache.log4j.Logger;

/**
 * Holds the static Derby connection settings and the table list used for cleaning, dropping and
 * recreating. The settings are static, so parseArguments affects every later connection in the
 * process.
 */
public class DBUtil {
	
	/**
	 * Constants are in the same order as tables.
	 */
	public enum VogueTable {FRIENDS_TABLE, ADMIN_AUTORESPONSE_TABLE, POPUP_AUDIO_TABLE, CALENDAR_EVENTS_TABLE,
		CALENDAR_SHARE_TABLE, USER_CUSTOMS_TABLE, REC_RECORDS_TABLE, REC_SCHEDULE_TABLE, REC_CONTACTS_TABLE,
		REC_CHATS_TABLE, DICT_REC_TABLE, VM_REC_TABLE, PAGING_REC_TABLE, PAGING_RSVP_REC_TABLE, PAGING_SCHEDULE_TABLE,
		REV_REC_TABLE};
	
	static Logger logger = Logger.getLogger(DBUtil.class);
	static DBUtil dbUtil = null;
	
    static String framework = "embedded";
    static String driver = "org.apache.derby.jdbc.EmbeddedDriver";
    static String protocol = "jdbc:derby:";
    /**
     * Table names in creation order. search_engines is not listed, so cleanAllTables and
     * dropAllTables never touch it.
     */
    public static String []tables = { "friends", "admin_autoresponse", "popup_audio", "calendar_events", 
    	"calendar_share", "user_customs", "rec_records", "rec_schedule", "rec_contacts",
		"rec_chats", "dict_rec", "vm_rec", "paging_rec", "paging_rsvp_rec", "paging_schedule",
		"rev_rec"};
    
    /**
	 * Instantiates DBUtil
	 * Loads and Creates the Database if it is not already created.
	 */
	private DBUtil() {
		createDB();
	}
	
	/**
	 * Constructing the instance runs createDB, so the first call may create the database and its
	 * tables.
	 */
	public static DBUtil getInstance() {
		if(dbUtil == null)
			dbUtil = new DBUtil();
		
		return dbUtil;
	}
	
	/**
	 * Cleans all table fresh for a Deployment Build.
	 *
	 */
	public static void deployReady() {
		// dbUtil is set only by getInstance, which must have been called before deployReady or
		// reCreate.
		dbUtil.cleanAllTables(getStatement());
	}
	
	public static void reCreate() {
		dbUtil.cleanAllTables(getStatement());
		dropAllTables(getStatement());
		// The database directory exists by now, so createDB skips its first-start branch. The
		// tables come from the go call below, and the default rows inserted in createDB are not
		// added again.
		dbUtil.createDB();
		new CreateTables().go(new String [] {});
	}

    /**
     * 
     * @return Returns a SQL statement on the existing Database.
     */
    public static Statement getStatement() {
    	
    	// Returns null when no connection or statement can be made. The statement's connection
    	// stays open and is reached through s.getConnection() for closing.
    	Statement s=null;
    	
    	try {
    		s = getConnection().createStatement();
    	} catch (Throwable e)
		{
			logger.debug("Exception thrown:");
	
			if (e instanceof SQLException) {       			
				printSQLError((SQLException)e);
			}else  {
				logger.debug(e.toString(), e);
			}
		}
    	
    	return s;
    }

    /**
     * Parse the incoming arguments for server type
     * @param args input params
     */
    public static void parseArguments(String[] args) 
    {
    	int length = args.length;

		// A later matching argument overrides an earlier one. Unrecognised arguments are ignored,
		// and an empty array keeps the embedded settings.
		for (int index = 0; index < length; index++) {
		    if (args[index].equalsIgnoreCase("jccjdbcclient")) {
				framework = "jccjdbc";
				driver = "com.ibm.db2.jcc.DB2Driver";        
				protocol = "jdbc:derby:net://localhost:1527/";
		    }
		    if (args[index].equalsIgnoreCase("derbyclient")) {
		    	framework = "derbyclient";
				driver = "org.apache.derby.jdbc.ClientDriver";        
				protocol = "jdbc:derby://localhost:1527/";
		    }
		}
	}
    
    /**
     * Creates a JDBC connection to the "vass" database. If the database
     * is newly created, runs the set of create table and insert statements
     * which will populate the database. If the database exists, this
     * will be ignored.
     */
    private synchronized void createDB() {
		try {
			/*
			 * If Database Directory does not exists, Database will be
			 * created for the first time in this instance.
			 */
			boolean firstTimeStart = false;
			// The directory is checked before connecting, because connecting with create=true
			// builds the database under it and the check would then always find it.
			// derby.system.home is set before the embedded driver loads because Derby reads it
			// when the engine boots.
			File dbLoc = new File(VassConstants.DB_LOCATION);
		
			if(!dbLoc.exists())
				firstTimeStart = true;

			//	Always run in the database location. 
	    	System.setProperty("derby.system.home", VassConstants.DB_LOCATION);
	
			//	Load the embedded driver.
	    	new EmbeddedDriver();
	    	logger.debug("Loaded the appropriate driver.");
	    	logger.debug("DB @ " + System.getProperty("derby.system.home"));
	
	    	//	Connect to the database
	    	getConnection().close();
			logger.debug("Connected to and created database vass");
	
	    	/*
	    	 * Database seems to be newly created, So create tables
	    	 * and insert default data.
	    	 */
	    	if(firstTimeStart) {
		    	logger.debug("Database seems to be not created. Creating tables...");
		    	// The tables must exist before the default rows below are inserted.
		    	new CreateTables().go(new String[] {});

			    // Populate Default values.
				DBBasic.userCustomsPopulate();
				DBBasic.userSearchEnginePopulate();
	    	}
		}
		catch (Throwable e)
		{
			logger.debug("Exception thrown:");

			if (e instanceof SQLException) {
				printSQLError((SQLException)e);
			}else {
				logger.debug(e.toString(), e);
			}
		}	
    }

    /**
     * 
     * 	Connects to the existing Derby database.
     * 
     * @return	Derby database connection
     */

    static Connection getConnection()
    {
		// Opens a new connection on every call; the caller owns it. The name vass resolves under
		// derby.system.home, and create=true builds the database when it is absent. An
		// SQLException ends the process with exit status 0. Any other exception returns null.
		Properties props = new Properties();
		props.put("user", VassConstants.DB_USER_NAME);
		props.put("password", VassConstants.DB_USER_PASSWD);

		Connection conn = null;
	
		try {
		//	Connect to Database create=true parameter for Derby only
		conn = DriverManager.getConnection(protocol + "vass;create=true", props);
	    } catch(SQLException sqlExp){
		printSQLError(sqlExp);
		logger.debug("Can not open Database. Looks like another instance of VoiceChum is still running.");
		System.exit(0);
	    } catch (Exception exp) {
			logger.debug("Exception Connecting to vass - " + exp.toString());
			logger.debug(exp.toString(), exp);
		}
	
		return conn;
    } 

    /**
    Delete data from all table.
    @param	s					Statement Object
    **/
    private void cleanAllTables(Statement s)
    {
    	
    	// Each table is cleared on its own, so a missing table is logged and the rest are still
    	// cleared.
    	for(int ind = 0; ind < tables.length; ind++) {
    	
	    try {
	     	s.execute("delete from " + tables[ind]);
	     	logger.debug("Successfully cleaned " + tables[ind]);
		} catch (SQLException ex) {
	    	logger.debug("Exception cleaning the table " + tables[ind]);
		    logger.debug(ex.getMessage());
		}

	}

    }
    
    static void dropAllTables(Statement s) {
    	
    	// Each drop is tried on its own, so a table that does not exist is logged and the rest are
    	// still dropped.
    	for(int ind = 0; ind < tables.length; ind++) {
        	
		    try {
		     	s.execute("drop table " + tables[ind]);
		     	logger.debug("Successfully dropped " + tables[ind]);
			} catch (SQLException ex) {
		    	logger.debug("Exception dropping the table " + tables[ind]);
			    logger.debug(ex.getMessage());
			}

		}

    }
    
    /*
    Logs details of an SQLException chain.
    @param	e		the SQLException from which to print details.
    */
    static void printSQLError(SQLException e)
    {
	// Walks the chained exceptions until none is left. A null argument logs nothing.
	while (e != null) {
	    logger.debug(e.toString(), e);
	    e = e.getNextException();
	  }
    }
}
