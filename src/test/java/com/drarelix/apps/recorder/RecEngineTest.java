package com.drarelix.apps.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarelix.apps.CallRig;
import com.drarelix.common.VassConfig;
import com.drarelix.common.VassConstants;
import com.drarelix.db.RecRecords;
import com.drarelix.db.TestDb;
import com.drarelix.providers.skype.Call;
import com.drarelix.providers.skype.Skype;

import java.io.File;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

public class RecEngineTest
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
		TestDb.clean("rec_records");
		CallRig.clearHeard();
	}

	static int[] channel(File wav, int ch, int frames) throws Exception
	{
		try (AudioInputStream in = AudioSystem.getAudioInputStream(wav))
		{
			assertEquals(2, in.getFormat().getChannels());
			byte[] b = in.readNBytes(frames * 4);
			int[] s = new int[b.length / 4];
			for (int i = 0; i < s.length; i++)
				s[i] = (short) ((b[4 * i + 2 * ch + 1] << 8) | (b[4 * i + 2 * ch] & 0xff));
			return s;
		}
	}

	/** An answered call: both sides recorded and repeated, mixed to a WAV (MP3 where lame is), row stored. */
	@Test
	public void answeredCallRecorded() throws Exception
	{
		Call call = Skype.call("dave.r");
		CallRig.client.command("answer " + call.getId());
		Thread.sleep(1500);
		CallRig.client.command("hangup " + call.getId());
		CallRig.waitFor(() -> RecRecords.getAllRecRecords()[0] != null, 8000);

		RecRecords rec = RecRecords.getAllRecRecords()[0];
		assertEquals("ME", rec.getFromId());
		assertEquals("dave.r", rec.getToId());
		String base = rec.getFileName().substring(0, rec.getFileName().length() - 4);
		File root = new File(VassConfig.getRecRoot());
		// the µlaw sides are kept (KEEP_ULAW_FILES): about 8000 bytes a second each
		assertTrue(new File(root, base + "_SideA").length() > 8000);
		assertTrue(new File(root, base + "_SideB").length() > 8000);
		File wav = new File(root, base + ".wav");
		if (new File("lib/lame").canExecute())
		{
			assertEquals(base + ".mp3", rec.getFileName());
			assertTrue(new File(root, base + ".mp3").length() > 0);
			assertEquals(false, wav.exists());
		}
		else
		{
			assertEquals(base + ".wav", rec.getFileName());
			// left the user (microphone, period 40), right the far party (Cable 1, period 100)
			assertTrue(CallRig.periodic(channel(wav, 0, 8000), 400, 40));
			assertTrue(CallRig.periodic(channel(wav, 1, 8000), 400, 100));
		}
		// each side was repeated: the user into Cable 2, the far party to the speaker; then the success alert
		assertEquals(1, CallRig.heard("cable2").size());
		CallRig.waitFor(() -> CallRig.heard("default").size() == 2, 3000);
		float[] rates = new float[2];
		for (File f : CallRig.heard("default"))
		{
			float rate = AudioSystem.getAudioFileFormat(f).getFormat().getSampleRate();
			rates[rate == 8000f ? 0 : 1] = rate;
			if (rate == 8000f)
				assertTrue(CallRig.periodic(CallRig.samples(f, 8000), 400, 100));
		}
		assertEquals(8000f, rates[0], 0f);
		assertEquals(44100f, rates[1], 0f);
		// the ended call is no longer the one noted for pausing and resuming
		assertEquals(null, RecEngine.getInstance().utils.activeRecCallId);
	}

	/** A call the settings leave unrecorded ends while another call is recorded: the other is still saved. */
	@Test
	public void recordedCallSavedAfterUnrecordedCallEnds() throws Exception
	{
		Call call = Skype.call("dave.r");
		CallRig.client.command("answer " + call.getId());
		Thread.sleep(800);
		VassConstants.REC_OUTBOUND = false;
		try
		{
			Call other = Skype.call("alice.w");
			CallRig.client.command("answer " + other.getId());
			Thread.sleep(800);
			CallRig.client.command("hangup " + other.getId());
			Thread.sleep(500);
		}
		finally
		{
			VassConstants.REC_OUTBOUND = true;
		}
		CallRig.client.command("hangup " + call.getId());
		CallRig.waitFor(() -> RecRecords.getAllRecRecords()[0] != null, 8000);
		assertEquals("dave.r", RecRecords.getAllRecRecords()[0].getToId());
	}

	/** An outgoing call answered after the voicemail wait is a call like any other: it is recorded. */
	@Test
	public void lateAnsweredOutgoingCallRecorded() throws Exception
	{
		Call call = Skype.call("alice.w");
		Thread.sleep(2000);
		CallRig.client.command("answer " + call.getId());
		Thread.sleep(1000);
		CallRig.client.command("hangup " + call.getId());
		CallRig.waitFor(() -> RecRecords.getAllRecRecords()[0] != null, 8000);
		assertEquals("alice.w", RecRecords.getAllRecRecords()[0].getToId());
	}
}
