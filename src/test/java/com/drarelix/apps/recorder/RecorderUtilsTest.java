package com.drarelix.apps.recorder;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RecorderUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Playing a one-second file returns only once the line has played all of it, not when it took the last bytes. */
	@Test
	public void playsFileToItsEnd() throws Exception {
		File wav = tmp.newFile("second.wav");
		AudioFormat fmt = new AudioFormat(8000f, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000]), fmt, 8000), AudioFileFormat.Type.WAVE, wav);
		long start = System.currentTimeMillis();
		RecorderUtils.playAudioFile(null, wav.getPath(), RecorderUtils.FileFormat.KHZ8);
		assertTrue(System.currentTimeMillis() - start >= 950);
	}
}
