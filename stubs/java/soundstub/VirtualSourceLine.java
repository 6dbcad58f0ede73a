/*
 * Stand-in for a sound device's playback line (see VirtualMixerProvider): plays at real-time
 * pace (write blocks while the line's buffer is full) and, when the setting soundstub.out names
 * a folder, writes everything it receives to <device>-<time>-<n>.wav there once closed.
 */
package soundstub;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.SourceDataLine;

class VirtualSourceLine extends VirtualLine implements SourceDataLine {

	static final AtomicInteger counter = new AtomicInteger();

	File part = null;
	OutputStream out = null;

	VirtualSourceLine(VirtualMixer mixer, AudioFormat format) {
		super(mixer, VirtualMixer.SOURCE_INFO, format);
	}

	void opened() {
		String dir = System.getProperty("soundstub.out");
		if (dir == null || dir.length() == 0) return;
		try {
			new File(dir).mkdirs();
			part = new File(dir, mixer.key + "-" + System.currentTimeMillis() + "-" + counter.incrementAndGet() + ".wav.part");
			out = new FileOutputStream(part);
		} catch (IOException e) {
			System.err.println("soundstub: cannot write " + part + ": " + e);
			part = null;
			out = null;
		}
	}

	void closed() {
		if (out == null) return;
		File wav = new File(part.getPath().substring(0, part.getPath().length() - 5));
		try {
			out.close();
			long frames = part.length() / format.getFrameSize();
			if (frames > 0) {
				try (InputStream in = new FileInputStream(part)) {
					javax.sound.sampled.AudioSystem.write(new AudioInputStream(in, format, frames), AudioFileFormat.Type.WAVE, wav);
				}
			}
		} catch (IOException e) {
			System.err.println("soundstub: cannot write " + wav + ": " + e);
		}
		part.delete();
		out = null;
	}

	/** Played bytes: the clock, but never ahead of what was written. */
	private long played() {
		tick();
		if (clockBytes > moved) clockBytes = moved;
		return whole(clockBytes);
	}

	/** Blocks while the buffer is full; returns what was taken when the line is closed. */
	public synchronized int write(byte[] b, int off, int len) {
		checkLength(len);
		int done = 0;
		while (done < len && open) {
			int n = (int) Math.min(bufferSize - (moved - played()), len - done);
			if (n > 0) {
				try {
					if (out != null) out.write(b, off + done, n);
				} catch (IOException e) {
					System.err.println("soundstub: " + e);
				}
				moved += n;
				done += n;
			} else {
				pause();
			}
		}
		return done;
	}

	public synchronized int available() {
		return (int) (bufferSize - (moved - played()));
	}

	public synchronized void drain() {
		while (open && running && played() < moved) {
			pause();
		}
	}

	public synchronized void flush() {
		clockBytes = moved;
	}

	public synchronized long getLongFramePosition() {
		return played() / format.getFrameSize();
	}
}
