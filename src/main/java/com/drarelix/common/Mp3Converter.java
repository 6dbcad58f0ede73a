package com.drarelix.common;

import java.io.File;

import org.apache.log4j.Logger;

public class Mp3Converter {
	static Logger logger = Logger.getLogger(Mp3Converter.class);

	/**
	 * Converts a wav file to Mp3 by invoking on platform LAME Encoder
	 * @param fileName
	 * @param deleteOrig
	 * @return
	 */
	public static boolean toMp3(String fileName, boolean deleteOrig)
	{
		boolean done = true;
		try
		{
			String exeName = "lame";
			String cmd = "";
			if(VassConstants.osType != VassConstants.OsType.LINUX_OS)
			{
				exeName = "lib/VoiceChumMusicFeature.exe";
			}
			else
			{
				// On Linux, lame runs from lib under the working directory. Other systems use the
				// bundled executable.
				cmd = "."+File.separator+"lib"+File.separator;
			}
			cmd = cmd +exeName;
			logger.debug("Executing - "+cmd);
			boolean error = false;
			try
			{
				Process p = java.lang.Runtime.getRuntime().exec( new String[] {cmd, fileName, fileName.substring(0,fileName.length()-3)+"mp3"} );
				// Both output streams are drained on their own threads, so the child cannot stall
				// on a full pipe before waitFor returns.
				StreamGobbler sg = new StreamGobbler(p.getInputStream(), "Output");
				sg.start();
				sg = new StreamGobbler(p.getErrorStream(), "Error");
				sg.start();

				p.waitFor();
				logger.debug("Exit Value - "+p.exitValue());
			}
			catch(Exception exp)
			{
				logger.debug("Can not Move the Repository - "+exp.toString());
				logger.debug(exp.toString(), exp);
				error = true;
			}
			if(!error)
			{
				// The original is deleted only if the mp3 exists; the exit value is only logged.
				if(new File(fileName.substring(0,fileName.length()-3)+"mp3").exists())
				{
					logger.debug("Conversion done.");
					if(deleteOrig)
					{
						//Delete the original recording file.
						java.io.File file = new File(fileName);
						file.delete();
					}
				}
			}
		}
		catch(Exception exp)
		{
			logger.debug(exp.toString(), exp);
			done = false;
		}
		// True only when the mp3 exists, so RecEngine's row names the file that was kept.
		return done && new File(fileName.substring(0,fileName.length()-3)+"mp3").exists();
	}

	
	public static void main(String[] args)
	{
		toMp3("F:\\recording.wav", false);
	}
}
