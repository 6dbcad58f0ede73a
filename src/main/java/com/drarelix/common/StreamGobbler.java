package com.drarelix.common;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * Reads a child process's output stream to its end on its own thread, logging each line with
 * the given type, so the child never blocks on a full pipe.
 */
public class StreamGobbler extends Thread {

	static Logger logger = Logger.getLogger(StreamGobbler.class);

	InputStream is;

	String type;

	public StreamGobbler(InputStream is, String type) {
		this.is = is;
		this.type = type;
	}

	public void run() {
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = br.readLine()) != null) {
				logger.debug(type + "> " + line);
			}
		} catch (Exception exp) {
			logger.debug(exp.toString(), exp);
		}
	}
}
