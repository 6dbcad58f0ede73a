package com.drarelix.test;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Calendar;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

/** The small programs of com.drarelix.test, over the sound stand-in. */
public class SmallProgramsTest {

	/** A time on Monday, one of the listed days, is reported valid for the daily schedule. */
	@Test
	public void dailyScheduleValidOnListedDay() {
		Calendar monday = Calendar.getInstance();
		monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			DateFormatTest.validateDate(String.valueOf(monday.getTimeInMillis()));
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Daily Valid"));
	}

	/** UlawPlayer plays beep.wav from the working folder and ends only once the line has played all of it. */
	@Test
	public void ulawPlayerPlaysToItsEnd() throws Exception {
		File beep = new File("beep.wav");
		AudioFormat fmt = new AudioFormat(8000f, 16, 1, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000]), fmt, 8000), AudioFileFormat.Type.WAVE, beep);
		try {
			long start = System.currentTimeMillis();
			UlawPlayer.main(new String[0]);
			assertTrue(System.currentTimeMillis() - start >= 950);
		} finally {
			beep.delete();
		}
	}
}
