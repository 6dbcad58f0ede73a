/*
 * Opens a fixed HKLM subkey through the com.ice.jni.registry library. The constructor stores the
 * top-level key and the opened subkey in fields. firstTime reads one named value from that subkey.
 * main constructs the object, then prints an evaluation result from checkEval().
 */
package com.drarelix.test;

import com.ice.jni.registry.NoSuchKeyException;
import com.ice.jni.registry.NoSuchValueException;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;
import com.ice.jni.registry.RegistryValue;

public class RegTest {

	RegistryKey topKey = null;   // my top level key
	RegistryKey subKey = null;   // my current key

	String        valueOneName = "netstats"; 
	String        valueTwoName = "neterrors"; 
	
	public RegTest() {                                                          
		topKey = Registry.getTopLevelKey("HKLM");
		// subKey stays null if opening fails, and firstTime then skips its work.
		subKey   = openSubKeyVerbose(topKey, "Software\\Windows\\CurrentVersion\\Cisco", 1);
	}
	
	/**
	 * Wraps openSubKey so that a missing key and other registry errors are reported on stderr and
	 * returned as null instead of thrown.
	 */
	public static RegistryKey openSubKeyVerbose(RegistryKey topKey, String keyName, int access) {
		RegistryKey subKey = null;
		try {
			subKey = topKey.openSubKey(keyName, access);
		} catch (NoSuchKeyException ex) {
			subKey = null;
			System.err.println("Key '" + keyName + "' does not exist.");
		} catch (RegistryException ex) {
			subKey = null;
			System.err.println("ERROR registry error=" + ex.getErrorCode() + ", " + ex.getMessage());
		}
		return subKey;
	}

	public void firstTime(RegistryKey topKey, String ts) {
		if (subKey != null) { 
			System.out.println("Key Does exist. Lets Check the Values...");

			RegistryValue data = null;
			try { 
				// The value read here is kept only in a local, so the call only reports whether
				// valueOneName can be read.
				data = subKey.getValue(valueOneName); 
			} catch (NoSuchValueException ex) { 
				System.err.println("Value '" + valueOneName + "' does not exist."); 
			} catch (RegistryException ex) { 
				System.err.println("ERROR registry error=" + ex.getErrorCode() + ", " + ex.getMessage()); 
			}
			
		} 
	}

	public static boolean checkEval() {
		return true;
	}
	
	public static void main(String[] args) {
		new RegTest();
		// checkEval() always returns true, so "Eval Passed" is always printed.
		if (checkEval()) {
			System.out.println("Eval Passed");
		} else {
			System.out.println("Eval Expired");
		}
	}
}
