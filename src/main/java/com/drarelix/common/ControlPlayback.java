/*
 * Plays one audio file on a background thread through a Java Sound output line while other threads
 * pause, seek or stop it. The control methods only change the shared position and the repositioned
 * flag under the object's lock. run checks that flag between 2048-byte chunks, closes the line and
 * stream, and reopens the source to skip to the new position. Pausing works through pauseLock,
 * which run waits on between chunks. When run ends its loop it calls the TaskEnded listener, if
 * one is set, and then sets done.
 */
package com.drarelix.common;

import com.drarelix.apps.recorder.RecorderUtils;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

import org.apache.log4j.Logger;

public class ControlPlayback extends Thread  {

	static Logger logger;

	String device;

	String fileToPlay;

	RecorderUtils.FileFormat fileFormat;

	File fsFile;

	long fileLength;

	/**
	 * Bytes read so far from the converted PCM stream, and the offset skipped each time run
	 * reopens the source.
	 */
	long currentPosition;

	boolean repositioned;

	boolean done;

	Object pauseLock = new Object();

	boolean pauseFlag = false;

	TaskEnded listener = null;

	static {
		logger = Logger.getLogger(ControlPlayback.class);
	}

	public ControlPlayback() {
		device = null;
		fileToPlay = null;
		fsFile = null;
		fileLength = 0;
		currentPosition = 0;
		repositioned = false;
		done = false;
		pauseFlag = false;
		pauseLock = new Object();
		listener = null;
	}

	/**
	 * Stores the arguments and reads the file length. If format is null, logging its name throws;
	 * the exception is caught and logged, the earlier fields stay set and fileFormat stays null.
	 */
	public ControlPlayback(TaskEnded taskListener, String targetDevice,
			String file, RecorderUtils.FileFormat format) {
		super();
		device = null;
		fileToPlay = null;
		fsFile = null;
		fileLength = 0;
		currentPosition = 0;
		repositioned = false;
		done = false;
		pauseFlag = false;
		pauseLock = new Object();
		listener = null;
		try {
			listener = taskListener;
			device = targetDevice;
			fileToPlay = file;
			fsFile = new File(fileToPlay);
			fileLength = fsFile.length();
			currentPosition = 0;
			fileFormat = format;
			logger.debug("File Format - " + fileFormat.toString());
		} catch (Exception exp) {
			logger.debug("Exception initializing play file task - " + exp.toString());
			logger.debug(exp.toString(), exp);
		}
	}

	public boolean isDone() {
		return done;
	}

	/**
	 * Integer percentage, and 0 for an empty or missing file; e.g. 50000 of 200000 bytes gives 25.
	 */
	public synchronized long percentPlayed() {
		return fileLength == 0 ? 0 : (currentPosition * 100L) / fileLength;
	}

	public void setFile(String fileName) {
		fileToPlay = fileName;
	}

	public synchronized void setFilePosition(int percentOfSize) {
		currentPosition = (fileLength * percentOfSize) / 100L;
		repositioned = true;
	}

	/**
	 * Jumps 10240 bytes ahead. Past the end it lands 2048 bytes before the end, so 195000 in a
	 * 200000-byte file becomes 197952.
	 */
	public synchronized void setFilePositionFwd() {
		currentPosition += 10240L;
		if (currentPosition > fileLength)
			currentPosition = fileLength - 2048L;
		repositioned = true;
	}

	public synchronized void setFilePositionRew() {
		currentPosition -= 40960L;
		if (currentPosition < 0L)
			currentPosition = 0L;
		repositioned = true;
	}

	/**
	 * Moves to the file's end and sets repositioned, so run leaves its read loop. The outer loop
	 * reopens only when repositioned and the position is below the length.
	 */
	public synchronized void stopFilePlaying() {
		currentPosition = fileLength;
		repositioned = true;
	}

	public void pausePlaying() {
		pauseFlag = true;
	}

	public void resumePlaying() {
		if (!pauseFlag)
			return;
		pauseFlag = false;
		synchronized (pauseLock) {
			try {
				pauseLock.notify();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Blocks run on pauseLock until resumePlaying notifies. Any exception, including interruption,
	 * is swallowed and playback carries on.
	 */
	private void pauseCheck() {
		synchronized (pauseLock) {
			try {
				pauseLock.wait();
			} catch (Exception e) {
			}
		}
	}

	private synchronized void skipBytes(AudioInputStream outAis,
			AudioFormat playFormat, AudioInputStream ais) {
		if (repositioned)
			try {
				ais = AudioSystem.getAudioInputStream(new File(fileToPlay));
				outAis = AudioSystem.getAudioInputStream(playFormat, ais);
				outAis.skip(currentPosition);
			} catch (Exception exp) {
				logger.debug("Exception moving stream pointer - " + exp.toString());
			}
		repositioned = false;
	}

	public void run() {
		for (int nBytes = 1; nBytes > 0;) {
			try {
				repositioned = false;
				AudioInputStream pcmAis = null;
				AudioInputStream ais = null;
				logger.debug("File to Play:" + fileToPlay);
				// A classpath resource with this name is used before a file-system path. A missing
				// file ends run at once, without calling the listener or setting done.
				if (RecorderUtils.class.getResourceAsStream(fileToPlay) == null) {
					File file = new File(fileToPlay);
					if (file.exists() == false) {
						logger.debug("File Not FOUND - " + file.getAbsolutePath());
						return;
					}
					ais = AudioSystem.getAudioInputStream(file);
				} else 
					ais = AudioSystem
							.getAudioInputStream(RecorderUtils.class.getResourceAsStream(fileToPlay));
				
				AudioFormat playFormat = null;
				SourceDataLine playDataLine = null;
				// All three formats are 16-bit signed big-endian mono at the named rate. Only the
				// 44.1 kHz line is taken from RecorderUtils for the chosen device. If no format
				// matches, playDataLine stays null and the exception handler ends playback.
				if (fileFormat == RecorderUtils.FileFormat.KHZ44) {
					playFormat = new AudioFormat(44100F, 16, 1, true, true);
					playDataLine = RecorderUtils.getSourceDataLine(device, playFormat, -1);
				} else if (fileFormat == RecorderUtils.FileFormat.KHZ16) {
					playFormat = new AudioFormat(16000F, 16, 1, true, true);
					DataLine.Info playLineInfo = new DataLine.Info(
							SourceDataLine.class, playFormat);
					playDataLine = (SourceDataLine) AudioSystem
							.getLine(playLineInfo);
				} else if (fileFormat == RecorderUtils.FileFormat.KHZ8) {
					playFormat = new AudioFormat(8000F, 16, 1, true, true);
					DataLine.Info playLineInfo = new DataLine.Info(
							SourceDataLine.class, playFormat);
					playDataLine = (SourceDataLine) AudioSystem
							.getLine(playLineInfo);
				}
				playDataLine.open(playFormat);
				playDataLine.start();
				try {
					pcmAis = AudioSystem.getAudioInputStream(playFormat, ais);
				} catch (Exception exp) {
					playDataLine.close();
					playFormat = new AudioFormat(8000F, 16, 2, true, false);
					DataLine.Info playLineInfo = new DataLine.Info(SourceDataLine.class, playFormat);
					playDataLine = (SourceDataLine) AudioSystem.getLine(playLineInfo);
					playDataLine.open(playFormat);
					playDataLine.start();
					pcmAis = AudioSystem.getAudioInputStream(playFormat, ais);
				}
				byte buff[] = new byte[2048];
				pcmAis.skip(currentPosition);
				// Each chunk is written to the line and followed by a 70 ms sleep. The loop stops
				// at end of stream, or once a control method sets repositioned.
				while ((nBytes > 0) && (!repositioned)) {
					if (pauseFlag)
						pauseCheck();
					nBytes = pcmAis.read(buff, 0, buff.length);
					if (nBytes > 0)
						playDataLine.write(buff, 0, nBytes);
					currentPosition += nBytes;
					sleep(70L);
				}
				playDataLine.close();
				pcmAis.close();
				// Reopens only for a seek inside the file. Otherwise nBytes, left from the last
				// read, decides whether the outer loop runs again.
				if (repositioned && currentPosition < fileLength)
					nBytes = 1;
			} catch (Exception exp) {
				logger.debug("Exception plaing Audio File: " + fileToPlay);
				logger.debug(exp.toString(), exp);
				nBytes = 0;
			}
		}

		if (listener != null) {
			logger.debug("Finished playing recording.");
			listener.taskEnded();
		}
		done = true;
	}
}
