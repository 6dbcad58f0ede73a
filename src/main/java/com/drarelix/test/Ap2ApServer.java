/*
 * Runs a test that sends text messages between accounts over a Skype application stream named
 * "AP2AP". main registers the application, starts an Ap2ApServer thread and waits on a shared
 * lock. The thread's run method calls streamTest, which loops over passes until the console
 * command "endit" is entered, then notifies the lock. A datagram arriving on any connected stream
 * also notifies the lock, and main then finishes the application. CallObserver logs call status
 * changes and notifies its own lock when handling fails.
 */
package com.drarelix.test;

import com.drarelix.providers.skype.Application;
import com.drarelix.providers.skype.ApplicationAdapter;
import com.drarelix.providers.skype.Call;
import com.drarelix.providers.skype.CallListener;
import com.drarelix.providers.skype.ContactList;
import com.drarelix.providers.skype.Friend;
import com.drarelix.providers.skype.Profile;
import com.drarelix.providers.skype.Skype;
import com.drarelix.providers.skype.Stream;
import com.drarelix.providers.skype.StreamAdapter;
import com.drarelix.providers.skype.connector.Connector;

import java.io.DataInputStream;
import java.util.Date;
import java.util.Hashtable;

public class Ap2ApServer extends Thread{
	
	Application app;
	/**
	 * Same object main waits on; notifying it lets main go on to finish the application.
	 */
	Object lockObj;
	
	public Ap2ApServer(Application app,Object lockObj){
		this.app	=	app;
		this.lockObj	=	lockObj;
	}
	
	static enum IdsToSend{test_user_a,test_user_b,test_user_c};
	
	/**
	 * Static fields that console commands in streamTest change between passes; the written text is
	 * "senderId msgToSend", for example "test_user_a Test Message".
	 */
	static IdsToSend	senderId	=	IdsToSend.test_user_a;
	static IdsToSend	receiverId	=	IdsToSend.test_user_c;
	static String msgToSend	=	"Test Message";
	
	
	public void setMood(String moodVal){
		try{
			Profile userProf	=	Skype.getProfile();
			userProf.setMoodMessage(moodVal);
		}catch(Exception exp){
			System.out.println("Exception setting user mood");
			exp.printStackTrace();
		}
	}
	

	/**
	 * Calls a fixed account, uses a WAV file as the call's input, and ends the call after about 50
	 * seconds.
	 */
	public void callTest(String contact){
		try{
			Thread.sleep(1000);
			Call c	=	Skype.call("test_user_c");
			System.out.println(c.getType());
			c.setCallInput("C:\\vm.wav", false);
			Thread.sleep(50000);
			c.finish();
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}
	
	/**
	 * Prints the first friend, sets the connector's command response time to 3000 ms, then runs
	 * streamTest until it returns before notifying main.
	 */
	public void run(){
		try{
			ContactList	list			=	Skype.getContactList();
			Friend[]	friend			=	list.getAllFriends();
			System.out.println("Friend-1:"+friend[0]);
			Thread.sleep(2000);
			Connector.getInstance().setCommandResposeTime(3000);
			streamTest(app);
			synchronized(lockObj){
				lockObj.notify();
			}
		}catch(Exception exp){
			exp.printStackTrace();
		}
	}
	
	
	/**
	 * Each pass lists connectable friends and connected friends, sends one message if the receiver
	 * is connectable, then blocks for one console command.
	 */
	public static void streamTest(Application application){
		boolean				first			=	true;
		
		try{
			// A single 30 second wait before the first pass; an interrupt only shortens it.
			Thread.sleep(30000);
		}catch(Exception exp){
		}
		
		while(true){
			try{
				System.out.println("Retrieving Connectible Friends.");
				boolean				rcvrPresent		=	false;
				Friend[] connectibleFrnds	=	application.getAllConnectableFriends();
				// Skips the scan when the array is null, empty, or starts with a null entry.
				if(connectibleFrnds != null && connectibleFrnds.length>0 && connectibleFrnds[0]!=null){
					for(int ind=0;ind<connectibleFrnds.length;ind++){
						System.out.println("Connectible - Frnd["+ind+"]="+connectibleFrnds[ind].getId());
						if(connectibleFrnds[ind].getId().equals(receiverId.toString())){
							rcvrPresent	=	true;
						}
					}
				}
				
				boolean				alreadyConnected		=	false;
				Friend[] connectedFrnds	=	application.getAllConnectedFriends();
				if(connectedFrnds != null && connectedFrnds.length>0 && connectedFrnds[0]!=null){
					for(int ind=0;ind<connectedFrnds.length;ind++){
						Stream stream		=	application.getFriendStream(connectedFrnds[ind].getId());
						System.out.println("Connected - Frnd["+ind+"]="+connectedFrnds[ind].getId()+":"+stream.getNumber());
					}
				}
				
				
				// Sends only when receiverId was among this pass's connectable friends.
				if(!alreadyConnected && rcvrPresent){
					System.out.println(receiverId.toString()+" @ "+new Date());
					// Connects first, so that the stream looked up by the same id on the next line
					// exists.
					application.connect(new Friend(receiverId.toString()));
					Stream				receiverStream		=	application.getFriendStream(receiverId.toString());
					receiverStream.write(senderId.toString()+" "+msgToSend);
					// Waits 500 ms after the write before disconnecting the stream.
					Thread.sleep(500);
					receiverStream.disconnect();
					System.out.println("Msg Written to "+receiverId.toString()+" @ "+new Date());
					first	=	false;
				}
				System.out.println("End of App Tests");
			}catch(Exception exp){
			}
			
			// console commands: "id <name>", "msg <text>", "endit" ends the test
			try{
				DataInputStream din	=	new DataInputStream(System.in);
				// Blocks until a console line arrives, so each new pass starts only after a
				// command is read.
				String cmd	=	din.readLine();
				if(cmd.startsWith("id")){
					// "id test_user_b" gives "test_user_b". An unknown name throws, the catch
					// swallows it, and receiverId is left unchanged.
					receiverId	=	IdsToSend.valueOf(cmd.substring(3));
				}else if(cmd.startsWith("msg")){
					// "msg hello" gives "hello", because substring(4) drops "msg ".
					msgToSend	=	cmd.substring(4);
				}else if(cmd.startsWith("endit")){
					// Leaves the loop, so run goes on to notify the lock.
					break;
				}
				System.out.println("Executed "+cmd);
			}catch(Exception exp){
				
			}
		}
		
	}
	
	
	
	/**
	 * Registers the application and starts the server thread before adding the listener, then
	 * waits until either side notifies the lock.
	 */
	public static void main(String args[]) throws Exception{
		
		System.out.println("Ap2ApServer");
		Skype.setDebug(true);
		final Application	application		=	Skype.addApplication("AP2AP");
		
		final	Object	lock	=	new Object();
		
		final Ap2ApServer	srvr	=	new Ap2ApServer(application,lock);
		srvr.start();
		
		// Each stream that connects gets a listener that ignores text and notifies the lock on any
		// datagram.
		application.addApplicationListener(new ApplicationAdapter() {
			public void connected(Stream stream) {
	            	stream.addCommunicationListener(new StreamAdapter() {
	            		public void textReceived(String text) {
	            		}
	            		public void datagramReceived(String datagram) {
	            			synchronized(lock){
		            			lock.notify();
		            		}
	        	        }
	            	});
	            }
	        });
		
	    // Waits here until the server thread or a datagram notifies the lock; an interrupt also
	    // ends the wait, and the application is finished after it.
	    synchronized(lock){
    		try{lock.wait();}catch(InterruptedException ie){}
	    }
	    application.finish();
	}
	
	
	/**
	 * Logs status changes for incoming calls and only prints a notice for outgoing ones.
	 */
	public static class CallObserver implements CallListener{
    	
    	final Object lock = new Object();
    	Hashtable<String, Call.Status> activeCalls = null;
    	Object	lockObj;
    	
    	public CallObserver(Object lockObj){
    		this.lockObj	=	lockObj;
    		activeCalls	=	new Hashtable<String, Call.Status>();
    	}
    	public void statusChanged(Call call, Call.Status callStatus) {

    		try{
    			System.out.println("Call ID - "+call.getId());
    			Call.Type callType = call.getType();
    			if(callType == Call.Type.INCOMING_P2P || callType == Call.Type.INCOMING_PSTN){
    				System.out.println("Call "+call.getId()+" State - "+callStatus);
    				if(callStatus!=null){
    					if(callStatus == Call.Status.RINGING){
    						System.out.println("Call is RINGING.");
    					}
    					// These three statuses are treated as an answered call and are only
    					// logged.
    					if(callStatus == Call.Status.BUSY || callStatus == Call.Status.INPROGRESS || callStatus == Call.Status.ONHOLD){
    						System.out.println("Call is answered. statusChanged loop must have handled this already. Initiate Recording.");
    					}
    					if(callStatus == Call.Status.CANCELLED || callStatus == Call.Status.FAILED || callStatus == Call.Status.FINISHED || callStatus == Call.Status.MISSED || callStatus == Call.Status.REFUSED){
    						System.out.println("Call has Ended. Nothing Todo.");
    					}
    				}
    			}else{
    				System.out.println("Its a CallListener event on an Outgoing Call");
    			}
    		}catch(Exception exp){
    			// On any exception it notifies lockObj, releasing a thread waiting on it, and then
    			// prints the stack trace.
    			synchronized(lockObj){
        			lockObj.notify();
        		}
    			exp.printStackTrace();
    		}
    	}
    }
}
