/*
 * Keeps one shared set of session flags for the application and, from them and the fixed package
 * pkg, decides which state is active and which operations are allowed. It also checks a licence by
 * verifying the stored registration code as a signature over the user id, package and activation
 * code. It gets those codes from a remote activation service. It also checks a 30-day trial whose
 * start time is kept in three places: DB_TRIALTIME, stored through UserCustoms; a registry value,
 * through WindowsRegMgr; and a status.dat file under a Windows system folder. checkEval rebuilds
 * any missing copy from one that exists.
 */
package com.drarelix.common;

import com.drarelix.db.DBUtil;
import com.drarelix.db.UserCustoms;
import com.drarelix.frontend.CalEventShell;
import com.drarelix.frontend.VassConsoleUtils;
import com.websina.license.License;
import com.websina.license.SignatureUtil;
import com.websina.util.ByteHex;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.log4j.Logger;

/*
 * Holds the active session state and the licence and trial checks
 */

public class DataBinder {

    static Logger logger = Logger.getLogger(DataBinder.class);
	/**
	 * Created lazily by getInstance on the first call and shared after that.
	 */
	static DataBinder dataBinder = null;
    boolean[] ssvcs = {true, false, false, false, true};
    boolean[] psvcs = {true, true, true, true, true};
    public static enum Gampa { CHEDDA, VoiceChumSkypeStandard, VoiceChumSkypeProfessional, VYAPARAM };
    /**
     * Fixed package; every package test below, and the product name sent for activation and
     * licence checks, uses this value.
     */
    static final Gampa pkg = Gampa.VoiceChumSkypeProfessional;
    public static enum Kuralu { A_UTHARAM, A_VINIRAYI, A_PANIMANISHI, A_CHEPPU, A_VINU, A_THEDILU, A_THEDILU_CALL };
    boolean actVmailSession = false;
    boolean actCallSession = false;
    boolean actRecSession = false;
    boolean actCommInitSession = false;
    boolean actCommRcvSession = false;
    boolean actPodantSession = false;
    boolean actCalOutCallSession = false;
    
    public static enum SystemStates {
    	S_NONE, S_VMAIL, S_REC, S_CALL, S_COMMINIT, S_COMMRECV, S_OUTDIAL, S_PODANT,
    	S_CALL_REC, S_REC_OUTDIAL, S_CALL_OUTDIAL
    }
    
    /**
     * The flags are tested in priority order and the first match wins. An active voicemail session
     * gives S_VMAIL whatever else is set. A call plus a recording gives S_CALL_REC even when
     * podant is also set.
     */
    public SystemStates getActiveApp() {
    	SystemStates st = SystemStates.S_NONE;
    	if (actVmailSession)
    		st = SystemStates.S_VMAIL;
    	else if (actCallSession && actRecSession)
    		st = SystemStates.S_CALL_REC;
    	else if (actCallSession && actCalOutCallSession)
    		st = SystemStates.S_CALL_OUTDIAL;
    	else if (actRecSession && actCalOutCallSession)
    		st = SystemStates.S_REC_OUTDIAL;
    	else if (actPodantSession)
    		st = SystemStates.S_PODANT;
    	else if (actCalOutCallSession)
    		st = SystemStates.S_OUTDIAL;
    	else if (actCommRcvSession)
    		st = SystemStates.S_COMMRECV;
    	else if (actCommInitSession)
    		st = SystemStates.S_COMMINIT;
    	else if (actCallSession)
    		st = SystemStates.S_CALL;
    	else if (actRecSession)
    		st = SystemStates.S_REC;
    	return st;
    }

    private DataBinder() {
    }

    public static DataBinder getInstance() {
    	if (dataBinder == null)
    		dataBinder = new DataBinder();
    	return dataBinder;
    }

    public Gampa getPkg() { return pkg; }
    public void setVmailSession(boolean turnOn) { actVmailSession = turnOn; }
    public void setCallSession(boolean turnOn) { actCallSession = turnOn; }
    public void setRecSession(boolean turnOn) { actRecSession = turnOn; }
    public void setCommInitSession(boolean turnOn) { actCommInitSession = turnOn; }
    public void setCommRcvSession(boolean turnOn) { actCommRcvSession = turnOn; }
    public void setPodantSession(boolean turnOn) { actPodantSession = turnOn; }
    public void setCalOutCallSession(boolean turnOn) { actCalOutCallSession = turnOn; }
    public boolean getVmailSession() { return actVmailSession; }
    public boolean getCallSession() { return actCallSession; }
    public boolean getRecSession() { return actRecSession; }
    public boolean getCommInitSession() { return actCommInitSession; }
    public boolean getCommRcvSession() { return actCommRcvSession; }
    public boolean getPodantSession() { return actPodantSession; }
    public boolean getCalOutCallSession() { return actCalOutCallSession; }

    /**
     * Starts from allowed, and only the listed conflicts deny. With pkg fixed at
     * VoiceChumSkypeProfessional every package test here is false, so only the session flags
     * decide. A_THEDILU is always allowed.
     */
    public boolean allowedOperation(Kuralu type) {
    	boolean result = true;
    	switch (type) {
    	case A_UTHARAM :
    		// only one call or recording session at a time
    		if (getCallSession() || getRecSession() || getCommInitSession() || getCommRcvSession())
    			result = false;
    		break;
    	case A_VINIRAYI :
    		if ((pkg == Gampa.VoiceChumSkypeStandard) || (getVmailSession()) || (getCommInitSession()) || (getCommRcvSession()))
    			result = false;
    		break;
    	case A_PANIMANISHI :
    		if ((pkg == Gampa.VoiceChumSkypeStandard) || (getCommInitSession()) || (getCommRcvSession()))
    			result = false;
    		break;
    	case A_CHEPPU :
    		if ((pkg == Gampa.VoiceChumSkypeStandard) || (getCommInitSession()) || (getCommRcvSession()))
    			result = false;
    		break;
    	case A_VINU :
    		if ((getCallSession()) || (getRecSession()) || (getCommInitSession()) || (getCommRcvSession()))
    			result = false;
    		break;
    	case A_THEDILU :
    		result = true;
    		break;
    	case A_THEDILU_CALL :
    		if (pkg != Gampa.VoiceChumSkypeStandard) {
	    		// Allowed only when no call session and no communication session, whether
	    		// initiated or received, is active.
	    		if ((!getCallSession()) && (!getCommInitSession()) && (!getCommRcvSession()))
	    			result = true;
	    		else
	    			result = false;
    		} else
    			result = false;
    		break;
    	}
    	return result;
    }

    public boolean enable(Gampa g, int ind) {
    	boolean bool = true;
    	return bool;
    }
    
    /**
     * True only when both codes are set and verification succeeds; missing codes or any exception
     * give false.
     */
    public boolean checkLic() {
    	if ((VassConstants.REGCODE != null) && (VassConstants.ACTCODE !=  null)) {
	    	License license = License.newLicense();
	    	license.setFeature("Id", VassConsoleUtils.userId);
	    	license.setFeature("Product", pkg.toString());
	    	license.setFeature("ActCode", VassConstants.ACTCODE);
	    	try {
	    		// REGCODE, passed through ByteHex.convert, is checked as a signature over the
	    		// formatted licence using CalEventShell.key.
	    		if (SignatureUtil.verify(license.format(),
	        			ByteHex.convert(VassConstants.REGCODE), CalEventShell.key)) {
	              	System.out.println("Valid.\n");
	              	logger.debug("Valid");
	              	return true;
	              } else {
	              	System.out.println("NOT Valid.\n");
	              	logger.debug("NOT Valid");
	              	return false;
	            }
	    	} catch (Exception exp) {
	            logger.debug(exp.toString());
	            logger.debug(exp.toString(), exp);
	    	}
    	}
    	return false;
    }
    
    /**
     * Sends the id, code and package name to the activation service and turns the first line of
     * its reply into a message for the user. No exception leaves this method.
     */
    public static String activate(String id, String pwd) {
    	String resString = "";
    	try {
       		URL url = new URL("http://licensing.example/app/ActivationServlet?op=validat&id=" + URLEncoder.encode(id) + "&code=" + URLEncoder.encode(pwd) + "&p=" + pkg.toString());
    		URLConnection uconn = url.openConnection();
    		DataInputStream dis = new DataInputStream(uconn.getInputStream());
        	String res = dis.readLine();
        	// A reply starting with valid is split on colons. It is accepted only when the part
        	// count equals actresLength, part 1 is this user's id, part 4 is the package and part
        	// 2 matches the code sent. E.g. if actresLength is 5, id u1 and code abc, then
        	// valid:u1:abc:R:VoiceChumSkypeProfessional stores R as REGCODE and abc as ACTCODE.
        	if (res.startsWith("valid")) {
        		try {
        			String[] resParts = res.split(":");
        			if ((resParts.length == VassConstants.actresLength) && (resParts[1].equals(VassConsoleUtils.userId)) &&
        					(resParts[4].equals(pkg.toString())) &&
        					(resParts[2].equals(pwd))) {
        				VassConstants.REGCODE = resParts[3];
        				VassConstants.ACTCODE = resParts[2];
        				UserCustoms.updateUserCustoms("REGCODE", VassConstants.REGCODE);
        				UserCustoms.updateUserCustoms("ACTCODE", VassConstants.ACTCODE);
        			// Both codes are saved before this check, so they stay stored even when
        			// verification fails.
        			if (DataBinder.getInstance().checkLic()) // Verify the stored license
	    				resString = "Congratulations!!! You have successfully Activated VoiceChum.";
        			else
	    				resString = "Activation Failed - Invalid Input";
        		} else
        			resString = "Activation Failed - Invalid Activation Code with User Id";
        		} catch (Exception exp) {
        			resString = "Exception validating Activation Code";
        			logger.debug(exp.toString());
        		}
        	} else { // invalid 
            	// The failure reason is taken from part 1 of the reply. A reply with no colon, or
            	// no line at all, throws and ends with the outer handler's message.
            	String[] resParts = res.split(":");
        		resString = "Activation Failed - " + resParts[1];
        	}
    	} catch (Exception exp) {
    		resString = "Activation Failed - " + 0;
            logger.debug(exp.toString(), exp);
    		logger.debug(exp.toString());
    	}
    	logger.debug(resString);
    	return resString;
    }
    
    /**
     * True while the trial is within 30 days of its recorded start, repairing missing copies of
     * the start time along the way. Any exception, such as a stored value that is not a number,
     * gives false.
     */
    public boolean checkEval() {
    	boolean dbExists = false, regExists = false, fileExists = false, fileAExists = false;
    	String regVal = null, fileContent = null;
    	// 30 days is 2,592,000,000 ms; e.g. a start 31 days back is 2,678,400,000 ms old and fails
    	// the check.
    	long evalDuration = 30 * 24 * 60 * 60 * 1000L; // 30 days
    	try {
    		DBUtil.getInstance();
	    	VassConfig.getInstance().createRepository();
	    	// A stored start time counts as present only when DB_TRIALTIME differs from the text
	    	// DB_TRIALTIME.
	    	if (!VassConstants.DB_TRIALTIME.equals("DB_TRIALTIME"))
	    		dbExists = true;
	    	if ((regVal = WindowsRegMgr.getInstance().regEntryVal()) != null)
	    		regExists = true;
	    	File datFileOne = new File("C:\\Windows\\System32\\status.dat");
	    	File datFileTwo = new File("C:\\WINNT\\System32\\status.dat");
	    	if (datFileOne.exists() || datFileTwo.exists()) {
	    		fileExists = true;
	    		byte[] bytes = (byte[])null;
	    		FileInputStream fis;
	    		// The first path is used when both exist. Only the first 13 bytes are read, which
	    		// is the digit count of a present-day currentTimeMillis value.
	    		if (datFileOne.exists()) {
	    			fileAExists = true;
	    			fis = new FileInputStream(datFileOne);
	    			bytes = new byte[13];
	    			fis.read(bytes);
	    			fileContent = new String(bytes);
	    			fis.close();
	    		} else {
	    			fis = new FileInputStream(datFileTwo);
	    			bytes = new byte[13];
	    			fis.read(bytes);
	    			fileContent = new String(bytes);
	    			fis.close();
	    		}
	    	}
		    // All three copies present: expiry is judged on the database value, and any mismatch
		    // is settled by writing the database value over the registry and the file.
		    if ((dbExists) && (regExists) && (fileExists)) {
		    	if ((System.currentTimeMillis() - Long.parseLong(VassConstants.DB_TRIALTIME)) > evalDuration)
		    		return false;
		    	else if (VassConstants.DB_TRIALTIME.equals(regVal) && regVal.equals(fileContent)) {
		    		return true;
		    	} else {// db file reset
		       		WindowsRegMgr.getInstance().setTrialValue(VassConstants.DB_TRIALTIME);
		    		if (datFileOne.getParentFile().exists()) {
		    			datFileOne.createNewFile();
		    			FileOutputStream fos = new FileOutputStream(datFileOne);
		    			fos.write(VassConstants.DB_TRIALTIME.getBytes());
		    			fos.close();
    					return true;
		    		} else if (datFileTwo.getParentFile().exists()) {
		    			datFileTwo.createNewFile();
		    			FileOutputStream fos = new FileOutputStream(datFileTwo);
		    			fos.write(VassConstants.DB_TRIALTIME.getBytes());
		    			fos.close();
		    		}
		    		return true;
		    	}
		    } else if ((!dbExists) && (!regExists) && (!fileExists)) { // DB, Reg and File does not exist
		    	// First run: the current time becomes the start and is written to all three
		    	// places.
		    	long tTime = System.currentTimeMillis();
		    	VassConstants.DB_TRIALTIME = new String((tTime) + "");
		    	UserCustoms.updateUserCustoms("DB_TRIALTIME", VassConstants.DB_TRIALTIME);
		    	WindowsRegMgr.getInstance().setTrialValue(VassConstants.DB_TRIALTIME);
		    	if (datFileOne.getParentFile().exists()) {
		    		datFileOne.createNewFile();
		    		datFileOne.setLastModified(tTime - (28*60*60*1000)); // backdate by 28 hours
		    		FileOutputStream fos = new FileOutputStream(datFileOne);
		    		fos.write(VassConstants.DB_TRIALTIME.getBytes());
		    		fos.close();
		    		return true;
		    	} else if (datFileTwo.getParentFile().exists()) {
		    		datFileTwo.createNewFile();
		    		datFileTwo.setLastModified(tTime - (28*60*60*1000)); // backdate by 28 hours
		    		FileOutputStream fos = new FileOutputStream(datFileTwo);
		    		fos.write(VassConstants.DB_TRIALTIME.getBytes());
		    		fos.close();
		    	}
		    	return true;
		    } // File exists
		    else if (fileExists) { // file exists
		    	// The file is the source here; missing database and registry copies are filled
		    	// from its content, and expiry is judged on it.
		    	if (!dbExists) { // rebuilding db
		    		VassConstants.DB_TRIALTIME = fileContent;
		    		UserCustoms.updateUserCustoms("DB_TRIALTIME", VassConstants.DB_TRIALTIME);
		    	}
		    	if (!regExists) { // rebuilding registry
			    	WindowsRegMgr.getInstance().setTrialValue(VassConstants.DB_TRIALTIME);
		    	}
		    	if ((System.currentTimeMillis() - Long.parseLong(fileContent)) > evalDuration) {
		    		return false;
		    	} else
		    		return true;
		    } // db exists
		    else if (dbExists) {
		    	// The database exists and the file does not; the missing copies are rebuilt from
		    	// the database value.
		    	if (!regExists) // rebuilding registry
		    		WindowsRegMgr.getInstance().setTrialValue(VassConstants.DB_TRIALTIME);
		    	if (!fileExists) { // rebuilding file
		    		long tTime = Long.parseLong(VassConstants.DB_TRIALTIME);
		    		if (datFileOne.getParentFile().exists()) {
		    			datFileOne.createNewFile();
		    			datFileOne.setLastModified(tTime - (28*60*60*1000)); // backdate by 28 hours
		    			FileOutputStream fos = new FileOutputStream(datFileOne);
		    			fos.write(VassConstants.DB_TRIALTIME.getBytes());
		    			fos.close();
		    		} else if (datFileTwo.getParentFile().exists()) {
		    			datFileTwo.createNewFile();
		    			datFileTwo.setLastModified(tTime - (28*60*60*1000)); // backdate by 28 hours
		    			FileOutputStream fos = new FileOutputStream(datFileTwo);
		    			fos.write(VassConstants.DB_TRIALTIME.getBytes());
		    			fos.close();
		    		}
		    	}
		    	if ((System.currentTimeMillis() - Long.parseLong(VassConstants.DB_TRIALTIME)) > evalDuration) {
		    		return false;
		    	} else
		    		return true;
		    } // Registry Exists
		    else if (!regExists)
		    	return true;
		    else if (!dbExists) {
	    		// Only the registry copy exists at this point, so it fills the database and the
	    		// file and decides expiry.
	    		VassConstants.DB_TRIALTIME = regVal;
	    		UserCustoms.updateUserCustoms("DB_TRIALTIME", VassConstants.DB_TRIALTIME);
		    	if (!fileExists) {
	    			if (datFileOne.getParentFile().exists()) {
		    			datFileOne.createNewFile();
		    			FileOutputStream fos = new FileOutputStream(datFileOne);
		    			fos.write(VassConstants.DB_TRIALTIME.getBytes());
		    			fos.close();
	    			} else if (datFileTwo.getParentFile().exists()) {
		    			datFileTwo.createNewFile();
		    			FileOutputStream fos = new FileOutputStream(datFileTwo);
		    			fos.write(VassConstants.DB_TRIALTIME.getBytes());
		    			fos.close();
	    			}
		    	}
    		    if ((System.currentTimeMillis() - Long.parseLong(regVal)) > evalDuration) {
    		    	return false;
    		    } else
    		    	return true;
		    }
    	} catch (Exception exp) {
    		return false;
    	}
		return false;
    }
}
