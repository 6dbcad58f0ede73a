/*
 * Holds one call's recording state: the CallInfo passed in, the two side recorders set after
 * construction, and three flags that paired methods set and read. Nothing here acts on the flags;
 * callers decide what they mean.
 */
package com.drarelix.apps.recorder;

import com.drarelix.common.CallInfo;

/**
 * A call being recorded by RecEngine: its two side recorders and its recording flags.
 */
public class ActiveCall {

	CallInfo callInfo = null;

	BufferingRecorder sideA = null;

	BufferingRecorder sideB = null;

	boolean paused = false;

	/**
	 * Starts true, so a new call counts as wanted until dontRecord clears it.
	 */
	boolean recordRequested = true;

	/**
	 * Starts true, so the call reads as failed until filterFail(false) is called.
	 */
	boolean filterFailed = true;

	public ActiveCall(CallInfo info) {
		callInfo = info;
	}

	public String getCallId() {
		return callInfo.getCallId();
	}

	public void setSideA(BufferingRecorder recorder) {
		sideA = recorder;
	}

	public void setSideB(BufferingRecorder recorder) {
		sideB = recorder;
	}

	public BufferingRecorder getRecorderA() {
		return sideA;
	}

	public BufferingRecorder getRecorderB() {
		return sideB;
	}

	public boolean isPaused() {
		return paused;
	}

	public void pauseRecord() {
		paused = true;
	}

	public void resumeRecord() {
		paused = false;
	}

	public void startRecord() {
		recordRequested = true;
	}

	public void dontRecord() {
		recordRequested = false;
	}

	public boolean isRecordRequested() {
		return recordRequested;
	}

	public void filterFail(boolean failed) {
		filterFailed = failed;
	}

	public boolean isFilterFailed() {
		return filterFailed;
	}
}
