/*
 * Holds one friend's auto-response settings (reply text, greeting, and inbound and outbound
 * recording values) and maps them to the admin_autoresponse table. Getters replace an empty field
 * with a default from VassConstants, so toString, copy and every database write see defaults
 * rather than empty strings. Each static method gets a Statement from DBUtil, uses its connection,
 * and closes the connection and then the statement in finally, ignoring any close errors. SQL
 * errors are logged and reported as a false, null or empty result.
 */
package com.drarelix.db;

import com.drarelix.common.VassConstants;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.apache.log4j.Logger;

public class AdminAutoResponse {

	static Logger logger = Logger.getLogger(AdminAutoResponse.class);

	/**
	 * Every field must be non-null, because the getters call length() on it. An empty string means
	 * the value is unset.
	 */
	String frndId = "";
	String autoText = "";
	String customGreeting = "";
	String recIn = "";
	String recOut = "";

	public AdminAutoResponse(String id) {
		this.frndId = id;
	}

	public AdminAutoResponse(String frndId, String autoText, String customGreeting, String recIn, String recOut) {
		this.frndId = frndId;
		this.autoText = autoText;
		this.customGreeting = customGreeting;
		this.recIn = recIn;
		this.recOut = recOut;
	}

	/**
	 * Copies every field except frndId. It goes through the getters, so an empty field in resp
	 * arrives here as its default; for example, empty autoText becomes PRES_TEXT_RESP_TEXT.
	 */
	public void copy(AdminAutoResponse resp) {
		this.autoText = resp.getAutoText();
		this.customGreeting = resp.getCustomGreeting();
		this.recIn = resp.getRecInbound();
		this.recOut = resp.getRecOutbound();
	}

	public void setFrndId(String id) {
		this.frndId = id;
	}

	public void setAutoText(String text) {
		this.autoText = text;
	}

	public void setCustomGreeting(String greeting) {
		this.customGreeting = greeting;
	}

	public void setRecInbound(String recIn) {
		this.recIn = recIn;
	}

	public void setRecOutbound(String recOut) {
		this.recOut = recOut;
	}

	public String getFrndId() {
		return this.frndId;
	}

	/**
	 * Measures the stored text, not the default that getAutoText substitutes, so it returns 0 when
	 * no custom text is set.
	 */
	public int getCustomTextLength() {
		return autoText.length();
	}

	public String getAutoText() {
		String val = "";
		if (autoText.length() == 0) {
			val = VassConstants.PRES_TEXT_RESP_TEXT;
		} else {
			val = autoText;
		}
		return val;
	}

	public String getCustomGreeting() {
		String val = "";
		if (customGreeting.length() == 0) {
			val = VassConstants.VM_DEF_FILE_NAME;
		} else {
			val = customGreeting;
		}
		return val;
	}

	public String getRecInbound() {
		String val = "";
		if (recIn.length() == 0) {
			// The constant is converted to text, so callers always get a String that can be bound
			// straight into SQL.
			val = String.valueOf(VassConstants.REC_INBOUND);
		} else {
			val = recIn;
		}
		return val;
	}

	public String getRecOutbound() {
		String val = "";
		if (recOut.length() == 0) {
			val = String.valueOf(VassConstants.REC_OUTBOUND);
		} else {
			val = recOut;
		}
		return val;
	}

	/**
	 * return colon separated toString
	 */
	public String toString() {
		return getFrndId() + ":" + getAutoText() + ":" + getCustomGreeting() + ":" + getRecInbound() + ":"
				+ getRecOutbound();
	}

	/**
	 * Insert a new admin_autoresponse.
	 * @param aRow row to be inserted
	 * @return true on success, false on failure
	 */
	public static boolean insertAdminAutoResponse(AdminAutoResponse aRow) {

		boolean success = false;
		Statement s = DBUtil.getStatement();
		try {
			// The insert has no column list, so the five parameters must follow the table's column
			// order.
			PreparedStatement ps = s.getConnection().prepareStatement(
					"insert into admin_autoresponse values (?, ?, ?, ?, ?)");
			ps.setString(1, aRow.getFrndId());
			ps.setString(2, aRow.getAutoText());
			ps.setString(3, aRow.getCustomGreeting());
			ps.setString(4, aRow.getRecInbound());
			ps.setString(5, aRow.getRecOutbound());
			ps.execute();
			// Set only when execute returns without an SQLException.
			success = true;
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		} finally {
			if (s != null) {
				try {
					s.getConnection().close();
					s.close();
				} catch (Exception e) {
					// don't care
				}
			}
		}
		return success;
	}

	/**
	 * Delete an existing admin_autoresponse.
	 * @param aRow row to be deleted
	 * @return true on success, false on failure
	 */
	public static boolean deleteAdminAutoResponse(AdminAutoResponse aRow) {

		boolean success = false;
		Statement s = DBUtil.getStatement();
		try {
			PreparedStatement ps = s.getConnection().prepareStatement(
					"delete from admin_autoresponse where admin_autoresponse.frndId = ?");
			ps.setString(1, aRow.getFrndId());
			// Removes every row with this friend id. The method still returns true when no row
			// matched, since the result of execute is not checked.
			ps.execute();
			success = true;
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		} finally {
			if (s != null) {
				try {
					s.getConnection().close();
					s.close();
				} catch (Exception e) {
					// don't care
				}
			}
		}
		return success;
	}

	/*
	 * Returns the auto response settings for the given friend id, or null if there are none.
	 * @param id
	 * @return
	*/
	public static AdminAutoResponse getAdminAutoResponse(String id) {
		AdminAutoResponse customSettings = null;
		ResultSet rs = null;
		Statement s = DBUtil.getStatement();
		try {
			PreparedStatement ps = s.getConnection().prepareStatement(
					"select * from admin_autoresponse where frndId = ?");
			ps.setString(1, id);
			rs = ps.executeQuery();
			// When several rows match, the last one read wins. No match or an SQLException leaves
			// null.
			while (rs.next()) {
				customSettings = new AdminAutoResponse(rs.getString(1), rs.getString(2), rs.getString(3), rs
						.getString(4), rs.getString(5));
			}
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					// don't care
				}
			}
			if (s != null) {
				try {
					s.getConnection().close();
					s.close();
				} catch (Exception e) {
					// don't care
				}
			}
		}
		return customSettings;
	}

	/*
	 * Returns all AdminAutoResponses, ordered by friend id descending.
	 * @param
	 * @return
	*/
	public static Vector<AdminAutoResponse> getAdminAutoResponses() {
		Vector<AdminAutoResponse> responses = new Vector<AdminAutoResponse>();
		ResultSet rs = null;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("select * from admin_autoresponse order by frndId desc");
		try {
			// The query is constant, so a plain Statement is used. An error in the middle of
			// reading returns the rows read so far.
			rs = s.executeQuery(sb.toString());
			while (rs.next()) {
				AdminAutoResponse response = new AdminAutoResponse(rs.getString(1), rs.getString(2), rs.getString(3), rs
						.getString(4), rs.getString(5));
				responses.add(response);
			}
		} catch (SQLException e) {
			logger.debug(e.toString(), e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
					// don't care
				}
			}
			if (s != null) {
				try {
					s.getConnection().close();
					s.close();
				} catch (Exception e) {
					// don't care
				}
			}
		}
		return responses;
	}

	/**
	 * Update an existing admin_autoresponse. If the update fails, the row is inserted instead.
	 * @param aRow row to be updated
	 * @return true if the update succeeded, false otherwise
	 */
	public static boolean updateAdminAutoResponse(AdminAutoResponse aRow) {

		boolean success = false;
		Statement s = DBUtil.getStatement();
		try {
			PreparedStatement ps = s.getConnection().prepareStatement(
					"update admin_autoresponse set frndId = ?, autoText = ?, customGreeting = ?, recIn = ?, recOut = ? where frndId = ?");
			// Sets frndId to its own value, so the key column does not change.
			ps.setString(1, aRow.getFrndId());
			ps.setString(2, aRow.getAutoText());
			ps.setString(3, aRow.getCustomGreeting());
			ps.setString(4, aRow.getRecInbound());
			ps.setString(5, aRow.getRecOutbound());
			ps.setString(6, aRow.getFrndId());
			// An update that matches no rows raises no SQLException, so it returns true and
			// inserts nothing.
			ps.execute();
			success = true;
		} catch (SQLException e) {
			// The result of the fallback insert is ignored. The method returns false whether or
			// not the insert succeeds.
			insertAdminAutoResponse(aRow);
			success = false;
		} finally {
			if (s != null) {
				try {
					s.getConnection().close();
					s.close();
				} catch (Exception e) {
					// don't care
				}
			}
		}
		return success;
	}

}
