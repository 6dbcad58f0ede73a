package com.drarelix.apps.paging;

import com.drarelix.apps.paging.CommEngine.CommCommands;
import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.common.CallInfo;
import com.drarelix.common.CommEventListener;
import com.drarelix.common.DataBinder;
import com.drarelix.frontend.VassConsole;
import com.drarelix.frontend.VassConsoleUtils;
import com.drarelix.providers.skype.Call;
import com.drarelix.providers.skype.Skype;

import java.util.Vector;

import javax.sound.sampled.AudioFormat;

import org.apache.log4j.Logger;

/**
 * Receiving side of a cast. A COMM_ command from the caster shows the casting status window;
 * the caster's call is then answered and its audio (Generic Virtual Cable 1) repeated to the
 * speaker. A two-way cast also repeats the microphone into the call (Generic Virtual Cable 2).
 */
public class CommReceiver implements CommEventListener
{
	static Logger logger = Logger.getLogger(CommReceiver.class);
	static CommReceiver commReceiver = null;

	CommCommands commType = CommCommands.COMM_ONEWAY_START;
	Call commCall = null;
	String casterId = null;
	AudioRepeater commInRepeater = null;
	AudioRepeater commOutRepeater = null;

	public static CommReceiver getInstance()
	{
		if(commReceiver == null)  commReceiver = new CommReceiver();
		return commReceiver;
	}

	private CommReceiver()
	{
	}

	/**
	 * Takes the text computed by CommEngine.computeCommandString, e.g.
	 * "COMM_ONEWAY_START:me;CAST_CONNECTED;true:p1;CAST_CONNECTING;false".
	 */
	public void parseCommandString(String commandStr)
	{
		try
		{
			logger.debug("Comm command received - "+commandStr);
			String[] vals = commandStr.split(":");
			CommCommands cmd = CommCommands.valueOf(vals[0]);
			Vector<CastParty> parties = new Vector<CastParty>();
			for(int ind = 1; ind < vals.length; ind++)
			{
				parties.add(new CastParty(vals[ind]));
			}
			boolean startCmd = (cmd == CommCommands.COMM_ONEWAY_START || cmd == CommCommands.COMM_TWOWAY_START);
			if(startCmd)
				commType = cmd;
			VassConsoleUtils.loadCastingStatus(parties, startCmd ? cmd : null, true);
		}
		catch(Exception exp)
		{
			logger.debug("Exception parsing Comm command - "+commandStr);
			logger.debug(exp.toString(),exp);
		}
	}

	public void start(CallInfo commCaller)
	{
		if(commInRepeater != null)
		{
			logger.debug("CommReceiver: Active Session in progress.");
			return;
		}
		try
		{
			DataBinder.getInstance().setCommRcvSession(true);
			commCall = commCaller.getCall();
			casterId = commCaller.getParties().elementAt(0);
			commCall.answer();

			AudioFormat audioFormat = RecorderUtils.getAudioFormat();
			commInRepeater = new AudioRepeater(RecorderUtils.getSourceDataLine(null, audioFormat, -1),
					RecorderUtils.getTargetDataLine("Generic Virtual Cable 1", audioFormat, -1), null, "commIn", false);
			commInRepeater.startRecording();
			if(commType == CommCommands.COMM_TWOWAY_START)
			{
				// Muted on the first data, as on the caster's side; PushMe unmutes while held.
				commOutRepeater = new AudioRepeater(RecorderUtils.getSourceDataLine("Generic Virtual Cable 2", audioFormat, -1),
						RecorderUtils.getTargetDataLine(null, audioFormat, -1), null, "commOut", true);
				commOutRepeater.startRecording();
			}
			logger.debug("Comm received from "+commCaller.getPartiesList());
		}
		catch(Exception exp)
		{
			logger.debug("Exception receiving Comm.");
			logger.debug(exp.toString(),exp);
		}
	}

	/**
	 * @param serverMode true when the call has already ended; false also hangs the call up
	 */
	public void stop(boolean serverMode)
	{
		// Any call ending outside the tracked calls lands here; without a session nothing is done.
		if(commCall == null && commInRepeater == null)
			return;
		try
		{
			if(commOutRepeater != null)
			{
				try {Skype.setMute(false);}
				catch(Exception e) {}
				commOutRepeater.stopRecording();
			}
			if(commInRepeater != null)
				commInRepeater.stopRecording();
			if(commCall != null && !serverMode)
				commCall.finish();
			// The caster's later calls are ordinary calls again, as CommEngine does for its receivers.
			VassConsole.getVassMain().getCallListener().rmvPageInitiator(casterId);
		}
		catch(Exception exp)
		{
			logger.debug("Exception stopping Comm.");
			logger.debug(exp.toString(),exp);
		}
		commOutRepeater = null;
		commInRepeater = null;
		commCall = null;
		DataBinder.getInstance().setCommRcvSession(false);
		try
		{
			VassConsoleUtils.hideCastingShell();
		}
		catch(Exception exp)
		{
			logger.debug(exp.toString(),exp);
		}
	}
}
