package com.drarelix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarelix.apps.recorder.RecorderUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The playback thread over the sound stand-in.
 */
public class ControlPlaybackTest {

	/** A file that is no audio ends the playback instead of retrying it forever. */
	@Test
	public void unreadableFileEndsPlayback() throws Exception {
		File notAudio = File.createTempFile("notaudio", ".wav");
		notAudio.deleteOnExit();
		Files.write(notAudio.toPath(), "not a wave file".getBytes());
		ControlPlayback play = new ControlPlayback(null, null, notAudio.getPath(), RecorderUtils.FileFormat.KHZ8);
		play.start();
		play.join(5000);
		assertTrue(play.isDone());
	}

	/** A sound played from the class path has no file length; the share played is then 0. */
	@Test
	public void percentPlayedOfClassPathSound() {
		assertEquals(0, new ControlPlayback(null, null, "/sounds/beep.wav", RecorderUtils.FileFormat.KHZ8).percentPlayed());
	}
}
