/*
 * Records microphone audio with the dictation engine into its default file, then saves it under a
 * chosen name and checks the file, the audio and the stored row. Each test starts the rig and
 * empties dict_rec first, so the single row read back can only come from that test; the rig is
 * released once all tests have run.
 */
package com.drarelix.apps.dictaphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarelix.apps.CallRig;
import com.drarelix.common.VassConstants;
import com.drarelix.db.DictRec;
import com.drarelix.db.TestDb;

import java.io.File;

import javax.sound.sampled.AudioSystem;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

public class DictEngineTest
{
	@AfterClass
	public static void release()
	{
		CallRig.release();
	}

	@Before
	public void setUp() throws Exception
	{
		CallRig.start();
		TestDb.clean("dict_rec");
	}

	/** The microphone is recorded to the temporary file, then moved under the user's name with a row. */
	@Test
	public void dictationRecordedAndSaved() throws Exception
	{
		// The order below is required: nothing counts as persisted until persistAssistant runs
		// after stopAssistant.
		DictEngine dict = DictEngine.getInstance(null);
		dict.startAssistant(VassConstants.DEFAULT_ASSISTANT_FILENAME);
		assertEquals(false, dict.isPersisted());
		Thread.sleep(700);
		dict.stopAssistant();
		dict.persistAssistant("memo.wav");

		File file = new File(VassConstants.DEFAULT_ASSISTANT_LOCATION + File.separator + "memo.wav");
		assertTrue(file.exists());
		// The default file must be gone, which shows the recording was moved rather than copied.
		assertEquals(false, new File(VassConstants.DEFAULT_ASSISTANT_FILENAME).exists());
		assertTrue(AudioSystem.getAudioInputStream(file).getFrameLength() >= 4000);
		// The first 400 samples must match the rig's generated voice with period 40, so the saved
		// audio is the microphone signal and not silence.
		assertArrayEquals(CallRig.voice(40, 400), CallRig.samples(file, 400));
		DictRec[] recs = DictRec.getAllDictRec(0);
		assertEquals(1, recs.length);
		assertEquals("memo.wav", recs[0].getFileName());
		assertEquals(file, new File(dict.getPlayFile()));
		assertEquals(true, dict.isPersisted());
	}
}
