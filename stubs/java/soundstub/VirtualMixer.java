/*
 * Stand-in for a sound device (see VirtualMixerProvider): a Java Sound mixer handing out
 * capture (TargetDataLine) and playback (SourceDataLine) lines of 16-bit signed mono PCM,
 * either byte order, any sample rate.
 */
package soundstub;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

public class VirtualMixer implements Mixer {

	static final AudioFormat[] FORMATS = {
		new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, 1, 2, AudioSystem.NOT_SPECIFIED, false),
		new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, 1, 2, AudioSystem.NOT_SPECIFIED, true)
	};
	static final DataLine.Info SOURCE_INFO = new DataLine.Info(SourceDataLine.class, FORMATS, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
	static final DataLine.Info TARGET_INFO = new DataLine.Info(TargetDataLine.class, FORMATS, AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);

	final Mixer.Info info;
	/** Short name used in the settings and the output file names: default, cable1, cable2. */
	final String key;
	final List<Line> openLines = new ArrayList<Line>();
	boolean open = false;

	VirtualMixer(String name, String key) {
		this.info = new Mixer.Info(name, "stand-in", "virtual sound device", "1.0") { };
		this.key = key;
	}

	public Mixer.Info getMixerInfo() { return info; }

	public Line.Info[] getSourceLineInfo() { return new Line.Info[] { SOURCE_INFO }; }

	public Line.Info[] getTargetLineInfo() { return new Line.Info[] { TARGET_INFO }; }

	public Line.Info[] getSourceLineInfo(Line.Info i) {
		return i.matches(SOURCE_INFO) ? getSourceLineInfo() : new Line.Info[0];
	}

	public Line.Info[] getTargetLineInfo(Line.Info i) {
		return i.matches(TARGET_INFO) ? getTargetLineInfo() : new Line.Info[0];
	}

	public boolean isLineSupported(Line.Info i) {
		return i.matches(SOURCE_INFO) || i.matches(TARGET_INFO);
	}

	public Line getLine(Line.Info i) throws LineUnavailableException {
		AudioFormat format = requested(i);
		if (i.matches(SOURCE_INFO)) return new VirtualSourceLine(this, format);
		if (i.matches(TARGET_INFO)) return new VirtualTargetLine(this, format);
		throw new IllegalArgumentException("Line not supported: " + i);
	}

	/** The first fully given format the caller asked for, else 8 kHz big-endian. */
	static AudioFormat requested(Line.Info i) {
		if (i instanceof DataLine.Info) {
			for (AudioFormat f : ((DataLine.Info) i).getFormats()) {
				if (f.getSampleRate() != AudioSystem.NOT_SPECIFIED && (f.matches(FORMATS[0]) || f.matches(FORMATS[1]))) {
					return f;
				}
			}
		}
		return new AudioFormat(8000f, 16, 1, true, true);
	}

	public int getMaxLines(Line.Info i) { return isLineSupported(i) ? AudioSystem.NOT_SPECIFIED : 0; }

	public synchronized Line[] getSourceLines() { return lines(SourceDataLine.class); }

	public synchronized Line[] getTargetLines() { return lines(TargetDataLine.class); }

	private Line[] lines(Class<?> c) {
		List<Line> l = new ArrayList<Line>();
		for (Line line : openLines) if (c.isInstance(line)) l.add(line);
		return l.toArray(new Line[0]);
	}

	synchronized void lineOpened(Line l) { openLines.add(l); }

	synchronized void lineClosed(Line l) { openLines.remove(l); }

	public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("not supported"); }

	public void unsynchronize(Line[] lines) { throw new IllegalArgumentException("not supported"); }

	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }

	public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }

	public void open() { open = true; }

	public void close() { open = false; }

	public boolean isOpen() { return open; }

	public Control[] getControls() { return new Control[0]; }

	public boolean isControlSupported(Control.Type control) { return false; }

	public Control getControl(Control.Type control) { throw new IllegalArgumentException("no controls"); }

	/**
	 * Listeners are ignored, so no OPEN or CLOSE LineEvent ever reaches them. Under the Java Sound
	 * contract, a line notifies its listeners of such changes.
	 */
	public void addLineListener(LineListener listener) { }

	public void removeLineListener(LineListener listener) { }
}
