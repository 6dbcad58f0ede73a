/*
 * Runs a casting session: it messages the chosen parties, places one Skype call to those
 * reachable, and relays local audio out, plus call audio in for two-way, through AudioRepeater
 * threads. processCommand is the entry point; start commands go through commContact and
 * commTxStart, which calls startCommOut and startCommIn, and COMM_STOP goes through commTxStop and
 * updateDb. All session state lives in static fields these methods share: the call, both
 * repeaters, the start time and the latest start type.
 */
package com.drarelix.apps.paging;

import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.common.DataBinder;
import com.drarelix.common.VassConstants;
import com.drarelix.db.PagingRec;
import com.drarelix.frontend.VassConsole;
import com.drarelix.frontend.VassConsoleUtils;
import com.drarelix.model.VogueDataModel;
import com.drarelix.providers.skype.Call;
import com.drarelix.providers.skype.Skype;
import com.drarelix.skype.SkypeCallDistro;

import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

import org.apache.log4j.Logger;

public class CommEngine
{
	public enum CommCommands
	{
		COMM_ONEWAY_START,
		COMM_STOP,
		COMM_TWOWAY_START,
		COMM_LEAVE,
		COMM_JOIN
	}
	
	public enum CommDestType
	{
		V_PAGE_DEST_FRIEND,
		V_PAGE_DEST_GROUP
	}

	static Logger logger = Logger.getLogger(CommEngine.class);
	/**
	 * Non-null while a call placed by commTxStart is live; isCommInProgress reports this and
	 * commTxStop clears it.
	 */
	static Call commInitCall = null;
	
	static AudioRepeater commInRepeater = null;
	static AudioRepeater commOutRepeater = null;
	/**
	 * Start time rounded down to whole seconds; zero means no session, and updateDb then writes no
	 * row.
	 */
	static long commStartedAt = 0l;
	static CommEngine commEngine = null;
	static CommCommands commType = CommCommands.COMM_ONEWAY_START;

	public static CommEngine getInstance()
	{
	    if(commEngine == null)  commEngine = new CommEngine();
	    return commEngine;
	}
	
	private CommEngine()
	{
	}
	
	public static boolean isCommInProgress()
	{
	    if(commInitCall != null)    return true;
	    return false;
	}
	
	/**
	 * Sends cmd to every party's name and returns the names SkypeCallDistro reports as failed; on
	 * an exception it returns null, which commTxStart treats as no failures.
	 */
	public static Vector<String> commContact(Vector<CastParty> dstParties, String cmd)
	{
		Vector<String> failedDests = null;
		
		Vector<String> dstIds = new Vector<String>();
		for(int ind = 0; ind < dstParties.size(); ind++)
		{
		    String id = dstParties.get(ind).getName();
			dstIds.add(id);
		}
    	
		try
    	{
			failedDests = SkypeCallDistro.sendMessage(dstIds, cmd);
    	}
		
		catch(Exception exp)
    	{
			logger.debug("Exception communicating to the Contacts. Cmd: "+cmd);
			logger.debug(exp.toString(),exp);
    	}
		
		return failedDests;
	}

    public static void startCommOut()
    {
    	commStartedAt = System.currentTimeMillis();
    	// Drops the millisecond part, e.g. 12345 becomes 12000.
    	commStartedAt -= commStartedAt%1000;
    	
		AudioFormat audioFormat = RecorderUtils.getAudioFormat();
		TargetDataLine tdlOne = null;
		SourceDataLine sdlOne = null;
		
		// Output goes to the device named here while input is requested with a null name;
		// startCommIn swaps which side is named and uses the other virtual cable.
		sdlOne = RecorderUtils.getSourceDataLine("Generic Virtual Cable 2", audioFormat, -1);
		tdlOne = RecorderUtils.getTargetDataLine(null, audioFormat, -1);
		// setRecord is not called, so this repeater only relays audio and writes no file; muting
		// on first data is asked for only in two-way sessions.
		commOutRepeater = new AudioRepeater(sdlOne, tdlOne, null, "commOut", 
		        commType == CommCommands.COMM_TWOWAY_START);
	    commOutRepeater.startRecording();
    }
    
    public static void stopCommOut()
    {
        if(commOutRepeater != null)
    	{	    	
    	    try
            {
    	        // Unmutes before stopping, undoing the mute the out-repeater may have applied on
    	        // its first data; errors are ignored.
    	        Skype.setMute(false);
            }
    	    catch(Exception e) {}
    	    
    	    commOutRepeater.stopRecording();
    	}   
    	// Set to null even when it already was, so commTxStart sees no active session afterwards.
    	commOutRepeater = null;
    }
    
    public static void startCommIn()
    {
		AudioFormat audioFormat = RecorderUtils.getAudioFormat();
		
		TargetDataLine tdlTwo = null;
		SourceDataLine sdlTwo = null;
		
		sdlTwo = RecorderUtils.getSourceDataLine(null, audioFormat, -1);
		tdlTwo = RecorderUtils.getTargetDataLine("Generic Virtual Cable 1", audioFormat, -1);
		
		commInRepeater = new AudioRepeater(sdlTwo, tdlTwo, null, "commIn", false);
	    commInRepeater.startRecording();
    }
    
    public static void stopCommIn()
    {
        if(commInRepeater != null)
    	{	    	
    	    commInRepeater.stopRecording();
    	}   
        commInRepeater = null;
    }
    
    /**
     * Example: COMM_JOIN with parties p1 and p2 gives
     * "COMM_JOIN:p1;CAST_CONNECTED;false:p2;CAST_OFFLINE;true".
     */
    public static String computeCommandString(Vector<CastParty> dstIds, CommCommands cmdType)
    {
    	String cmd = cmdType.toString();
    	for(int ind = 0; ind < dstIds.size(); ind++)
    	{
    		cmd += (":"+dstIds.get(ind).toString());
    	}
    	
    	return cmd;
    }
    
    /**
     * Joins party names with commas and, only while a start time is set, stores a paging row with
     * elapsed time, user, participants and mode, then notifies the casting view. Example: start
     * 10000 and now 75500 give 65500 ms. Exceptions are only logged.
     */
    void updateDb(Vector<CastParty> dstParties)
    {
        try
        {
            String participants = "";
            for(int ind = 0; ind < dstParties.size(); ind++)
            {
                if(participants.length() == 0)
                    participants = dstParties.get(ind).getName();
                else
                    participants += ","+dstParties.get(ind).getName();
            }

            long diffMillis = 0;
            if(commStartedAt > 0l)
            {
                diffMillis = System.currentTimeMillis()-commStartedAt;
                
                String msgLen = RecorderUtils.getSecDisplay(diffMillis);
                PagingRec pageRec = new PagingRec(commStartedAt+"", 
                        VassConsoleUtils.userId, 
                        msgLen, 
                        "", 
                        participants, 
                        (commType == CommCommands.COMM_ONEWAY_START ? "OneWay" : "TwoWay"), 
                        "out");
                PagingRec.insertPagingRec(pageRec);
                
                VogueDataModel.getInstance().modelChanged(VassConsoleUtils.ViewId.Casting_View, true, pageRec, 0, null);                
            }                        
        }
        
        catch(Exception exp)
        {
            logger.debug(exp.toString(),exp);
        }        
    }
	
	public static void processCommand(Vector<CastParty> dstIds, CommDestType dstType,
			CommCommands cmdType)
	{
		try
		{
		    if(!VassConstants.CAST_ENABLE)
		    {
		        logger.debug("Casting is not enabled. Exiting...");		        
		        return;
		    }
	    	
	    	String cmd = computeCommandString(dstIds, cmdType);
	    	Vector<String> failedDests = null;
	    	
            // Drops the first party after the command string is built, so it is named in the
            // message but never contacted, called or stored; the caller's vector changes in place,
            // and an empty one throws here and ends the command in the catch below.
            dstIds.remove(0);
            
	    	// Holds the latest start command; startCommOut reads it to decide on muting, updateDb for the row's mode.
	    	if(cmdType == CommCommands.COMM_ONEWAY_START || cmdType == CommCommands.COMM_TWOWAY_START)
	    		commType = cmdType;
	    	
	    	if(cmdType == CommCommands.COMM_ONEWAY_START)
	    	{
	    		// For one-way starts the parties whose message failed are marked failed in
	    		// commTxStart; two-way passes no failures.
	    		failedDests = commContact(dstIds, cmd);
	    		commTxStart(dstIds, failedDests, cmdType);
	    	}
	    	
	    	else if(cmdType == CommCommands.COMM_TWOWAY_START)
	    	{
	    		commContact(dstIds, cmd);
	    		commTxStart(dstIds, null, cmdType);
	    	}
	    	
	    	else if(cmdType == CommCommands.COMM_STOP)
	    	{	    	    
	    		// false means the call is finished here rather than having already ended on its
	    		// own.
	    		commTxStop(false);
	    		
                getInstance().updateDb(dstIds);
	    		// Reset after updateDb so its row uses this session's start time, and a repeated
	    		// stop writes no second row.
	    		commStartedAt = 0l;    		
	    	}
	    	
	    	else if(cmdType == CommCommands.COMM_LEAVE)
	    	{
	    		commContact(dstIds, cmd);	    		
	    	}
	    	
	    	else if(cmdType == CommCommands.COMM_JOIN)
	    	{
	    		commContact(dstIds, cmd);	    		
	    	}	    	
		}
    	
    	catch(Exception exp)
    	{
    		logger.debug(exp.toString(),exp);
    	}
	}
	
	public static void commTxStart(Vector<CastParty> dstIds, Vector<String> failedDests, CommCommands cmdType)
	{		        
        // One session at a time: a running repeater makes this return at once, after
        // processCommand has already messaged the parties.
        if(commInRepeater != null || commOutRepeater != null)
        {
            logger.debug("CommEngine: Active Session in progress. Try later...");
            return;
        }
        
		try
		{
			logger.debug("CommEngine:commTxStart()");
	        if (!DataBinder.getInstance().allowedOperation(DataBinder.Kuralu.A_VINU)) 
	    	{
	    		logger.debug("CommInit Invalid Operation.");
	    		return;
	    	}
	        
	        if(dstIds.size() == 0)
	        {
	            logger.debug("No contacts to establish Comm. Canceling the process...");
	            return;
	        }
	        
	        if(failedDests != null && failedDests.size() > 0)
	        {
	            for(int ind = 0; ind < dstIds.size(); ind++)
	            {
	                // A party whose message failed is marked failed and removed, unless its name
	                // starts with "+"; ind-- keeps the loop on the element that shifted into the
	                // removed slot.
	                if(failedDests.contains(dstIds.get(ind).getName())
	                        && !dstIds.get(ind).getName().startsWith("+"))
	                {
	                    VogueDataModel.getInstance().setCastParty(dstIds.get(ind).getName(), CastParty.CastingStatus.CAST_FAIL);	                    
	                    dstIds.remove(ind);
	                    ind--;
	                }
	            }
	        }
	        
	        if(dstIds.size() == 0)
	        {
	            logger.debug("No other entity in the cast. Ending the session.");
	            return;	            
	        }	        
	        
	        Vector<String> onlineFrnds = VogueDataModel.getInstance().getOnlineFriends();
	        
	        Vector<String> ids = new Vector<String>();
    		for(int ind = 0; ind < dstIds.size(); ind++)    		
    		{     		    
    		    // Parties missing from the online friends list are marked offline and left out,
    		    // again unless the name starts with "+"; the rest join the call list.
    		    if(!onlineFrnds.contains(dstIds.get(ind).getName()) && !dstIds.get(ind).getName().startsWith("+"))
    		        VogueDataModel.getInstance().setCastParty(dstIds.get(ind).getName(), CastParty.CastingStatus.CAST_OFFLINE);
    		    else
    		    {
    		        ids.add(dstIds.get(ind).getName());
    		        VassConsole.getVassMain().getCallListener().rmvPageInitiator(dstIds.get(ind).getName());
    		        logger.debug("Comm with "+dstIds.get(ind).getName());
    		    }    		    
    		}
    		
    		VassConsoleUtils.reloadCastingShell();

    		logger.debug("Contacted "+ids.size()+" users.");
    		if(ids.size() == 0)
    		{
    		    logger.debug("No users to comm to. Aborting the Comm Session.");    		                
    		    logger.debug("No users to comm to. Aborting the Comm Session.");
    		    VassConsoleUtils.hideCastingShell();
    		    return;
    		}
    		
    		try
	    	{
	    	    // The session flag is set before the call; if the call or either repeater throws,
	    	    // it is cleared in the catch.
	    	    DataBinder.getInstance().setCommInitSession(true);
	    	    // One call goes to all remaining ids; startCommOut then sets the rounded start
	    	    // time that updateDb uses later.
	    	    commInitCall = Skype.call(ids.toArray(new String[0]));

	    	    startCommOut();	    	    
	    	    if(cmdType == CommCommands.COMM_TWOWAY_START)
        	    {	    	
	    	        startCommIn();
        	    }
	    	    
	    	    logger.debug("Comm Established with all the ids - "+ids.size());
	    	}
	    	
	    	catch(Exception exp)
	    	{
	    		logger.debug("Exception calling friends for Comm.");
	    		logger.debug(exp.toString(),exp);
	    		DataBinder.getInstance().setCommInitSession(false);
	    		return;
	    	}	
		}
	
		catch(Exception exp)
		{
		    logger.debug("Exception in commTxStart.");
			logger.debug(exp.toString(),exp);
			DataBinder.getInstance().setCommInitSession(false);			
		}
	}
	
	/**
	 * callEnded true means the call is already over, so finish is not called on it; false ends it
	 * here.
	 */
	public static void commTxStop(boolean callEnded)
	{
		// Without a repeater or a call nothing is touched.
		if(commInRepeater == null && commOutRepeater == null && commInitCall == null)
		{
			logger.debug("CommEngine: No Active Session in progress. Nothing to Stop");
			return;
		}
		
		// Cleared before anything is stopped, so it stays cleared even if stopping throws.
		DataBinder.getInstance().setCommInitSession(false);
		logger.debug("CommEngine:commTxStop()");
		
		try
		{
		    stopCommOut();		    
		    stopCommIn();		    
		    if(commInitCall != null && !callEnded)
		        commInitCall.finish();
    	    logger.debug("Comm Terminated with all the ids.");                          		    
		}
    	
    	catch(Exception exp)
    	{
    		logger.debug("Exception calling friends for Comm.");
    		logger.debug(exp.toString(),exp);
    	}
    	     
        // Reset after the try so even a failed stop leaves no call held, and isCommInProgress then
        // returns false.
        commInitCall = null;
	}
}
