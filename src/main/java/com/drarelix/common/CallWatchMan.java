package com.drarelix.common;

import java.util.Enumeration;

import org.apache.log4j.Logger;

/**
 * This class is most important for all directmode cope stuff related
 * Mainly to detect waiting times and trigger events related to the same
 * i.e. whenever waiting time exceeds Threshold Cutoff level like voicemail redirection or anything else
*/


public class CallWatchMan extends Thread {

   static Logger logger = Logger.getLogger(CallWatchMan.class);

  CallEventListenerImpl listener = null;

  /** Constructor. 
      @param listenerClass  CallEventListener, which is the parent of us both ...
  */
  public CallWatchMan(CallEventListenerImpl listenerClass) {

    listener = listenerClass;

  }

  /**
     Run Method used to watch the call Thread .. mostly
     To take care of calls that whose waiting times exceed the limit
  */  
  public void run() {

    try {

      // Waits once before the first scan.
      Thread.sleep(VassConstants.CALL_WATCH_STARTUP_TIME);

      while (true) {
	
	// Hashtable enumerations do not fail on concurrent changes; a key removed meanwhile returns
	// null from get, hence the check below.
	for (Enumeration <String>  e = listener.activeCalls.keys(); e.hasMoreElements(); ) { 

	  Object k = e.nextElement(); 

	  CallInfo callInfo = listener.activeCalls.get(k);
          if (callInfo==null) {
            logger.debug("callInfo is null.");
            continue;
          }

	  if (callInfo.getState()==CallInfo.CallState.V_RINGING) {

	    // An incoming call ringing longer than CALL_VOICEMAIL_TIME goes to voicemail; connectedVmail
	    // changes its state, so this fires once per call.
	    if (callInfo.getDirection() == CallInfo.CallDirection.V_INCOMING && callInfo.getWaitTime() > VassConstants.CALL_VOICEMAIL_TIME) {
              listener.connectedVmail(callInfo.getCallId()); 
            }
         }
       } 
       
       Thread.sleep(VassConstants.CALL_WATCH_INTERVAL_TIME);
     } // end of while true

   } catch (Exception exp) {

     // Any exception, interruption included, ends the watcher for good, and no later call is
     // diverted to voicemail.
     logger.debug(exp.toString(),exp);
     logger.debug("Exception running CallWatchMan. Exiting...");
     return;

   }

  
  }


}
