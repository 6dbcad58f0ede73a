/*
 * Holds a call id and called number fixed at construction, plus a CallInfo attached later through
 * setCallInfo, which stays null until then.
 */
package com.drarelix.apps.dialer;

import com.drarelix.common.CallInfo;

public class DialInfo
{
	public String callId;
	String calledParty;
	CallInfo callInfo;
	
	public DialInfo(String callid, String calledNo)
	{
		callId = callid;
		calledParty = calledNo;
	}
	
	public void setCallInfo(CallInfo cInfo)
	{
		callInfo = cInfo;
	}
	
	public String getCallId()
	{
		return callId;
	}
	
	public String getCalledParty()
	{
		return calledParty;
	}
	
	public CallInfo getCallInfo()
	{
		return callInfo;
	}	
}
