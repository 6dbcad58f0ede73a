/*
 * Writes two µlaw files of different lengths, mixes them with AudioMixer.getWaveBuf and reads the
 * result back. The output must be a 16-bit little-endian stereo PCM WAVE at 8000 Hz, with the
 * caller on the left channel and the called side on the right, and getWaveBuf must return the
 * output path.
 */
package com.drarelix.apps.recorder;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AudioMixerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mixesTwoUlawSidesIntoStereoWave() throws Exception {
		File caller = tmp.newFile("a.ulaw");
		// The called side has half the caller's length, so the frame count shows which side sets
		// the length of the mix.
		File called = tmp.newFile("b.ulaw");
		byte[] a = new byte[8000];
		byte[] b = new byte[4000];
		java.util.Arrays.fill(a, (byte) 0x00); // loudest negative sample
		java.util.Arrays.fill(b, (byte) 0xFF); // silence
		Files.write(caller.toPath(), a);
		Files.write(called.toPath(), b);
		String out = new File(tmp.getRoot(), "mix.wav").getPath();

		assertEquals(out, new AudioMixer().getWaveBuf(caller.getPath(), called.getPath(), out));

		try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(out))) {
			AudioFormat f = in.getFormat();
			assertEquals(AudioFormat.Encoding.PCM_SIGNED, f.getEncoding());
			assertEquals(2, f.getChannels());
			assertEquals(8000f, f.getSampleRate(), 0f);
			assertEquals(16, f.getSampleSizeInBits());
			assertEquals(false, f.isBigEndian());
			// 8000 frames equals the caller's 8000 bytes, the longer of the two sides.
			assertEquals(8000, in.getFrameLength());
			byte[] frame = new byte[4];
			in.read(frame);
			// Frame 0 decoded: bytes 0 and 1 are the left sample, bytes 2 and 3 the right, each
			// read low byte first.
			assertEquals(-32124, (short) ((frame[1] << 8) | (frame[0] & 0xff)));
			assertEquals(0, (short) ((frame[3] << 8) | (frame[2] & 0xff)));
		}
		// 8000 frames × 2 channels × 2 bytes give 32000 data bytes, plus a 44-byte header.
		assertEquals(44 + 32000, new File(out).length());
		// The intermediate file next to the output must not be left behind.
		assertEquals(false, new File(out + "_temp").exists());
	}
}
