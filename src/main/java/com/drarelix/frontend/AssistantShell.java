package com.drarelix.frontend;

import com.drarelix.apps.dictaphone.DictEngine;
import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.common.ControlPlayback;
import com.drarelix.common.TaskEnded;
import com.drarelix.common.VassConstants;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import zaltetor.VogueImageRegistry;

/**
 * Record/play window for one assistant audio file. It implements TaskEnded so the playback object
 * can hand control back when the file finishes. With recFile false it is a playback-only window
 * with no record, file name or save controls.
 */
public class AssistantShell implements TaskEnded {
	
	/**
	 * The logger reference.
	 */
	static Logger logger = Logger.getLogger(AssistantShell.class);

	/**
	 * Flag to indicate if recording is on.
	 */
	boolean recordingOn = false;
	
	/**
	 * Flag to indicate if playing is on.
	 */
	boolean playOn = false;
	
	/**
	 * Controls handles to use.
	 */
	Button record;
	Button play;
	Button fwd;
	Button rew;
	Button stop;
	Button save;
	Text fileName;
	
	Display display = null; 
	
	/**
	 * Runs before the constructor body, so the engine receives this instance before title, recFile
	 * and the widgets are set.
	 */
	DictEngine dict = DictEngine.getInstance(this);
	
	Shell shell = null;
	
	/**
	 * Decides which controls prepare() builds, so it must be set before prepare(par) runs.
	 */
	boolean recFile = true;
	
	String title = "Assistant";
	
	ControlPlayback cPlayback = null;

	String fileToPlay = null;
	
	String recTempFile = null;
	
	AssistantShell aShell = null;
	
	Composite comp = null;
	
	RecorderUtils.FileFormat fileFormat = RecorderUtils.FileFormat.KHZ8;
	
	/**
	 * Following scale 
	 */
	Scale pageIncrementScale;
	int max = 1000;	
	
	/**
	 * Custom shell flag.
	 */
	boolean customShell = false;
	
	/**
	 * Constructor used to instantiate the Assistant Shell.
	 * 
	 * @param par The parent composite to use.
	 * @param recAction True if new assistant to be recorded.
	 * @param winTitle Title of the assistant shell.
	 */
	public AssistantShell(Composite par, boolean recAction, String winTitle) 
	{
		this.title = winTitle;
		this.recFile = recAction;
		this.fileToPlay = VassConstants.DEFAULT_ASSISTANT_FILENAME;
		// Listeners are anonymous classes where "this" means the adapter, so they use aShell to
		// reach this window.
		this.aShell = this;
		prepare(par);
	}
	
	/**
	 * 
	 * @return The following scale control reference.
	 */
	public Scale getScale() {
		return pageIncrementScale;
	}
	
	/**
	 * 
	 * @return The maximum value of the following scale.
	 */
	public int getMaxValue() {
		return max;
	}
	
	/**
	 * 	
	 * @param fName The assistant audio file to set for play.
	 */
	public void setFileToPlay(String fName) {
		this.fileToPlay = fName;
	}
	
	/**
	 * 
	 * @param tempRec The temporary local recording file.
	 */
	public void setRecTempFile(String tempRec) {
		this.recTempFile = tempRec;
	}
	
	/**
	 * 
	 * @param fFormat The File format to apply.
	 */
	public void setFileFormat(RecorderUtils.FileFormat fFormat) {
		this.fileFormat = fFormat;
	}
	
	/**
	 * Sets the custom shell flag.
	 */
	public void setCustomShell() 
	{
		customShell = true;
	}
	
	
	/**
	 * Resets the play controls once playing has ended.
	 */
	public void taskEnded() 
	{
		// This may be called from a thread other than the UI thread. asyncExec queues the widget
		// updates on the display thread, because SWT widgets may only be touched there.
		VassConsole.shell.getDisplay().asyncExec(new Runnable() {
			public void run() 
			{
				play.setImage(VogueImageRegistry.getImage(getClass(), "play.bmp"));
				stop.setEnabled(false);
				fwd.setEnabled(false);
				rew.setEnabled(false);
				// record is null when the window was built without recording.
				if (record != null) record.setEnabled(true);
				playOn = false;
			}
		});
	}
	
	public void close() {
		// The close listener always vetoes closing and only hides the shell, so dispose() is what
		// actually destroys it. The save question can still appear during close(); answering yes
		// leaves the window shown, and then it is kept so the recording can be saved.
		if(shell!=null) {
			shell.close();
			if(!shell.isVisible()) shell.dispose();
		}
	}
	
	/**
	 * 
	 * @param parent The parent composite to use.
	 */
	public void prepare(Composite parent) 
	{
		Group grp = null;
		
		//***************************************************************
		// Prepare the shell
		//
    	shell = new Shell(SWT.TITLE | SWT.CLOSE | SWT.ON_TOP | 1);
    	shell.setParent(parent);
		shell.setText("VoiceChum "+title);
		shell.setLayout(new GridLayout(1, false));
		
		comp = new Composite(shell, SWT.NONE);
		comp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		comp.setLayout(new GridLayout());
		grp = new Group(comp,SWT.NONE);

		// Five columns leave room for the record button. Four are enough for play, stop, rewind
		// and forward.
		if(recFile) {
			grp.setLayout(new GridLayout(5, false));

		} else {
			grp.setLayout(new GridLayout(4,false));
		}
		grp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		grp.setText(title);


		//***************************************************************
		// Prepare the Controls
		//
		if(recFile) {			
			record = new Button(grp,SWT.PUSH);
			record.setImage(VogueImageRegistry.getImage(getClass(), "record.png"));
			record.setVisible(true);
			record.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) 
				{
					//***************************************************************
					// Logic for Record
					//
					if(recordingOn) {
						logger.debug("Recording is already Started");
						recordingOn = false;
						record.setImage(VogueImageRegistry.getImage(getClass(), "record.png"));
						record.setEnabled(true);
						play.setEnabled(true);
						stop.setEnabled(false);
						dict.stopAssistant();
					} // End of if-else
					else {
						logger.debug("Recording Requested");
						recordingOn = true;
						dict.startAssistant(fileToPlay);						
						record.setEnabled(false);
						play.setEnabled(false);
						stop.setEnabled(true);
					} // End of if-else
				}
			});
		}

		play = new Button(grp,SWT.PUSH);
		play.setImage(VogueImageRegistry.getImage(getClass(), "play.bmp"));
		play.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) 
			{
				//***************************************************************
				// Logic for Play
				//
				if(playOn) {
					logger.debug("Play is already Started");
					playOn = false;
					play.setImage(VogueImageRegistry.getImage(getClass(), "play.bmp"));

					//***************************************************************
					// Pause the playing
					//
					if((cPlayback != null)
							&& (cPlayback.isAlive())
							&& !cPlayback.isDone()) {
						cPlayback.pausePlaying();
					} // End of if
										
				} // End of if
				else {
					logger.debug("Play Requested - " + fileToPlay);					
					playOn = true;
					play.setImage(VogueImageRegistry.getImage(getClass(), "pause.png"));

					//***************************************************************
					// If currently playing, then resume, else start a fresh.
					//
					if((cPlayback != null)
							&& (!cPlayback.isDone())) {
						cPlayback.resumePlaying();						
					} // End of if					
					else {
						cPlayback = new ControlPlayback(aShell,null, fileToPlay, fileFormat);
						cPlayback.start();
					}

					if(record != null) record.setEnabled(false);
					stop.setEnabled(true);
					fwd.setEnabled(true);
					rew.setEnabled(true);
				}
			}
		});

		stop = new Button(grp,SWT.PUSH);
		stop.setEnabled(false);
		stop.setImage(VogueImageRegistry.getImage(getClass(), "stop.jpg"));
		stop.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {

				//***************************************************************
				// Logic for Stop
				//
				logger.debug("Recording Stop Requested");
				
				if((cPlayback != null)
						&& (cPlayback.isAlive())
						&& !cPlayback.isDone()) {
					cPlayback.stopFilePlaying();
				} // End of if
				playOn = false;
				play.setImage(VogueImageRegistry.getImage(getClass(), "play.bmp"));
				
				// Only windows that can record hold a recording to stop.
				if(record != null) {
					record.setEnabled(true);
					recordingOn = false;
					dict.stopAssistant();
				} // End of if
				play.setEnabled(true);
				stop.setEnabled(false);
				fwd.setEnabled(false);
				rew.setEnabled(false);
			}
		});

		rew = new Button(grp,SWT.PUSH);
		rew.setImage(VogueImageRegistry.getImage(getClass(), "rewind.png"));
		rew.setEnabled(false);
		rew.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {

				//***************************************************************
				// Logic for Rewind
				//
				logger.debug("Rewind Requested");
				if((cPlayback != null)
						&& (cPlayback.isAlive())
						&& !cPlayback.isDone()) {
					cPlayback.setFilePositionRew();
				} // End of if				
			}
		});

		fwd = new Button(grp,SWT.PUSH);
		fwd.setImage(VogueImageRegistry.getImage(getClass(), "forward.png"));
		fwd.setEnabled(false);
		fwd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {

				//***************************************************************
				// Logic for Forward
				//
				logger.debug("Forward Requested");
				if((cPlayback != null)
						&& (cPlayback.isAlive())
						&& !cPlayback.isDone()) {
					cPlayback.setFilePositionFwd();
				} // End of if
				
			}
		});
		
		if(recFile) {
			fileName = new Text(grp, SWT.BORDER);

			GridData gd = new GridData();
			// The text takes four columns and the save button the fifth, filling one row of the
			// 5-column grid.
			gd.horizontalSpan = 4;
			gd.grabExcessHorizontalSpace = true;
			gd.horizontalAlignment = GridData.FILL;

			fileName.setLayoutData(gd);

			save = new Button(grp,SWT.PUSH);
			save.setText(VassConsoleUtils.rb.getString("zaltetor.button.save"));
			save.setImage(VogueImageRegistry.getImage(getClass(), "save.gif"));
			
			save.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {

					//***************************************************************
					// Logic for Save
					//
					String userFileName = fileName.getText();
					logger.debug("Save Requested - " + userFileName);
					if(userFileName!=null && userFileName.length()>0) {
						// Any extension is replaced with .wav, e.g. "memo.mp3" becomes "memo.wav",
						// "a.b.c" becomes "a.b.wav", and "memo" becomes "memo.wav".
						int extSep = userFileName.lastIndexOf('.');
						if(extSep > -1) {
							userFileName = userFileName.substring(0, extSep) + ".wav";	
						} else {
							userFileName = userFileName + ".wav";	
						} // End of if-else
						dict.persistAssistant(userFileName);
						// After saving, play uses the file reported by the engine rather than the
						// name typed.
						aShell.setFileToPlay(dict.getPlayFile());
					} // End of if					
				}
			});
		}

		pageIncrementScale = new Scale(grp, SWT.NULL);
		pageIncrementScale.setMaximum(100);
		pageIncrementScale.setSelection(10);
		pageIncrementScale.setPageIncrement(10);
		pageIncrementScale.setIncrement(5);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.widthHint = 100;
		// The scale spans the whole row, whatever the column count.
		if(recFile) data.horizontalSpan = 5;
		else data.horizontalSpan = 4;
		pageIncrementScale.setLayoutData(data);
		
		shell.setImage(VogueImageRegistry.getImage(getClass(), "nova.png"));
		shell.setBounds(50,50,300,200);
		shell.addShellListener(new ShellAdapter() {
			// Answering yes keeps the window open so the user can save. Otherwise the shell is
			// only hidden, never disposed, so it can be shown again.
			public void shellClosed(ShellEvent e) { 
				if(!dict.isPersisted()) {
					boolean resp = MessageDialog.openQuestion(shell, "Save File", "Do you want to save the recording?");
					if(resp) {
						e.doit = false;
						return;
					} // End of if
				} // End of if

				logger.debug("CLOSED: "+e);
				shell.setVisible(false);
				e.doit = false;
			}
		});
		shell.pack();
		shell.open();
	}	
	
	/**
	 * Starts playing the current file from the beginning.
	 */
	public void startPlaying() 
	{
		//***************************************************************
		// Logic for Play
		//
		logger.debug("Play Requested - " + fileToPlay);

		playOn = true;
		play.setImage(VogueImageRegistry.getImage(getClass(), "pause.png"));

		// Unlike the play button, this never resumes a paused playback; it always starts a new one
		// with KHZ8.
		cPlayback = new ControlPlayback(aShell, null, fileToPlay, RecorderUtils.FileFormat.KHZ8);
		cPlayback.start();

		if(record != null) record.setEnabled(false);
		stop.setEnabled(true);
		fwd.setEnabled(true);
		rew.setEnabled(true);
	}
}
