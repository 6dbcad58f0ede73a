package com.drarelix.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Logger;

/**
 * Sends mail directly to the recipient's mail exchanger, which is looked up with nslookup, so no
 * SMTP relay is configured. Failures are logged at debug level and reported only as a null host or
 * a false result.
 */
public class MailSender{

	static Logger logger = Logger.getLogger(MailSender.class);

	
	
	
	/**
	 * Given the Email Address of one, this method return the SMTP server that can be used to send email to their mailbox
	 * Under the Hood it uses Nslookup Function
	 * @param emailAddress
	 * @return
	 */
	public static String getSmtpServer(String emailAddress)
	{
		String mailHostName = null;
		try
		{
			// With no "@" present, indexOf gives -1, so the whole string is taken as the domain.
			String emailServer = emailAddress.substring(emailAddress.indexOf("@")+1);
			//Only plain host names may reach the command line
			if(!emailServer.matches("[A-Za-z0-9.-]+"))
			{
				logger.debug("Invalid Email Server - "+emailServer);
				return mailHostName;
			}
			// -nosearch stops the resolver from appending search domains to the name being looked
			// up.
			String cmd = "nslookup -nosearch -type=mx "+emailServer;
			int lastIndex = 0;
			// lastIndex does two jobs. On Linux it trims the trailing dot and picks the second
			// token. For "mail exchanger = 10 mx.example.org." this yields laterPart "10
			// mx.example.org", and nameParts[1] is the host. Elsewhere the host follows the marker
			// directly, so token 0 is used.
			if(VassConstants.osType == VassConstants.OsType.LINUX_OS)
			{
				lastIndex = 1;
			}
			else
			{
				// On Windows the command runs through the shell; Windows 95 only has command.com.
				String prefix = "cmd.exe /C ";
				if(VassConstants.osType == VassConstants.OsType.WIN_95)
				{
					prefix = "command.com /C ";
				}
				cmd = prefix + cmd;
			}
			logger.debug("Email Server - "+emailServer);
			// exec(String) splits on whitespace. The pattern check above keeps the domain to a
			// single argument.
			Process p = java.lang.Runtime.getRuntime().exec(cmd);
			InputStream in = p.getInputStream();
			BufferedReader din = new BufferedReader(new InputStreamReader(in));
			String line = "";
			int mailExStart = 0;
			// Reading stops at the first MX line, so the first record printed is used and
			// preferences are not compared.
			while((line = din.readLine())!=null)
			{
				logger.debug(line);
				if((mailExStart = line.indexOf("mail exchanger = ")) >-1)
				{
					break;
				}
			}
			din.close();
			p.getErrorStream().close();
			p.getOutputStream().close();
			p.destroy();
			// The host stays null when no output line contained the marker.
			if(mailExStart>0)
			{
				String laterPart = line.substring(mailExStart+"mail exchanger = ".length(),(line.length()-lastIndex));
				String[] nameParts = laterPart.split(" ");
				if(nameParts!= null && nameParts[0]!=null && nameParts.length>0)
					mailHostName =  nameParts[lastIndex].trim();
			}
			logger.debug("Email Server - "+mailHostName);
			logger.debug("Email Server - "+mailHostName);
			return mailHostName;
		}
		catch (Exception exp)
		{
			// Any failure yields null, which both senders treat as a reason to abort.
			logger.debug(exp.toString(), exp);
		}
		return mailHostName;
		
	}
	
	/** 
	 * Sends an Email to the Email Address provided.
	 * 
	 * @param emailFrom - Message From Name and/or Email Address
	 * @param emailTo - Message To Name and/or Email Address. Should be valid email Address
	 * @param subject - Message Subject
	 * @param messagebody - Message Body
	 */
	public static boolean email(String emailFrom, String emailTo, String subject, String messagebody)
	{
		try
		{
			String smtpHost = getSmtpServer(emailTo);
			if(smtpHost == null)
			{
				logger.debug("SMTP Host is invalid. Aborting the email process.");
				return false;
			}
			//Set System Properties
			Properties props = System.getProperties();
			if(props == null)
			props = new Properties();
			props.put("mail.smtp.host", smtpHost);
	
	
			Session session = Session.getDefaultInstance(props, null);
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(emailFrom));
			message.addRecipient(Message.RecipientType.TO ,
					new InternetAddress( emailTo ));
			message.setSubject( subject );
			message.setText( messagebody );
			// True is returned only when send completed without throwing.
			Transport.send( message );
			return true;
		}
		catch (Exception exp)
		{
			logger.debug(exp.toString(), exp);
			logger.debug("Exception "+exp.toString()+" send email to "+emailTo);			
			return false;
		}
	}
	
	/** 
	 * Sends an Email with attachment to the Email Address provided.
	 * 
	 * @param emailFrom - Message From Name and/or Email Address
	 * @param emailTo - Message To Name and/or Email Address. Should be valid email Address
	 * @param subject - Message Subject
	 * @param messagebody - Message Body
	 * @param filename - File to be attached
	 */
	public static boolean emailFile(String emailFrom, String emailTo, String subject, String messagebody, String filename)
	{
		try
		{
			String smtpHost = getSmtpServer(emailTo);
			if(smtpHost == null)
			{
				logger.debug("SMTP Host is invalid. Aborting the emailFile process.");
				return false;
			}
			
			File file = new File(filename);
			// The limit is in megabytes. A limit of 5 allows 5 * 1024 * 1024 = 5,242,880 bytes. A
			// missing file has length 0 and passes this check.
			if(file.length()>(VassConstants.EMAIL_ATT_SIZE_LIMIT*1024*1024))
			{
				logger.debug("Attachment Size "+(file.length()/(1024*1024))+" MB exceeds maximum allowed "+VassConstants.EMAIL_ATT_SIZE_LIMIT+" MB. Aborting the emailFile process.");
				return false;
			}
			
			//Set System Properties
			Properties props = System.getProperties();
			if(props == null)
				props = new Properties();
			props.put("mail.smtp.host", smtpHost);
	
	
			
			Session session = Session.getDefaultInstance(props, null);
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(emailFrom));
			message.addRecipient(Message.RecipientType.TO ,
					new InternetAddress( emailTo ));
			message.setSubject( subject );
	
	
			// The first part carries the body text and the second part carries the file.
			Multipart multipart = new MimeMultipart();
			
			//Set the test part to be attahced
			BodyPart messageBodyPart = new MimeBodyPart();
			messageBodyPart.setText(messagebody);
			multipart.addBodyPart(messageBodyPart);
			
			
			
			//Set the attachment part
			messageBodyPart = new MimeBodyPart();
			DataSource source = new FileDataSource(filename);
			messageBodyPart.setDataHandler(new DataHandler(source));
			// The attachment name is the path exactly as passed in.
			messageBodyPart.setFileName(filename);
			multipart.addBodyPart(messageBodyPart);
	
			
			message.setContent(multipart);
			Transport.send( message );
			return true;
		}
		catch (Exception exp)
		{
			logger.debug(exp.toString(), exp);
			logger.debug("Exception "+exp.toString()+" send email to "+emailTo);
			return false;
		}
	}
	
	/**
	 * Sends both kinds of message to a fixed address for manual testing.
	 */
	public static void main(String[] args)
	{
		email("Alex Doe <alex.doe@mail.example>", "alex.doe@mail.example", "VoiceChum Reminder", "Jordan's Birthday");
		emailFile("Alex Doe <alex.doe@mail.example>", "alex.doe@mail.example", "Recording", "Attahced is the Recording", "VASS.log");
	}

}
