package com.drarelix.apps.recorder;

import com.drarelix.common.CallInfo;
import com.drarelix.common.CallListener;
import com.drarelix.common.DataBinder;
import com.drarelix.common.MailSender;
import com.drarelix.common.Mp3Converter;
import com.drarelix.common.VassConfig;
import com.drarelix.common.VassConstants;
import com.drarelix.db.AdminAutoResponse;
import com.drarelix.db.RecRecords;
import com.drarelix.frontend.VassConsoleUtils;
import com.drarelix.model.VogueDataModel;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;

import javax.sound.sampled.AudioFormat;

import org.apache.log4j.Logger;

/**
 * All operations that are related to recording are controlled by this class.
 * This is a singleton class and you get it's object using -> {@link #getInstance()}
 * <br/>
 * Has to implement {@link CallListener} inorder to be notofied on the incoming
 * and outgoing calls, so that the operation can be performed on it.<br/>
 *
 */
public class RecEngine implements CallListener {
	
	static Logger logger = Logger.getLogger(RecEngine.class);
	
	static RecEngine recEngine = null;
	
	public RecorderUtils utils = null;
	
	/** Calls being recorded, keyed by call id, so that they can be used
	 *	for later processing when the recording has to be stopped 
	 */
	Hashtable<String, ActiveCall> actCalls = new Hashtable<String, ActiveCall>();
	
	/**
	 * Returns the Singleton instance
	 */
	public static RecEngine getInstance() {	
		// The instance is created on the first call, and later calls return the same object.
		if (recEngine == null) recEngine = new RecEngine();
		return recEngine;
	}
	
	/**
	 * Intializes the Recorder to be ready to start the recording.
	 */
	private RecEngine() {
		logger.debug("RecEngine Constructor");
		utils = RecorderUtils.getUtils();
	}
	
	/**
	 * Starts the Call Recording<br/>
	 * @param call Call to be recorded
	 */
	public void start(CallInfo call) {
		
		if (!VassConstants.REC_ENABLE) return;
		if (!DataBinder.getInstance().allowedOperation(DataBinder.Kuralu.A_VINIRAYI)) {
			logger.debug("Recording Invalid Operation.");
			return;
		}
		// A second start for the same call id is ignored, so the first ActiveCall stays in
		// actCalls.
		if (actCalls.get(call.getCallId()) != null) {
			logger.debug("Call " + call.getCallId() + " already being recorded.");
			return;
		}
		
		ActiveCall actCall = new ActiveCall(call);
		
		logger.debug("Recording should be Started");
		String spAudioOut = "Generic Virtual Cable 1";
		String micAudioOut = "Generic Virtual Cable 2";
		
		/** Check if the call has to be recorded, based on the settings chosen
		 * by user (which friend's calls need to be recorded).
		 */
		AdminAutoResponse aar = 
			VassConfig.getInstance().getFrndCustomSettings(call.getPartiesList());
		// filterFail(false) is called only when the call's direction is enabled, either globally
		// or for this friend. Otherwise the ActiveCall keeps its initial filter state.
		if (aar == null) {
			if (!(VassConstants.REC_INBOUND && call.getDirection() == CallInfo.CallDirection.V_INCOMING ||
				  VassConstants.REC_OUTBOUND && call.getDirection() == CallInfo.CallDirection.V_OUTGOING))
				logger.debug("Recording aborted. As it is not configured to be recorded GLOBALLY.");
			else actCall.filterFail(false);
		} else {
			if (!(aar.getRecInbound().equals("true") && call.getDirection() == CallInfo.CallDirection.V_INCOMING) &&
					!(aar.getRecOutbound().equals("true") && call.getDirection() == CallInfo.CallDirection.V_OUTGOING))
					logger.debug("Recording aborted. As it is not configured to be recorded for - " + aar.getFrndId());
			else actCall.filterFail(false);
		}

		// set the global flag before recording starts.
		DataBinder.getInstance().setRecSession(true);
		// Recording starts even when the filters failed, with the two save flags false. stop()
		// then deletes whatever files the recorder returns.
		utils.recordTwoWay(
				micAudioOut, spAudioOut,
				VassConfig.getRecRoot() + call.getPartiesList() + "_" + RecorderUtils.getTimeToFile(call.getStartTime()) + "_SideA",
				VassConfig.getRecRoot() + call.getPartiesList() + "_" + RecorderUtils.getTimeToFile(call.getStartTime()) + "_SideB",
				true, true, !actCall.isFilterFailed(), !actCall.isFilterFailed(), AudioFormat.Encoding.ULAW,actCall
		);
		
		// If the filters failed, don't record it.
		if (actCall.isFilterFailed()) actCall.dontRecord();
		// The entry is stored after recording begins, and stop() looks it up by the same call id.
		actCalls.put(call.getCallId(), actCall);
	}
	
	/**
	 * Stops the recording for the call passed
	 * @param call Call whose recording is stopped
	 */
	public void stop(CallInfo call) {

		if (!VassConstants.REC_ENABLE) return;
		if (!DataBinder.getInstance().getRecSession()) {
			logger.debug("No Recording is currently Ongoing.");
			return;
		}
		logger.debug("Recording should be Stopped - " + call.getCallId());
		String recA = utils.stopRecorder(call.getCallId() + "A");
		String recB = utils.stopRecorder(call.getCallId() + "B");
		
		// If the filters failed, the call was never recorded; drop the files. 
		if (!actCalls.get(call.getCallId()).isRecordRequested()) {
			logger.debug("Filter failed. So never Recorded the call - " + call.getCallId());
			File recFile = new File(VassConfig.getRecRoot() + recA);
			recFile.delete();
			recFile = new File(VassConfig.getRecRoot() + recB);
			recFile.delete();
			actCalls.remove(call.getCallId());
			if (actCalls.size() == 0) DataBinder.getInstance().setRecSession(false);
			return;
		}

		actCalls.remove(call.getCallId());
		// The session flag is cleared only once no other call remains in actCalls.
		if (actCalls.size() == 0) DataBinder.getInstance().setRecSession(false);
		
		/* Conversion to Wave, db addition and Success Alert is done in a thread 
		 * as it needs to run in background.
		 */
		ConvertThread th = new ConvertThread(call,recA,recB);
		// Conversion runs in the background, so stop() returns without waiting for it.
		th.start();
	}
	
	/**
	 * Coverts the Recorded Call to WAV and MP3 format.
	 */
	class ConvertThread extends Thread {
		CallInfo info = null;
		String recA,recB;
		
		public ConvertThread(CallInfo cInfo, String sideA, String sideB) {
			info = cInfo;
			recA = sideA;
			recB = sideB;
		}
		
		public void run() {
			try {
				boolean inboundCall = info.getDirection().equals(CallInfo.CallDirection.V_INCOMING);
				// The end time is taken 500 ms before the moment the thread runs.
				long endTime = System.currentTimeMillis() - 500;
				
				/*
				 * If MP3 convertion fails, set the file name of the database record
				 * with WAV format.
				 */
				logger.debug("Converting to WAV format - " + info.getCallId());
				if (VassConstants.GEN_WAVE_IMMEDIATE) {
					AudioMixer audio = new AudioMixer();
					// Dropping the last six characters removes the side suffix, so "bob_x_SideA"
					// gives the base name "bob_x". A name shorter than six characters throws and
					// ends the thread in the catch below.
					audio.getWaveBuf(VassConfig.getRecRoot() + recA,
							VassConfig.getRecRoot() + recB,
							VassConfig.getRecRoot() + recA.substring(0,recA.length()-6) + ".wav");
				}
				
				if (!VassConstants.KEEP_ULAW_FILES) {
					File recFile = new File(VassConfig.getRecRoot() + recA);
					recFile.delete();
					recFile = new File(VassConfig.getRecRoot() + recB);
					recFile.delete();
				}
				
				// Converting the WAV file to MP3.
				boolean res = Mp3Converter.toMp3(new File(VassConfig.getRecRoot() + recA.substring(0,recA.length()-6) + ".wav").getAbsolutePath(), true);
				
				// Deleting other WAV files whose MP3 file exists
				File[] recDirFiles = new File(VassConfig.getRecRoot()).listFiles();
				// listFiles() returns null when the root is not a readable directory. The
				// resulting exception skips the database insert.
				for (int ind = 0; ind < recDirFiles.length; ind++) {
					// The current recording's own WAV is skipped. Other WAVs are deleted only when
					// an MP3 with the same base name exists.
					if (recDirFiles[ind].getName().endsWith(".wav") && (recDirFiles[ind].getName().indexOf(recA.substring(0,recA.length()-6)) < 0)) {
						// Only "wav" is cut, keeping the dot, so "bob_x.wav" becomes "bob_x." and
						// is checked as "bob_x.mp3".
						String mp3File = recDirFiles[ind].getName().substring(0,recDirFiles[ind].getName().length() - 3);
						if (new File(VassConfig.getRecRoot() + mp3File + "mp3").exists()) {
							recDirFiles[ind].delete();
						}
					}
				}

				String ext = ".wav";
				// The extension follows the MP3 result, so the stored file name matches the file
				// that was kept.
				if (res) ext = ".mp3";

				logger.debug("Recording File - " + recA.substring(0,recA.length()-6) + ext);
				RecRecords rec = new RecRecords(
						RecorderUtils.getTimeForDB(info.getStartTime()),
						RecorderUtils.getTimeForDB(info.getStartTime()),
						RecorderUtils.getTimeForDB(endTime),
						(inboundCall ? "ME" : info.getPartiesList()), 
						(inboundCall ? info.getPartiesList() : "ME"),
						recA.substring(0,recA.length()-6) + ext,"",""
				);
				RecRecords.insertRecRecords(rec);
				VogueDataModel.getInstance().modelChanged(VassConsoleUtils.ViewId.Recordings_View, true, rec,0,null);
				
				if (VassConstants.PLAY_REC_SUCCESS_ALERT) {
					RecorderUtils.playAudioFile(null,VassConstants.DEFAULT_REC_SUCCESS_ALERT,RecorderUtils.FileFormat.KHZ44);
				}
				
				if (VassConstants.REC_EMAIL) {
					boolean emailSent = MailSender.emailFile(
							"VoiceChum Recording <" + VassConstants.EMAIL_ADDR + ">",
							VassConstants.EMAIL_ADDR,
							"Recording with " + info.getPartiesList(),
							"You have got a new Call Recording @ " + new Date(Long.parseLong(rec.getTimeStamp())) + 
							" with " + info.getPartiesList() + " and your " + VassConstants.DEFAULT_ADAPTER + " id " + VassConsoleUtils.userId +
							". Recording duration is " + rec.getDuration() + ".",
							VassConfig.getRecRoot() + rec.getFileName());
					// The file is removed only after a successful send with REC_EMAIL_DELETE set.
					// The database record still names it.
					if (emailSent && VassConstants.REC_EMAIL_DELETE) {
						new File(VassConfig.getRecRoot() + rec.getFileName()).delete();
					}
				}
				VassConsoleUtils.notifyMessage("New Recording for call with " + info.getPartiesList());
			} catch (Exception exp) {
				// Any failure is only logged, and no record, alert or notification follows.
				logger.debug("Exception converting call recording - " + info.getCallId());
				logger.debug(exp.toString(),exp);
			}
		}
	}
}
