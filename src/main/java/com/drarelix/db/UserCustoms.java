/*
 * Keeps user settings as rows of five strings (name, value, description, default, datatype) in a
 * user_customs table, and provides the static props table of built-in names and defaults.
 * Instances only hold one row. Each static method gets a Statement from DBUtil, runs one SQL
 * command against user_customs and closes that statement's connection in finally, so calls share
 * no open connection and can be made in any order. A SQLException is logged at debug level and
 * comes back as false or an empty array instead of being thrown. A successful update also copies
 * the new value into the JVM system properties under the same name.
 */
package com.drarelix.db;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class UserCustoms {

	static Logger logger=Logger.getLogger(UserCustoms.class);	
	/**
	 * Set once at class load, before props is built, because the path defaults in props are made
	 * from it: "C:" when os.name contains "Win", otherwise "~".
	 */
	static String osPrefix = (System.getProperty("os.name").indexOf("Win")>-1)?"C:":"~";
	/**
	 * Row fields in the table's column order. insertUserCustoms reads them directly, so it stores
	 * the raw field rather than what getValue returns.
	 */
	String name;
	String value;
	String description;
	String defaultvalue;
	String datatype;
	
	/**
	 * Each row holds five strings in the constructor's parameter order (name, value, description,
	 * default, datatype), so a row's entries can be passed straight to new UserCustoms. Every
	 * value is kept as text, and the datatype entry is only a label. The path rows are joined at
	 * class load; on Windows, for example, VASS_DB_ROOT becomes C:\Documents and
	 * Settings\<user.name>\VoiceChum.
	 */
	public static String[][] props={
		    //{PROP_NAME,DEFAULT_VALUE,DESCRIPTION,DEFAULT_VALUE,DATATYPE}					
			{"SHOW_EVENTBAR","true","description","true","boolean"},
			{"SHOW_SEARCHBAR","true","description","true","boolean"},
			{"SHOW_STATUSBAR","true","description","true","boolean"},
			{"LOCKBARS","false","description","false","boolean"},

			{"WIN_WIDTH","700","description","700","int"},
			{"WIN_HEIGHT","650","description","650","int"},

			{"ACTCODE","ACTCODE_PLACEHOLDER","description","ACTCODE","String"},
			{"REGCODE","REGCODE_PLACEHOLDER","description","REGCODE","String"},

			{"DB_TRIALTIME","DB_TRIALTIME","description","DB_TRIALTIME","String"},

			{"AGENT_SYNC_INTERVAL_TIME","300000","description","300000","long"},
			{"CALL_WATCH_INTERVAL_TIME","4000","description","4000","long"},

			{"DB_USER_NAME","vassadmin","description","vassadmin","String"},
			{"DB_USER_PASSWD","DB_PASSWORD_PLACEHOLDER","description","DB_PASSWORD_PLACEHOLDER","String"},

			{"DEFAULT_BACKGROUND_IMAGE","","description","","String"},
			{"DEFAULT_ONLINE_IMAGE","online.png","description","online.png","String"},
			{"DEFAULT_OFFLINE_IMAGE","offline.png","description","offline.png","String"},
			{"DEFAULT_START_CALL_IMAGE","call.png","description","call.png","String"},
			{"DEFAULT_START_CHAT_IMAGE","chat.png","description","chat.png","String"},
			{"DEFAULT_INFO_IMAGE","info.png","description","info.png","String"},
			{"DEFAULT_BDAY_IMAGE","bday.png","description","bday.png","String"},
			{"DEFAULT_MAP_IMAGE","map.png","description","map.png","String"},
			{"DEFAULT_REFRESH_IMAGE","refresh.png","description","refresh.png","String"},
			{"DEFAULT_NEW_IMAGE","newRec.gif","description","newRec.gif","String"},
			{"DEFAULT_PLAY_IMAGE","play.gif","description","play.gif","String"},
			{"DEFAULT_SEND_REVIEW_IMAGE","sendReview.gif","description","sendReview.gif","String"},
			{"DEFAULT_DELETE_IMAGE","delete.gif","description","delete.gif","String"},
			{"DEFAULT_OPTIONS_IMAGE","options.gif","description","options.gif","String"},

			{"DEFAULT_ADAPTER","skype","description","skype","String"},
			
			{"AUTO_START_ON_OS_START","true","description","true","boolean"},

			{"AUTO_CHECK_NOVA_UPDATES","true","description","true","boolean"},			
			{"MINIMIZE_TO_SYSTRAY","true","description","true","boolean"},			

			{"NOVA_LANGUAGE","English (US)","description","English (US)","String"},

			{"VASS_REPOSITORY_ROOT",
				osPrefix+File.separator+"Documents and Settings"+File.separator+System.getProperty("user.name")+File.separator+"My Documents"+
				File.separator+"My VoiceChum Files",
				"description",
				osPrefix+File.separator+"Documents and Settings"+File.separator+System.getProperty("user.name")+File.separator+"My Documents"+
				File.separator+"My VoiceChum Files","String"
			},

			{"VASS_DB_ROOT",
				osPrefix+File.separator+"Documents and Settings"+File.separator+System.getProperty("user.name")+File.separator+"VoiceChum"
				,"description",
				osPrefix+File.separator+"Documents and Settings"+File.separator+System.getProperty("user.name")+File.separator+"VoiceChum"
				,"String"
			},
			{"EMAIL_ADDR","user@mail.example","description","user@mail.example","String"},
			{"EMAIL_ATT_SIZE_LIMIT","1","description","1","String"},
			
			{"USE_SKYPEAUDIO","true","description","true","boolean"},				
				 
			{"PRES_MOODS_ENABLE","true","description","true","boolean"},
			{"PRES_MOOD_ONLINE","I am Online","description","I am Online","String"},
			{"PRES_MOOD_SKYPEME","Skype Me","description","Skype Me","String"},
			{"PRES_MOOD_AWAY","I am Away","description","I am Away","String"},
			{"PRES_MOOD_NA","I am Not Available","description","I am Not Available","String"},
			{"PRES_MOOD_DND","Please do not disturb","description","Please do not disturb","String"},
			{"PRES_MOOD_ONPHONE","I am on Phone","description","I am on Phone","String"},

			{"PRES_TEXT_RESP_ENABLE","true","description","true","boolean"},
			{"PRES_TEXT_RESP_TEXT","Hello","description","Hello","String"},

			{"PRES_TEXT_RESP_ONLINE","false","description","false","boolean"},
			{"PRES_TEXT_RESP_SKYPEME","false","description","false","boolean"},
			{"PRES_TEXT_RESP_AWAY","true","description","true","boolean"},
			{"PRES_TEXT_RESP_NA","true","description","true","boolean"},
			{"PRES_TEXT_RESP_DND","true","description","true","boolean"},
			{"PRES_TEXT_RESP_ONPHONE","true","description","true","boolean"},

			{"CALL_VOICEMAIL_TIME","5000","description","5000","long"},			

			{"PLAY_VMAIL_SUCCESS_ALERT","true","description","true","boolean"},			
				
			{"VM_ENABLE","true","description","true","boolean"},			
			{"VM_MAX_TIME_SET","false","description","false","boolean"},			
			{"VM_MAX_TIME","3","description","3","int"},			
			{"PLAY_VMAIL_SUCCESS_ALERT","true","description","true","boolean"},
			{"CALL_VOICEMAIL_TIME","5000","description","5000","long"},
			{"VM_EMAIL","false","description","false","boolean"},
			{"VM_EMAIL_DELETE","false","description","false","boolean"},
			{"VM_DELETE","false","description","false","boolean"},
			{"VM_DELETE_DAYS","30","description","30","int"},

			{"KEEP_ULAW_FILES","false","description","false","boolean"},			
			
			{"GEN_WAVE_IMMEDIATE","true","description","true","boolean"},
			{"GEN_REC_TONE","true","description","true","boolean"},
			{"GEN_REC_TONE_FREQUENCY","60000","description","60000","String"},
			{"PLAY_REC_SUCCESS_ALERT","true","description","true","boolean"},

			{"REC_ENABLE","true","description","true","boolean"},
			{"REC_MAX_TIME_SET","false","description","false","boolean"},
			{"REC_MAX_TIME","60","description","60","int"},
			{"PLAY_REC_SUCCESS_ALERT","true","description","true","boolean"},
			{"REC_INBOUND","true","description","true","boolean"},
			{"REC_OUTBOUND","true","description","true","boolean"},
			{"REC_EMAIL","false","description","false","boolean"},
			{"REC_EMAIL_DELETE","false","description","false","boolean"},
			{"REC_DELETE","false","description","false","boolean"},
			{"REC_DELETE_DAYS","30","description","30","int"},

			{"REV_ENABLE","true","description","true","boolean"},
			{"REV_DELETE","false","description","false","boolean"},
			{"REV_DELETE_DAYS","30","description","30","int"},
			
			{"CAST_ENABLE","true","description","true","boolean"},
			{"CAST_ENABLE_ONLINE","true","description","true","boolean"},
			{"CAST_ENABLE_SKYPEME","true","description","true","boolean"},
			{"CAST_ENABLE_AWAY","true","description","true","boolean"},
			{"CAST_ENABLE_NA","true","description","true","boolean"},
			{"CAST_ENABLE_DND","false","description","false","boolean"},
			{"CAST_ALLOW_ANY_SKYPE","false","description","false","boolean"},
			{"CAST_REC_IN","false","description","false","boolean"},
			{"CAST_REC_OUT","false","description","false","boolean"},

			{"CAL_ENABLE","true","description","true","boolean"},
			{"CAL_ALERT_ENABLE","true","description","true","boolean"},
			{"CAL_SENDMAIL","false","description","false","boolean"},
			{"CAL_SENDMAIL_FREQ","Daily","description","Daily","String"},
			{"SHOW_EXPIRED_ON_START","true","description","true","boolean"},

			{"ALERT_BDAYS","false","description","false","boolean"},
			{"ALERT_BDAYS_IN_ADVANCE","false","description","false","boolean"},
			{"ALERT_BDAYS_ADVANCE_DAYS","1","description","1","int"},
			{"BDAY_WISH_ENABLE","false","description","false","boolean"},
			{"BDAY_MESSAGE","/me wishes you Happy Birthday. Many Many Happy returns of the Day!!!","description","/me wishes you Happy Birthday. Many Many Happy returns of the Day!!!","String"},

			{"THEME_USED","THEME_DEFAULT","description","THEME_DEFAULT","String"},
			{"DIS_COUNT","20","description","20","Integer"},
			{"DIS_ALL_FRNDS","true","description","true","Boolean"},
			{"SEARCH_ENGINE","Google","description","Google","String"}
	};

	/**
	 * Stores the five strings as given, without the CalendarEvents.formatString step that setValue
	 * applies. The read methods build rows this way, so values come back exactly as stored.
	 */
	public UserCustoms(String name_prop,String value_prop,String desc_prop
			            ,String default_prop,String datatype_prop){
		name=name_prop;value=value_prop;description=desc_prop;
		defaultvalue=default_prop;datatype=datatype_prop;
	}
	
	public void setName(String name_prop){ name=name_prop;}
	/**
	 * Passes the value through CalendarEvents.formatString before storing it, so the field can
	 * differ from the argument.
	 */
	public void setValue(String value_prop){ value=CalendarEvents.formatString(value_prop);}
	public void setDesc(String desc_prop){ description=desc_prop;}
	public void setDefault(String default_prop){ defaultvalue=default_prop;}
	public void setDatatype(String datatype_prop){ datatype=datatype_prop;}

	public String getName(){ return name;}
	/**
	 * Replaces every occurrence of SOLASTRING with "@" on each read and leaves the field
	 * unchanged. A null value throws NullPointerException here and therefore also in toString.
	 */
	public String getValue(){ return value.replaceAll("SOLASTRING", "@");}
	public String getDesc(){ return description;}
	public String getDefault(){ return defaultvalue;}
	public String getDatatype(){ return datatype;}

	public String toString(){ 
		// Joins the five parts with colons, e.g. WIN_WIDTH:700:description:700:int. The value goes
		// through getValue, so the replacement applies.
		return getName()+":"+getValue()+":"+getDesc()+":"+getDefault()+":"+getDatatype();
	}
	
	/**
	 * Binds the row's five fields by position, so it depends on user_customs having exactly these
	 * five columns in this order. Returns true once execute finishes without a SQLException; false
	 * means the error was only logged.
	 */
	public static boolean insertUserCustoms(UserCustoms usercustomsRow) {
		
		boolean success = false;
		// Each call gets its own Statement from DBUtil and uses only its connection, here to
		// prepare the parameterized insert.
		Statement s = DBUtil.getStatement();
		PreparedStatement ps = null;

		try {
			ps = s.getConnection().prepareStatement("insert into user_customs values (?, ?, ?, ?, ?)");
			ps.setString(1, usercustomsRow.name);
			ps.setString(2, usercustomsRow.value);
			ps.setString(3, usercustomsRow.description);
			ps.setString(4, usercustomsRow.defaultvalue);
			ps.setString(5, usercustomsRow.datatype);
			ps.execute();
			success = true;
		} catch (SQLException e) {
			logger.debug(e.toString(),e);
		} finally {
			if (ps != null) try { ps.close(); } catch(Exception e) {}
			 // Closes the connection behind the statement and then the statement itself. Any
			 // exception here is ignored, so the return value reflects only the SQL outcome.
			 if (s != null) try {s.getConnection().close();s.close(); s = null;} catch(Exception e) {}
		}
		
		return success;	
		
	}

	/**
	 * Deletes the rows whose name equals the argument exactly. A true result only means no
	 * SQLException occurred, so a name that matches no row still returns true.
	 */
	public static boolean deleteUserCustoms(String name) {
		
		boolean success = false;
		Statement s = DBUtil.getStatement();
		PreparedStatement ps = null;

		try {
			
			ps = s.getConnection().prepareStatement("delete from user_customs where name = ?");
			ps.setString(1, name);
			ps.execute();
			success = true;

		} catch (SQLException e) {
			logger.debug(e.toString(),e);
		} finally {
			if (ps != null) try { ps.close(); } catch(Exception e) {}
			 if (s != null) try {s.getConnection().close();s.close(); s = null;} catch(Exception e) {}
		}
		
		return success;	
		
	}

	/**
	 * Reads every row of the user_customs table.
	 * @return the rows found
	 */
	public static  UserCustoms[] getAllUserCustoms(){	
		ArrayList<UserCustoms> customs = new ArrayList<UserCustoms>();
		ResultSet rs = null;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();

		sb.append("select * from user_customs");		
		
		try {
			
			// A plain Statement is enough here because the query text contains no input.
			rs = s.executeQuery(sb.toString());
			
			while (rs.next()) {
				// Columns are read by position 1 to 5, which matches the constructor's parameter
				// order.
				UserCustoms custom =  new UserCustoms(rs.getString(1),rs.getString(2),rs.getString(3),rs.getString(4),rs.getString(5));
				customs.add(custom);
			}
		
		} catch (SQLException e) {
			// If the SQLException comes partway through the loop, the rows already read are still
			// returned.
			logger.debug(e.toString(),e);			
		} finally {
			if (rs != null) try { rs.close(); rs = null; } catch(Exception e) {}
			 if (s != null) try {s.getConnection().close();s.close(); s = null;} catch(Exception e) {}
		}
		// With no rows, or after a SQLException, the result is an empty array.
		return customs.toArray(new UserCustoms[0]);
	}

	/**
	 * Reads the rows of the user_customs table whose name contains the given text.
	 * @param name text to look for in the property names
	 * @return the rows found
	 */
	public static  UserCustoms[] getUserCustoms(String name){	
		ArrayList<UserCustoms> customs = new ArrayList<UserCustoms>();
		ResultSet rs = null;
		Statement s = DBUtil.getStatement();
		PreparedStatement ps = null;
		
		try {
			
			ps = s.getConnection().prepareStatement("select * from user_customs where name like ?");
			// Wrapping the argument in % lets it match anywhere in the name, so "PRES_MOOD" finds
			// PRES_MOOD_ONLINE and PRES_MOODS_ENABLE. The argument is not escaped, so a _ or %
			// inside it acts as a LIKE wildcard, and a null argument becomes the pattern %null%.
			ps.setString(1, "%" + name + "%");
			rs = ps.executeQuery();
			
			while (rs.next()) {
				UserCustoms custom =  new UserCustoms(rs.getString(1),rs.getString(2),rs.getString(3),rs.getString(4),rs.getString(5));
				customs.add(custom);
			}
		
		} catch (SQLException e) {
			logger.debug(e.toString(),e);			
		} finally {
			// Closes in reverse order of opening: the result set, then the prepared statement,
			// then the connection and its statement.
			if (rs != null) try { rs.close(); rs = null; } catch(Exception e) {}
			if (ps != null) try { ps.close(); } catch(Exception e) {}
			 if (s != null) try {s.getConnection().close();s.close(); s = null;} catch(Exception e) {}
		}
		// As in getAllUserCustoms, a search that finds nothing returns an empty array.
		return customs.toArray(new UserCustoms[0]);
	}

	/**
	 * Sets a new value for the named property in the user_customs table.
	 * @param name property name
	 * @param newvalue value to store
	 * @return true when the statement updated a row
	 */
	public static boolean updateUserCustoms(String name,String newvalue) {
		boolean success = false;
		Statement s = DBUtil.getStatement();
		PreparedStatement ps = null;

		try {
			
			// Changes only a row that already exists; no row is created for an unknown name.
			ps = s.getConnection().prepareStatement("update user_customs set value = ? where name = ?");
			ps.setString(1, newvalue);
			ps.setString(2, name);
			// executeUpdate returns the number of changed rows, so 0 means no row has this name.
			int i = ps.executeUpdate();

			if (i != 0) {
				success = true;
				// Copies the stored value into a system property so that System.getProperty(name)
				// sees it. For example, updateUserCustoms("WIN_WIDTH","800") on an existing row
				// sets WIN_WIDTH to 800 in both places. A null newvalue makes setProperty throw
				// NullPointerException after the row has already been updated, and this method
				// does not catch it.
				System.setProperty(name, newvalue);
			}else {
				success = false;
			}
			

		} catch (SQLException e) {
			// On a SQLException, success stays false and no system property is set.
			logger.debug(e.toString(),e);
		} finally {
			if (ps != null) try { ps.close(); } catch(Exception e) {}
			 if (s != null) try {s.getConnection().close();s.close(); s = null;} catch(Exception e) {}
		}
		
		return success;

	}

}
