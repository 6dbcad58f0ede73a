/*
 * Stand-in for a sound device's data line (see VirtualMixerProvider): open/start/stop/close and
 * a real-time clock; the position advances at the format's byte rate while the line runs.
 */
package soundstub;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

abstract class VirtualLine implements DataLine {

	final VirtualMixer mixer;
	final DataLine.Info lineInfo;
	AudioFormat format;
	int bufferSize;
	boolean open = false;
	boolean running = false;
	/** Bytes of audio time passed while running, as of lastNanos. */
	double clockBytes = 0;
	long lastNanos = 0;
	/** Bytes moved through the line (written or read). */
	long moved = 0;

	VirtualLine(VirtualMixer mixer, DataLine.Info lineInfo, AudioFormat format) {
		this.mixer = mixer;
		this.lineInfo = lineInfo;
		this.format = format;
	}

	public void open() throws LineUnavailableException {
		open(format, AudioSystem.NOT_SPECIFIED);
	}

	public void open(AudioFormat fmt) throws LineUnavailableException {
		open(fmt, AudioSystem.NOT_SPECIFIED);
	}

	/** A second open with the line's own format does nothing, as with the JDK's lines. */
	public synchronized void open(AudioFormat fmt, int size) throws LineUnavailableException {
		if (open) {
			if (!fmt.matches(format)) {
				throw new IllegalStateException("Line already open with format " + format + ", not " + fmt);
			}
			return;
		}
		if (fmt.getSampleRate() == AudioSystem.NOT_SPECIFIED || !fmt.matches(VirtualMixer.FORMATS[0]) && !fmt.matches(VirtualMixer.FORMATS[1])) {
			throw new IllegalArgumentException("Format not supported: " + fmt);
		}
		format = fmt;
		int frame = fmt.getFrameSize();
		// Half a second unless the caller asks for a size.
		bufferSize = size > 0 ? size - size % frame : (int) (fmt.getSampleRate() / 2) * frame;
		clockBytes = 0;
		moved = 0;
		running = false;
		opened();
		open = true;
		mixer.lineOpened(this);
	}

	abstract void opened() throws LineUnavailableException;

	abstract void closed();

	public void close() {
		synchronized (this) {
			if (!open) return;
			tick();
			open = false;
			running = false;
			notifyAll();
		}
		closed();
		mixer.lineClosed(this);
	}

	public synchronized void start() {
		if (open && !running) {
			lastNanos = System.nanoTime();
			running = true;
		}
	}

	public synchronized void stop() {
		tick();
		running = false;
		notifyAll();
	}

	/** Advances the clock to now. */
	synchronized void tick() {
		long now = System.nanoTime();
		if (running) {
			clockBytes += (now - lastNanos) / 1e9 * format.getSampleRate() * format.getFrameSize();
		}
		lastNanos = now;
	}

	long whole(double bytes) {
		long b = (long) bytes;
		return b - b % format.getFrameSize();
	}

	void checkLength(int len) {
		if (len % format.getFrameSize() != 0) {
			throw new IllegalArgumentException("Length is not a whole number of frames: " + len);
		}
	}

	/** Waits a little for the clock, releasing the line's lock. */
	synchronized void pause() {
		try {
			wait(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public synchronized boolean isOpen() { return open; }

	public synchronized boolean isRunning() { return running; }

	public synchronized boolean isActive() { return running; }

	public AudioFormat getFormat() { return format; }

	public int getBufferSize() { return bufferSize; }

	public synchronized int getFramePosition() { return (int) getLongFramePosition(); }

	public long getMicrosecondPosition() {
		return (long) (getLongFramePosition() * 1e6 / format.getFrameRate());
	}

	public float getLevel() { return AudioSystem.NOT_SPECIFIED; }

	public void drain() { }

	public void flush() { }

	public javax.sound.sampled.Line.Info getLineInfo() { return lineInfo; }

	public Control[] getControls() { return new Control[0]; }

	public boolean isControlSupported(Control.Type control) { return false; }

	public Control getControl(Control.Type control) { throw new IllegalArgumentException("no controls"); }

	public void addLineListener(LineListener listener) { }

	public void removeLineListener(LineListener listener) { }
}
