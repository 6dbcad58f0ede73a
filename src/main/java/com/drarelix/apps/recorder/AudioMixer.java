/*
 * Turns µ-law sample bytes into 16-bit little-endian PCM through two 256-entry lookup tables
 * filled once at class load, and packages samples as 8000 Hz WAV data. The file overload
 * interleaves two µ-law files into a stereo temp file. It then writes a 44-byte header sized from
 * that file's length, copies the samples after it and deletes the temp file. The byte-array
 * overloads copy the given bytes unchanged as 16-bit samples into the field buf, with the bufWrite
 * helpers advancing the shared bufOffset, so two calls on one instance must not overlap.
 */
package com.drarelix.apps.recorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.log4j.Logger;

public class AudioMixer {
	static Logger logger = Logger.getLogger(AudioMixer.class);
	/**
	 * Output of the byte-array overload, reallocated on each call; bufOffset is the next index the
	 * bufWrite helpers fill.
	 */
	byte[] buf;
	int bufOffset = 0;
	public AudioMixer() {
	}
	/**
	 * Indexed by a µ-law byte, lb holds the low byte of its 16-bit linear value and ub the high
	 * byte, ready for little-endian output.
	 */
	public static byte[] lb = new byte[256];
	public static byte[] ub = new byte[256];
	static {
		// Runs once when the class loads, so both tables are full before any mixing method reads
		// them.
		createArray();
	}
	/*
	 * Pre-Assembles the µlaw conversion
	 */
	private static void createArray() {
		int value, u_val, exponent, mantissa, i;
		for (i = 0; i < 256; i++) {
			// The stored byte is complemented before decoding: 4 mantissa bits are scaled by 8,
			// the bias 132 (0x84) is added, the sum is shifted by the 3 exponent bits and the bias
			// removed again. For i = 0xFF every field is zero, giving (0 + 132) << 0 - 132 = 0,
			// silence; for i = 0x00 the fields are 15 and 7, giving (120 + 132) << 7 - 132 =
			// 32124.
			u_val = ~i;
			mantissa = (u_val & 0xf) << 3;
			exponent = (u_val & 0x70) >> 4;
			value = (mantissa + 0x84) << exponent;
			value -= 0x84;
			// The top bit after complementing is the sign, so i = 0x00 ends as -32124, whose
			// two's-complement bits 0x8284 are stored as lb 0x84 and ub 0x82.
			if ((u_val & 0x80) != 0) {
				value = -value;
			}
			lb[i] = (byte) value;
			ub[i] = (byte) (value >> 8);
		}
	}

	/*
	 * getWaveBuf
	 * 
	 * Mixes two µlaw sources into a single 16 bit PCM wave; a single
	 * source is written as mono.
	 */
	public byte[] getWaveBuf(byte[] callerFile) {
		// A single source is passed with a null second buffer, which makes the other overload
		// write a one-channel file.
		return getWaveBuf(callerFile, null);
	}

	/**
	 * Mixes the caller file into the left channel and the called file into the right. Returns
	 * fileName when the output already exists or has been written, and null if the inputs could
	 * not be read.
	 */
	public String getWaveBuf(String callerFile, String calledFile, String fileName) {
		int callerByte, calledByte = 0;
		BufferedOutputStream out = null;
		long blockSize = 0;
		long numSampleFrames = 0;
		File inCallerFile = new File(callerFile);
		File inCalledFile = new File(calledFile);
		File outWaveFile = new File(fileName);
		// An existing output file is returned untouched, so a repeated call does no work.
		if (outWaveFile.exists())
			return fileName;
		File tmp = new File(fileName + "_temp");
		FileInputStream in1 = null;
		FileInputStream in2 = null;
		FileOutputStream out1 = null;
		try {
			long callerLength = inCallerFile.length();
			long calledLength = inCalledFile.length();
			in1 = new FileInputStream(inCallerFile);
			in2 = new FileInputStream(inCalledFile);
			out1 = new FileOutputStream(tmp);
			out = new BufferedOutputStream(out1);
			// Frames are counted by the longer input; once the shorter stream returns -1, its
			// channel is padded with zeros, which decode as silence.
			long max = callerLength;
			if (calledLength > callerLength)
				max = calledLength;
			byte[] bts = new byte[4];
			for (int scnt = 0; scnt < max; scnt++) {
				// All four bytes are cleared on every pass so an exhausted input contributes zero
				// instead of the previous frame's sample.
				bts[0] = bts[1] = bts[3] = bts[2] = 0;
				if ((callerByte = in1.read()) > -1) {
					// read yields 0..255 or -1, so a non-negative value indexes the tables
					// directly; caller samples fill bytes 0 and 1 of each 4-byte frame.
					bts[0] = lb[callerByte & 0xff];
					bts[1] = ub[callerByte & 0xff];
				}
				if ((calledByte = in2.read()) > -1) {
					bts[2] = lb[calledByte & 0xff];
					bts[3] = ub[calledByte & 0xff];
				}
				out.write(bts[0]);
				out.write(bts[1]);
				out.write(bts[2]);
				out.write(bts[3]);
			}
			out.flush();
		} catch (Exception ex) {
			// On any failure here no output file has been created; the finally block still closes
			// whichever streams were opened.
			System.out.println("Exception-1 Generated " + ex.getMessage());
			return null;
		} finally {
			if (in1 != null) {
				try {
					in1.close();
				} catch (Exception ex) {
					System.out.println("Exception-2 Generated " + ex.getMessage());
				}
			}
			if (in2 != null) {
				try {
					in2.close();
				} catch (Exception ex) {
					System.out.println("Exception-3 Generated " + ex.getMessage());
				}
			}
			if (out1 != null) {
				try {
					out1.close();
				} catch (Exception ex) {
					System.out.println("Exception-4 Generated " + ex.getMessage());
				}
			}
		}
		// The header is written after mixing because its sizes come from the temp file's length.
		// Once the inputs were read, the temp file is deleted in every case.
		try {
			try {
				blockSize = tmp.length();
				in1 = new FileInputStream(tmp);
				out1 = new FileOutputStream(outWaveFile);
				out = new BufferedOutputStream(out1);
				// Rounds the data size down to whole 4-byte stereo frames; since each mixing pass
				// writes exactly 4 bytes, a temp file of 8000 bytes gives 2000 frames and a RIFF
				// size of 36 + 8000 = 8036.
				numSampleFrames = blockSize / 4;
				blockSize = numSampleFrames * 4;
				// Canonical 44-byte header, each number little-endian: fmt chunk size 16, format 1
				// (PCM), 2 channels, 8000 Hz, byte rate 32000 (8000 × 2 channels × 2 bytes), block
				// align 4, 16 bits per sample, then the data size.
				out.write("RIFF".getBytes());
				out.write((int) ((36 + blockSize) & 0xffL));
				out.write((int) ((36 + blockSize) >> 8 & 0xffL));
				out.write((int) ((36 + blockSize) >> 16 & 0xffL));
				out.write((int) ((36 + blockSize) >> 24 & 0xffL));
				out.write("WAVEfmt ".getBytes());
				out.write((int) (16L & 0xffL));
				out.write((int) (16L >> 8 & 0xffL));
				out.write((int) (16L >> 16 & 0xffL));
				out.write((int) (16L >> 24 & 0xffL));
				out.write((int) (1L & 0xffL));
				out.write((int) (1L >> 8 & 0xffL));
				out.write((int) (2L & 0xffL));
				out.write((int) (2L >> 8 & 0xffL));
				out.write((int) (8000L & 0xffL));
				out.write((int) (8000L >> 8 & 0xffL));
				out.write((int) (8000L >> 16 & 0xffL));
				out.write((int) (8000L >> 24 & 0xffL));
				out.write((int) (32000L & 0xffL));
				out.write((int) (32000L >> 8 & 0xffL));
				out.write((int) (32000L >> 16 & 0xffL));
				out.write((int) (32000L >> 24 & 0xffL));
				out.write((int) (4L & 0xffL));
				out.write((int) (4L >> 8 & 0xffL));
				out.write((int) (16L & 0xffL));
				out.write((int) (16L >> 8 & 0xffL));
				out.write("data".getBytes());
				out.write((int) (blockSize & 0xffL));
				out.write((int) (blockSize >> 8 & 0xffL));
				out.write((int) (blockSize >> 16 & 0xffL));
				out.write((int) (blockSize >> 24 & 0xffL));
				int r;
				// Copies the temp file byte by byte after the header; the BufferedOutputStream
				// keeps this from becoming one system write per byte.
				while ((r = in1.read()) > -1) {
					out.write(r);
				}
				out.flush();
			} catch (Exception ex) {
				System.out.println("Exception-5 Generated " + ex.getMessage());
			}
		} finally {
			if (in1 != null) {
				try {
					in1.close();
				} catch (Exception ex) {
					System.out.println("Exception-6 Generated " + ex.getMessage());
				}
			}
			if (out1 != null) {
				try {
					out1.close();
				} catch (Exception ex) {
					System.out.println("Exception-7 Generated " + ex.getMessage());
				}
			}
			if (tmp != null) {
				try {
					// Removes the intermediate stereo file whether or not the header and copy
					// succeeded.
					tmp.delete();
				} catch (Exception ex) {
					System.out.println("Exception-8 Generated " + ex.getMessage());
				}
			}
		}
		// fileName is returned even when an exception in writing it was only printed; a failure
		// reading the inputs returns null above, before any output is written.
		return fileName;
	}

	/**
	 * Either buffer may be null, giving mono from the other; both null or both empty returns null.
	 * Bytes are copied as is, two per sample, and the shorter stereo input is padded with zero
	 * samples, as the trace below shows.
	 */
	public byte[] getWaveBuf(byte[] callerBuffer, byte[] calledBuffer) {
		try {
			int nc = 2;
			if (callerBuffer == null && calledBuffer == null) return null;
			int len1 = 0;
			int len2 = 0;
			int max = 0;
			int min = 0;
			int samp = 0;
			if (callerBuffer == null) nc = 1;
			else len1 = callerBuffer.length;
			if (calledBuffer == null) nc = 1;
			else len2 = calledBuffer.length;
			if (len1 > 0) max = len1;
			else max = len2;
			if (len1 > 0) min = len1;
			else min = len2;
			if (len2 > 0 && len2 > max) max = len2;
			if (len2 > 0 && min > len2) min = len2;
			if (max == 0) return null;
			int cnt1 = 0;
			int cnt2 = 0;
			// Converts the longer length from bytes to 16-bit samples and back, so samp is that
			// length rounded down to even. With caller 12 bytes and called 8, max is 6 samples,
			// samp 12, and buf gets 44 + 2 × 12 = 68 bytes.
			max /= 2;
			samp = max * 2;
			buf = new byte[44 + nc * samp];
			bufOffset = 0;
			bufWriteBytes("RIFF".getBytes("ascii"));
			bufWriteInt(36 + nc * samp);
			bufWriteBytes("WAVEfmt ".getBytes("ascii"));
			bufWriteInt(16);
			bufWriteShort((short) 1);
			bufWriteShort((short) nc);
			bufWriteInt(8000);
			// Byte rate is 8000 Hz × 2 bytes × channels, and block align is 2 bytes per channel.
			bufWriteInt(16000 * nc);
			bufWriteShort((short) (2 * nc));
			bufWriteShort((short) 16);
			bufWriteBytes("data".getBytes("ascii"));
			bufWriteInt(samp * nc);
			// Sample bytes start right after the 44-byte header.
			int scnt = 44;
			if (nc == 1) {
				samp += 44;
				min += 44;
				// In mono the one non-null buffer is read through callerBuffer, so a lone called
				// buffer is handled the same way.
				if (callerBuffer == null) callerBuffer = calledBuffer;
				for (; scnt < min; scnt++)
					buf[scnt] = callerBuffer[cnt1++];
			} else {
				// Limits are doubled for two channels and shifted past the header: in the 12/8
				// example samp becomes 68 and min 60.
				samp *= 2;
				min *= 2;
				samp += 44;
				min += 44;
				// Each pass fills one 4-byte frame, two caller bytes then two called bytes, and
				// the three inner increments plus the loop's own advance scnt by 4. In the example
				// four passes run, leaving scnt at 60 and both counters at 8.
				for (; scnt < min; scnt++) {
					buf[scnt++] = callerBuffer[cnt1++];
					buf[scnt++] = callerBuffer[cnt1++];
					buf[scnt++] = calledBuffer[cnt2++];
					buf[scnt] = calledBuffer[cnt2++];
				}
			}
			// The longer buffer's remaining bytes are paired with zeros on the other channel. cnt1
			// equals cnt2 after the frame loop, so it indexes whichever buffer is longer. In the
			// example two more frames take caller bytes 8..11 and end exactly at 68.
			if (nc > 1) {
				max *= 2;
				if (callerBuffer.length < max) {
					for (; cnt1 < max;) {
						buf[scnt++] = 0;
						buf[scnt++] = 0;
						buf[scnt++] = calledBuffer[cnt1++];
						buf[scnt++] = calledBuffer[cnt1++];
					}
				} else if (calledBuffer.length < max) {
					for (; cnt1 < max;) {
						buf[scnt++] = callerBuffer[cnt1++];
						buf[scnt++] = callerBuffer[cnt1++];
						buf[scnt++] = 0;
						buf[scnt++] = 0;
					}
				}
			}
			// Returns the array just allocated; a later call assigns a new array to buf rather
			// than overwriting this one.
			return buf;
		} catch (Exception ex) {
			System.out.println("Exception Generated " + ex.getMessage());
		}
		return null;
	}
	/**
	 * Expects the caller file, called file and output path as arguments and prints the returned
	 * path, or null on failure.
	 */
	public static void main(String[] args) throws Exception {
		AudioMixer audioMixer = new AudioMixer();
		System.out.println(audioMixer.getWaveBuf(args[0], args[1], args[2]));
	}
	/**
	 * The array must already be allocated with room past bufOffset; the offset advances by the
	 * copied length.
	 */
	protected void bufWriteBytes(byte[] bytes) {
		System.arraycopy(bytes, 0, buf, bufOffset, bytes.length);
		bufOffset += bytes.length;
	}
	/**
	 * Writes the value as 4 little-endian bytes, the byte order the WAV header needs.
	 */
	protected void bufWriteInt(int aInt) {
		buf[bufOffset++] = (byte) (aInt & 0xff);
		buf[bufOffset++] = (byte) ((aInt >>> 8) & 0xff);
		buf[bufOffset++] = (byte) ((aInt >>> 16) & 0xff);
		buf[bufOffset++] = (byte) ((aInt >>> 24) & 0xff);
	}
	/**
	 * Writes the value as 2 little-endian bytes.
	 */
	protected void bufWriteShort(short aShort) {
		buf[bufOffset++] = (byte) (aShort & 0xff);
		buf[bufOffset++] = (byte) ((aShort >> 8) & 0xff);
	}
}
