package com.drarelix.apps.recorder;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.TargetDataLine;

import org.apache.log4j.Logger;

/**
 * Common part of the recorders: the capture line, the target file and the thread that reads the
 * line. Subclasses read m_line in run() while m_bRecording holds and notify audioLock when done.
 */
public abstract class AbstractRecorder extends Thread implements BasicRecorder {

	static Logger logger = Logger.getLogger(AbstractRecorder.class);

	protected TargetDataLine m_line;

	protected AudioFileFormat.Type m_targetType;

	protected AudioFormat.Encoding m_encoding;

	protected File m_file;

	protected volatile boolean m_bRecording = false;

	protected Object audioLock = new Object();

	/**
	 * Recording limit in milliseconds; 0 or less means no limit.
	 */
	protected long recTout = 0;

	public AbstractRecorder(TargetDataLine line, AudioFileFormat.Type targetType, File file) {
		m_line = line;
		m_targetType = targetType;
		m_file = file;
	}

	public AbstractRecorder(TargetDataLine line, AudioFormat.Encoding encoding, String file) {
		m_line = line;
		m_encoding = encoding;
		m_file = new File(file);
	}

	public void setRecTout(long tout) {
		recTout = tout;
	}

	public void startRecording() {
		m_bRecording = true;
		m_line.start();
		start();
	}

	/**
	 * Ends the read loop and waits for run() to finish. Stopping and closing the line ends a
	 * blocking read or AudioSystem.write; the shared side A microphone line stays open for the
	 * next call.
	 */
	public void stopRecording() {
		m_bRecording = false;
		if (m_line != RecorderUtils.microphoneTargetDataLine) {
			m_line.stop();
			m_line.close();
		}
		synchronized (audioLock) {
			try {
				while (isAlive()) {
					audioLock.wait(200);
				}
			} catch (InterruptedException exp) {
				logger.debug(exp.toString(), exp);
			}
		}
		logger.debug("Recorder stopped - " + m_file.getName());
	}

	public String getRecFileName() {
		return m_file.getName();
	}
}
