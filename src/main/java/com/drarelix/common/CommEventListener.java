package com.drarelix.common;

/*
  Any call will be directly given to the implementation callback method
  through a demand pull or a complete bulk load kinna thinggi
*/

public interface CommEventListener {

	/** Method parseCommandString.
  	this is the entry point of every single Text Command received.
  	@param commandStr  String representing the received text Command.
  */
  public void parseCommandString(String commandStr);

	/** Method implemented by various converter/direct mode implmentations
  	this is the entry point of starting logger for CS/CC
	@param commCaller  CallInfo representing the Page Initiator
  */
	public void start(CallInfo commCaller);

     /** Method stop.
	@param serverMode  boolean mode to identify how the balance comm packet is to be created
  */
	public void stop(boolean serverMode);

}
