/*
 * Captures audio from a TargetDataLine on one thread, optionally echoes it to a SourceDataLine,
 * and hands the captured bytes through a pipe to an inner thread. That thread converts them to the
 * configured encoding and writes them to the record file. The capture loop collects bytes into a
 * 128 KiB batch before each pipe write and flushes the remainder when recording stops. The flags
 * pause and repeatButStopRec, which other threads or a timer may set, steer each pass: pause drops
 * everything, while repeatButStopRec keeps echoing but stops saving. When run ends it notifies a
 * waiter on audioLock.
 */
package com.drarelix.apps.recorder;

import com.drarelix.common.VassConstants;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

import org.apache.log4j.Logger;

public class BufferingRecorder extends AbstractRecorder {

	static Logger logger = Logger.getLogger(BufferingRecorder.class);

	/**
	 * Set only by setRepeater; when true, captured bytes are also written to repeatDataLine.
	 */
	boolean repeat = false;
	AudioFormat repeatFormat = null;
	DataLine.Info repeatLineInfo = null;
	SourceDataLine repeatDataLine = null;
	AudioInputStream repeatAis = null;
	boolean pause = false;
	/**
	 * When true, audio is still echoed but no longer added to the file; set by setRecord(false) or
	 * by the timeout task.
	 */
	boolean repeatButStopRec = false;

	/**
	 * The beep converted to 8 kHz, 16-bit, mono, signed big-endian PCM; it is written only to the
	 * echo line, never into the file.
	 */
	static byte[] toneData = new byte[8192];
	static int toneDataFrames = 0;
	/**
	 * Size of the capture-side batch and of each read the offloader makes from the converted
	 * stream.
	 */
	static int BUF_SIZE = 128 * 1024;

	static {
		if (VassConstants.GEN_REC_TONE) {
			try {
				AudioInputStream ais = AudioSystem
						.getAudioInputStream(BufferingRecorder.class
								.getResourceAsStream(VassConstants.LOCAL_SOUND_REP + "beep.wav"));
				AudioFormat playFormat = new AudioFormat(8000f, 16, 1, true,
						true);
				AudioInputStream pcmAis = AudioSystem.getAudioInputStream(
						playFormat, ais);
				toneDataFrames = pcmAis.read(toneData, 0, 8192);
				// The byte count written per tone is fixed at 4096 whatever read returned; if
				// loading threw, this line is skipped and the count stays 0, so no tone bytes are
				// written.
				toneDataFrames = 4096;
			} catch (Exception exp) {
				logger.debug(exp.toString(), exp);
			}
		}
	}
	PipedOutputStream writeEndOfPipe = null;

	/**
	 * The source line is opened and started only if setRepeater was called before run.
	 */
	public BufferingRecorder(SourceDataLine source, TargetDataLine line,
			AudioFormat.Encoding encoding, String file) {
		super(line, encoding, file);
		this.repeatDataLine = source;
        logger.debug("BufferingRecorder...");
	}

	public void setRepeater() {
		repeat = true;
	}

	public void setRecord(boolean stat) {
		repeatButStopRec = !stat;
		logger.debug("Recording=" + stat);
	}

	/**
	 * While paused, read data is discarded for both echo and file, and the loop sleeps 500 ms per
	 * pass.
	 */
	public void setPauseCable(boolean p) {
		pause = p;
		logger.debug("PauseCable=" + p);
	}

	private void prepareRepeater() {
		try {
			if (repeat) {
				repeatFormat = repeatDataLine.getFormat();
				repeatDataLine.open(repeatFormat);
				repeatDataLine.start();
			}
		} catch (Exception exp) {
			logger.debug("Exception Preparing Repeater");
			logger.debug(exp.toString(), exp);
		}
	}

	public void run() {
		Timer timer = null;
		try {
			timer = new Timer();
			// When recTout is positive, saving stops after that many milliseconds, but capture and
			// echo go on until m_bRecording turns false.
			if (recTout > 0) {
				timer.schedule(new TimerTask() {
					public void run() {
						try {
							repeatButStopRec = true;
						} catch (Exception exp) {
							logger
									.debug("Exception limiting Rec length - "
											+ exp.toString());
							logger.debug(exp.toString(), exp);
						}
					}
				}, recTout);
			}

			byte[] abBuffer = new byte[2048];
			AudioFormat format = m_line.getFormat();
			// Frames in the 2048-byte buffer; with a 2-byte frame this is 1024, and the read below
			// then fetches at most 1024 bytes.
			int nBufferFrames = abBuffer.length / format.getFrameSize();
			m_bRecording = true;
			try {
				// The offloader thread must be reading before capture starts, since
				// PipedOutputStream.write blocks once the pipe's internal buffer is full.
				writeEndOfPipe = new PipedOutputStream();
				PipedInputStream readEndOfPipe = new PipedInputStream(
						writeEndOfPipe);
				DataOffLoad offloader = new DataOffLoad(readEndOfPipe);
				offloader.start();
			} catch (Exception exp) {
				logger.debug("Can not create Pipe", exp);
			}
			if (repeat) {
				prepareRepeater();
			}
			byte[] pipeBuffer = new byte[BUF_SIZE];
			int pipeBufferSize = 0;
			long timeNow = System.currentTimeMillis();
			while (m_bRecording) {
				try {
					// read takes and returns byte counts, so at most nBufferFrames bytes are read.
					int nBytesRead = m_line.read(abBuffer, 0, nBufferFrames);
					if (nBytesRead > 0 && !pause) {
						if (repeat) {
							repeatDataLine.write(abBuffer, 0, nBytesRead);
						}
						if (!repeatButStopRec) {
							System.arraycopy(abBuffer, 0, pipeBuffer,
									pipeBufferSize, nBytesRead);
							pipeBufferSize += nBytesRead;
							// The batch goes to the pipe only once it reaches BUF_SIZE, so pipe
							// writes happen in large blocks rather than one per line read.
							if (pipeBufferSize >= BUF_SIZE) {
								writeEndOfPipe.write(pipeBuffer, 0,
										pipeBufferSize);
								pipeBufferSize = 0;
							}
						}
						// Every GEN_REC_TONE_FREQUENCY milliseconds the tone is written to the
						// echo line.
						if (VassConstants.GEN_REC_TONE
								&& (System.currentTimeMillis() - timeNow) > VassConstants.GEN_REC_TONE_FREQUENCY) {
							timeNow = System.currentTimeMillis();
							repeatDataLine.write(BufferingRecorder.toneData, 0,
									toneDataFrames);
						}
					} else
						Thread.sleep(500);
				} catch (IOException e) {
					// TODO: Send a message up to the thread that created this
					// so
					// that it knows we crashed!!!
					logger.debug(e.toString(), e);
					break;
				}
			}
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			try {
				if (repeat) {
					repeatDataLine.close();
				}
				logger.debug("Recording ended.");
				// Sends the last partial batch and closes the pipe so the reader sees end of
				// stream; the 500 ms sleep gives the offloader time to drain it.
				if (pipeBufferSize > 0) {
					writeEndOfPipe.write(pipeBuffer, 0, pipeBufferSize);
					writeEndOfPipe.flush();
					writeEndOfPipe.close();
					logger
							.debug("Writing last few remaining bytes - "
									+ pipeBufferSize);
					Thread.sleep(500);
				}
			} catch (IOException e) {
				// TODO: Send a message up to the thread that created this
				// so
				// that it knows we crashed!!!
				logger.debug(e.toString(), e);
			}
		} catch (Exception exp) {
			logger.debug(exp.toString(), exp);
		}
		if (timer != null) {
			timer.cancel();
		}
		// Wakes a thread waiting on audioLock, after the loop has ended or failed.
		synchronized (audioLock) {
			audioLock.notify();
		}
	}

	/**
	 * Reads raw captured bytes from the pipe, converts them to m_encoding with AudioSystem and
	 * appends the result to m_file. The read end of the pipe is closed however the thread ends.
	 */
	class DataOffLoad extends Thread {
		private PipedInputStream readEndOfPipe = null;

		public DataOffLoad(PipedInputStream pipeToReadFrom) {
			this.readEndOfPipe = pipeToReadFrom;
		}

		public void run() {
			AudioInputStream encodedAis = null;
			byte pipeBuffer[] = new byte[BUF_SIZE];
			try {
				AudioInputStream ais = null;
				FileOutputStream out = new FileOutputStream(m_file);
				while (m_bRecording) {
					// The length argument counts sample frames, so each wrapper ends after
					// BUF_SIZE frames and the outer loop wraps the pipe again for as long as
					// m_bRecording stays true.
					ais = new AudioInputStream(readEndOfPipe, m_line.getFormat(),
							BUF_SIZE);
					encodedAis = AudioSystem.getAudioInputStream(m_encoding, ais);
					try {
						int nBytesRead = 0;
						while (nBytesRead != -1) {
							nBytesRead = encodedAis.read(pipeBuffer, 0,
								pipeBuffer.length);
							if(nBytesRead > -1) {
								out.write(pipeBuffer, 0,
									nBytesRead);
								out.flush();
							}
							
						}
					} catch (Exception e) {
						logger.debug(e.toString(), e);
					}
					logger.debug("Done writing " + m_file.getName() + " ");
				}
				encodedAis.close();
				out.close();
			} catch (Exception exp) {
				logger.debug("Exception writing into File", exp);
			} finally {
				try {
					readEndOfPipe.close();
				} catch (Exception exp) {
					logger.debug("Exception Closing Pipe", exp);
				}
			}
		}
	}
}
