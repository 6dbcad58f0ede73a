/*
 * Plays beep.wav from the working directory through the default audio output. AudioSystem converts
 * the file's stream into 8000 Hz, 16-bit, mono, signed, big-endian PCM, the same format the output
 * line is opened with, so bytes read are written straight through. Any failure, such as an
 * unsupported conversion or an unavailable line, is printed and ends main.
 */
package com.drarelix.test;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

public class UlawPlayer   {


  public static void main(String[]  args) {
      String fileName="beep.wav";
      try {
          File file= new File(fileName) ;
          // A missing file ends the program with status 0 before any audio call.
          if( !file.exists() ) {
              System.out.println("File "+fileName +" is not found.") ;
              System.exit(0) ;
          } else {
              System.out.println("File "+fileName +" found.") ;
          }
          AudioInputStream ais = AudioSystem.getAudioInputStream(file);
          float dataRate = 8000.0f ;
          int bits = 16 ;
          int channels = 1 ;
          boolean signed= true ;
          boolean bigEndian = true ;
          System.out.println("Data Rate:"+dataRate+", Sample Bits:"+bits+", unsingned");

          AudioFormat playFormat = new AudioFormat(dataRate, bits, channels, signed, bigEndian);
          DataLine.Info		playLineInfo = new DataLine.Info(SourceDataLine.class, playFormat);
          SourceDataLine playDataLine = (SourceDataLine) AudioSystem.getLine(playLineInfo);
          playDataLine.open(playFormat);
          playDataLine.start();


          // Throws IllegalArgumentException if no installed codec converts the file's format to
          // playFormat; the catch below prints it.
          AudioInputStream pcmAis= AudioSystem.getAudioInputStream(playFormat, ais);

          int nBytes = 1 ;
          byte[] buff = new byte[8192];
          // nBytes starts at 1 only to enter the loop; read returns -1 at end of stream, which
          // stops it. A full 8192-byte buffer holds 4096 samples, 0.512 s at 8000 Hz.
          while( nBytes > 0 ) {
              nBytes = pcmAis.read(buff, 0, buff.length);
              System.out.println("Read " +nBytes+" bytes.") ;
              if( nBytes > 0 ) {
                  playDataLine.write(buff, 0, nBytes);
              }
              Thread.sleep(10);
          }
          // drain blocks until the queued audio has played, so closing afterwards does not cut off
          // the tail.
          playDataLine.drain();
          playDataLine.close();
          pcmAis.close();

      }catch( Exception exp)  {
          exp.printStackTrace();
      }
  }


}
