/*
 * Stand-in for the machine's sound devices (this machine has none): a Java Sound mixer provider
 * giving a default device and the two virtual audio cables the program finds by name,
 * "Generic Virtual Cable 1" (the call client's speaker) and "Generic Virtual Cable 2" (its
 * microphone). Settings (system properties):
 *   soundstub.in.default, soundstub.in.cable1, soundstub.in.cable2 - a WAV file a capture line of
 *     that device delivers, from its start, each time a line is opened; silence after it or without it
 *   soundstub.out - a folder; each playback line writes what it receives to
 *     <device>-<time>-<n>.wav there when it is closed
 * Lines run at real-time pace.
 */
package soundstub;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class VirtualMixerProvider extends MixerProvider {

	// The default device comes first, so AudioSystem.getLine picks it when no mixer is named.
	static final VirtualMixer[] MIXERS = {
		new VirtualMixer("Stand-in Default Audio Device", "default"),
		new VirtualMixer("Generic Virtual Cable 1", "cable1"),
		new VirtualMixer("Generic Virtual Cable 2", "cable2")
	};

	public Mixer.Info[] getMixerInfo() {
		Mixer.Info[] infos = new Mixer.Info[MIXERS.length];
		for (int i = 0; i < MIXERS.length; i++) {
			infos[i] = MIXERS[i].getMixerInfo();
		}
		return infos;
	}

	public Mixer getMixer(Mixer.Info info) {
		for (VirtualMixer m : MIXERS) {
			if (info == null || m.getMixerInfo().equals(info)) {
				return m;
			}
		}
		throw new IllegalArgumentException("Mixer not supported: " + info);
	}
}
