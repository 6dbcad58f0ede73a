/*
 * Keeps one shared instance that starts and stops audio recorders and switches recording on calls
 * in RecEngine's table of active calls, plus static helpers for Java Sound lines, file copying,
 * time formatting and playback. recordTwoWay builds up to two BufferingRecorders for a call and
 * stores them in the recorders table under the call id plus "A" or "B". stopRecorder later removes
 * a recorder by that key. The first two-way recording notes its call in activeRecCallId. Later
 * two-way starts pause that call's cable, and stopRecorder either clears the note or resumes the
 * cable. Side A of every two-way recording reuses one static microphone line.
 */
package com.drarelix.apps.recorder;

import com.drarelix.common.VassConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

import org.apache.log4j.Logger;

public class RecorderUtils {
	
	/**
	 * Chooses the playback format in playAudioFile: 44.1, 16 or 8 kHz, each 16-bit mono signed
	 * little-endian.
	 */
	public enum FileFormat {
		KHZ44, KHZ16, KHZ8
	};
	
	static Logger		logger				= Logger.getLogger(RecorderUtils.class);

	public static final AudioFileFormat.Type	DEFAULT_TARGET_TYPE	= AudioFileFormat.Type.WAVE;

	public static final AudioFormat.Encoding	DEFAULT_TARGET_ENCODING	= AudioFormat.Encoding.ULAW;

	/**
	 * Set by the first recordTwoWay that runs while no call is noted. A later recordTwoWay leaves
	 * it unchanged and only pauses this call's cable, so it keeps naming the earlier call until
	 * stopRecorder clears it.
	 */
	String activeRecCallId = null;
	/**
	 * Keys are "1" for the standard recording, or a call id followed by "A" or "B". A second put
	 * under the same key replaces the earlier entry, and the earlier recorder can then no longer
	 * be reached through stopRecorder.
	 */
	Hashtable<String, BasicRecorder> recorders = new Hashtable<String, BasicRecorder>();
	
	/**
	 * Opened by the first two-way recording that has a side A file, then handed to the side A
	 * recorder of each later two-way recording. It is not reset anywhere in this class.
	 */
	static TargetDataLine microphoneTargetDataLine = null;
	
	
	static RecorderUtils recUtils = null;
	private RecorderUtils(){}
	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static RecorderUtils getUtils(){
		if (recUtils == null) {
			recUtils = new RecorderUtils();
		}
		return recUtils;
	}
	/**
	 * @param sourceDevice - can be null
	 */
	public String recordStandard(String sourceDevice, String destFile, AudioFileFormat.Type targetType,boolean isVm) {
		// Fixed 8 kHz, 16-bit, mono, signed, big-endian format from getAudioFormat.
		AudioFormat audioFormat = getAudioFormat();
		if (targetType == null) {
			targetType = DEFAULT_TARGET_TYPE;
		}
		
		// A buffer size of -1 is AudioSystem.NOT_SPECIFIED, so the line picks its own buffer size.
		// A null sourceDevice uses the default mixer.
		TargetDataLine tdl = getTargetDataLine(sourceDevice, audioFormat, -1);

		DirectRecorder recorder = new DirectRecorder(tdl,targetType, new File(destFile));
		// The limit is in minutes and converted to milliseconds, e.g. 5 becomes 5*60*1000 =
		// 300000.
		if (isVm && VassConstants.VM_MAX_TIME_SET && VassConstants.VM_MAX_TIME > 0){
			recorder.setRecTout(VassConstants.VM_MAX_TIME*60*1000);
		}
		// The key is always "1", so only the latest standard recording is tracked. The returned
		// "1" is the id to pass to stopRecorder.
		recorders.put("1", recorder);
		recorder.startRecording();
		return "1";
	}

	/**
	 * @param deviceOne - can be null
	 * @param deviceTwo - can be null
	 * @param outputFormat - can be null, then DEFAULT_TARGET_ENCODING is used
	 */
	public boolean recordTwoWay(String deviceOne, String deviceTwo,
			String destFileOne, String destFileTwo, boolean repeatOne,
			boolean repeatTwo,
			boolean recordOne,
			boolean recordTwo,
			AudioFormat.Encoding outputFormat, ActiveCall actCall) {
		
		boolean result = true;
		try {
			// Only the first call is noted. When another call is already noted, that call's cable
			// is paused instead, and the noted id is not replaced.
			if (activeRecCallId == null){
				activeRecCallId = actCall.getCallId();
			} else {
				switchCallRecording(false);
			}

			AudioFormat audioFormat = getAudioFormat();
			if (outputFormat == null) {
				outputFormat = DEFAULT_TARGET_ENCODING;
			}
			
			TargetDataLine tdlOne = null;
			SourceDataLine sdlOne = null;
			BufferingRecorder recorderOne = null;
			
			// Side A plays to deviceOne through a source line and captures from the default-mixer
			// microphone line. That line is opened once and then shared.
			if (destFileOne != null){
				sdlOne = getSourceDataLine(deviceOne, audioFormat, -1);				
				if (microphoneTargetDataLine == null) {
					tdlOne = getTargetDataLine(null, audioFormat, -1);
					microphoneTargetDataLine = tdlOne;
				}else{
					tdlOne = microphoneTargetDataLine;
				}
				recorderOne = new BufferingRecorder(sdlOne, tdlOne, outputFormat, destFileOne);
				if (repeatOne) {
					recorderOne.setRepeater();
				}
				recorderOne.setRecord(recordOne);
				actCall.setSideA(recorderOne);
				if (VassConstants.REC_MAX_TIME_SET && VassConstants.REC_MAX_TIME > 0){
					recorderOne.setRecTout(VassConstants.REC_MAX_TIME*60*1000);
				}
				// The key is the call id plus "A", e.g. call "42" gives "42A". stopRecorder strips
				// the last character to match the key back to the call.
				recorders.put(actCall.getCallId()+"A", recorderOne);
				recorderOne.startRecording();
			}

			TargetDataLine tdlTwo = null;
			SourceDataLine sdlTwo = null;
			BufferingRecorder recorderTwo = null;
			// Side B plays to the default mixer and captures from deviceTwo. Unlike side A, it
			// opens a new target line on every call.
			if (destFileTwo != null){
				audioFormat = getAudioFormat();
				sdlTwo = getSourceDataLine(null, audioFormat, -1);			
				tdlTwo = getTargetDataLine(deviceTwo, audioFormat, -1);
				recorderTwo = new BufferingRecorder(sdlTwo, tdlTwo, outputFormat, destFileTwo);
				if (repeatTwo) {
					recorderTwo.setRepeater();
				}
				recorderTwo.setRecord(recordTwo);
				actCall.setSideB(recorderTwo);
				
				if (VassConstants.REC_MAX_TIME_SET && VassConstants.REC_MAX_TIME > 0){
					recorderTwo.setRecTout(VassConstants.REC_MAX_TIME*60*1000);
				}
				
				recorders.put(actCall.getCallId()+"B", recorderTwo);
				recorderTwo.startRecording();
			}
		} catch (Exception exp) {
			logger.debug("Exception starting a two-way recording");
			logger.debug(exp.toString(),exp);
			result = false;
		}
		return result;
	}
	
	
	/**
	 * This function retrieves the callid of any active connected call
	 * @return the callid of any connected call, else null
	 */
	public String activeCallId() {
		String callId = null;

		ActiveCall call;
		try {
			String tempCallId;
			// Returns the first unpaused call the enumeration reaches. If several are unpaused,
			// which one is found depends on the table's enumeration order. An exception leaves the
			// result null.
			for (Enumeration en = RecEngine.getInstance().actCalls.keys(); en
					.hasMoreElements();) {
				tempCallId = (String) en.nextElement();
				call = RecEngine.getInstance().actCalls.get(tempCallId);
				// Only a call that is not paused counts as active
				if (!call.isPaused()) {
					callId = call.getCallId();
					break;
				}
			}
		} catch (Exception exp) {
			logger.debug("Exception retrieving active call id - ");
			logger.debug(exp.toString(),exp);
		}
		return callId;
	}
	
	/**
	 * This function enables recording on the active connected call, i.e. it finds the
	 * active call and enables recording on both of it's sides
	 * @return false if any exception
	 */
	public boolean startCallRecording(){
		boolean result = true;
		try{
			logger.debug("Request to Record the ongoing call.");
			// Only an unpaused call can be found here. When there is none, nothing changes and the
			// method still returns true.
			String callId = activeCallId();
			ActiveCall actCall = null;
			if (callId != null){
				actCall = RecEngine.getInstance().actCalls.get(callId);
			}
			
			if (actCall != null){
				// Enable Recording on this now
				actCall.startRecord();
				actCall.resumeRecord();
				BufferingRecorder recorder = actCall.getRecorderA();
				if (recorder != null){
					recorder.setRecord(true);
				}
				recorder = actCall.getRecorderB();
				if (recorder != null){
					recorder.setRecord(true);
				}
				
				logger.debug("Enabled Recording on - " + actCall.getCallId());
				// Write the object back into the table of active calls
				RecEngine.getInstance().actCalls.put(actCall.getCallId(), actCall);
			}
		} catch (Exception exp) {
			logger.debug("Exception start recording a active call.");
			logger.debug(exp.toString(), exp);
			result = false;
		}
		return result;
	}
	
	
	/**
	 * This function stops recording on the active connected call, i.e. it finds the
	 * active call and disables recording on both of it's sides
	 * @return false if any exception
	 */
	public boolean stopCallRecording(){
		boolean result = true;
		try{
			logger.debug("Request to STOP Recording the ongoing call.");
			String callId = activeCallId();
			// The lookup runs even when callId is null. Any exception it raises is caught below
			// and gives false.
			ActiveCall actCall = RecEngine.getInstance().actCalls.get(callId);
			if (actCall != null){
				// Disable Recording on this now
				actCall.pauseRecord();
				BufferingRecorder recorder = actCall.getRecorderA();
				if (recorder != null){
					recorder.setRecord(false);
				}
				recorder = actCall.getRecorderB();
				if (recorder != null){
					recorder.setRecord(false);
				}
				
				logger.debug("Disabled Recording on - " + actCall.getCallId());
				// Write the object back into the table of active calls
				RecEngine.getInstance().actCalls.put(actCall.getCallId(), actCall);
			}
		} catch (Exception exp) {
			logger.debug("Exception start recording a active call.");
			logger.debug(exp.toString(), exp);
			result = false;
		}
		return result;
	}
	
	/**
	 * Acts only on the call noted in activeRecCallId. With no noted call, or if that call has left
	 * the table, it does nothing and returns true.
	 */
	public boolean switchCallRecording(boolean resume){
		boolean result = true;
		try{
			
			if (activeRecCallId != null){
				ActiveCall actCall = RecEngine.getInstance().actCalls.get(activeRecCallId);
				if (actCall != null){
					if (resume){
						actCall.resumeRecord();
					} else {
						actCall.pauseRecord();
					}
					BufferingRecorder recorder = actCall.getRecorderA();
					if (recorder != null){
						// The cable pause flag is the inverse of resume: resume=false sets the
						// pause to true on both sides.
						recorder.setPauseCable(!resume);
					}
					recorder = actCall.getRecorderB();
					if (recorder != null){
						recorder.setPauseCable(!resume);
					}
					
					// Write the object back into the table of active calls
					RecEngine.getInstance().actCalls.put(actCall.getCallId(), actCall);
				}
			}
		} catch (Exception exp) {
			logger.debug("Exception start recording a active call.");
			logger.debug(exp.toString(), exp);
			result = false;
		}
		return result;
	}

	public String stopRecorder(String id) {
		logger.debug("About to stop the recorder with ID - " + id);
		// Removing first means the id is no longer tracked even if stopping fails. An unknown id
		// gives a null recorder, and the method returns null.
		BasicRecorder recorder = recorders.remove(id);
		if (recorder != null) {
			recorder.stopRecording();
		}
		// The noted call id is cleared only when the given id is that call's key (the call id plus
		// its side letter). Otherwise the noted call's cable is resumed.
		if (activeRecCallId != null && id.substring(0, id.length()-1).equals(activeRecCallId)){
			activeRecCallId = null;
		} else {
			switchCallRecording(true);
		}
		// The file name comes from the removed recorder, or null if the id was not found.
		return recorder != null ? recorder.getRecFileName() : null;
	}


	/**
	 * Copies a file, or a bundled resource under /sounds/, to dst
	 */
	public static boolean fileCopy(String src, String dst){ 
		boolean opSuccess = true; 
		try  { 
			InputStream fis = null;
			// A path containing "/sounds/" is read from the classpath. If no such resource exists,
			// the null stream fails at read, and the copy returns false.
			if (src != null && src.indexOf("/sounds/") > -1){
				fis = RecorderUtils.class.getResourceAsStream(src);
			} else  {
				fis = new FileInputStream(src);
			}
			
			FileOutputStream fos = new FileOutputStream(dst); 
			byte[] buf = new byte[4096]; 
			int len = 0; 
			// Copying stops at the end of the stream.
			while ((len = fis.read(buf,0,4096)) > -1) { 
				// Zero-length reads write nothing. Only -1, the end of the stream, ends the loop.
				if (len > 0){
					fos.write(buf,0,len); 
				}
			} 
			fos.close();  fis.close();
		} catch (Exception exp){ 
			logger.debug(exp.toString(), exp);
			opSuccess = false;
		} 
		return opSuccess;
	}
	
	
	public static AudioFormat getAudioFormat() {

		// At 2 bytes per mono frame, this format gives 8000 × 2 = 16000 bytes per second.
		float sampleRate = 8000.0F;
		int sampleSizeInBits = 16;
		int channels = 1;
		boolean signed = true;
		boolean bigEndian = true;
		logger.debug("Data Rate:" + sampleRate + ", Sample Bits:"	+ sampleSizeInBits + ", unsingned");
		return new AudioFormat(sampleRate, sampleSizeInBits, channels, signed,	bigEndian);
	}

	public static Mixer.Info getMixerInfo(String strMixerName) {
		Mixer.Info[] aInfos = AudioSystem.getMixerInfo();
		// The match is exact and case-sensitive, and the first match wins. Every mixer name
		// scanned is logged. A null name never matches, so it returns null.
		for (int i = 0; i < aInfos.length; i++) {
			logger.debug("="+aInfos[i].getName()+"=");
			if (aInfos[i].getName().equals(strMixerName)) {
				return aInfos[i];
			}
		}
		return null;
	}
	
	/**
	 * Returns the second mixer with the given name, else null
	 */
	public static Mixer.Info get2ndMixerInfo(String strMixerName) {
		Mixer.Info[] aInfos = AudioSystem.getMixerInfo();
		boolean first = true;
		// With mixer names X, Y, X, the first X only clears the flag, and the X at index 2 is
		// returned. If there is a single X, the result is null.
		for (int i = 0; i < aInfos.length; i++) {
			logger.debug("="+aInfos[i].getName()+"=");
			if (aInfos[i].getName().equals(strMixerName)) {
				if (!first){
					return aInfos[i];	
				} 
				first = false;
			}
		}
		return null;
	}
	

	public static TargetDataLine getTargetDataLine(String strMixerName,	AudioFormat audioFormat, int nBufferSize) {
		TargetDataLine targetDataLine = null;
		DataLine.Info info = new DataLine.Info(TargetDataLine.class, audioFormat, nBufferSize);
		try {
			logger.debug("trying to get targetDataLine.");

			if (strMixerName != null) {
				Mixer.Info mixerInfo = getMixerInfo(strMixerName);
				if (mixerInfo == null) {
					logger.debug("AudioCommon.getTargetDataLine(): mixer not found: "+ strMixerName);
					// An unknown mixer name returns null without trying the default mixer.
					return null;
				}
				Mixer mixer = AudioSystem.getMixer(mixerInfo);
				try{
					// Can give exception the first time
					targetDataLine = (TargetDataLine) mixer.getLine(info);	
				} catch (Exception exp){
					// The failed getLine left the line null, so this retry always runs. It tries
					// the second mixer with the same name. When there is no second one, getMixer
					// receives null, which selects the system default mixer.
					if (targetDataLine == null){
						logger.debug("Trying second time...");
						mixerInfo = get2ndMixerInfo(strMixerName);
						mixer = AudioSystem.getMixer(mixerInfo);
						targetDataLine = (TargetDataLine) mixer.getLine(info);	
					}
				}
			}else{
				logger.debug("AudioCommon.getTargetDataLine(): using default mixer");
				targetDataLine = (TargetDataLine) AudioSystem.getLine(info);
			}

			logger.debug("AudioCommon.getTargetDataLine(): opening line...");
			// The line is opened before it is returned. If opening fails, the exception is logged
			// and the unopened line is returned. Any earlier failure returns null.
			targetDataLine.open(audioFormat, nBufferSize);
			logger.debug("AudioCommon.getTargetDataLine(): opened line");
		} catch (LineUnavailableException e) {
			logger.debug("LineUnavailableException");
			logger.debug(e.toString(),e);
		} catch (Exception e) {
			logger.debug("Exception");
			logger.debug(e.toString(),e);
		}
		logger.debug("AudioCommon.getTargetDataLine(): returning line: "+ targetDataLine);
		return targetDataLine;
	}

	public static SourceDataLine getSourceDataLine(String strMixerName,	AudioFormat audioFormat, int nBufferSize) {
		SourceDataLine sourceDataLine = null;
		DataLine.Info info = new DataLine.Info(SourceDataLine.class, audioFormat, nBufferSize);
		try {
			logger.debug("trying to get sourceDataLine.");
			
			// Same lookup as getTargetDataLine: exact name, then a retry on the second mixer with
			// that name, otherwise the default mixer, then open.
			if (strMixerName != null) {
				Mixer.Info mixerInfo = getMixerInfo(strMixerName);
				if (mixerInfo == null) {
					logger.debug("AudioCommon.getSourceDataLine(): mixer not found: "+ strMixerName);
					return null;
				}
				Mixer mixer = AudioSystem.getMixer(mixerInfo);
				try{
					sourceDataLine = (SourceDataLine) mixer.getLine(info);
				} catch (Exception exp){
					if (sourceDataLine == null){
						logger.debug("Trying second time...");
						mixerInfo = get2ndMixerInfo(strMixerName);
						mixer = AudioSystem.getMixer(mixerInfo);
						sourceDataLine = (SourceDataLine) mixer.getLine(info);
					}
				}
			}else{
				logger.debug("AudioCommon.getSourceDataLine(): using default mixer");
				sourceDataLine = (SourceDataLine) AudioSystem.getLine(info);
			}
			logger.debug("AudioCommon.getSourceDataLine(): opening line...");
			sourceDataLine.open(audioFormat, nBufferSize);
			logger.debug("AudioCommon.getSourceDataLine(): opened line");
			
		} catch (LineUnavailableException e) {
			logger.debug("LineUnavailableException");
			logger.debug(e.toString(),e);
		} catch (Exception e) {
			logger.debug("Exception");
			logger.debug(e.toString(),e);
		}
		logger.debug("AudioCommon.getSourceDataLine(): returning line: "	+ sourceDataLine);
		return sourceDataLine;
	}

	
	/**
	 * Returns the current time, as a string that can be 
	 * inserted into the database
	 */
	public static String getTimeForDB(){
		StringBuffer fileTs = new StringBuffer();
		try{
			long curTime = System.currentTimeMillis();

			// Millisecond part of the current time
			long curTimeMSecs = curTime % 1000;
			
			fileTs.append(curTime - curTimeMSecs);
		} catch (Exception e) {
			logger.debug("Can not convert from long to DB Timestamp");
			logger.debug(e.toString(),e);
		}
		return fileTs.toString();
	}
	
	public static String getTimeForDB(long curTime){
		StringBuffer fileTs = new StringBuffer();
		try{
			// Millisecond part of the given time
			long curTimeMSecs = curTime % 1000;
			fileTs.append(curTime - curTimeMSecs);
		} catch (Exception e) {
			logger.debug("Can not convert from long to DB Timestamp");
			logger.debug(e.toString(),e);
		}
		return fileTs.toString();
	}
	
	public static String getTimeToFile(long ts) {
		StringBuffer fileTs = new StringBuffer();
		try {
			Date dt = new Date(ts);
			// Uses the default locale and time zone. The pattern gives underscores and an
			// abbreviated month name, with no spaces or colons.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss");
			fileTs.append(sdf.format(dt));
		} catch (Exception e) {
			logger.debug("Invalid Timestamp");
			logger.debug(e.toString(),e);
		}

		return fileTs.toString();
	}

	public static String getTimeGuiDisplay(String tstamp) {
		StringBuffer fileTs = new StringBuffer();
		try {
			// Text that is not a number throws NumberFormatException, which is caught, so an empty
			// string is returned.
			long ts = Long.parseLong(tstamp);
			Date dt = new Date(ts);
			SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd-yyyy HH:mm:ss");
			fileTs.append(sdf.format(dt));
		} catch (Exception e) {
			logger.debug("Invalid Timestamp");
			logger.debug(e.toString(),e);
		}

		return fileTs.toString();
	}
	
	public static long getGuiDisplayTime(String tstampStr){
		long millis = 0;
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("MMM-dd-yyyy HH:mm:ss");
			// Parses the same pattern getTimeGuiDisplay produces, so a round trip loses the
			// milliseconds. On failure parse returns null, the call on it throws, and 0 is
			// returned.
			Date date = sdf.parse(tstampStr, new ParsePosition(0));
			millis = date.getTime();
		} catch (Exception e){
			logger.debug(e.toString(),e);
		}
		return millis;	
	}
	
	public static String getSecDisplay(long durSecs) {
		String dur = "";
		try {
			// The argument is divided by 1000, so it is treated as milliseconds. For example,
			// 3725000 becomes 3725 s, which is 1 hr, 2 min and 5 s, giving "1 Hr 2 Min 5 Sec". Any
			// value below 1000 gives an empty string.
			durSecs = durSecs / 1000;

			long mins = durSecs / 60;
			long hrs = mins / 60;
			if (hrs > 0) {
				dur = hrs + " Hr ";
			}
			mins = mins - (hrs * 60);
			if (mins > 0) {
				dur += mins + " Min ";
			}
			durSecs = durSecs - (mins * 60) - (hrs * 60 * 60);
			if (durSecs > 0) {
				dur += durSecs + " Sec";
			}
		} catch (Exception e) {
			logger.debug("Invalid Duration");
			logger.debug(e.toString(),e);
		}

		return dur;
	}

	public static void playAudioFile(String device, String fileName, FileFormat format) {
		try {
			AudioInputStream ais = null;			
			// A classpath resource is preferred. Otherwise a file on disk is used, and if it does
			// not exist the method logs and returns without playing.
			if (RecorderUtils.class.getResourceAsStream(fileName) == null){
				File file = new File(fileName);
				if (file.exists()==false){
					logger.debug("File Not FOUND - " + file.getAbsolutePath());
					return;
				}
				ais = AudioSystem.getAudioInputStream(file);	
			} else {
				ais = AudioSystem.getAudioInputStream(RecorderUtils.class.getResourceAsStream(fileName));
			}
			
			AudioFormat playFormat = null;
			SourceDataLine playDataLine = null;
			// Only KHZ44 and a non-null KHZ8 device go through getSourceDataLine. KHZ16 always
			// uses the default line, whatever the device. A null format leaves the line null, and
			// the open below then throws, which is caught and logged.
			if (format == FileFormat.KHZ44){
				playFormat = new AudioFormat(44100, 16, 1, true, false);
				playDataLine = RecorderUtils.getSourceDataLine(device, playFormat, -1);
			} else if (format == FileFormat.KHZ16){
				playFormat = new AudioFormat(16000, 16, 1, true, false);
				DataLine.Info playLineInfo = new DataLine.Info(SourceDataLine.class, playFormat);
				playDataLine = (SourceDataLine)AudioSystem.getLine(playLineInfo);
			} else if (format == FileFormat.KHZ8){
				playFormat = new AudioFormat(8000, 16, 1, true, false);
				if (device == null){
					DataLine.Info playLineInfo = new DataLine.Info(SourceDataLine.class, playFormat);
					playDataLine = (SourceDataLine)AudioSystem.getLine(playLineInfo);
				} else {
					playDataLine = RecorderUtils.getSourceDataLine(device, playFormat, -1);
				}
			}
			
			playDataLine.open(playFormat);
			playDataLine.start();
			
			// Converts the decoded stream to the chosen line format before writing it.
			AudioInputStream pcmAis = AudioSystem.getAudioInputStream(playFormat, ais);
			int nBytes = 1;
			byte[] buff = new byte[2048];			
			// Runs until read returns 0 or -1. Each 2048-byte chunk is 1024 frames, e.g. 128 ms at
			// 8 kHz, so the 10 ms sleep stays shorter than the audio written.
			while (nBytes > 0){
				nBytes = pcmAis.read(buff,0,buff.length);
				if (nBytes > 0){
					playDataLine.write(buff,0,nBytes);
				}
				Thread.sleep(10);
			}
			
			// Drain blocks until the queued audio has played, so close does not cut off the end.
			playDataLine.drain();
			playDataLine.close();
			pcmAis.close();
		} catch (Exception exp){
			logger.debug("Exception plaing Audio File: " + fileName);
			logger.debug(exp.toString(),exp);
		}
	}	
}
