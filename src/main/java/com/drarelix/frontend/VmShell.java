/*
 * Builds an SWT panel for recording, playing, saving or uploading a voicemail greeting audio file.
 * The constructor calls prepare, which lays out transport buttons whose listeners share the flags
 * recordingOn and playOn, the current file fileToPlay and one ControlPlayback object. Recording
 * goes through the DictEngine into recTempFile, and playback runs in a ControlPlayback started
 * with this panel as its TaskEnded callback. Save and Upload copy a file into
 * VassConstants.DEFAULT_VM_LOCATION under finalRecFile and, when an AdminAutoResponse was given
 * through setCustomShell, store that name as its custom greeting. The setters for the temp file,
 * final name and format should be called before the buttons are used, since the listeners read
 * those fields at click time.
 */
package com.drarelix.frontend;

import com.drarelix.apps.dictaphone.DictEngine;
import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.common.ControlPlayback;
import com.drarelix.common.TaskEnded;
import com.drarelix.common.VassConstants;
import com.drarelix.db.AdminAutoResponse;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import zaltetor.VogueImageRegistry;

/**
 * Recorder panel used when adding or editing a greeting.
 */
public class VmShell implements TaskEnded {
	static Logger logger=Logger.getLogger(VmShell.class);
	boolean recordingOn = false;
	boolean playOn = false;
	Button record, play, fwd, rew, stop, save;
	Text fileName;
	Display display = null;
	/**
	 * Shared DictEngine obtained with this panel passed in; its startAssistant and stopAssistant
	 * calls drive recording.
	 */
	DictEngine dict = DictEngine.getInstance(this);
	Shell shell = null;
	boolean recFile = true;//True for record File, false for play
	/**
	 * One playback object per panel: Play pauses, resumes or replaces it, while Stop, Forward and
	 * Rewind act on it only while its thread is alive and not done.
	 */
	ControlPlayback cPlayback = null;
	/**
	 * fileToPlay is what Play and Save act on; it starts as the default assistant file and
	 * switches to recTempFile once recording starts. finalRecFile is the name under the voicemail
	 * location that Save and Upload write to.
	 */
	String fileToPlay = null, recTempFile = null, finalRecFile = null;
	/**
	 * Holds this so the anonymous listeners, where this is the listener itself, can hand the panel
	 * to ControlPlayback.
	 */
	VmShell aShell = null;
	Composite comp = null;
	AdminAutoResponse aar = null;
	RecorderUtils.FileFormat fileFormat = RecorderUtils.FileFormat.KHZ8;
	Scale pageIncrementScale;
	int max = 1000;
	boolean customShell = false;

	/**
	 * Get the Scale objects
	 * @return
	 */
	public Scale getScale() {
		return pageIncrementScale;
	}
	
	/**
	 * Returns the Maximum value
	 * @return
	 */
	public int getMaxValue() {
		return max;
	}
	
	public void setFileToPlay(String fName) {
		fileToPlay = fName;
	}
	
	/**
	 * Must be set before Record is pressed, since recording writes to this path and Play and Save
	 * then use it.
	 */
	public void setRecTempFile(String tempRec) {
		recTempFile = tempRec;
	}
	
	/**
	 * Needed before Save or Upload, which append it to VassConstants.DEFAULT_VM_LOCATION to form
	 * the copy target.
	 */
	public void setFinalRecFileName(String finalFile) {
		finalRecFile = finalFile;
	}
	
	public void setFileFormat(RecorderUtils.FileFormat fmt) {
		fileFormat = fmt;
	}
	
	/**
	 * Makes Save and Upload also store finalRecFile as the greeting of the given
	 * AdminAutoResponse.
	 */
	public void setCustomShell(AdminAutoResponse aarObj) {
		this.aar=aarObj;
		this.customShell = true;
	}
		
	/**
	 * Resets the controls to the idle state when playback ends. The update is queued with
	 * asyncExec on the console display so the widgets are touched on the UI thread, as SWT
	 * requires when a callback arrives from another thread; record is null-checked because it
	 * exists only in record mode.
	 */
	public void taskEnded() {
			VassConsole.shell.getDisplay().asyncExec(new Runnable() {						
						public void run() {
							play.setImage(VogueImageRegistry.getImage(this.getClass(), "play.bmp"));
							stop.setEnabled(false);
							fwd.setEnabled(false);
							rew.setEnabled(false);
							if(record!=null)
								record.setEnabled(true);
							playOn = false;
						}
			});
	}
	
	public void close() {
		if(shell!=null){
			shell.close();
			shell.dispose();
		}
	}
	
	/**
	 * Constructor
	 * @param par
	 * @param recAction - True for Record, False for Play
	 */
	public VmShell(Composite par, boolean recAction) {
		recFile = recAction;
		// Until recording starts, Play and Save use the default assistant file.
		fileToPlay = VassConstants.DEFAULT_ASSISTANT_FILENAME;
		aShell = this;
		prepare(par);
	}
	
	public void prepare(Composite parent) {
		Group grp = null;
		comp = new Composite(parent, SWT.NONE);
		
		comp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		// Six columns fit the six buttons of record mode; in play mode only five exist, and the OR
		// label below, spanning six, starts its own row either way.
		comp.setLayout(new GridLayout(6, false));
		
		if(recFile) {
			// Paint the Buttons
			record = new Button(comp, SWT.PUSH);
			record.setImage(VogueImageRegistry.getImage(this.getClass(), "record.png"));
			record.setVisible(true);
			record.addSelectionListener(new SelectionAdapter() {
				
				public void widgetSelected (SelectionEvent evt) {
					if(recordingOn){						
						logger.debug("Recording is already Started");
						recordingOn = false;
						record.setImage(VogueImageRegistry.getImage(this.getClass(), "record.png"));
						record.setEnabled(true);
						play.setEnabled(true);
						stop.setEnabled(false);
						dict.stopAssistant();
					} else {
						// Starting a recording points fileToPlay at the temp file, so Play and
						// Save afterwards act on the new recording; Record and Play stay disabled
						// until Stop.
						logger.debug("Recording Requested");
						recordingOn = true;						
						fileToPlay = recTempFile;
						dict.startAssistant(fileToPlay);
						record.setEnabled(false);
						play.setEnabled(false);
						stop.setEnabled(true);
					}
				}
			});
		}
		
		play = new Button(comp, SWT.PUSH);
		play.setImage(VogueImageRegistry.getImage(this.getClass(), "play.bmp"));
		play.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent evt) {
				if(playOn) {
					logger.debug("Play is already Started"); 
					playOn = false;
					play.setImage(VogueImageRegistry.getImage(this.getClass(), "play.bmp"));						
					if (cPlayback != null) {
						if((cPlayback.isAlive()) && !cPlayback.isDone())
							cPlayback.pausePlaying();
					}
				} else {
					logger.debug("Play Requested - " + fileToPlay); 
					playOn = true;
					play.setImage(VogueImageRegistry.getImage(this.getClass(), "pause.png"));
					// A playback that is not done is resumed; a missing or finished one is
					// replaced by a new ControlPlayback, so a changed fileToPlay or format only
					// takes effect after the previous playback is done.
					if((cPlayback != null) && !cPlayback.isDone())
						cPlayback.resumePlaying();
					else {
						cPlayback = new ControlPlayback(aShell, null, fileToPlay, fileFormat);
						cPlayback.start();
					}
					if(record!=null)
						record.setEnabled(false);
					stop.setEnabled(true);
					fwd.setEnabled(true);
					rew.setEnabled(true);
				}
			}
		});
		
		stop = new Button(comp, SWT.PUSH);
		stop.setEnabled(false);
		stop.setImage(VogueImageRegistry.getImage(this.getClass(), "stop.jpg"));
		stop.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected ( SelectionEvent evt ) {
				logger.debug("Recording Stop Requested");
				// Stop ends playback and, in record mode, also ends any recording, then returns
				// every button to the idle state.
				if ((cPlayback != null) && cPlayback.isAlive()) {
					if(!cPlayback.isDone())
						cPlayback.stopFilePlaying();
				}
				playOn = false;
				play.setImage(VogueImageRegistry.getImage(this.getClass(), "play.bmp"));
				if(record!=null) {
					record.setEnabled(true);
					recordingOn = false;
					dict.stopAssistant();
				}					
				play.setEnabled(true);
				stop.setEnabled(false);
				fwd.setEnabled(false);
				rew.setEnabled(false);
			}
		});
			
		rew = new Button(comp, SWT.PUSH);
		rew.setImage(VogueImageRegistry.getImage(this.getClass(), "rewind.png"));
		rew.setEnabled(false);
		rew.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected ( SelectionEvent evt ) {
				logger.debug("Rewind Requested");
				// Rewind and Forward move the position only while the playback thread is alive and
				// not done; they are enabled only while playing.
				if ((cPlayback != null) && cPlayback.isAlive()) {
					if(!cPlayback.isDone())
						cPlayback.setFilePositionRew();
				}
			}
		});
			
		fwd = new Button(comp, SWT.PUSH);
		fwd.setImage(VogueImageRegistry.getImage(this.getClass(), "forward.png"));
		fwd.setEnabled(false);
		fwd.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected ( SelectionEvent evt ) {
				logger.debug("Forward Requested");
				if ((cPlayback != null) && cPlayback.isAlive()) {
					if(!cPlayback.isDone())
						cPlayback.setFilePositionFwd();
				}
			}
		});
		
		// Add Save button here
		save = new Button(comp, SWT.PUSH | SWT.CENTER);
		save.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		save.setText(VassConsoleUtils.rb.getString("zaltetor.button.save"));
		save.setImage(VogueImageRegistry.getImage(this.getClass(), "save.gif"));
		save.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt){
				try {
					logger.debug("Save File " + fileToPlay + " as default File.");
		 			// Nothing is copied when fileToPlay is null or empty; copy failures are caught
		 			// and only logged.
		 			if (!(fileToPlay == null || fileToPlay.length() <= 0)) {
		 				RecorderUtils.fileCopy(fileToPlay, VassConstants.DEFAULT_VM_LOCATION + finalRecFile);
		 				if(aar != null)
		 					aar.setCustomGreeting(finalRecFile);		 				
		 			} 
				} catch (Exception exp) {
					logger.debug("Exception Saving Voicemail greeting", exp);
				}
			}
		});
		
		CLabel orLabel = new CLabel(comp, SWT.CENTER);
		orLabel.setText("OR");
		orLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		GridData gd = new GridData();
		gd.horizontalSpan = 6;
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = SWT.FILL;
		orLabel.setLayoutData(gd);
		
		if(recFile) {
			fileName = new Text(comp, SWT.BORDER);
			fileName.setEditable(false);
			gd = new GridData();
			// Four columns for the path field plus Browse and Upload fill the six-column row.
			gd.horizontalSpan = 4;
			gd.grabExcessHorizontalSpace = true;
			gd.horizontalAlignment = SWT.FILL;
			fileName.setLayoutData(gd);
			
			Button browse = new Button(comp, SWT.PUSH);
			browse.setText(VassConsoleUtils.rb.getString("zaltetor.button.browse"));
			browse.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			browse.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					// Expects at least two open shells and parents the dialog to the second one,
					// which regains focus after the dialog closes; a cancelled dialog leaves the
					// field unchanged.
					FileDialog dd = new FileDialog(Display.getCurrent().getShells()[1], SWT.NONE);
					dd.setText("Upload File");
					String path = dd.open();
					if(!(path == null || path.length() <= 0))
						fileName.setText(path);
					Display.getCurrent().getShells()[1].setFocus();
				}
			});
			
			Button upload = new Button(comp, SWT.PUSH | SWT.CENTER);
			upload.setText(VassConsoleUtils.rb.getString("zaltetor.button.upload"));
			upload.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			upload.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt){
					logger.debug("Upload Requested - " + fileName.getText());
					// Copies the chosen file to the same target name as Save, so an upload and a
					// saved recording overwrite each other.
					if (!(fileName.getText() == null || fileName.getText().length() <= 0)) {
						RecorderUtils.fileCopy(fileName.getText(), VassConstants.DEFAULT_VM_LOCATION + finalRecFile);
						if(aar != null)
		 					aar.setCustomGreeting(finalRecFile);	
					}
				}
			});				
		}		
	}

		
	/**
	 * Starts playback of fileToPlay from code; unlike the Play button it never resumes a paused
	 * playback. It needs prepare to have created the buttons first.
	 */
	public void startPlaying()
	{
		logger.debug("Play Requested - " + fileToPlay); 
		playOn = true;
		play.setImage(VogueImageRegistry.getImage(this.getClass(), "pause.png"));
			// Stops a running playback, as Stop does, and starts a new one in fileFormat.
			if ((cPlayback != null) && cPlayback.isAlive() && !cPlayback.isDone())
				cPlayback.stopFilePlaying();
			cPlayback = new ControlPlayback(aShell, null, fileToPlay, fileFormat);
			cPlayback.start();
		
		if(record!=null)
			record.setEnabled(false);
		
		stop.setEnabled(true);
		fwd.setEnabled(true);
		rew.setEnabled(true);
	}

}
