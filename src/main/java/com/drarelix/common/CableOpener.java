package com.drarelix.common;

import java.io.DataInputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
   This is the class which will be used to redirect execution to the
   native driven components in voicechum. In particular, it opens and closes
   the cable for Spi based stuff here.
*/

public class CableOpener extends Thread {
  
  static Logger logger = Logger.getLogger(CableOpener.class);

  /**
     Override this method to have your methods get invoked.
  */
  public void run() {

    // The path is relative, so the helper is found only when the working directory contains lib.
    String cmd = new String("lib/VoiceChumSoundFeature.exe");
    
    logger.debug("About to invoke - " + cmd);
    // Runs the helper forever: each run is awaited and restarted after 10 s. An exception is
    // logged and skips that pause, so the next attempt follows at once.
    while (true) {
      try {
	// invoke the native application
	Process proc = Runtime.getRuntime().exec(cmd);
	StreamGobbler err = new StreamGobbler(proc.getErrorStream(), "Error");
	err.start();

	// showing input from external app
       DataInputStream din = new DataInputStream(proc.getInputStream());

	// giving input to external app
       OutputStream dout = proc.getOutputStream();
       
       // Exactly seven output lines are read before replying; each readLine blocks until the
       // helper prints.
       logger.debug("Java - " + din.readLine());
       logger.debug("Java - " + din.readLine());
       logger.debug("Java - " + din.readLine());
       logger.debug("Java - " + din.readLine());	
       logger.debug("Java - " + din.readLine());	

       logger.debug("Java - " + din.readLine());	

       logger.debug("Java - " + din.readLine());	

       // The reply is the single character 5 with no line end, flushed so the helper receives it
       // now.
       dout.write(new String("5").getBytes());	
       dout.flush();	
       
       logger.debug("Java - " + din.readLine());	
       
       // Blocks until the helper exits.
       proc.waitFor();
       err.join();
       din.close();
       dout.close();
       proc.getErrorStream().close();

       //Nothing more to do after this...       
       logger.debug("Native Mode Opener returned. Restarting...");

	Thread.sleep(10000);
      } catch (Exception exp) {
	logger.debug(exp.toString(), exp);
	logger.debug("Exception opening VAC - " + exp.toString());
      }      
    } // end of big while
    
  }
}
