package com.drarelix.common;

import com.drarelix.providers.skype.Call;

/*
  Typical Usage :
  Basic Api methods like Chat / Call / File Trasnfer / Button Button / Tool Driven
  Just fill the functionality correctly to invoke the same
*/

public interface AdapterServices {

	/** call.
	 *
	 * @param String[] includes the list of parties/Ids to be conference called
	 * The first member shud be the owner initiating the call.
	 * User can give additional parties/Ids
	 * @return Call object.
	 */
	public Call call(String[] parties);

	/** chat.
	 *
	 * @param String includes the parties / Id to be chat called
	 * User can choose to give his/her id. Else we use the
	 * default id as that on the calling phone.
	 * Pop the initial window : Chat Box + Button [Update Button]
	 */
	public void chat(String chatId);

	/** chat.
	 *
	 * @param String includes the parties / Id to be chat called
	 * @param String includes the message to be sent when the window is automatically popped out
	 * User can choose to give his/her id. Else we use the
	 * default id as that on the calling phone.
	 * Pop the initial window : Chat Box + Button [Update Button]
	 */
	public void chat(String chatId, String preMessage);

	/** showFileTxWindow.
	 *
	 * @param String includes the parties / Id to be chat called
	 * @param String includes the file name to be sent when the window is automatically popped out
	 * User can choose to give his/her id. Else we use the
	 * default id as that on the calling phone.
	 * Pop the initial window : Chat Box + Button [Update Button]
	 */
	public void showFileTxWindow(String chatId, String filename);

	/** showProfile.
	 *
	 * @param profileId
	 *  String containing the name or email id description or any other method of identification to
	 *  get the results
	 */
	public void showProfile(String profileId);

}
