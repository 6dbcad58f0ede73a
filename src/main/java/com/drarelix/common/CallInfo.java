package com.drarelix.common;

import com.drarelix.providers.skype.Call;

import java.util.Vector;

/**
 * This class holds the functional state of the Call.
 * It needs to store what exactly has happened with the call.
 */

public class CallInfo {

  public enum VassAdapter {V_SKYPE, V_YAHOO , V_MSN , V_GOOGLE, V_AOL}  
  public enum CallDirection { V_INCOMING  , V_OUTGOING }
  /**
   * Calls start at V_RINGING, may move to one of the connected states, and end at V_ENDED.
   */
  public enum CallState {
    V_RINGING,
    // This is the first state after which all possible ways...
    V_CONNECTED, V_CONNECTED_VMAIL,

    V_ENDED};

    String callId;
    VassAdapter adapter;
    CallDirection direction;
    CallState state;
    /**
     * Order matters: index 0 is taken as the initiator by CallEventListenerImpl, and
     * getPartiesList keeps this order.
     */
    Vector<String> callParties = new Vector<String>();

    /**
     * Milliseconds from System.currentTimeMillis; a wait time of 0 means not yet recorded.
     */
    long callHandlingTime = 0;
    long callWaitTime = 0;
    long callStartTime = 0;

    Call call = null;


  /** Constructor  . 
  */
  public CallInfo() {
    
    super();
    
    // Defaults are incoming, Skype and ringing, with the start time set to the creation time.
    this.direction = CallDirection.V_INCOMING;
    this.adapter = VassAdapter.V_SKYPE;
    this.state = CallState.V_RINGING;
    this.callStartTime = System.currentTimeMillis();

  }

  /** Constructor  . 
      @param callid  String unique identifier of the call. Useful to return later
      Populate using the other methods ... addParty/removeParty.
  */
  public CallInfo(String callid) {

    super();

    this.direction = CallDirection.V_INCOMING;
    this.adapter = VassAdapter.V_SKYPE;
    this.state = CallState.V_RINGING;
    this.callId = callid;    
    this.callStartTime = System.currentTimeMillis();

  }

  /** Constructor  . 
      @param dir  Incoming/outgoing. see the enum DOC for more info
      @param ad  Actual adapter id. see the enum DOC for more info 
      @param callid  String unique identifier of the call. Useful to return later
      Populate using the other methods ... addParty/removeParty.
  */
  public CallInfo(CallDirection dir, VassAdapter ad, String callid) {

    super();
    
    this.direction = dir;
    this.adapter = ad;
    this.state = CallState.V_RINGING;
    this.callId = callid;
    this.callStartTime = System.currentTimeMillis();
        
  }

  /** Sets the actual call object to be referred by many other people...
      Useful for demand based manipulations
  */
  public void setCall(Call callObj) {

    this.call = callObj;

  }

  /** Sets CallId**/
  public void setCallId(String callid) {

    this.callId = callid;

  }

  /** Sets CallDirection**/
  public void setDirection(CallDirection dir) {

    this.direction = dir;

  }


  /** Sets VassAdapter
  */
  public void setAdapter(VassAdapter ad) {

    this.adapter = ad;

  }

  /** Sets State**/
  public void setState(CallState st) {

    // Only setState updates the timings; CallEventListenerImpl assigns state directly, which
    // leaves them unchanged.
    this.state = st;

    if (state==CallState.V_CONNECTED) {

      // On connect the start time moves to now and the wait becomes the ringing span, e.g. created
      // at 1000, connected at 4000: wait 3000, start 4000.
      long ringStartTime = this.callStartTime;
      this.callStartTime = System.currentTimeMillis();
      this.callWaitTime = this.callStartTime - ringStartTime;    

    }
    else if (state==CallState.V_ENDED) {

      // Measured from the connect time if setState(V_CONNECTED) ran, otherwise from creation.
      this.callHandlingTime = System.currentTimeMillis() - this.callStartTime;

    }

  }

  /** Adds the party to the call participants table
      @param party  String ... 
      In the VASSADPATER - party == Name is applicable.
      In all the Internet adapters - party == login-id
      The DB interface shud also be coordinated in a similar way
      if not properly, the functionality is in disarray
  */
  public void addParty(String party) {

    this.callParties.add(party);

  }

  /** Removes the party to the call participants table
      @param party  String ... see notes above.
  */
  public void removeParty(String party) {

    this.callParties.remove(party);

  }

  /** Returns the call handle if any **/
  public Call getCall() { return this.call; }

  /** get CallId**/
  public String getCallId() { return callId; }

  /** get Call Direction**/
  public CallDirection getDirection() { return direction; }

  /** get Adapter**/
  public VassAdapter getAdapter() { return adapter; }

  /** get State**/
  public CallState getState() { return state; }

  /** get parties calling. 1st member is the one responsible
      for initiating connect. So check for [0] pos for this****/
  public Vector<String> getParties() {return callParties;}

  /** get PartiesList. Returns a baby list of callParties concatenated under
      each of their single IDs.
  */
  public String getPartiesList() {
    // Joins parties with "_", e.g. [alice, bob] gives "alice_bob"; an empty list gives "". Ids
    // that contain "_" cannot be split back apart.
    String partyList = "";
    for (int ind =0; ind < callParties.size(); ind++) {
      if (ind != 0) partyList = partyList + "_";
      partyList = partyList + callParties.get(ind);
    }

    return partyList;
  }


  /** get time to Connect -  fetched only after the states change to connected**/
  public long getWaitTime() {
    // Until a wait is recorded this is the time since start, so it keeps growing while ringing;
    // CallWatchMan compares it to the voicemail limit.
    if (this.callWaitTime==0) return (System.currentTimeMillis() - this.callStartTime);
    return this.callWaitTime;
  }


  /** get callStartTime -  fetched only after the states change to connected**/
  public long getStartTime() { return callStartTime;}

  /** get time that the call was handled
      fetched only after the states change to terminated**/
  public long getCallTime() { return callHandlingTime;}
}
