/*
 * Provides the shared pieces of the console UI: localized table headers for each view, the tray
 * icon with its popup menu and balloon notifications, the main menu bar, and secondary shells for
 * playback, friend selection and casting status that are created on first use. loadLanguage must
 * run first, because it fills rb and then builds the singleton, whose constructor reads every
 * header from rb; getMenuBar reads rb as well. getSysTrayIcon starts a background thread that,
 * every ten seconds, posts pending status text to the UI thread as a balloon, and notifyMessage
 * feeds that thread from any thread. Bar visibility flags and the window size are kept in
 * VassConstants: the view toggles and the resize listener write them, and the Save menu item
 * persists them through UserCustoms.
 */
package com.drarelix.frontend;

import com.drarelix.apps.calendar.CalEngine;
import com.drarelix.apps.paging.CastParty;
import com.drarelix.apps.paging.CommEngine;
import com.drarelix.apps.recorder.RecEngine;
import com.drarelix.common.DataBinder;
import com.drarelix.common.VassConstants;
import com.drarelix.db.SearchEngine;
import com.drarelix.db.UserCustoms;
import com.drarelix.l10n.LocalizationUtil;
import com.drarelix.model.VogueDataModel;
import com.drarelix.providers.skype.Skype;

import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

import zaltetor.VogueImageRegistry;

public class VassConsoleUtils 
{
	static Logger logger = Logger.getLogger(VassConsoleUtils.class);
	
	/**
	 * Each constant selects one header array in getViewColumns and, through getViewName, a display
	 * name.
	 */
	public enum ViewId { 
		 Friends_View, Voicemail_View,  Recordings_View, Calendar_View, Reviews_View, Casting_View, Assistant_View, Casting_Status_View};
		 
	/**
	 * These colors are created when the class is loaded, on Display.getDefault(), so loading this
	 * class ties it to the default display. They are shared statics whose RGB values are fixed
	 * here.
	 */
	public static Color labelNone = new Color(Display.getDefault(), 255,255,255);
	public static Color labelImp =new Color(Display.getDefault(),255,60,60);
	public static Color labelBiz =new Color(Display.getDefault(),45,45,255);
	public static Color labelPer =new Color(Display.getDefault(),96,191,0);
	public static Color labelVac =new Color(Display.getDefault(),192,192,192);
	
	public static Color labelMustAttend =new Color(Display.getDefault(),255,87,6);
	public static Color labelTrReq =new Color(Display.getDefault(),0,206,206);
	public static Color labelNeedsPrep =new Color(Display.getDefault(),119,119,0);
	public static Color labelBDay =new Color(Display.getDefault(),255,145,255);
	public static Color labelAnn =new Color(Display.getDefault(),95,192,192);
	public static Color labelPC =new Color(Display.getDefault(),247,252,20);
	
	/**
	 * Set only by getSysTrayIcon. Until then, notifyMessage does nothing.
	 */
	static  BallonStatusThread statusTh = null;
	/**
	 * This stays null when the platform has no system tray, and the balloon thread checks for that
	 * before attaching its tooltip.
	 */
	static TrayItem trayItem = null;
	/**
	 * These shells are created on first use and reused afterwards. For example, playFile reuses
	 * playShell rather than building a second player.
	 */
	static PlayShell playShell = null;
	static CastingShell castShell = null;
	static FriendsTreeView frndTreeShell = null;
	
	 /**
	  * Filled by loadLanguage. The constructor and getMenuBar dereference it, so both need
	  * loadLanguage to have run first.
	  */
	 public static ResourceBundle rb    = null;
	
	/**
	 * All header arrays are null until the singleton is constructed. Before that, getViewColumns
	 * returns null for every view.
	 */
	public static String[] FRIENDS_VIEW_COLUMNS = null;
	public static String[] VOICEMAIL_VIEW_COLUMNS = null;
	public static String[] RECORDINGS_VIEW_COLUMNS = null;
	public static String[] CALENDAR_VIEW_COLUMNS = null;
	public static String[] REVIEWS_VIEW_COLUMNS = null;
	public static String[] CASTING_VIEW_COLUMNS = null;
	public static String[] ASSISTANT_VIEW_COLUMNS = null;
	public static String[] CASTING_STATUS_VIEW_COLUMNS = null;
	
	static Hashtable<String,SearchEngine> engines = null;
	
	static VassConsoleUtils cUtils = null;
	
	
	/**
	 * The constructor is private so that getInstance is the only way in. It overwrites the static
	 * header arrays, so building it after rb is loaded makes every view's headers follow the
	 * current language. The trailing spaces lengthen the last header text of the Friends,
	 * Voicemail, Recordings, Reviews, Casting and Assistant arrays. Calendar's final "Type" header
	 * and both Casting Status headers are literals and are not looked up in rb.
	 */
	private VassConsoleUtils()
	{
		FRIENDS_VIEW_COLUMNS = new String [] { rb.getString("zaltetor.friends.table.friend"),rb.getString("zaltetor.friends.table.groupid"), 
				rb.getString("zaltetor.friends.table.gender"), rb.getString("zaltetor.friends.table.address"), 
				rb.getString("zaltetor.friends.table.phone") + "                                                                    "};
		
		VOICEMAIL_VIEW_COLUMNS = new String [] { rb.getString("zaltetor.voicemails.table.time"),rb.getString("zaltetor.voicemails.table.duration"), 
				rb.getString("zaltetor.voicemails.table.friend"), rb.getString("zaltetor.voicemails.table.file"), 
				rb.getString("zaltetor.voicemails.table.unread") + "                                                   "};
				
		RECORDINGS_VIEW_COLUMNS = new String [] { rb.getString("zaltetor.recordings.table.friend"),rb.getString("zaltetor.recordings.table.dir"), 
				rb.getString("zaltetor.recordings.table.time"), rb.getString("zaltetor.recordings.table.duration"), 
				rb.getString("zaltetor.recordings.reviewedby"), rb.getString("zaltetor.recordings.table.comments") +
				"                                                   " };
				
		CALENDAR_VIEW_COLUMNS = new String [] {rb.getString("zaltetor.calendar.table.eventname"),rb.getString("zaltetor.calendar.table.time"), 
				rb.getString("zaltetor.calendar.table.duration"), rb.getString("zaltetor.calendar.table.recurring"), 
				rb.getString("zaltetor.calendar.table.eventinfo"), "Type" };
				
		REVIEWS_VIEW_COLUMNS = new String [] { rb.getString("zaltetor.reviews.table.from"),rb.getString("zaltetor.reviews.table.sendtime"), 
				rb.getString("zaltetor.reviews.table.recordtime"),  rb.getString("zaltetor.reviews.table.file"), 
				rb.getString("zaltetor.reviews.table.duration"), rb.getString("zaltetor.reviews.table.comments") +
				"                                                   " };
				
		CASTING_VIEW_COLUMNS  = new String [] {rb.getString("zaltetor.casting.table.sender"),rb.getString("zaltetor.casting.table.receivers"), 
				rb.getString("zaltetor.casting.table.time"), rb.getString("zaltetor.casting.table.duration"), 
				rb.getString("zaltetor.casting.table.nway"), rb.getString("zaltetor.casting.table.comments") +
				"                                                   " };
				
		ASSISTANT_VIEW_COLUMNS = new String [] { rb.getString("zaltetor.assistant.table.time"), 
				rb.getString("zaltetor.assistant.table.duration"),  rb.getString("zaltetor.assistant.table.file"), rb.getString("zaltetor.assistant.table.comments") +
				"                                                   " };
				
		CASTING_STATUS_VIEW_COLUMNS = new String [] { "Party","Status" };
		
	}
	
	/**
	 * Builds the instance lazily on the first call and returns that same object on every later
	 * call, so the headers are built only once per run.
	 */
	public static VassConsoleUtils getInstance()
	{
		if( cUtils == null)
		{
			cUtils = new  VassConsoleUtils();
		}
		
		return cUtils;
	}

	/**
	 * Loads the bundle before calling getInstance, which matters because the constructor reads rb.
	 * If the bundle comes back null, this only logs it, and the first getString in the constructor
	 * then fails.
	 */
	public static void loadLanguage() 
	{
		logger.debug("Loading Localization Properties");
		rb = LocalizationUtil.getResourceBundle("/properties/ZALTETOR");
		
		if(rb==null) logger.debug("VassConsoleUtil: rb is null");
		
		getInstance();
	}
	
	/**
	 * Turns every underscore into a space. For example, Casting_Status_View becomes "Casting
	 * Status View".
	 */
	public static String getViewName(ViewId viewId ) 
	{
		return viewId.toString().replace("_", " ");
	}
	
	/**
	 * Compares by identity against each constant in turn. A null viewId matches none of them and
	 * falls through to the Friends headers, just as an unmatched constant would.
	 */
	public static String[] getViewColumns(ViewId viewId ) 
	{
		if( viewId == ViewId.Friends_View )
			return FRIENDS_VIEW_COLUMNS;
		else if( viewId == ViewId.Voicemail_View )
			return VOICEMAIL_VIEW_COLUMNS;
		else if( viewId == ViewId.Recordings_View )
			return RECORDINGS_VIEW_COLUMNS;
		else if( viewId == ViewId.Calendar_View )
			return CALENDAR_VIEW_COLUMNS;
		else if( viewId == ViewId.Reviews_View )
			return REVIEWS_VIEW_COLUMNS;
		else if( viewId == ViewId.Casting_View )
			return CASTING_VIEW_COLUMNS;
		else if( viewId == ViewId.Assistant_View )
			return ASSISTANT_VIEW_COLUMNS;
		else if( viewId == ViewId.Casting_Status_View )
			return CASTING_STATUS_VIEW_COLUMNS;
		
		return FRIENDS_VIEW_COLUMNS;
	}	
	
	
	
	 /**
	  * imageName and name are optional and are skipped when null, but the tooltip is always set.
	  * The image is looked up through the registry relative to this class.
	  */
	 public static ToolItem addToolItem(ToolBar toolBar, String name, String imageName, int type, String toolTip) 	  {
		  ToolItem toolItem = new ToolItem(toolBar, type);

	    if (imageName != null) 	    {
	      toolItem.setImage(VogueImageRegistry.getImage(VassConsoleUtils.class,imageName));
	    }

	    toolItem.setToolTipText(toolTip);

	    if (name != null) 	    {
	      toolItem.setText(name);
	    }
	    

	    return toolItem;
	  }

	 /**
	  * Wires the tray icon into shell: single or double activation restores the shell, a
	  * right-click opens the popup menu, closing hides the shell when MINIMIZE_TO_SYSTRAY is on,
	  * and resizing records the window size. The tray is looked up through Display.getCurrent().
	  */
	 public static void getSysTrayIcon( final Shell shell )	 
	 {
		 
	    	shell.setImage(VogueImageRegistry.getImage(VassConsoleUtils.class,"nova.png"));
		    // Display.getCurrent() returns null off the UI thread, so this method must run on the
		    // thread that owns shell.
		    final Tray tray = Display.getCurrent().getSystemTray();
		  
		    if (tray == null) {
		    	logger.debug("The system tray is not available");
		    } else {
		      // The item is kept in the static field so the balloon thread can attach its tooltips
		      // to it later.
		      trayItem = new TrayItem(tray, SWT.NONE);
		      trayItem.setToolTipText("VoiceChum");
		      
		      // Both Selection and DefaultSelection get the same handler, so a single or a double
		      // activation both make the shell visible and un-minimized.
		      trayItem.addListener(SWT.Selection, new Listener() {
		        public void handleEvent(Event event) {
		                shell.setVisible(true);
		                shell.setMinimized(false);
		              }
		      });
		      
		      trayItem.addListener(SWT.DefaultSelection, new Listener() {
			        public void handleEvent(Event event) {
			                shell.setVisible(true);
			                shell.setMinimized(false);
			              }
			      });
		      
		      
		      // The popup belongs to shell and is shown only from the MenuDetect listener further
		      // down.
		      final Menu menu = new Menu(shell, SWT.POP_UP);
		      
		      MenuItem  statusItem = new  MenuItem(menu, SWT.PUSH);
		      statusItem.setText("Restore");
		      statusItem.addListener(SWT.Selection, new Listener()
		      {
		    	  public void handleEvent(Event event)
		    	  {
		    		  shell.setVisible(true);
	                  shell.setMinimized(false);
		    		    
		    	  }
		      });
		      
		      MenuItem  stopWardialItem = new  MenuItem(menu, SWT.PUSH);
		      stopWardialItem.setText("Stop Wardialing");
		      stopWardialItem.addListener(SWT.Selection, new Listener()
		      {
		    	  public void handleEvent(Event event)
		    	  {
		    		    try
		    		    {
		    		    	// This clears the calendar engine's wardial flag. Any exception is
		    		    	// logged and does not reach SWT.
		    		    	CalEngine.getInstance().setCallNeedsWardial(false);
		    		    }
		    		    catch(Exception exp)
		    		    {
		    		    	logger.debug("Exception Starting Recording", exp);
		    		    }
		    	  }
		      });
		      MenuItem sep = new MenuItem(menu, SWT.SEPARATOR);
		      sep.getEnabled();
		     
		      MenuItem  startRecItem = new  MenuItem(menu, SWT.PUSH);
		      startRecItem.setText("Start Recording");
		      startRecItem.addListener(SWT.Selection, new Listener()
		      {
		    	  public void handleEvent(Event event)
		    	  {
		    		    try
		    		    {
		    		    	// The recording actions go through the recorder engine's utils. A
		    		    	// failure is logged and the menu stays usable.
		    		    	RecEngine.getInstance().utils.startCallRecording();
		    		    }
		    		    catch(Exception exp)
		    		    {
		    		    	logger.debug("Exception Starting Recording", exp);
		    		    }
		    	  }
		      });
		      
		      MenuItem  stopRecItem = new  MenuItem(menu, SWT.PUSH );
		     
		      stopRecItem.setText("Stop Recording");
		      stopRecItem.addListener(SWT.Selection, new Listener()
		      {
		    	  public void handleEvent(Event event)
		    	  {
		    		    try
		    		    {
		    		    	RecEngine.getInstance().utils.stopCallRecording();
		    		    }
		    		    catch(Exception exp)
		    		    {
		    		    	logger.debug("Exception Starting Recording", exp);
		    		    }
		    	  }
		      });
		      
		      sep = new MenuItem(menu, SWT.SEPARATOR);
		     
		      MenuItem  closeItem = new  MenuItem(menu, SWT.PUSH );
		      
		      closeItem.setText("Exit VoiceChum");
		      closeItem.addListener(SWT.Selection, new Listener()
		      {
		    	  public void handleEvent(Event event)
		    	  {
		    		  // close fires the shell listener added below, which cancels the close when
		    		  // MINIMIZE_TO_SYSTRAY is set. The dispose call that follows still removes
		    		  // the shell, so Exit works in either mode.
		    		  shell.close();
		    		  shell.dispose();
		    		  
		    	  }
		      });
		      
		      // The popup opens at the pointer on the tray item's menu-detect event.
		      trayItem.addListener(SWT.MenuDetect, new Listener() {
		        public void handleEvent(Event event) {
		          menu.setVisible(true);
		        }
		      });
		      
		      trayItem.setImage(VogueImageRegistry.getImage(VassConsoleUtils.class,"nova.png"));   
		    	}
		    	// These bounds are applied whether or not a tray exists.
		    	shell.setBounds(50, 50, 300, 200);
		    	    		
		    	// balloon tooltip style bits
		    	final ToolTip tip = new ToolTip(shell, 16454);
		    	// This first tooltip is handed to the thread, but the thread builds a fresh one
		    	// for each balloon it shows.
		    	tip.setAutoHide(true);
		    	
		    	// BallonStatusThread is an inner class, so it needs an enclosing instance, which
		    	// here is the singleton. The thread is started even without a tray, because it
		    	// checks trayItem for null.
		    	statusTh = getInstance().new BallonStatusThread(shell, trayItem, tip);
		    	statusTh.start();
		    	// Setting e.doit to false vetoes the close, so with MINIMIZE_TO_SYSTRAY on, the
		    	// window button only hides the shell.
		    	shell.addShellListener(new ShellAdapter() {   public void shellClosed(ShellEvent e) {   if( VassConstants.MINIMIZE_TO_SYSTRAY)    {     shell.setVisible(false);     e.doit = false;
		            }
		          }
		        });
		    	
		    	shell.addListener( SWT.Resize, new Listener() {

		    		// Keeps VassConstants.WIN_WIDTH and WIN_HEIGHT current on every resize. The
		    		// Save settings item later writes these values out.
		    		public void handleEvent(Event evt) {   VassConstants.WIN_WIDTH = shell.getSize().x;     VassConstants.WIN_HEIGHT = shell.getSize().y;
		            }
		          });

		        }
	 
	 
	  /**
	   * This may be called from any thread. The message is queued on the balloon thread and
	   * appears about one to two ticks later; see run.
	   */
	  public static synchronized void notifyMessage( final String msg )
	 {
		 if( statusTh!= null)
		 {
			 statusTh.addStatusMsg(msg);
		 }
	 }
	 
	 public static void playFile(String fileName)
	 {
		 try
		 {
			 // Reuses the existing player by pointing it at the new file and showing its shell
			 // before playback starts. The first call instead builds a PlayShell parented to the
			 // main console shell.
			 if( playShell != null  )
			 {
				 playShell.setFileToPlay(fileName);
				 playShell.shell.setVisible(true);
				 
				 playShell.startPlaying();
				 
			 }
			 else
			 {
				 playShell = new PlayShell(VassConsole.shell, "Player",false);
				 playShell.setFileToPlay(fileName);
				 playShell.startPlaying();
			 }
		 }
		 catch( Exception exp)
		 {
			 logger.debug(exp.toString(), exp);
		 }
	 }
	 
	 /**
	  * The first call creates the friend picker. Later calls reuse it through
	  * FriendsTreeView.fShell, updating the time and target view and showing it again. Exceptions
	  * are logged and not rethrown.
	  */
	 public static void selectFriend(TableView view ,String time)
	 {
		 try
		 {
			 if( frndTreeShell != null  )
			 {
				 FriendsTreeView.fShell.setTime(time);
				 FriendsTreeView.fShell.setView(view);
				 FriendsTreeView.fShell.shell.setVisible(true);
				 
			 }
			 else
			 {
				 frndTreeShell = new FriendsTreeView(view, VassConsole.shell, "Friend Selection", time);
			 }
		 }
		 catch( Exception exp)
		 {
			 logger.debug(exp.toString(), exp);
		 }
	 }
	 
	 /**
	  * Same as the two-argument form, except that type is also passed in, or set after the picker
	  * is shown again.
	  */
	 public static void selectFriend(TableView view ,String time, String type )
	 {
		 try
		 {
			 if( frndTreeShell != null  )
			 {
				 FriendsTreeView.fShell.setTime(time);
				 FriendsTreeView.fShell.setView(view);
				 FriendsTreeView.fShell.shell.setVisible(true);
				 FriendsTreeView.fShell.setType(type);
				 
			 }
			 else
			 {
				 frndTreeShell = new FriendsTreeView(view, VassConsole.shell, "Friend Selection",time, type);
			 }
		 }
		 catch( Exception exp)
		 {
			 logger.debug(exp.toString(), exp);
		 }
	 }
	 
	 /**
	  * The work is queued with asyncExec, so this can be called from any thread. It does nothing
	  * until loadCastingStatus has created castShell.
	  */
	 public static void hideCastingShell(  )
	 {
		 VassConsole.shell.getDisplay().asyncExec( new Runnable (){

				public void run() 
				{
					try
					{
						if( castShell != null )
						{
							CastingShell.castshell.setVisible(false);
						}
						
					}
					catch (Exception exp) 
					{
						logger.debug(exp.toString(), exp);
					}
				}
			 });
		 
	 }
	 
	 /**
	  * Refreshes the casting view from the data model and relays it out on the UI thread. It does
	  * nothing before castShell exists.
	  */
	 public static void reloadCastingShell(  )
	 {
		 VassConsole.shell.getDisplay().asyncExec( new Runnable (){

				public void run() 
				{
					try 
					{
						if( castShell != null )
						{
							castShell.refreshView();
							CastingShell.castshell.layout();
						}
							
					}
					catch (Exception exp) 
					{
						logger.debug(exp.toString(), exp);
					}
				}
			 });
		 
	 }
	 
	 /**
	  * Stores parties in the data model at once, so the statuses the engine sets next land on them.
	  * The shell is created or shown later on the UI thread, so callers may be on any thread.
	  * When reusing the shell, a null type keeps the shell's previous receiver flag and type.
	  */
	 public static void loadCastingStatus(final  Vector<CastParty> parties, final CommEngine.CommCommands type, final boolean commRcv )
	 {
		 VogueDataModel.getInstance().setCastparties( parties );
		 VassConsole.shell.getDisplay().asyncExec( new Runnable (){

				public void run() 
				{
					try 
					{
						if( castShell != null )
						{
							castShell.refreshView();
							if( type!= null )
							{
								castShell.setCommReceiver( commRcv);
								castShell.setType(type);
							}
							CastingShell.castshell.setVisible(true);
						}
						else
						{
							// On the first call, type and commRcv go straight to the constructor,
							// even when type is null.
							castShell = new CastingShell(VassConsole.shell, type, commRcv);
						}
							
					}
					catch (Exception exp) 
					{
						logger.debug(exp.toString(), exp);
					}
				}
			 });
		 
	 }
	 
	 /**
	  * Each column is created movable, with the given width and title, and gets the shared
	  * selection listener that the caller supplies.
	  */
	 public static TableColumn getTableColumn( Table table, TableColumnSelectionListener tableColumnListener, String title, int width )
	    {
	        TableColumn tableColumn = new TableColumn(table, SWT.NONE);
	        tableColumn.setWidth(width);
	        tableColumn.setText(title);
	        tableColumn.setMoveable(true);
	        tableColumn.addSelectionListener(tableColumnListener);
	        return tableColumn;
	    }
	 
	 /**
	  * Runs for the life of the shell and shows queued status text as balloon tooltips. Messages
	  * pass through two buffers. addStatusMsg appends to statusMessageTemp, and each UI tick first
	  * shows and clears statusMessage, then moves statusMessageTemp into it. The welcome text set
	  * in the constructor is therefore the first balloon, shown on the first tick.
	  */
	 public class BallonStatusThread extends Thread
	  {
	      Shell shell;
	      TrayItem trayItem;
	      ToolTip tip = null;
	    
	      String  statusMessage = null;
	      String  statusMessageTemp = null;
	      

	   public BallonStatusThread(Shell sShell, TrayItem item, ToolTip toolTip)
	  {
	        shell = sShell;
	        trayItem =  item;
	        tip = toolTip;
	        
	        statusMessage = "Welcome to VoiceChum";
	      }

	     /**
	      * Appends with a newline separator, or replaces the text when it is empty, then logs the
	      * whole accumulated text. Both a null and an empty statusMessage count as empty.
	      */
	     public  synchronized void addStatus( String status )
	     {
	    	 if( statusMessage != null && statusMessage.length()> 0)
	    	 {
	    		 statusMessage = statusMessage +"\n"+ status;
	    	 }
	    	 else
	    	 {
	    		 statusMessage = status;
	    	 }
	    	 
	    	 logger.debug(statusMessage);
	     }

	     /**
	      * Called through notifyMessage. Messages build up here, joined by newlines, until the
	      * next UI tick moves them on.
	      */
	     public  synchronized void addStatusMsg( String status )
	     {
	    	 if( statusMessageTemp != null && statusMessageTemp.length()> 0)
	    	 {
	    		 statusMessageTemp = statusMessageTemp +"\n"+ status;
	    	 }
	    	 else
	    	 {
	    		 statusMessageTemp = status;
	    	 }
	    	 
	     }
	     
	     /**
	      * Hands back the accumulated text and resets it to the empty string. A tick with nothing
	      * new therefore gets "", and no balloon is shown.
	      */
	     synchronized String getMsg()
	     {
	    	 String msg = new String(statusMessage);
	    	 statusMessage = "";
	    	 
	    	 return msg;
	     }

	     public void stopStatusThread()
	     {
	     }
	     	     
	    /**
	     * Example: a notifyMessage("A") at 3 s lands in statusMessageTemp. The tick at 10 s shows
	     * the welcome text and then moves "A" into statusMessage, and the tick at 20 s shows "A".
	     * An exception from any step ends the loop after it is logged.
	     */
	    public void run()
	     {
	     try
	      {
	    	 
	        while (true)
	        {
	        	// wait for 10sec
	           Thread.sleep(10000);
	           
	          // The mood update is skipped for the VoiceChumSkypeStandard package. Otherwise it
	          // runs only when userStatusChanged is set and PRES_MOODS_ENABLE is on.
	          if( DataBinder.getInstance().getPkg() !=  DataBinder.Gampa.VoiceChumSkypeStandard  )
	          {
	        	  if( userStatusChanged  && VassConstants.PRES_MOODS_ENABLE )
	        	  {
	        		  // The flag is cleared before the mood is looked up, so each status change
	        		  // leads to at most one mood update, even if the lookup returns nothing.
	        		  userStatusChanged = false;
	        		  String mood = VassConstants.getMoodMsg(userStatus);
	        		  
	        		  if( mood != null && mood.length()> 0)
	        		  {
	        			  Skype.getProfile().setMoodMessage(mood);
	        		  }
	        	  }
	        	  
	          }
	        //if shell is disposed return
	         if ((shell == null) || (shell.isDisposed()))
	        {
	           // This is the loop's normal exit: once the shell is disposed, no more work is
	           // posted to its display.
	           return;
	         }

	        //this is our work to do on the ui thread
	        Runnable uiPing = new Runnable()
	              {
	        	public void run()
	                {
	                 String msg = getMsg();
	                    
	                    if( msg != null && msg.length()> 0 )
	                    {
	                    	// A new ToolTip is built for each balloon, and it replaces the one
	                    	// currently set on the tray item.
	                    	tip = new ToolTip(shell, 16454);
	                    	tip.setAutoHide(true);
	                    	tip.setText("Status");
	                    	tip.setMessage(msg);
	                    	if( trayItem != null )
	                    	{
	                    		trayItem.setToolTip(tip);
	                    	}
	                    	tip.setVisible(true);
	                    }
	                    
	                    // This holds the same monitor as addStatusMsg, so a message arriving from
	                    // another thread cannot slip in between reading statusMessageTemp and
	                    // clearing it.
	                    synchronized( BallonStatusThread.this )
	                    {
	                    	if( statusMessageTemp != null && statusMessageTemp.length()>0)
	                    	{
	                    		addStatus(statusMessageTemp);
	                    		statusMessageTemp = "";
	                    	}
	                    }
	                }
	              }; //end runnable

	          // asyncExec runs uiPing on the UI thread without blocking this thread. The widget
	          // calls above must not run here directly.
	          shell.getDisplay().asyncExec(uiPing);

	        }

	      }
	      catch (Exception exp)
	      {
	    	  logger.debug(exp.toString(), exp);
	      }

	    }
	  }
	 
	 /**
	  * Builds the File, View, Settings and Help menus and sets them on sShell only at the end. If
	  * any step throws, the method logs the error and returns whatever menuBar holds at that
	  * point, which is then not installed on the shell.
	  */
	 public static Menu getMenuBar(final Shell sShell)
	    {
	        Menu menuBar = null;
	        
	        try
	        {
	       
	        menuBar = new Menu(sShell,SWT.BAR);

	        // FILE Sub menu
	        MenuItem fileMenuItem = new MenuItem(menuBar, SWT.CASCADE);
	        fileMenuItem.setText( rb.getString("zaltetor.main.menu.file"));
	        
	        // View Sub menu
	        MenuItem viewMenuItem = new MenuItem(menuBar, SWT.CASCADE);
	        viewMenuItem.setText( rb.getString("zaltetor.main.menu.view"));
	        
	        // Settings Sub menu
	        MenuItem settingsMenuItem = new MenuItem(menuBar, SWT.CASCADE);
	        settingsMenuItem.setText( rb.getString("zaltetor.main.menu.setting"));

	        // Help Sub menu
	        MenuItem helpMenuItem = new MenuItem(menuBar, SWT.CASCADE);
	        helpMenuItem.setText( rb.getString("zaltetor.main.menu.help"));
	        Menu submenu;
	        // Every submenu is created with the cascade item it belongs to, and is attached with
	        // setMenu once its items are in place.
	        submenu = new Menu(helpMenuItem);	        

	        MenuItem push;
	        MenuItem separator;

	        push = new MenuItem(submenu, SWT.PUSH);
	        push.setText( rb.getString("zaltetor.main.menu.help.visit"));
	        push.addSelectionListener( new SelectionAdapter()
	        {
	        	 public void widgetSelected( SelectionEvent evt )
	             {
	                 Program.launch( "http://www.product.example/" );
	             }
	        });
	        
	        separator = new MenuItem(submenu, SWT.SEPARATOR);
	        separator.getEnabled();

	        push = new MenuItem(submenu, SWT.PUSH);
	        push.setText( "Service Activation" );
	        push.addSelectionListener( new SelectionAdapter()
	        {
	        	 public void widgetSelected( SelectionEvent evt )
	             {
	        		 // Opens the activation dialog, passing null.
	        		 ServiceActivation.showActivation(null);     
	             }
	        });
	        
	        push = new MenuItem(submenu, SWT.PUSH);
	        push.setText( "Help Topics" );
	        push.addSelectionListener( new SelectionAdapter()
	        {
	        	 public void widgetSelected( SelectionEvent evt )
	             {
	            	 Program.launch( "voicechum.chm" );
	             }
	        });
	        
	        separator = new MenuItem(submenu, SWT.SEPARATOR);
	        
	        
	        
	        push = new MenuItem(submenu, SWT.PUSH);
	        push.setText( rb.getString("zaltetor.main.menu.help.about"));
	        push.addSelectionListener( new SelectionAdapter()
	        {
	            public void widgetSelected( SelectionEvent evt )
	            {
	            	// The default is the standard title, and Standard gets the same key.
	            	// Professional and VYAPARAM switch to their own title keys, and any other
	            	// package keeps the default.
	            	String title = rb.getString("zaltetor.main.title");
	    			if( DataBinder.getInstance().getPkg() == DataBinder.Gampa.VoiceChumSkypeStandard  )
	    			{
	    			title = rb.getString("zaltetor.main.title");
	    			}
	    			else if( DataBinder.getInstance().getPkg() == DataBinder.Gampa.VoiceChumSkypeProfessional  )
	    			{
	    			title = rb.getString("zaltetor.main.proftitle");
	    			}
	    			else if( DataBinder.getInstance().getPkg() == DataBinder.Gampa.VYAPARAM  )
	    			{
	    			title = rb.getString("zaltetor.main.biztitle");
	    			}
	    			About.showAbout(title);
	            }
	        });

	      helpMenuItem.setMenu(submenu);
	      
	      submenu = new Menu(settingsMenuItem);
	      
	      push = new MenuItem(submenu, SWT.PUSH);
		  push.setText( rb.getString("zaltetor.main.menu.setting.option"));
		  
		  push.addSelectionListener(new SelectionAdapter() {
		      public void widgetSelected(SelectionEvent evt) {
		      OptionsShell.getInstance().setVisible(true);    
		      }
		    });
		
		  push = new MenuItem(submenu, SWT.PUSH);
		  push.setText( rb.getString("zaltetor.main.menu.setting.save"));
		  
		  // Saves the three bar flags, the lock flag and the last recorded window size as strings,
		  // such as "true" or "800", through UserCustoms.
		  push.addSelectionListener(new SelectionAdapter() {
		      public void widgetSelected(SelectionEvent evt) {
		    
		    	  UserCustoms.updateUserCustoms("SHOW_EVENTBAR",""+ VassConstants.SHOW_EVENTBAR);
		    	  UserCustoms.updateUserCustoms("SHOW_SEARCHBAR",""+ VassConstants.SHOW_SEARCHBAR);
		    	  UserCustoms.updateUserCustoms("SHOW_STATUSBAR",""+ VassConstants.SHOW_STATUSBAR);
		    	  UserCustoms.updateUserCustoms("LOCKBARS",""+ VassConstants.LOCKBARS);
		    	  
		    	  UserCustoms.updateUserCustoms("WIN_WIDTH",""+ VassConstants.WIN_WIDTH);
		    	  UserCustoms.updateUserCustoms("WIN_HEIGHT",""+ VassConstants.WIN_HEIGHT);
		    	  
		      }
		    });

      settingsMenuItem.setMenu(submenu);
      
      submenu = new Menu(viewMenuItem);
	MenuItem separatorTwo;
	
	// The check state starts from the current flag, and each click flips the flag, so the two stay
	// in step as long as nothing else changes VassConstants.SHOW_EVENTBAR.
	push = new MenuItem(submenu, SWT.CHECK);
	  push.setText( rb.getString("zaltetor.main.menu.view.event"));
	  push.setSelection(VassConstants.SHOW_EVENTBAR);
	  
      push.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
      if( VassConstants.SHOW_EVENTBAR)
	{
	VassConstants.SHOW_EVENTBAR = false;
	}
	else
	{
	VassConstants.SHOW_EVENTBAR = true;
	}
      
      // The cool bar is rebuilt and the current view's table is reloaded, then the main shell is
      // laid out again so the change shows at once.
      VassConsole.reLoadCoolBar();
	VassConsole.loadTable(VassConsole. currentViewId);
	VassConsole.shell.layout();
      
      }
      });

push = new MenuItem(submenu, SWT.CHECK);
  push.setText( rb.getString("zaltetor.main.menu.view.search"));
  push.setSelection(VassConstants.SHOW_SEARCHBAR);
  push.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
      if( VassConstants.SHOW_SEARCHBAR)
	{
	VassConstants.SHOW_SEARCHBAR = false;
	}
	else
	{
	VassConstants.SHOW_SEARCHBAR = true;
	}
      VassConsole.reLoadCoolBar();
	VassConsole.loadTable(VassConsole.currentViewId);
	VassConsole.shell.layout();
      }
    });

push = new MenuItem(submenu, SWT.CHECK);
  push.setText( rb.getString("zaltetor.main.menu.view.status"));
  push.setSelection(VassConstants.SHOW_STATUSBAR);

  push.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
      if( VassConstants.SHOW_STATUSBAR)
	{
	VassConstants.SHOW_STATUSBAR = false;
	}
	else
	{
	VassConstants.SHOW_STATUSBAR = true;
	}
      // The status bar toggle reloads the table and lays out the shell, but unlike the other
      // toggles it does not rebuild the cool bar.
      VassConsole.loadTable(VassConsole.currentViewId);
	VassConsole.shell.layout();
      }
    });

separatorTwo = new MenuItem(submenu, SWT.SEPARATOR);
separatorTwo.getEnabled();

// The lock toggle flips VassConstants.LOCKBARS and rebuilds the same way as the event and search
// toggles.
push = new MenuItem(submenu, SWT.CHECK);
  push.setText( rb.getString("zaltetor.main.menu.view.lock"));
  push.setSelection(VassConstants.LOCKBARS);

  push.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent evt) {
      if( VassConstants.LOCKBARS)
	{
	VassConstants.LOCKBARS = false;
	}
	else
	{
	VassConstants.LOCKBARS = true;
	}
      
      VassConsole.reLoadCoolBar();
	VassConsole.loadTable(VassConsole.currentViewId);
	VassConsole.shell.layout();
      }
    });

      viewMenuItem.setMenu(submenu);
      
	 submenu = new Menu(fileMenuItem);
	        

	        push = new MenuItem(submenu, SWT.PUSH);
	        push.setText( rb.getString("zaltetor.main.menu.file.getskype"));

	        push.addSelectionListener( new SelectionAdapter()
	        {
	            public void widgetSelected( SelectionEvent evt )
	            {
	                Program.launch( "http://www.skype.com" );
	            }
	        });
	        

	        push = new MenuItem(submenu, SWT.PUSH);
	        push.setText( rb.getString("zaltetor.main.menu.file.buyskype"));

	        push.addSelectionListener( new SelectionAdapter()
	        {
	            public void widgetSelected( SelectionEvent evt )
	            {
	                Program.launch( "https://secure.skype.com/store/member/login.html?message=login_required" );
	            }
	        });

	        separator = new MenuItem(submenu, SWT.SEPARATOR);
	        separator.getEnabled();

	        push = new MenuItem(submenu, SWT.PUSH);
	        push.setText( rb.getString("zaltetor.main.menu.file.minimize"));

	        push.addSelectionListener( new SelectionAdapter()
	        {
	            public void widgetSelected( SelectionEvent evt )
	            {
	                // The main console shell is hidden, not minimized, so it comes back through
	                // the tray item's restore actions.
	                VassConsole.shell.setVisible(false);
	            }
	        });
	        
	        push = new MenuItem(submenu, SWT.PUSH);
	        push.setText(rb.getString("zaltetor.main.menu.file.exit"));

	        push.addSelectionListener( new SelectionAdapter()
	        {
	            public void widgetSelected( SelectionEvent evt )
	            {
	            	// As with the tray Exit item, dispose follows close so the shell goes away
	            	// even when the close listener vetoes the close.
	            	VassConsole.shell.close();
	            	VassConsole.shell.dispose();
       
	            }
	        });

	        fileMenuItem.setMenu(submenu);

	        sShell.setMenuBar( menuBar );
	        }
	        catch( Exception exp )
	        {
	        	logger.debug("Exception in getMenuBar - " +exp.toString());
	        }
	        
	        return menuBar;
	    }
	 
	 /**
	  * userStatus and userStatusChanged are read by the balloon thread to decide whether to push a
	  * mood message. Code that changes userStatus should set userStatusChanged afterwards so the
	  * next tick picks up the change.
	  */
	 public static String userId     = "";
	 public static String userStatus = "ONLINE";
	 public static boolean userStatusChanged = false;
	 
	 static boolean      changed  = true;

}
