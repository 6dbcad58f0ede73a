/*
 * Records a dictation, then files it under a chosen name and logs it in the database.
 * startAssistant checks permission, marks a dictation session in DataBinder and begins a WAVE
 * recording; stopAssistant stops it and notes the stop time. persistAssistant moves the temporary
 * file into the assistant folder, stores a row with start time and duration, notifies the view
 * model and ends the session. busy is set by start and cleared by persist, and isPersisted reports
 * it, so calls are expected in start, stop, persist order.
 */
package com.drarelix.apps.dictaphone;

import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.common.DataBinder;
import com.drarelix.common.TaskEnded;
import com.drarelix.common.VassConstants;
import com.drarelix.db.DBUtil;
import com.drarelix.db.DictRec;
import com.drarelix.frontend.VassConsoleUtils;
import com.drarelix.model.VogueDataModel;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;

import org.apache.log4j.Logger;

public class DictEngine
{
    static Logger logger = Logger.getLogger(DictEngine.class);
    boolean busy = false;
    String recId = null;
    String recentFileName = null;
    String recStart = null;
    long recStop = 0l;
    static DictEngine dictEngine = null;
    RecorderUtils utils = null;
    static TaskEnded taskEndListener = null;
    
    /**
     * The stored listener is replaced by the argument on every call, even when the instance
     * already exists.
     */
    public static DictEngine getInstance(TaskEnded taskListener)
    {
        if(dictEngine == null)    dictEngine = new DictEngine();
        taskEndListener = taskListener;
        return dictEngine;
    }
    
    private DictEngine()
    {
        utils = RecorderUtils.getUtils();
        // Make sure that the DB is up before invoking any other parts.
        DBUtil.getInstance();
    }
    
    public void startAssistant(String fName)
    {
        if (!DataBinder.getInstance().allowedOperation(DataBinder.Kuralu.A_PANIMANISHI)) 
    	{
    		logger.debug("Dictaphone Invalid Operation.");
    		return;
    	}
    	
        try
        {
            DataBinder.getInstance().setPodantSession(true);                                 

            // The returned id is what stopAssistant uses to stop this recording; if this throws,
            // busy and recStart keep their earlier values, though the session flag is already set.
            recId = utils.recordStandard(null, 
                    fName, AudioFileFormat.Type.WAVE, false);

            busy = true;
            // Kept as a string; persistAssistant parses it with Long.valueOf and subtracts it from
            // a currentTimeMillis value, and if parsing fails the duration is left empty.
            recStart = RecorderUtils.getTimeForDB();
        }
        catch (Exception exp)
        {
            logger.debug("Exception starting Assistant - "+exp.toString());
            logger.debug(exp.toString(),exp);
        }
        
    }
    
    public void stopAssistant()
    {
        try
        {
            if(recId != null)
            {
                recStop = System.currentTimeMillis();                
                utils.stopRecorder(recId);
            }
        }
        catch (Exception exp)
        {
            logger.debug("Exception starting Assistant - "+exp.toString());
            logger.debug(exp.toString(),exp);
        }

        // Cleared even when stopping failed, so a second stop does nothing.
        recId = null;
    }

    public boolean isPersisted()
    {
        if(busy) return false;
        return true;
    }
    
	public void persistAssistant(String file)
	{
        busy = false;
        
        File tempFile = new File(VassConstants.DEFAULT_ASSISTANT_FILENAME);
        tempFile.renameTo(new File(VassConstants.DEFAULT_ASSISTANT_LOCATION + File.separator + file));
        recentFileName = file;            
        
        String dur = "";
        try
        {
            // Example: recStart "1000" and recStop 61000 give 60000 ms, which getSecDisplay turns
            // into the stored duration text.
            long durMillis = recStop-Long.valueOf(recStart);
            dur = RecorderUtils.getSecDisplay(durMillis);
        }
        catch(Exception e) {}
        
        logger.debug("RecStart-"+recStart+", FName-"+recentFileName+", Dur-"+dur);
        DictRec rec = new DictRec(recStart, recentFileName, dur, "");
        // The view model hears of the new row only when the insert succeeds.
        if(DictRec.insertDictRec(rec))
            VogueDataModel.getInstance().modelChanged(VassConsoleUtils.ViewId.Assistant_View, true, rec, 0, null);            
        
        DataBinder.getInstance().setPodantSession(false);                                       
    }
	
	
	public String getPlayFile()
	{
	    File file = new File(VassConstants.DEFAULT_ASSISTANT_FILENAME);
	    // While the temporary recording still exists it is the file played; once persistAssistant
	    // has moved it, the most recently filed name in the assistant folder is used.
	    return file.exists() ? VassConstants.DEFAULT_ASSISTANT_FILENAME : VassConstants.DEFAULT_ASSISTANT_LOCATION+File.separator+recentFileName;
	}
}
