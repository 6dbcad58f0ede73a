package com.drarelix.common;

/*
  Any call will be directly given to the implementation callback method
  through a demand pull or a complete bulk load kinna thinggi
*/

public interface CallListener {

	/** Method implemented by conversion/direct mode implmentations
  	this is the entry point of all calls for CS/CC
  	Used habitually also be the UI Model to get a curl up list...
	@param info  Info of the session.
  */
	public void start(CallInfo info);

	/** Method implemented to stop either place
	@param info  Info of the session.
  */
	public void stop(CallInfo info);

}
