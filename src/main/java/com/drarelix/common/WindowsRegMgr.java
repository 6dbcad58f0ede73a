/*
 * Reads and writes this application's Windows registry entries under the HKLM root through the JNI
 * registry library, and can also toggle start-at-login by running regedit on .reg files. A single
 * lazily built instance opens three subkeys once in its constructor and keeps them in fields. The
 * methods for trial data and startup state all share those key handles. The constructor also
 * derives the install directory and the startup command from a registry value, falling back to
 * fixed paths when the value cannot be read.
 */
package com.drarelix.common;

import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.NoSuchValueException;
import com.ice.jni.registry.RegStringValue;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.ice.jni.registry.RegistryValue;

import org.apache.log4j.Logger;

public class WindowsRegMgr {

	static Logger logger = Logger.getLogger(WindowsRegMgr.class);
	/**
	 * Holds the shared instance; it stays null until the first getInstance call builds it.
	 */
	static WindowsRegMgr winRegMgr = null;
	RegistryKey topKey = null;

	RegistryKey installSubKey = null;
	String installKeyName = "Software\\VoiceChum";
	String installName = "Install_Dir";
	String installDir = "";
	
	RegistryKey trialSubKey = null;
	String trialKeyName = "Software\\Windows\\CurrentVersion\\Cisco";
	String valueOneName = "netstats";			
	
	RegistryKey startupSubKey = null;
	String startupKeyName = "Software\\Microsoft\\Windows\\CurrentVersion\\Run";
	String startupValueName = "VoiceChum";
	String startupValue = "";
	
	private WindowsRegMgr() {
		topKey = Registry.getTopLevelKey("HKLM");				
		// Any of these opens may yield null; later methods check the handle before using it.
		installSubKey = openSubKeyVerbose(topKey, installKeyName, 1);				
		trialSubKey = openSubKeyVerbose(topKey, trialKeyName, 1);
		startupSubKey = openSubKeyVerbose(topKey, startupKeyName, 4);

		if(installSubKey!=null) {			
			RegistryValue data = null;		
			try {
				data = installSubKey.getValue(installName);
				// A value that is present but not a string leaves both installDir and startupValue
				// as the empty string. For example, Install_Dir "D:\Apps" gives installDir
				// "D:\Apps" and startupValue "D:\Apps\" followed by the executable name.
				if (data instanceof RegStringValue) {
					startupValue = ((RegStringValue)data).getData();
					installDir = startupValue;
					startupValue = startupValue+"\\VoiceChum.exe";
				}
			} catch (Exception e) {
				startupValue = "C:\\Program Files\\VogueSystemsLLC\\VoiceChum\\VoiceChum.exe";
				installDir = "C:\\Program Files\\VogueSystemsLLC\\VoiceChum";
			}			
		} else {
			startupValue = "C:\\Program Files\\VogueSystemsLLC\\VoiceChum\\VoiceChum.exe";
			installDir = "C:\\Program Files\\VogueSystemsLLC\\VoiceChum";
		}
		
	}
	
	/**
	 * Getter for winRegMgr
	 */
	public static WindowsRegMgr getInstance() {
		if(winRegMgr==null) {
			winRegMgr = new WindowsRegMgr();
		}
		return winRegMgr;
	}

	/**
	 * Holds the value derived once in the constructor; it is not read again from the registry.
	 */
	public String getInstallDir() {
		return installDir;
	}

	public RegistryKey openSubKeyVerbose(RegistryKey topKey, String keyName, int access) {
		// This local shadows the trialSubKey field, so opening the install or startup key never
		// changes the trial handle.
		RegistryKey trialSubKey = null;
		try {
			trialSubKey = topKey.openSubKey(keyName, access);
		}
		catch (NoSuchKeyException e) {
			trialSubKey = null;
			System.err.println("Key '" + keyName + "' does not exist.");
		} 
		catch (RegistryException e) {
			trialSubKey = null;
			System.err.println("ERROR registry error=" + e.getErrorCode() + ", " + e.getMessage());
		}
		// Returns null only for the two registry exception types caught above; other runtime
		// exceptions reach the caller.
		return trialSubKey;
	}

	/**
	 * Returns null when the trial key is absent, the value is missing, a registry error occurs, or
	 * the data is not a string.
	 */
	public String regEntryVal() {
		String val = null;
		if(trialSubKey==null) {
			return val;
		}
		
		System.out.println("Key Does exist. Lets Check the Values...");
		RegistryValue data = null;
		try {
			data = trialSubKey.getValue(valueOneName);
		} catch (NoSuchValueException e) {
			System.err.println("Value '" + valueOneName + "' does not exist.");
			return val;
		} catch (RegistryException e) {
			System.err.println("ERROR registry error=" + e.getErrorCode() + ", " + e.getMessage());
			return val;
		}
		
		if (data instanceof RegStringValue) {
			val = ((RegStringValue)data).getData();
			System.err.println("TimeStamp (NetStats): '" + val + "'");
		} else {
			System.err.println("Unknown Data Type.");
		}
		
		return val;
	}
   
	public void setTrialValue(String data) {		
		if(trialSubKey==null) {
			try {
				// Reached only when the trial key was not opened at construction. The create call
				// also opens an existing key, which wasCreated later tells apart.
				trialSubKey = topKey.createSubKey(trialKeyName, "", 2);
			}
			catch (RegistryException e) {
				trialSubKey = null;
				System.err.println("ERROR creating trialSubKey: " + e.getMessage());
			}
			if (trialSubKey != null) {
				try {
					// flush the key
					trialSubKey.flushKey();
				}
				catch (RegistryException e) {
					// A failed flush drops the handle, so the next call tries to create the key
					// again.
					trialSubKey = null;
					System.err.println("ERROR flushing and closing key: " + e.getMessage());
				}
			}
			if (trialSubKey != null) {
				System.out.println("SUCCEEDED " + (trialSubKey.wasCreated() ? "Creating" : "Opening via create")
						+ " Key '" + trialKeyName + "'");
			}
			else {
				System.err.println("FAILED Creating Key '" + trialKeyName + "'");
			}
		}
		// Any exception from the write is caught and only logged at debug level, so callers get no
		// sign that it failed.
		try {
			RegStringValue val = new RegStringValue(trialSubKey, valueOneName, data);
			trialSubKey.setValue(val);
			trialSubKey.flushKey();
		} catch (Exception exp) {
			logger.debug("Exception Setting Registry for trial.");
	    }		
	}
	
	
	public boolean isStartOnWinStart() {
		String val = null;
		if(startupSubKey==null) {
			return false;
		}
		
		System.out.println("isStartOnWinStart - Key Does exist. Lets Check the Values...");
		RegistryValue data = null;
		try {
			data = startupSubKey.getValue(startupValueName);
		} catch (NoSuchValueException e) {
			System.err.println("Value '" + startupValueName + "' does not exist.");
			return false;
		} catch (RegistryException e) {
			System.err.println("isStartOnWinStart - ERROR registry error=" + e.getErrorCode() + ", " + e.getMessage());
			return false;
		}
		
		// The method returns true once the value exists, whatever its data type. Only a missing
		// key, a missing value or a registry error gives false.
		if (data instanceof RegStringValue) {
			val = ((RegStringValue)data).getData();
			System.err.println("Startup Entry: '" + val + "'");
		} else {
			System.err.println("Unknown Data Type.");
		}
		return true;		
	}
	
	public void setStartOnWinStart(boolean start) {	
		boolean alreadyStarts = isStartOnWinStart();
	    System.out.println("Current-"+alreadyStarts + ", Desired-" + start);
		// Nothing happens when the current state already matches the request.
		if(alreadyStarts && !start) {
			// Delete STARTUP Entry
			if(startupSubKey!=null) {
				try {
					startupSubKey.deleteValue(startupValueName);
				} catch (RegistryException e) {
					// Clearing the handle makes later calls to isStartOnWinStart return false
					// until the key is opened again.
					startupSubKey = null;
					System.err.println("setStartOnWinStart - ERROR deleting startupValue from startupSubKey: " + e.getMessage());
				}
			}
		} else if(!alreadyStarts && start) {
			// Insert STARTUP Entry
			try {
				startupSubKey = topKey.createSubKey(startupKeyName, "", 4);
			}
			catch (RegistryException e) {
				startupSubKey = null;
				System.err.println("setStartOnWinStart - ERROR creating startupSubKey: " + e.getMessage());
			}
			if (startupSubKey != null) {
				try {
					// flush the key
					startupSubKey.flushKey();
				}
				catch (RegistryException e) {
					startupSubKey = null;
					System.err.println("ERROR flushing and closing key: " + e.getMessage());
				}
			}
			
			try {
				// Writes the command path derived in the constructor.
				RegStringValue val = new RegStringValue(startupSubKey, startupValueName, startupValue);
				startupSubKey.setValue(val);
				startupSubKey.flushKey();
			} catch (Exception exp) {
				logger.debug("setStartOnWinStart - Exception Setting Registry for Startup.");
		    }
		}
	}
	
	public static void startNovaOnWinStart() {		
		try {			
			String prefix = "cmd.exe /C ";
			if (VassConstants.osType == VassConstants.OsType.WIN_95) {
				prefix = "command.com /C ";
			}			
		    // Runtime.exec splits this string on whitespace, so the doubled space adds no empty
		    // argument. The .reg file name is relative and is resolved against the working
		    // directory.
		    String cmd = prefix + " regedit /S insReg.reg";
		    logger.debug("Executing - " + cmd);
		    System.out.println("Executing - " + cmd);
		    try {
		        Process p = Runtime.getRuntime().exec(cmd);
		        // Blocks until the shell and regedit exit; the exit code is not checked.
		        p.waitFor();
		      } 
		      catch (Exception exp) {
		      	  logger.debug("Can not enable Start on Windows Startup - " + exp.toString());
		      }
		} catch (Exception exp) {
			logger.debug(exp.toString(), exp);			
		}		
	}
	
	public static void dontStartNovaOnWinStart() {		
		try {			
			String prefix = "cmd.exe /C ";
			if (VassConstants.osType == VassConstants.OsType.WIN_95) {
				prefix = "command.com /C ";
			}			
		    String cmd = prefix + " regedit /S delReg.reg";		    
		    logger.debug("Executing - " + cmd);
		    System.out.println("Executing - " + cmd);		    
		    try {
		        Process p = Runtime.getRuntime().exec(cmd);
		        p.waitFor();
		      } 
		      catch (Exception exp) {
		      	  logger.debug("Can not disable Start on Windows Startup - " + exp.toString());
		      }
		} catch (Exception exp) {
			logger.debug(exp.toString(), exp);			
		}		
	}
	
	/**
	 * Enables start on Windows startup when called without arguments, disables it otherwise.
	 */
	public static void main(String argv[]) {
		// Any argument at all, whatever its text, selects disabling.
		if(argv.length==0) {
			WindowsRegMgr.startNovaOnWinStart();
		} else {
			WindowsRegMgr.dontStartNovaOnWinStart();
		}
	}

}
