package com.drarelix.apps.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drarelix.apps.CallRig;
import com.drarelix.common.DataBinder;

import java.io.File;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

public class CommReceiverTest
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
		CallRig.clearHeard();
	}

	/** A two-way cast: the command marks the caster, whose call is answered and bridged, then stopped. */
	@Test
	public void castReceived() throws Exception
	{
		CallRig.listener.commCommand("alice.w", "COMM_TWOWAY_START:alice.w;CAST_CONNECTED;true:vass.user;CAST_CONNECTING;false");
		final String id = CallRig.client.command("ring alice.w");
		CallRig.waitFor(() -> DataBinder.getInstance().getCommRcvSession(), 5000);
		assertTrue(CallRig.clientLog().contains("answered call " + id));
		Thread.sleep(800);
		CallRig.client.command("hangup " + id);
		CallRig.waitFor(() -> !DataBinder.getInstance().getCommRcvSession(), 8000);

		assertEquals(false, DataBinder.getInstance().getCommRcvSession());
		// the caster's call was never taken for voicemail or recording
		assertEquals(0, CallRig.listener.getActiveCallCnt());
		// two-way: the microphone went into the call muted on its first data, unmuted at the end
		assertTrue(CallRig.clientLog().contains("mute ON"));
		assertTrue(CallRig.clientLog().endsWith("mute OFF\n"));
		List<File> speaker = CallRig.heard("default");
		assertEquals(1, speaker.size());
		assertTrue(CallRig.periodic(CallRig.samples(speaker.get(0), 4000), 400, 100));
		assertEquals(1, CallRig.heard("cable2").size());
	}

	/** A one-way cast stopped from the casting window: only the speaker is fed, and the call is hung up. */
	@Test
	public void oneWayCastStoppedFromWindow() throws Exception
	{
		CallRig.listener.commCommand("erin.t", "COMM_ONEWAY_START:erin.t;CAST_CONNECTED;true:vass.user;CAST_CONNECTING;false");
		final String id = CallRig.client.command("ring erin.t");
		CallRig.waitFor(() -> DataBinder.getInstance().getCommRcvSession(), 5000);
		Thread.sleep(300);
		CommReceiver.getInstance().stop(false);

		assertEquals(false, DataBinder.getInstance().getCommRcvSession());
		assertTrue(CallRig.clientLog().contains("hung up call " + id));
		assertEquals(1, CallRig.heard("default").size());
		assertEquals(0, CallRig.heard("cable2").size());
	}
}
