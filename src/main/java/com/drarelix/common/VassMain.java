/*
 * Startup and shutdown of the application. The constructor prepares the database helper and the
 * configuration, including the repository directories. run then gets the engine singletons, starts
 * a CableOpener thread, wires the engines into a CallEventListenerImpl and a SkypeCallDistro,
 * starts the listener and the retention thread, and finally starts Skype with the admin engine.
 * With the VoiceChumSkypeStandard package, the reviews and recording engines are neither created
 * nor registered. off stops whichever of the three fields run has assigned.
 */
package com.drarelix.common;

import com.drarelix.apps.admin.AdminEngine;
import com.drarelix.apps.calendar.CalEngine;
import com.drarelix.apps.dialer.WarDialer;
import com.drarelix.apps.paging.CommReceiver;
import com.drarelix.apps.recorder.RecEngine;
import com.drarelix.apps.reviews.ReviewsEngine;
import com.drarelix.apps.vm.VmEngine;
import com.drarelix.db.DBUtil;
import com.drarelix.skype.SkypeCallDistro;

import org.apache.log4j.Logger;

/**
 * 
 * VASS Main Class
 *
 */
public class VassMain extends Thread
{
	SkypeCallDistro skypeAdapter = null;
	CallEventListenerImpl callListener = null;
	VogueTimerTask retThread = null;
	static Logger logger = Logger.getLogger(VassMain.class);
	
	public VassMain()
	{
		// DBUtil is obtained before VassConfig, whose constructor loads customs and friend
		// settings through the db classes.
		DBUtil.getInstance();
		
		VassConfig.getInstance().createRepository();
	}
	
	
	public SkypeCallDistro getSkypeAdapter() {
		return skypeAdapter;
	}
	@Override
	public void run() {
		try
		{
			
			//*****************************************************************
			// Initialize the Engines
			//***************************************************************** 
			AdminEngine adminEngine = AdminEngine.getInstance();
			CalEngine calendarEngine = CalEngine.getInstance();
			calendarEngine.getCallId();
			WarDialer warDialer = WarDialer.getInstance();
			VmEngine vmEngine = VmEngine.getInstance();
			ReviewsEngine revEngine = null; 
			RecEngine recEngine = null;
			CommReceiver commRcvr = null;
			// For the Standard package, revEngine and recEngine stay null; the same condition
			// guards their registration below, so null engines are never handed to the listeners.
			if(DataBinder.getInstance().getPkg() != DataBinder.Gampa.VoiceChumSkypeStandard)
			{
				revEngine = ReviewsEngine.getInstance();
				recEngine = RecEngine.getInstance();
			}
			// The CommReceiver is created for every package, but it is only registered as a
			// listener outside the Standard package.
			commRcvr = CommReceiver.getInstance();
			
			
			/*****************************************************************
			 * Open Cable
			 *****************************************************************/
			CableOpener opener = new CableOpener();
			opener.start();
			
			
			//*****************************************************************
			// Link Call Listener with Engines
			//*****************************************************************
			callListener = new CallEventListenerImpl();
			//*****************************************************************
			// Set the Call Listener with the VM Engine
			//*****************************************************************
			Object lockObj = new Object();
			callListener.setVmListener(vmEngine);
			if(DataBinder.getInstance().getPkg() != DataBinder.Gampa.VoiceChumSkypeStandard)
			{
				callListener.setRecListener(recEngine);
				callListener.setCommListener(commRcvr);
			}
			callListener.setOutCallListener(warDialer);
			// lockObj is shared only with SkypeCallDistro; nothing else here uses it.
			skypeAdapter = new SkypeCallDistro(lockObj);
			skypeAdapter.setListener(callListener);
			if(DataBinder.getInstance().getPkg() != DataBinder.Gampa.VoiceChumSkypeStandard)
			{
				skypeAdapter.setReviewsListener(revEngine);
			}
			callListener.startListening();
			retThread = new VogueTimerTask();
			retThread.start();
			// Called last, after every listener is set and listening has started.
			skypeAdapter.startSkype(adminEngine);
		}
		catch(Exception exp)
		{
			// An exception ends startup at that point; fields assigned before it stay set, which
			// off copes with through its null checks.
			logger.error("Exception during Engine Start.", exp);
		}
	}

	/**
	 * callListener, skypeAdapter and retThread are null until run has assigned them; off stops
	 * those that are there.
	 */
	public void off()
	{
		logger.debug("About to stop Main.");
		if (callListener != null) callListener.stopListening();
		if (skypeAdapter != null) skypeAdapter.stopProcessing();
		if (retThread != null) retThread.stopTimer();
		logger.debug("Stopped All Threads.");
	}

	public CallEventListenerImpl getCallListener() {
		return callListener;
	}
	
	
	public static void main(String [] args)
	{
		// Calls run directly, so startup happens on the calling thread instead of a new one.
		new VassMain().run();
	}
	

}
