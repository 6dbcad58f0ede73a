package com.drarelix.common;

import com.drarelix.apps.calendar.CalEngine;
import com.drarelix.apps.paging.CommEngine;
import com.drarelix.apps.recorder.RecEngine;
import com.drarelix.frontend.VassConsoleUtils;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This class implements the listening operation of various parts of the VOGUE/vassvoice product.
 * It is called whenever there is a call or anything else. It has to decide who needs to be informed
 * and invokes the same to get that method processed. So, it is the pivot of the whole working.
*/

public class CallEventListenerImpl implements CallEventListener {


  static Logger logger = Logger.getLogger(CallEventListenerImpl.class);

  // Define all callListeners
  CallListener vmListener = null;
  CallListener recListener = null;
  CallListener outCallListener = null;
  CommEventListener commListener= null;
  CallWatchMan watchMan = null;
  /**
   * Friend ids that sent a comm command; a ringing call from one of them goes to the comm listener
   * instead of being tracked.
   */
  Vector<String> pageInitiators = new Vector<String>();

  /**
   * Keyed by call id, from ringing until ended removes it. CallWatchMan reads it from its own
   * thread; each Hashtable method is synchronized on its own.
   */
  protected Hashtable<String,CallInfo>  activeCalls = null;

  /** Constructor  . 
  */
  public CallEventListenerImpl() {

    activeCalls = new Hashtable<String,CallInfo>();
    // The watcher is only created here; startListening starts it.
    watchMan = new CallWatchMan(this);    

  }
  
  /** Method callCleanup
      Attempts to cleanup older sessions if possible
      Call AFTER the logs for the current session are done
  */
  void callCleanup() {

    // Holding the table lock makes other threads' table calls wait while entries are removed
    // through the iterator.
    synchronized (activeCalls) {
      Iterator<CallInfo> calls = activeCalls.values().iterator();

      while (calls.hasNext()) {

        CallInfo curCall = calls.next();

        if (curCall.state == CallInfo.CallState.V_ENDED) {
	  // old call got removed in some unfriendly error. take care of that
	  calls.remove();
        }

      }
    }
    
  }

  /** Method getActiveCallCnt
      Attempts to get the number of active Calls 
  */
  public int getActiveCallCnt() {

    // Counts every tracked call, whatever its state.
    return activeCalls.size();
    
  }

  /** Load and start the callWatchMan
  */
  public void startListening() {

    watchMan.start();

  }

  /** Stop the callWatchMan
   */
   public void stopListening() {
    
     watchMan.stop();

   }

  /** Method to inform the calllisteners the following :
   Call is placed in ringing state in the selected adapter.
  */
  public void ringing(CallInfo info) {
  
    try {
    // Party 0 is the initiator. A call from someone who sent a comm command never enters
    // activeCalls. An empty parties list throws here and is only logged.
    if (pageInitiators.contains(info.getParties().elementAt(0))) {
      fireCommStartEvent(info);    
    } else {
      // While comm is in progress new calls are not tracked; a repeated ringing for a known id
      // keeps the existing entry.
      if (!CommEngine.isCommInProgress()) {
        if (!activeCalls.containsKey(info.getCallId())) {
          info.state = CallInfo.CallState.V_RINGING;
          logger.debug("Adding CallInfo to active Calls");
          activeCalls.put(info.getCallId(),info);
        }
      }
   }
  } catch (Exception exp) {

    logger.debug("Exception processing ringing event - " + exp.toString());
    logger.debug(exp.toString(),exp);

  }  
}

  /** Method to inform the calllisteners that a VM session should be started.
  */
  public void connectedVmail(String callid) {

    // Called by CallWatchMan when a ringing call waited too long; unknown ids are ignored.
    CallInfo callInfo = activeCalls.get(callid);
    
    if (callInfo==null) return;

    // Setting this state before firing makes a later connected for this call return early, so it
    // never becomes a recording.
    callInfo.state = CallInfo.CallState.V_CONNECTED_VMAIL;

    activeCalls.put(callid,callInfo);
    fireVmStartEvent(callInfo);
    
    

  }


  /** Method to inform the calllisteners that a Recording session should be started.
   Call is connected. Applicable only for Incoming Calls.
  */
  public void connected(String callid) {  

    CallInfo callInfo = activeCalls.get(callid);

    // need to do this even for auto recording
    DataBinder.getInstance().setCallSession(true);

    // The call session flag above is set even when returning early here; during a comm session the
    // call is left untouched.
    if (DataBinder.getInstance().getActiveApp()==DataBinder.SystemStates.S_COMMRECV || DataBinder.getInstance().getActiveApp()==DataBinder.SystemStates.S_COMMINIT) return;

    // A call already taken by voicemail stays with voicemail; unknown ids are skipped.
    if (callInfo==null || callInfo.state == CallInfo.CallState.V_CONNECTED_VMAIL) return;

    callInfo.state = CallInfo.CallState.V_CONNECTED;
    activeCalls.put(callid,callInfo);

    // For scheduled outbound calls the out-call listener is started before the recording listener.
    if (DataBinder.getInstance().getCalOutCallSession()) fireOutCallStartEvent(callInfo);
    
    fireRecStartEvent(callInfo);

    // Start scheduled callout recording.
    if (DataBinder.getInstance().getCalOutCallSession() && CalEngine.getInstance().outCallNeedsRecording()) {
      // Scheduled outbound calls that need it also get recording started directly.
      logger.debug("Requesting Recording on Scheduled/Absent Outbound Call.");
      logger.debug("Requesting Recording on Scheduled/Absent Outbound Call.");
      RecEngine.getInstance().utils.startCallRecording();
    }

    VassConsoleUtils.userStatus = "ONPHONE";
    VassConsoleUtils.userStatusChanged = true;

  }

  /** Method to inform the calllisteners that a Recording or Voicemail session should be stopped.
    If Call is active, then recording. Else, vmail
  */
  public void ended(String callid) {

    // Removing first makes a second ended for the same id take the null branch. An untracked id,
    // such as a comm call, stops the comm session instead.
    CallInfo callInfo = activeCalls.remove(callid);

    if (callInfo==null) {
        fireCommStopEvent();
      DataBinder.getInstance().setCallSession(false);

        return;
    }

    // The prior state picks the listener: connected stops recording, anything else, ringing
    // included, stops voicemail.
    CallInfo.CallState oldState = callInfo.state;
    callInfo.state = CallInfo.CallState.V_ENDED;

    // Removing the initiator lets its later calls be tracked as normal calls.
    rmvPageInitiator(callInfo.getParties().elementAt(0));

     if (oldState==CallInfo.CallState.V_CONNECTED) {
       logger.debug("Call has ended. Recording will be stopped.");
       fireRecStopEvent(callInfo);
    }
    else {
     logger.debug("Call has ended. Voicemail will be stopped.");
      fireVmStopEvent(callInfo);
    }

    VassConsoleUtils.userStatus = "ONLINE";
    VassConsoleUtils.userStatusChanged = true;

    // be safe by marking as 0 only if 0
    if (getActiveCallCnt()==0) DataBinder.getInstance().setCallSession(false);
    // The out-call listener is stopped after the recording or voicemail listener.
    if (DataBinder.getInstance().getCalOutCallSession()) {    

      fireOutCallStopEvent(callInfo);
    }

  }

  /** Method to register recording listeners.
   @param recList CallListener

  */
  public void setRecListener(CallListener recList) {

    recListener = recList;

  }

   /** Method to register voicemail/game listeners.
   @param vmList CallListener

  */
  public void setVmListener(CallListener vmList) {

    vmListener = vmList;

  }

  /** Method to register out call listeners.
   @param ocListener CallListener

  */
  public void setOutCallListener(CallListener ocListener) {

    outCallListener = ocListener;

  }

  /** Method to register commListener.
   @param commList CommEventListener

  */
  public void setCommListener(CommEventListener commList) {
    commListener = commList;
  }

  /** Method to get the CallInfo from the active calls ID
   @return Call Info object

  */
  public CallInfo getCallInfo(String callid) {

    return activeCalls.get(callid);

  }


  /** Method to fire vmail started event.
   @param VM start event for a call

  */
  private void fireVmStartEvent(CallInfo info) {

    if (vmListener!=null) vmListener.start(info);

  }

  /** Method to fire vmail stop event
   @param VM stop event for a call

  */
  private void fireVmStopEvent(CallInfo info) {

    if (vmListener!=null) vmListener.stop(info);

  }

 /** Method to fire recorder started event.
   @param REC start event for a call

  */
  private void fireRecStartEvent(CallInfo info) {

    if (recListener!=null) recListener.start(info);

  }

  /** Method to fire out call started event.
   @param info call

  */
  private void fireOutCallStartEvent(CallInfo info) {

    if (outCallListener!=null) outCallListener.start(info);

  }

  /** Method to fire recorder stop event
   @param REC stop event for a call

  */
  private void fireRecStopEvent(CallInfo info) {

    if (recListener!=null) recListener.stop(info);

  }

  /** Method to fire comm started event.
   @param info call

  */
  private void fireCommStartEvent(CallInfo info) {

    if (commListener!=null) commListener.start(info);

  }

  /** Method to fire comm stop event
  */
  private void fireCommStopEvent() {

    if (commListener!=null) commListener.stop(true);

  }


  /** Method to fire out call stop event
   @param info call

  */
  private void fireOutCallStopEvent(CallInfo info) {

    if (outCallListener!=null) outCallListener.stop(info);

  }
    public void commCommand(String friendId, String cmd) {

      // Duplicates are not added; commListener has to be registered first or this throws
      // NullPointerException.
      if (!pageInitiators.contains(friendId)) pageInitiators.add(friendId);
      commListener.parseCommandString(cmd);

    }

    public Vector<String> getPageInitiators() {

      return pageInitiators;

    }

    public synchronized void rmvPageInitiator(String friend) {
      pageInitiators.remove(friend);
    }

}
