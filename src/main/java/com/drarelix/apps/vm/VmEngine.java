/*
 * Answers an incoming call handed over for voicemail, plays a greeting, records the caller, and on
 * stop stores, announces and may email the recording. start and stop must run in that order for
 * the same call. start leaves the recorder id in vmRecId and sets the voicemail session flag. stop
 * does its work only while that id is set, then clears both. One shared instance is reached
 * through getInstance.
 */
package com.drarelix.apps.vm;

import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.common.CallInfo;
import com.drarelix.common.CallListener;
import com.drarelix.common.DataBinder;
import com.drarelix.common.MailSender;
import com.drarelix.common.VassConfig;
import com.drarelix.common.VassConstants;
import com.drarelix.db.AdminAutoResponse;
import com.drarelix.db.VmRec;
import com.drarelix.frontend.VassConsoleUtils;
import com.drarelix.model.VogueDataModel;
import com.drarelix.providers.skype.Call;

import java.io.File;
import java.util.Date;

import javax.sound.sampled.AudioFileFormat;

import org.apache.log4j.Logger;

/**
 * Main Engine for Voicemail Application.
 */
public class VmEngine implements CallListener {

  static Logger logger = Logger.getLogger(VmEngine.class);

  RecorderUtils utils = null;
  /**
   * Recorder id returned by recordStandard in start. It is non-null only while a voicemail
   * recording is running.
   */
  String vmRecId = null;

  static VmEngine vmEngine = null;

  public static VmEngine getInstance() {
    if (vmEngine == null) vmEngine=new VmEngine();
    return vmEngine;
  }

  /**
   * Constructor.
   */
  private VmEngine() {
    logger.debug("VmEngine Constructor");
    utils = RecorderUtils.getUtils();
    // The bundled default greeting is copied into place only when no greeting file exists yet, so
    // an existing greeting is never overwritten.
    File vmFile = new File(VassConstants.DEFAULT_VMAIL_GREETING);
    if (!vmFile.exists()) {
      RecorderUtils.fileCopy(VassConstants.LOCAL_SOUND_REP + VassConstants.VM_DEF_FILE_NAME, VassConstants.DEFAULT_VMAIL_GREETING);
    }
  }

  /**
   * Method to process a Call.
   *
   * @param call - Call object.
   */
  public void start(CallInfo call) {

    if (call.getDirection() != CallInfo.CallDirection.V_INCOMING) {
      logger.debug("Outgoing Call. So no voicemail.");
      return;
    }

    if (!VassConstants.VM_ENABLE) return;

    // Stops here unless DataBinder allows the A_UTHARAM operation.
    if (!DataBinder.getInstance().allowedOperation(DataBinder.Kuralu.A_UTHARAM)) {
      logger.debug("Voicemail Invalid Operation.");
      return;
    }

    Call callObj = call.getCall();
    try {
      callObj.answer();
      DataBinder.getInstance().setVmailSession(true);
      Thread.sleep(200);

      //play Greeting
      AdminAutoResponse aar = VassConfig.getInstance().getFrndCustomSettings(call.getPartiesList());
      
    // A caller with custom settings hears that caller's own greeting file from
    // DEFAULT_VM_LOCATION. Any other caller hears the default greeting. Both play at 8 kHz.
    if (aar==null)
      RecorderUtils.playAudioFile("Generic Virtual Cable 2", VassConstants.DEFAULT_VMAIL_GREETING, RecorderUtils.FileFormat.KHZ8);
    else
      RecorderUtils.playAudioFile("Generic Virtual Cable 2", VassConstants.DEFAULT_VM_LOCATION + aar.getCustomGreeting(), RecorderUtils.FileFormat.KHZ8);  

     logger.debug("Voicemail Recording should be Started");
      //start Recording
      logger.debug("Voicemail Recording should be Started");

      // The file name is the parties joined by "_", then "_", the start time from getTimeToFile,
      // and ".wav". For example, parties a and b give a_b_<time>.wav. stop rebuilds the same name
      // to store and mail it.
      vmRecId = utils.recordStandard("Generic Virtual Cable 1", VassConfig.getVmRoot() + call.getPartiesList() + "_" + RecorderUtils.getTimeToFile(call.getStartTime()) + ".wav", AudioFileFormat.Type.WAVE, true);

    } catch (Exception exp) {
      logger.debug("Exception processing Voicemail request.");
      logger.debug(exp.toString(), exp);
      // Clears the session flag, so a failed answer, greeting or recording start does not leave a
      // voicemail session marked as active.
      DataBinder.getInstance().setVmailSession(false);
    }
  }

  /**
   * Method to process a Call.
   *
   * @param call - Call object.
   */

  public void stop(CallInfo call) {

    if (call.getDirection() != CallInfo.CallDirection.V_INCOMING) {
      logger.debug("Outgoing Call. So no voicemail.");
      return;
    }

    if (!VassConstants.VM_ENABLE) return;

    if (vmRecId != null) {

      if (VassConstants.PLAY_VMAIL_SUCCESS_ALERT)
        RecorderUtils.playAudioFile(null, VassConstants.DEFAULT_VMAIL_SUCCESS_ALERT, RecorderUtils.FileFormat.KHZ44);

      logger.debug("Voicemail Recording should be Stopped");
      //Stop Recording
      utils.stopRecorder(vmRecId);

      logger.debug("Converting to WAV format");
      // The length runs from the call start plus 2000 ms plus one watch interval up to now, not
      // from the start itself. Both times pass through getTimeForDB before they are subtracted.
      String msgLen = RecorderUtils.getSecDisplay(Long.parseLong(RecorderUtils.getTimeForDB()) - Long.parseLong(RecorderUtils.getTimeForDB(call.getStartTime() + 2000 + VassConstants.CALL_WATCH_INTERVAL_TIME)));

      // The stored file name has no ".wav" extension. The email and delete steps add it back.
      VmRec vmRec = new VmRec(RecorderUtils.getTimeForDB(call.getStartTime()), call.getPartiesList(), call.getPartiesList() + "_" + RecorderUtils.getTimeToFile(call.getStartTime()), msgLen, "Y");
      VmRec.insertVmRec(vmRec);
      VogueDataModel.getInstance().modelChanged(VassConsoleUtils.ViewId.Voicemail_View, true, vmRec, 0, null);

      if (VassConstants.VM_EMAIL) {

        boolean mailFlg = MailSender.emailFile("VoiceChum Voicemail <" + VassConstants.EMAIL_ADDR + ">", VassConstants.EMAIL_ADDR, "Voicemail from " + call.getPartiesList(), "You have got a new Voicemail @ " + new Date(call.getStartTime()) + " from " + call.getPartiesList() + " for " + VassConstants.DEFAULT_ADAPTER + " id " + VassConsoleUtils.userId + ". Voicemail duration is " + msgLen + ".", VassConfig.getVmRoot() + vmRec.getFileName() + ".wav");

        // The local file is removed only when the email was sent and VM_EMAIL_DELETE is set. The
        // database record stays either way.
        if (mailFlg && VassConstants.VM_EMAIL_DELETE) (new File(VassConfig.getVmRoot() + vmRec.getFileName() + ".wav")).delete();
      }

      DataBinder.getInstance().setVmailSession(false);

      VassConsoleUtils.notifyMessage("New Voicemail from " + call.getPartiesList());

      // Resetting the id makes a repeated stop for the same call do nothing.
      vmRecId = null;
    }
  }

}
