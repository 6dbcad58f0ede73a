package com.drarelix.apps.reviews;

import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.common.VassConstants;
import com.drarelix.db.DBUtil;
import com.drarelix.db.RevRecords;
import com.drarelix.frontend.VassConsole;
import com.drarelix.frontend.VassConsoleUtils;
import com.drarelix.model.VogueDataModel;
import com.drarelix.skype.SkypeCallDistro;

import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Main Engine for Reviews Application.
 */
public class ReviewsEngine implements ReviewReceiveListener {

  static Logger logger = Logger.getLogger(ReviewsEngine.class);

  public static final String REVIEW_SEND_START_CMD = "REVIEW_SEND_START";
  public static final String REVIEW_SEND_STOP_CMD = "REVIEW_SEND_STOP";

  static ReviewsEngine revEngine = null;

  /**
   * Creates the single shared engine on first call and returns it afterwards.
   */
  public static ReviewsEngine getInstance() {
    if (revEngine == null) revEngine = new ReviewsEngine();
    return revEngine;
  }

  /**
   * Constructor.
   */
  private ReviewsEngine() {
    // Makes sure the database helper exists before any review record is written.
    DBUtil.getInstance();
  }

  /**
   * Builds a Review Message from its parts and sends it to a Remote-Friend Voicechum User.
   *
   * @param friendId - Friend Id to send command.
   * @return boolean. Action was succesful or not.
   */

  public boolean sendReview(String friendId, String time, String revFile, String duration, String message) {
    // Fields are joined with ':' in the order rcvdReview splits them: time, file, duration,
    // message. Only the message may hold a ':'; one in an earlier field moves the later fields.
    return sendReview(friendId, time + ":" + revFile + ":" + duration + ":" + message);
  }

  /**
   * sendReview. This method is invoked when a Review Command needs to be sent to a Remote-Friend Voicechum User.
   *
   * @param frndId  - Friend Id to send command.
   * @param cmdMsg - Command to be sent.
   * @return boolean. Action was succesful or not.
   */
  public boolean sendReview(String frndId, String cmdMsg) {
    boolean status = true;

    // With reviews disabled nothing is sent and the send counts as successful.
    if (!VassConstants.REV_ENABLE) return status;

    Vector<String> sendList = new Vector<String>();
    try {
      logger.debug("Sending Command-" + frndId + "-" + cmdMsg);
      sendList.add(frndId);
      // The returned list is taken as the ids still undelivered, replacing the one sent.
      sendList = SkypeCallDistro.sendMessage(sendList, REVIEW_SEND_START_CMD + ":" + cmdMsg);

    } catch (Exception exp) {
      logger.debug(exp.toString(), exp);
      status = false;
    }

    // An id left in the list counts as a failed send, even when no exception was thrown.
    if (sendList.size() != 0) status = false;

    return status;
  }

  /**
   * rcvdReview. This method is invoked to mark the receiving of a Review Message from a Remote-Friend User.
   *
   * @param frndId - Friend Id from whom the message was received.
   * @param rcvMsg  - Received Message from a friend.
   */
  public void rcvdReview(String frndId, String rcvMsg) {

    if (!VassConstants.REV_ENABLE) return;

    logger.debug("From-" + frndId + ", Msg:" + rcvMsg);
    // A message of fewer than three fields is ignored; a missing fourth becomes "", and the fourth
    // keeps any further ':'.
    String[] strArray = rcvMsg.split(":", 4);
    if (strArray.length < 3) return;

    // The sender's time is kept from the message; the record also gets the local receive time.
    RevRecords revRec = new RevRecords(frndId, strArray[0], RecorderUtils.getTimeForDB(), strArray[1], strArray[2], (strArray.length > 3 ? strArray[3] : ""));

    RevRecords.insertRevRecords(revRec);
    VogueDataModel.getInstance().modelChanged(VassConsoleUtils.ViewId.Reviews_View, true, revRec, 0, null);

    // The dialog has to be opened on the UI thread, so it is queued there instead of opened here.
    VassConsole.getShell().getDisplay().asyncExec(new Runnable() {
      public void run() {
        MessageDialog.openWarning(VassConsole.getShell(), "VoiceChum Review from " + frndId, "Please Save the file to '" + VassConstants.DEFAULT_REV_LOCATION + "'");
      }
    });

    VassConsoleUtils.notifyMessage("New Consult from " + frndId);
  }

}
