package com.drarelix.apps.reviews;

/**
 * Callback for review messages from a friend; msg holds colon-separated fields.
 */
public interface ReviewReceiveListener {

  /**
   * rcvdReview. Implemented by the receiver of Review Messages sent by a Remote-Friend User.
   *
   * @param from
   * @param msg
   */
   public void rcvdReview(String from, String msg);
}
