/*
 * Registers with Skype as the "VASS" application and passes stream text and datagrams to command
 * and review listeners. It also maps call status changes to ringing, connected and ended events on
 * a CallEventListener. startSkype(admin) attaches, checks the license and then blocks on the
 * shared lock until stopProcessing, or an error in statusChanged, sets released. After that it
 * removes the connector listener and finishes the application. processLicenseSuccess hooks up
 * calls, audio devices and FriendSync; stopProcessing resets the audio devices and FriendSync. The
 * static sendMessage relies on the vassApp stored by startSkype.
 */
package com.drarelix.skype;

import com.drarelix.apps.admin.AdminEngine;
import com.drarelix.apps.reviews.ReviewReceiveListener;
import com.drarelix.common.CallEventListener;
import com.drarelix.common.CallInfo;
import com.drarelix.common.DataBinder;
import com.drarelix.frontend.ServiceActivation;
import com.drarelix.frontend.VassConsoleUtils;
import com.drarelix.providers.skype.Application;
import com.drarelix.providers.skype.ApplicationAdapter;
import com.drarelix.providers.skype.Call;
import com.drarelix.providers.skype.CallListener;
import com.drarelix.providers.skype.Friend;
import com.drarelix.providers.skype.Skype;
import com.drarelix.providers.skype.Stream;
import com.drarelix.providers.skype.StreamAdapter;
import com.drarelix.providers.skype.connector.Connector;

import java.util.Vector;

import org.apache.log4j.Logger;

public class SkypeCallDistro implements CallListener {
	static Logger logger = Logger.getLogger(SkypeCallDistro.class);
	VogueSkypeSync cisSkypeSync = null;
	SkypeConnectorListener connListener = null;
	CallEventListener listener = null;
	ReviewReceiveListener revListener = null;
	/**
	 * A monitor supplied by the caller; startSkype waits on it, and released is read and written
	 * only while it is held.
	 */
	Object applock = null;
	/**
	 * Nothing shown here resets this to false, so once it is true a later startSkype on this
	 * instance passes its wait at once.
	 */
	boolean released = false;
	SkypeServices skypeServices = null;
	/**
	 * One static field shared by every instance and by sendMessage; each startSkype call
	 * overwrites it.
	 */
	static public Application vassApp;
	AdminEngine localAdm = null;
	FriendSync frndSync = null;
	
	public SkypeCallDistro(Object lockObj) {
		applock = lockObj;	
	}
	
	public void setListener(CallEventListener listener) {
		this.listener = listener;
	}
	
	public void setReviewsListener(ReviewReceiveListener listener) {
		revListener = listener;
	}
	
	/**
	 * Restarts with the admin engine kept from an earlier startSkype(admin) call, and does nothing
	 * before that call; like that call, it blocks.
	 */
	public void startSkype() {		
		if(localAdm!=null) {
			try{
				startSkype(localAdm);
				logger.debug("Started new Skype Interface Instance");
			} catch(Exception exp){
				logger.debug(exp.toString(),exp);
			}
		}
	}
	
	public void startSkype(AdminEngine admin) {		
		try{
			localAdm =admin;
			logger.debug("Before Registering the VASS application.");
			vassApp = Skype.addApplication("VASS");
			logger.debug("Registered the VASS application.");
			
			// Each stream that connects gets its own StreamAdapter, which holds that stream in
			// order to look up the sender's id.
			vassApp.addApplicationListener(new ApplicationAdapter() {
				@Override
				public void connected(Stream stream) {
					stream.addCommunicationListener(new StreamAdapter() {
						@Override
						public void textReceived(String text) {
							try{
								logger.debug("Txt Rcvd: " + text);
								if(text==null) {
									return;
								} else if(text.startsWith("COMM_")){	
									if(listener!=null) {									
										listener.commCommand(stream.getFriend().getId(), text);
									}
								} else if(text.startsWith("REVIEW_SEND_START")) {								
									if(revListener!=null) {							
										// "REVIEW_SEND_START" has 17 characters, so substring(18)
										// also drops one separator: "REVIEW_SEND_START:abc" gives
										// "abc". A bare 17-character text throws here and is
										// caught and logged below.
										revListener.rcvdReview(stream.getFriend().getId(), text.substring(18));
									}
								}
							}catch(Exception e){
								logger.debug("couldn't respond to " +stream.getFriend().getId() + " text");
								logger.debug(e.toString(),e);
							}
						}

						@Override
						public void datagramReceived(String datagram) {
							try{
								logger.debug("DG Rcvd: " + datagram);
								if(datagram==null) {
									return;
								} else if(datagram.startsWith("REVIEW_SEND_START")) {		
									logger.debug("DataGram:"+datagram);
									if(revListener!=null) {							
										// This uses the same prefix and 18-character cut as the
										// text path, but datagrams have no "COMM_" branch.
										revListener.rcvdReview(stream.getFriend().getId(), datagram.substring(18));										
									}
								}
							}catch(Exception e){
								logger.debug("couldn't respond to " +stream.getFriend().getId() + " datagram");
								logger.debug(e.toString(),e);
							}
						}
					});
				}

				@Override
				public void disconnected(Stream stream) {
					try{
						logger.debug("disconnect called");
					}catch(Exception exp){
						logger.debug(exp.toString(),exp);
					}
				}
			});
			// The connector is attached before the current user is read, and that value seeds the
			// shared user id.
			Connector.getInstance().assureAttached();	
			VassConsoleUtils.userId = Skype.getCurrentUser();
			connListener = new SkypeConnectorListener();
			connListener.setAdapterListener(admin.getEventHandler());
			// Checking License Status
			if (DataBinder.getInstance().checkLic()) {
				// Either a valid license or a live evaluation enables call handling. With neither,
				// only the activation prompt appears, and the method still goes on to block below.
				processLicenseSuccess();
			} else if (DataBinder.getInstance().checkEval()) {
				processLicenseSuccess();
			} else { 
				ServiceActivation.showActivation("Trial Version Expired!!! Activate Service Now.");
			}
			
			logger.debug("Before LOCKing");
			// Block until stopProcessing() or a call error releases the lock
			synchronized(applock) {
				// The while loop skips waiting if released was already set before this point, and
				// it waits again after spurious wakeups. An interrupt ends the wait early and
				// leads straight to teardown.
				try {
					while (!released) applock.wait();
				} catch (InterruptedException consumed) {
				}
			}
			
			// Teardown runs only after the wait ends; the connector listener is removed before the
			// application is finished.
			Connector.getInstance().removeConnectorListener(connListener);
			vassApp.finish();
			logger.debug("Skype Application finished.");
			logger.debug("Skype Application finished.");
		}catch(Exception exp){
			logger.debug(exp.toString(),exp);
		}
	}
	
	public void processLicenseSuccess() {
		try {
			logger.debug("Before Adding CallReceivedListener.");
			// From here on, this instance receives statusChanged for every call.
			Skype.addCallListener(this);
			logger.debug("After Adding CallReceivedListener.");
			skypeServices = new SkypeServices();
			localAdm.setAdapterServices(skypeServices);

			// These device names are fixed here, and stopProcessing sets both devices back to "".
			Skype.setAudioInDevice("Generic Virtual Cable 2");
			Skype.setAudioOutDevice("Generic Virtual Cable 1");			
			// Each successful license check starts a new FriendSync, and the field keeps only the
			// newest one for stopProcessing to stop.
			frndSync = new FriendSync();
			frndSync.start();					
		} catch(Exception exp){
			logger.debug(exp.toString(),exp);
			logger.debug("License Success method - "+exp.getMessage());
		} 	
	}
	
	/**
	 * Reverses only the call listener and the admin services; the audio devices and FriendSync
	 * stay as they are.
	 */
	public void processLicenseError() {
		try {
			Skype.removeCallListener(this);
			localAdm.setAdapterServices(null);
		} catch(Exception exp){
			logger.debug(exp.toString(),exp);
		} 
	}
	
	/**
	 * Occurs when a call status is changed.
	 * @param call a call. Must not be null.
	 * @param callStatus a call status. Must not be null.
	 */
	public void statusChanged(Call call, Call.Status callStatus) {
		try {
	        // Only the INCOMING_P2P and INCOMING_PSTN call types mark a call as incoming; every
	        // other type counts as outgoing.
	        CallInfo.CallDirection dir = CallInfo.CallDirection.V_OUTGOING;
	        
	        logger.debug("NewCall - " + call.getId());
			
			// Set the flag according to Call Type.
			Call.Type callType = call.getType();
			if((callType == Call.Type.INCOMING_P2P) || (callType == Call.Type.INCOMING_PSTN)) {
				dir = CallInfo.CallDirection.V_INCOMING;
			} 
			
			CallInfo callInfo = new CallInfo(dir, CallInfo.VassAdapter.V_SKYPE,call.getId());
			callInfo.setCall(call);
			// RINGING and ROUTING report ringing with the partner as party. BUSY on an incoming
			// call, INPROGRESS and ONHOLD report connected. BUSY on an outgoing call, CANCELLED,
			// FAILED, FINISHED, MISSED and REFUSED report ended, and any other status is ignored.
			// Example: an outgoing call that reaches BUSY is reported as ended.
			if (callStatus == Call.Status.RINGING) {
				// Message is for incoming call
				String callPartyId = call.getPartnerId();		
				logger.debug(" ID:"+call.getId()+" State:"+callStatus+" Party:"+callPartyId);
				callInfo.addParty(callPartyId);
				listener.ringing(callInfo);
			} else if (callStatus == Call.Status.ROUTING) {
				// message is for out-going call
				logger.debug("Call is DIALED OUT");
				String callPartyId = call.getPartnerId();		
				logger.debug(" ID:"+call.getId()+" State:"+callStatus+" Party:"+callPartyId);
				callInfo.addParty(callPartyId);
				listener.ringing(callInfo);
			} else if ((callStatus == Call.Status.BUSY && dir == CallInfo.CallDirection.V_INCOMING) || 
					callStatus == Call.Status.INPROGRESS || callStatus == Call.Status.ONHOLD) {
				// call is connected
				listener.connected(call.getId());
				logger.debug("Call is answered. statusChanged loop must have handled this already. Initiate Recording.");	                
			} else if((callStatus == Call.Status.BUSY && dir != CallInfo.CallDirection.V_INCOMING) ||
					callStatus == Call.Status.CANCELLED || callStatus == Call.Status.FAILED
					|| callStatus == Call.Status.FINISHED || callStatus == Call.Status.MISSED 
					|| callStatus == Call.Status.REFUSED) {
				listener.ended(call.getId());
				logger.debug("Call has Ended. Nothing Todo.");
			} //else - nothing is to be done
		} catch (Exception e) {
			// Any exception, including one from a listener that was never set, is logged and
			// releases applock, which ends startSkype's wait and tears down the application.
			logger.debug(e.toString(),e);
			synchronized(applock) {
				released = true;
				applock.notify();
			}
		}
	}
	
	/**
	 * Returns the ids that did not receive msg, in their original order.
	 */
	public static Vector<String> sendMessage(Vector<String> ids, String msg) {		
		Stream stream = null;
		// Removals are made on a clone, so the caller's vector is left unchanged.
		Vector<String> dests = (Vector<String>)ids.clone();
		try{
			logger.debug("Retrieving Connectible Friends.");
			Vector<String> onlineFrnds = new Vector<String>();
			Friend connectibleFrnds[] =  vassApp.getAllConnectableFriends();
			// An empty array, or a null first entry, is treated as no friend being connectable.
			if(connectibleFrnds!=null && connectibleFrnds.length>0 && connectibleFrnds[0]!=null) {
				for(int ind=0;ind<connectibleFrnds.length;ind++) {
					logger.debug("Connectible - Frnd["+ind+"]=" + connectibleFrnds[ind].getId());
					onlineFrnds.add(connectibleFrnds[ind].getId());
				}
			}
			for(int ind=0;ind<dests.size();ind++) {
				if (onlineFrnds.contains(dests.elementAt(ind))) {
					logger.debug("Connecting to - " + dests.elementAt(ind));
					vassApp.connect(new Friend(dests.elementAt(ind)));
					stream = vassApp.getFriendStream(dests.elementAt(ind));
					if(stream==null) {
						logger.debug("Can not connect to - " + dests.elementAt(ind));
					} else {
						stream.write(msg);
						// Waits one second after writing before it disconnects the stream.
						Thread.sleep(1000);					
						stream.disconnect();
						// Removing shifts the later ids down, so ind is decremented to check the
						// new occupant of the same slot. Example: with [a,b], sending to a leaves
						// [b], and the loop reads index 0 again.
						dests.remove(ind);
						ind--;
					}
				} 
			}
			
		} catch(Exception exp){
			// An exception during the loop returns every id not yet delivered, including ids that
			// were never tried.
			logger.debug(exp.toString(),exp);
		}
		return dests;
	}
	
	public void stopProcessing() {
		logger.debug("Before unLOCKing");
		try{
			// These calls run inside their own try block, so the lock below is released even if
			// they fail, for example when no FriendSync was ever started.
			Skype.setAudioInDevice("");
			Skype.setAudioOutDevice("");
			frndSync.stopSync();
		}catch(Exception exp){
			logger.debug(exp.toString(),exp);
		} 
		synchronized(applock) {
			released = true;
			// notify wakes only one thread waiting on applock.
			applock.notify();
		}
		logger.debug("Stopped Skype Interface Instance");
	}
}
