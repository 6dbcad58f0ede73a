/*
 * Builds a small player with play/pause, stop, rewind and forward buttons, either in its own shell
 * or as a composite inside a parent, and drives a ControlPlayback thread for the chosen file. The
 * play button toggles between starting or resuming playback and pausing it. Stop, rewind and
 * forward are enabled only while playback is active. ControlPlayback receives this object as its
 * first constructor argument, and taskEnded resets the buttons on the display thread. The
 * constructor builds the widgets at once, and setFileToPlay only affects playback that creates a
 * new ControlPlayback afterwards.
 */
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
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;

import zaltetor.VogueImageRegistry;

public class PlayShell implements TaskEnded 
{

	static Logger logger = Logger.getLogger(PlayShell.class);
	
	/**
	 * True while the play button shows the pause image; the play listener branches on it to choose
	 * between pausing and starting or resuming.
	 */
	boolean playOn;
	
	Button play;
	Button fwd;
	Button rew;
	Button stop;
	
	Display display = null;
	/**
	 * Obtained during field initialisation, before the constructor body runs; only the shell-close
	 * listener consults it, to ask about saving.
	 */
	DictEngine dict = DictEngine.getInstance(this);
		
	Shell shell = null;
	String title = "Player";
	
	ControlPlayback cPlayback = null;
	String fileToPlay = null;

	/**
	 * Holds the outer instance so the anonymous listeners, where this means the listener, can pass
	 * it to ControlPlayback.
	 */
	PlayShell pShell = null;
	boolean embedded = false;
	
	Composite comp = null;	
	
	Scale pageIncrementScale;
	
	int max = 1000;
	
	/**
	 * embedded and title must be set before prepare, because prepare reads both to choose the mode
	 * and label the group.
	 */
	public PlayShell (Shell par, String winTitle, boolean embed) 
	{
		playOn = false;
		title = winTitle;
		fileToPlay = VassConstants.DEFAULT_ASSISTANT_FILENAME;
		pShell = this;
		embedded = embed;
		prepare(par);
	}
	
	public Scale getScale ()
	{
		return pageIncrementScale;
	}
	
	public int getMaxValue ()
	{
		return max;
	}
	
	public void setFileToPlay (String fName)
	{
		fileToPlay = fName;
	}

	@Override
	public void taskEnded() 
	{
		// The call can come from outside the display thread, and SWT widgets may only be touched
		// on that thread. So the button reset is queued with asyncExec. comp exists in both modes;
		// shell is null when embedded.
		comp.getDisplay().asyncExec(new Runnable() 
		{
			public void run() 
			{
				play.setImage(VogueImageRegistry.getImage (this.getClass(), "play.bmp"));
				stop.setEnabled(false);
				fwd.setEnabled(false);
				rew.setEnabled(false);
				playOn = false;
			}
		});
	}
	
	/**
	 * Only standalone mode owns a shell; an embedded composite is left to its parent.
	 */
	public void close ()
	{
		if (shell != null)
		{
			shell.close();
			shell.dispose();
		}
	}
	
	public void prepare (Composite parent)
	{
		if (embedded == false)
		{
			// Standalone mode creates its own shell, attaches it to the given parent and places
			// the content composite inside it.
			this.shell = new Shell (SWT.TITLE | SWT.CLOSE | SWT.ON_TOP | 1);
			shell.setParent(parent);
			shell.setText ("VoiceChum " +title);
			shell.setLayout(new GridLayout(1, false));
	        comp = new Composite (shell, SWT.NONE);
		}
		else
		{
			comp = new Composite (parent, SWT.NONE);
		}
        
        comp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        comp.setLayout(new GridLayout());
        
        Group grp = new Group (comp, SWT.NONE);
        grp.setLayout ( new GridLayout(4, false));
        grp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        grp.setText (title);
        
    	play = new Button (grp, SWT.PUSH);
        play.setImage(VogueImageRegistry.getImage (this.getClass(), "play.bmp"));
        
    	play.addSelectionListener(new SelectionAdapter() 
    	{
			public void widgetSelected(SelectionEvent evt) 
			{
				// Pausing only reaches the thread while it is alive and unfinished; otherwise just
				// the button state flips back.
				if (playOn == true)
				{
					logger.debug("Play is already Started");
					playOn = false;
					play.setImage(VogueImageRegistry.getImage (this.getClass(), "play.bmp"));
					if((cPlayback != null) && (cPlayback.isAlive())
							&& (cPlayback.isDone() == false))
						cPlayback.pausePlaying();
				}
				else
				{
					logger.debug("Play Requested - " + fileToPlay);
					playOn = true;
					play.setImage(VogueImageRegistry.getImage (this.getClass(), "pause.png"));
					// An unfinished playback is resumed in place. A finished or absent one is
					// replaced by a new 8 kHz ControlPlayback for the current fileToPlay, which is
					// the only point where a changed file name takes effect.
					if((cPlayback != null) && (cPlayback.isDone() == false))
						cPlayback.resumePlaying ();
					else
					{
						cPlayback = new ControlPlayback(pShell, null, fileToPlay, RecorderUtils.FileFormat.KHZ8);
						cPlayback.start();
					}
					stop.setEnabled(true);
					fwd.setEnabled(true);
					rew.setEnabled(true);
				}
			}
    	});

    	stop = new Button (grp, SWT.PUSH);
    	stop.setEnabled(false);
    	stop.setImage(VogueImageRegistry.getImage (this.getClass(), "stop.jpg"));
        
    	stop.addSelectionListener(new SelectionAdapter() 
    	{
			public void widgetSelected(SelectionEvent evt) 
			{
				logger.debug("Recording Stop Requested");
				
				// The thread is told to stop only while it is alive and unfinished, but the
				// buttons are reset in every case.
				if((cPlayback != null) && (cPlayback.isAlive())
						&& (cPlayback.isDone() == false))
					cPlayback.stopFilePlaying();

				playOn = false;
				play.setImage(VogueImageRegistry.getImage (this.getClass(), "play.bmp"));
				play.setEnabled(true);
		    	stop.setEnabled(false);
				fwd.setEnabled(false);
				rew.setEnabled(false);
			}
     	});
       	
    	rew = new Button (grp, SWT.PUSH);
    	rew.setImage(VogueImageRegistry.getImage (this.getClass(), "rewind.png"));
    	rew.setEnabled(false);
    	rew.addSelectionListener(new SelectionAdapter() 
    	{
			public void widgetSelected(SelectionEvent evt) 
			{
				logger.debug("Rewind Requested");
				
				// Rewind and forward, below, use the same alive-and-unfinished guard and do
				// nothing otherwise.
				if((cPlayback != null) && (cPlayback.isAlive())
						&& (cPlayback.isDone() == false))
					cPlayback.setFilePositionRew();
			}
    	});

    	fwd = new Button (grp, SWT.PUSH);
    	fwd.setImage(VogueImageRegistry.getImage (this.getClass(), "forward.png"));
    	fwd.setEnabled(false);
    	fwd.addSelectionListener(new SelectionAdapter() 
    	{
			public void widgetSelected(SelectionEvent evt) 
			{
				logger.debug("Forward Requested");
				
				if((cPlayback != null) && (cPlayback.isAlive())
						&& (cPlayback.isDone() == false))
					cPlayback.setFilePositionFwd();
			}
    	});

    	if (embedded == false)
    	{
        	shell.setImage(VogueImageRegistry.getImage (this.getClass(), "nova.png"));
        	shell.setBounds(50, 50, 300, 200);
        	
			shell.addShellListener (new ShellAdapter ()
			{
				public void shellClosed(ShellEvent e)
				{ 
					// An unsaved recording prompts first. Answering yes vetoes the close and
					// leaves everything as it is. Otherwise the shell is hidden rather than
					// closed, the close is still vetoed, and any playback is stopped.
					if (dict.isPersisted() == false)
					{
						boolean resp = MessageDialog.openQuestion(shell, "Save File", 
								"Do you want to save the recording?");
						if (resp)
						{
							e.doit = false;
							return;
						}
					}
					
					logger.debug("CLOSED: " + e);
					shell.setVisible(false);
					e.doit = false; 
					
					if(cPlayback != null)
						cPlayback.stopFilePlaying();
				}
			});
			
			shell.pack();
	        shell.open();
    	}
	}

	/**
	 * Always creates and starts a new ControlPlayback for fileToPlay, replacing the reference in
	 * cPlayback, then sets the buttons to the playing state as a first press of play would.
	 */
	public void startPlaying ()
	{
		logger.debug("Play Requested - " + fileToPlay);

		playOn = true;
		play.setImage(VogueImageRegistry.getImage (this.getClass(), "pause.png"));
		cPlayback = new ControlPlayback(pShell, null, fileToPlay, RecorderUtils.FileFormat.KHZ8);
		cPlayback.start();
		
		stop.setEnabled(true);
		fwd.setEnabled(true);
		rew.setEnabled(true);	
	}
}
