package com.drarelix.apps;

import com.drarelix.apps.admin.AdminEngine;
import com.drarelix.apps.paging.CommReceiver;
import com.drarelix.apps.recorder.RecEngine;
import com.drarelix.apps.vm.VmEngine;
import com.drarelix.common.CallEventListenerImpl;
import com.drarelix.common.DataBinder;
import com.drarelix.common.VassConfig;
import com.drarelix.common.VassConstants;
import com.drarelix.db.TestDb;
import com.drarelix.frontend.VassConsoleUtils;
import com.drarelix.providers.skype.Skype;
import com.drarelix.skype.SkypeCallDistro;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import skypestub.SkypeClientStub;

/**
 * Test helper: the engines joined as VassMain joins them (CallEventListenerImpl with the voicemail,
 * recording and comm listeners, SkypeCallDistro started, then what a passing licence check calls) against the Skype
 * client stand-in, with the sound stand-in's cables fed from generated WAVs (the far party on
 * Cable 1, the user on the default microphone) and the repository in a folder with spaces.
 */
public class CallRig
{
	public static File root, heard;
	public static SkypeClientStub client;
	public static ByteArrayOutputStream clientLog = new ByteArrayOutputStream();
	public static CallEventListenerImpl listener;
	static SkypeCallDistro distro;

	public static synchronized void start() throws Exception
	{
		DataBinder db = DataBinder.getInstance();
		db.setCallSession(false);
		db.setRecSession(false);
		db.setVmailSession(false);
		db.setCommRcvSession(false);
		db.setCommInitSession(false);
		db.setPodantSession(false);
		if (client != null)
		{
			Skype.addCallListener(distro);
			return;
		}
		root = Files.createTempDirectory("vass rig").toFile();
		heard = new File(root, "heard");
		System.setProperty("soundstub.in.cable1", wav(new File(root, "far.wav"), 100).getPath());
		System.setProperty("soundstub.in.default", wav(new File(root, "mic.wav"), 40).getPath());
		System.setProperty("soundstub.out", heard.getPath());

		TestDb.open();
		VassConfig.getInstance();
		System.setProperty("VASS_REPOSITORY_ROOT", new File(root, "My Files").getPath());
		for (String flag : new String[] { "VM_ENABLE", "REC_ENABLE", "REC_INBOUND", "REC_OUTBOUND", "CAST_ENABLE",
				"GEN_WAVE_IMMEDIATE", "KEEP_ULAW_FILES" })
			System.setProperty(flag, "true");
		System.setProperty("CALL_VOICEMAIL_TIME", "1000");
		VassConfig.getInstance().createRepository();
		VassConstants.CALL_WATCH_STARTUP_TIME = 100;
		VassConstants.CALL_WATCH_INTERVAL_TIME = 100;

		client = new SkypeClientStub(null, new PrintStream(clientLog, true));
		System.setProperty("skype.client.port", "" + client.start(0));
		listener = new CallEventListenerImpl();
		listener.setVmListener(VmEngine.getInstance());
		listener.setRecListener(RecEngine.getInstance());
		listener.setCommListener(CommReceiver.getInstance());
		distro = new SkypeCallDistro(new Object());
		distro.setListener(listener);
		// As VassMain: startSkype registers the application, attaches and checks the licence, which
		// fails here; the tests begin behind it, with what a passing check calls.
		Thread skype = new Thread(() -> distro.startSkype(AdminEngine.getInstance()));
		skype.setDaemon(true);
		skype.start();
		waitFor(() -> VassConsoleUtils.userId != null && VassConsoleUtils.userId.length() > 0, 10000);
		distro.processLicenseSuccess();
		listener.startListening();
	}

	/** Takes the engines off the client's call events, so other test classes' calls don't reach them. */
	public static void release()
	{
		if (distro != null)
			Skype.removeCallListener(distro);
	}

	/** 4 s of 8 kHz 16-bit mono: a sawtooth of the given period, so each source is known by its samples. */
	static File wav(File f, int period) throws Exception
	{
		byte[] b = new byte[8000 * 2 * 4];
		for (int i = 0; i < b.length / 2; i++)
		{
			int v = sample(period, i);
			b[2 * i] = (byte) v;
			b[2 * i + 1] = (byte) (v >> 8);
		}
		AudioFormat fmt = new AudioFormat(8000f, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(b), fmt, b.length / 2), AudioFileFormat.Type.WAVE, f);
		return f;
	}

	static int sample(int period, int i)
	{
		return (i % period) * 200 - 8000;
	}

	/** The first n samples of a WAV file, as 16-bit values. */
	public static int[] samples(File f, int n) throws Exception
	{
		try (AudioInputStream in = AudioSystem.getAudioInputStream(f))
		{
			AudioInputStream pcm = AudioSystem.getAudioInputStream(new AudioFormat(8000f, 16, 1, true, false), in);
			byte[] b = pcm.readNBytes(2 * n);
			int[] s = new int[b.length / 2];
			for (int i = 0; i < s.length; i++)
				s[i] = (short) ((b[2 * i + 1] << 8) | (b[2 * i] & 0xff));
			return s;
		}
	}

	/** The far party's (period 100) or the user's (period 40) first n samples. */
	public static int[] voice(int period, int n)
	{
		int[] s = new int[n];
		for (int i = 0; i < n; i++)
			s[i] = sample(period, i);
		return s;
	}

	/** True when s repeats with the period after the first samples (within the µlaw step). */
	public static boolean periodic(int[] s, int from, int period)
	{
		int bad = 0;
		for (int i = from; i < s.length - period; i++)
			if (Math.abs(s[i] - s[i + period]) > 400)
				bad++;
		return s.length > from + period && bad < (s.length - from) / 20;
	}

	/** WAVs the stand-in's playback lines of a device wrote (default, cable1, cable2). */
	public static List<File> heard(String device)
	{
		List<File> l = new ArrayList<File>();
		File[] all = heard.listFiles();
		if (all != null)
			for (File f : all)
				if (f.getName().startsWith(device + "-") && f.getName().endsWith(".wav"))
					l.add(f);
		return l;
	}

	public static void clearHeard()
	{
		for (File f : heard("default")) f.delete();
		for (File f : heard("cable1")) f.delete();
		for (File f : heard("cable2")) f.delete();
	}

	public static String clientLog()
	{
		return clientLog.toString();
	}

	public static void waitFor(BooleanSupplier cond, long ms) throws InterruptedException
	{
		long end = System.currentTimeMillis() + ms;
		while (!cond.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(50);
	}
}
