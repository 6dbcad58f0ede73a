package com.drarelix.apps.vm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarelix.apps.CallRig;
import com.drarelix.common.VassConfig;
import com.drarelix.common.VassConstants;
import com.drarelix.db.TestDb;
import com.drarelix.db.VmRec;

import java.io.File;
import java.util.List;

import javax.sound.sampled.AudioSystem;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

public class VmEngineTest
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
		TestDb.clean("vm_rec");
		CallRig.clearHeard();
	}

	/** A call left ringing is answered by the watcher: greeting into Cable 2, Cable 1 recorded, row stored. */
	@Test
	public void unansweredCallGoesToVoicemail() throws Exception
	{
		final String id = CallRig.client.command("ring bob.k");
		CallRig.waitFor(() -> CallRig.clientLog().contains("answered call " + id), 5000);
		assertTrue(CallRig.clientLog().contains("answered call " + id));
		Thread.sleep(800);
		CallRig.client.command("hangup " + id);
		CallRig.waitFor(() -> VmRec.getVmRecFriend("bob.k")[0] != null, 5000);

		VmRec rec = VmRec.getVmRecFriend("bob.k")[0];
		assertEquals("Y", rec.getIsNewVM());
		// the row names the file without ".wav", as the voicemail view plays it
		File file = new File(VassConfig.getVmRoot() + rec.getFileName() + ".wav");
		assertTrue(file.getPath(), file.exists());
		assertArrayEquals(CallRig.voice(100, 400), CallRig.samples(file, 400));

		// the greeting was copied under the repository's voicemail folder and played into Cable 2
		assertEquals(VassConfig.getVmRoot() + "vm-default.wav", VassConstants.DEFAULT_VMAIL_GREETING);
		assertTrue(new File(VassConstants.DEFAULT_VMAIL_GREETING).exists());
		List<File> cable2 = CallRig.heard("cable2");
		assertEquals(1, cable2.size());
		assertEquals(4000, AudioSystem.getAudioInputStream(cable2.get(0)).getFrameLength());
	}
}
