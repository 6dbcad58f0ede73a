package com.drarelix.common;

/*
  Any call will be directly given to the implementation callback method
  through a demand pull or a complete bulk load kinna thinggi
*/

public interface CallEventListener {

	/** Method implemented by various converter/direct mode implmentations
  	this is the entry point of all calls for CS/CC
  	Used habitually also be the UI Model to get a curl up list...
	@param info  Info of the session.
  */
	public void ringing(final CallInfo info);

	/** Method implemented
  	this is the entry point of all connected calls for CS/CC
	@param callid  Unique Identifier of the session.
  */
	public void connected(String callid);



	/** Method commCommand.
  	this is the entry point of all commands if it is a remote ID.
  	mainly vassCommServer operation.
	@param friendId  Friend Id of the session.
  @param commStr Command String
  */
	public void commCommand( String friendId, String commStr);

	/** Method implemented
  	this is the called at the termination of every session, mainly by the activeSessionsEnded.
	  @param callid  Unique Identifier of the session.
  */
	public void ended(String callid);

	/** Method implemented to retrive number of active calls.
  	Used barring any emergency for functions like endall
  */
	public int getActiveCallCnt();

}
