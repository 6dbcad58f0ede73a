/*
 * Declares the start, stop and file-name operations of a recorder.
 */
package com.drarelix.apps.recorder;

public interface BasicRecorder {

	public void startRecording();

	public void stopRecording();

	public String getRecFileName();
}
