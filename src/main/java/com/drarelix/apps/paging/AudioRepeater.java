/*
 * Relays audio from a capture line to a playback line on its own thread, and can keep a copy in
 * memory that is written to a file when the loop ends. run is the thread body: it opens the
 * playback line, copies each buffer read while m_bRecording holds, and mutes Skype once on the
 * first data when muteOnData is set. After the loop it closes the playback line, encodes any kept
 * audio to m_encoding and writes it to m_file, and finally notifies audioLock. m_line, m_file,
 * m_encoding, m_bRecording and audioLock come from AbstractRecorder.
 */
package com.drarelix.apps.paging;

import com.drarelix.apps.recorder.AbstractRecorder;
import com.drarelix.providers.skype.Skype;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;

import org.apache.log4j.Logger;

public class AudioRepeater extends AbstractRecorder
{
    static Logger logger = Logger.getLogger(AudioRepeater.class);
    boolean record = false;
    boolean muteOnData = false;
    AudioFormat repeatFormat = null;
    DataLine.Info repeatLineInfo = null;
    SourceDataLine repeatDataLine = null;
    AudioInputStream repeatAis = null;
    
	public AudioRepeater(SourceDataLine source, TargetDataLine line, 
	        AudioFormat.Encoding encoding, String file, boolean muteOnData)
	{
		super(line, encoding, file);
		repeatDataLine = source;
		this.muteOnData = muteOnData;
		logger.debug("AudioRepeater...");
	}
	
	/**
	 * Only bytes read after this is set are kept, so it must be called before the loop ends for
	 * anything to be written.
	 */
	public void setRecord()
	{
		record = true; 
	}
	
	private void prepareRepeater()
	{
	    try
        {		    
	        repeatFormat = repeatDataLine.getFormat();
	        // The line is opened in the format it already reports, while the bytes written to it
	        // come in the capture line's format; if opening fails the error is only logged and run
	        // still enters the loop.
	        repeatDataLine.open(repeatFormat);
	        
	        repeatDataLine.start();	         	        
        }
        
	    catch(Exception exp)
        {
	    	logger.debug("Exception Preparing Repeater");
            logger.debug(exp.toString(),exp);   
        }            
	}
	
	
	@Override
	public void run()
	{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		OutputStream outputStream = byteArrayOutputStream;

		byte[] abBuffer = new byte[2048];
		AudioFormat format = m_line.getFormat();

		// Example: 2048 bytes with 4-byte frames gives 512, which read below takes as a byte
		// count, so each read fills at most 512 bytes of the buffer.
		int nBufferFrames = abBuffer.length / format.getFrameSize();
		int nBytesRead = 0;

		m_bRecording = true;		
		
		prepareRepeater();
		
		logger.debug("Starting the Comm Audio");
		boolean firstData = true;
		while (m_bRecording) 
		{
			try 
			{
				// TargetDataLine.read and SourceDataLine.write take and return byte counts.
				nBytesRead = m_line.read(abBuffer, 0, nBufferFrames);
				if (nBytesRead > 0) 
				{
				    // firstData makes the mute happen only once, on the first non-empty read, and
				    // a failed mute is ignored.
				    if(firstData)
				    {
				        firstData = false;
				        if(muteOnData)
				        {
				            try {Skype.setMute(true);}
				            catch(Exception e) {}
				        }
				    }
				    
					repeatDataLine.write(abBuffer, 0, nBytesRead);
					
					if(record)
						outputStream.write(abBuffer, 0, nBytesRead);
				}
			}
			
			catch (IOException e) 
			{
				logger.debug(e.toString(),e);
			}
		}
		
		//Stop the audio
		logger.debug("Closing the Comm Audio");		
		try
        {
		    repeatDataLine.close();
			byteArrayOutputStream.close();
        }
		catch (IOException e)
        {
			logger.debug(e.toString(),e);
        }

		try
        {
		    if(record)
			{
		    	byte[] abData = byteArrayOutputStream.toByteArray();
		    	ByteArrayInputStream byteArrayInputStream = 
		    			new ByteArrayInputStream(abData);
		    	// The frame count is total bytes over frame size, e.g. 8192 bytes of 4-byte frames
		    	// is 2048 frames.
		    	AudioInputStream audioInputStream = 
		    			new AudioInputStream(byteArrayInputStream, format, 
		    					abData.length / format.getFrameSize());
		    	// Converts the kept samples from the capture format to m_encoding before they
		    	// reach the file.
		    	AudioInputStream ulawAis = AudioSystem.getAudioInputStream(m_encoding, audioInputStream);
		    
		    	FileOutputStream out = null;
				try
                {
					out = new FileOutputStream(m_file);
					nBytesRead = 0;
					// Reads until the converted stream returns -1 at its end, appending each chunk
					// to m_file.
					while(nBytesRead!=-1)
					{
						nBytesRead = ulawAis.read(abBuffer, 0, abBuffer.length);
						if(nBytesRead>-1)
							out.write(abBuffer, 0, nBytesRead);
					}
					out.close();
					ulawAis.close();
                }
				catch(Exception e)
                {
					logger.debug(e.toString(),e);
                }
				
				logger.debug("Done writing "+m_file.getName()+" ");
			}
			
			else
				Thread.sleep(1000);
        }
		catch(Exception e)
        {
			logger.debug(e.toString(),e);
        }
		
		//Release the repeater's resources.
		logger.debug("Freeing up Resources");
		// The waiter is woken only after the playback line is closed and any file is written, so
		// it can rely on both being done.
		synchronized(audioLock) 
		{
			audioLock.notify();
		}	
	}
}
