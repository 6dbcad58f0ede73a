/*
 * Records a TargetDataLine straight to a file of the given type through AudioSystem.write, which
 * blocks on the recorder's thread until the line's stream ends. If recTout is positive, a timer
 * closes that stream after that many milliseconds, which ends the write. Whether the write returns
 * or fails, run then notifies a waiter on audioLock.
 */
package com.drarelix.apps.recorder;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.TargetDataLine;

import org.apache.log4j.Logger;

public class DirectRecorder extends AbstractRecorder {

    static Logger logger = Logger.getLogger(DirectRecorder.class);
  	/*
	 * A special type of AudioInputStream. A TargetDataLine must be specified in
	 * the form <code>(TargetDataLine)AudioInputStream</code>
	 */
	private AudioInputStream m_audioInputStream;

	public DirectRecorder(TargetDataLine line, AudioFileFormat.Type targetType,
			File file) {
		super(line, targetType, file);
		// create a special type of AudioInputStream. This is required to go
		// directly to disk
		m_audioInputStream = new AudioInputStream(line);

	}


	public void run() {
		try {
			if (recTout > 0) {
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					public void run() {
						try {
							m_audioInputStream.close();
						} catch (Exception exp) {
							logger.debug("Exception limiting Rec length - " + exp.toString());
							logger.debug(exp.toString(), exp);
						}
					}
				}, recTout);
			}
			logger.debug("before AudioSystem.write");
			AudioSystem.write(m_audioInputStream, m_targetType, m_file);
			logger.debug("after AudioSystem.write");
			Thread.sleep(50);
		} catch (Exception e) {
			logger.debug(e.toString(), e);
		}
		// Wakes a thread waiting on audioLock, whether the write returned normally or threw.
		synchronized (audioLock) {
			audioLock.notify();
		}
	}
}
