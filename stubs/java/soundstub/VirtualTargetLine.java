/*
 * Stand-in for a sound device's capture line (see VirtualMixerProvider): delivers, at real-time
 * pace, the WAV file named by the setting soundstub.in.<device>, converted to the line's format,
 * then silence; silence when the setting is not given. Audio not read in time is lost once the
 * line's buffer is full, as on a real device.
 */
package soundstub;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.TargetDataLine;

class VirtualTargetLine extends VirtualLine implements TargetDataLine {

	AudioInputStream source = null;

	VirtualTargetLine(VirtualMixer mixer, AudioFormat format) {
		super(mixer, VirtualMixer.TARGET_INFO, format);
	}

	void opened() {
		String name = System.getProperty("soundstub.in." + mixer.key);
		if (name == null || name.length() == 0) return;
		try {
			AudioInputStream in = AudioSystem.getAudioInputStream(new File(name));
			source = in.getFormat().matches(format) ? in : AudioSystem.getAudioInputStream(format, in);
		} catch (Exception e) {
			System.err.println("soundstub: " + mixer.key + " capture gives silence, cannot read " + name + ": " + e);
			source = null;
		}
	}

	void closed() {
		try {
			if (source != null) source.close();
		} catch (IOException e) {
		}
		source = null;
	}

	/** Blocks until len bytes were captured; returns fewer once the line is stopped or closed. */
	public synchronized int read(byte[] b, int off, int len) {
		checkLength(len);
		int done = 0;
		while (done < len && open) {
			tick();
			long avail = whole(clockBytes) - moved;
			if (avail > bufferSize) {
				take(null, 0, (int) (avail - bufferSize));
				avail = bufferSize;
			}
			int n = (int) Math.min(avail, len - done);
			if (n > 0) {
				take(b, off + done, n);
				done += n;
			} else if (!running) {
				break;
			} else {
				pause();
			}
		}
		return done;
	}

	/** Moves n bytes of the source into b (or drops them when b is null); zeros after its end. */
	private void take(byte[] b, int off, int n) {
		moved += n;
		byte[] dst = b != null ? b : new byte[n];
		int o = b != null ? off : 0;
		int got = 0;
		try {
			while (source != null && got < n) {
				int r = source.read(dst, o + got, n - got);
				if (r < 0) {
					source.close();
					source = null;
				} else {
					got += r;
				}
			}
		} catch (IOException e) {
			source = null;
		}
		for (int i = o + got; i < o + n; i++) dst[i] = 0;
	}

	public synchronized int available() {
		tick();
		return (int) Math.min(whole(clockBytes) - moved, bufferSize);
	}

	public synchronized void flush() {
		int n = available();
		if (n > 0) take(null, 0, n);
	}

	public synchronized long getLongFramePosition() {
		tick();
		return whole(clockBytes) / format.getFrameSize();
	}
}
