/*
 * Builds and runs a small SWT window with record, play, stop, forward, rewind and save buttons, a
 * file name field and a system tray icon with a pop-up menu. The record and save buttons drive a
 * DictEngine singleton, and taskEnded() resets the record button when called back. Widgets and
 * on/off flags are static fields shared by the anonymous listeners. prepare() creates everything,
 * then blocks in the event loop until the shell is disposed, after which it disposes the display.
 * Closing the window asks whether to save when the engine reports nothing persisted.
 */
package com.drarelix.test;

import com.drarelix.apps.dictaphone.DictEngine;
import com.drarelix.common.TaskEnded;
import com.drarelix.common.VassConstants;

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
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

import zaltetor.VogueImageRegistry;

public class TestAssistant implements TaskEnded {

    /**
     * Tray icon; stays null when the platform has no system tray.
     */
    static TrayItem item = null;
    /**
     * True from a record click that starts the assistant until the next record click or
     * taskEnded(); it picks the branch the record listener takes.
     */
    static  boolean recordingOn = false ;
    /**
     * Toggled by the play button; it only swaps the play and pause icons and makes no engine call.
     */
    static  boolean playOn = false ;
    static Button record ;
    static Button play ;
    static Button fwd ;
    static Button rew ;
    static Button stop ;
    static Button save ;
    static Text fileName;
    /**
     * Created in prepare() and disposed there once its event loop ends.
     */
    static Display display = null;
    /**
     * Engine singleton fetched at construction with this object as its argument; the record and
     * save buttons and the close handler all go through it.
     */
    DictEngine dict = DictEngine.getInstance(this);
    Scale pageIncrementScale ;
    /**
     * Upper bound reported by getMaxValue(); prepare() does not read it.
     */
    int max = 1000;

    /**
     * Restores the record icon and clears recordingOn, so the next click starts a recording. The
     * null check covers a callback that arrives before prepare() has created the button.
     */
    public void taskEnded() {
        recordingOn = false;
        if( record!=null ) {
            record.setImage(VogueImageRegistry.getImage(getClass(), "record.gif"));
        }
    }

    public Scale getScale() {
        return pageIncrementScale;
    }

    public int getMaxValue() {
        return max;
    }

    /**
     * Must run on the thread that is to own the display: it creates the Display, builds every
     * widget, opens the shell and then blocks in the read-and-dispatch loop, so it returns only
     * after the shell is disposed.
     */
    public void prepare() {
        display = new Display();
        final Shell shell = new Shell(display);

        shell.setText("Nova Assistant");
        shell.setLayout(new GridLayout(1, false));

        final Composite comp = new Composite(shell, SWT.NONE);
        comp.setLayout(new GridLayout());

        final Group grp = new Group(comp, SWT.NONE);
        // Five columns, so the five buttons fill the first row; the text field then spans four
        // columns and Save takes the fifth on the second row.
        grp.setLayout(new GridLayout(5, false));
        grp.setText("Assistant");

        record = new Button(grp, SWT.PUSH);
        record.setImage(VogueImageRegistry.getImage(TestAssistant.class, "record.gif"));
        record.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                Button b = (Button)evt.getSource();
                // A click while recording stops the assistant and restores the record icon.
                // Otherwise it starts the assistant under the default file name and shows the stop
                // icon, so the flag and icon change together.
                if( recordingOn  ) {
                    System.out.println("Recording is already Started");
                    recordingOn = false;
                    record.setImage(VogueImageRegistry.getImage(getClass(), "record.gif"));
                    dict.stopAssistant();
                } else {
                    System.out.println("Recording Requested");
                    recordingOn = true;
                    record.setImage(VogueImageRegistry.getImage(getClass(), "stopMon.gif"));
                    dict.startAssistant(VassConstants.DEFAULT_ASSISTANT_FILENAME);
                }
            }
        });
        play = new Button(grp, SWT.PUSH);
        play.setImage(VogueImageRegistry.getImage(getClass(), "startMon.gif"));
        play.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                Button b = (Button)evt.getSource();
                // Toggles only the icon and the flag. Forward and rewind stay enabled after the
                // first play click, since the pause branch does not disable them.
                if( playOn  ) {
                    System.out.println("Play is already Started");
                    playOn = false ;
                    play.setImage(VogueImageRegistry.getImage(getClass(), "startMon.gif"));
                } else {
                    System.out.println("Play Requested");
                    playOn = true ;
                    play.setImage(VogueImageRegistry.getImage(getClass(), "pause.png"));
                    fwd.setEnabled(true);
                    rew.setEnabled(true);
                }
            }
        });
        stop = new Button(grp, SWT.PUSH);
        stop.setImage(VogueImageRegistry.getImage(getClass(), "stopMon.gif"));
        // Only logs; it touches neither the engine nor recordingOn.
        stop.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                System.out.println("Recording Stop Requested");
            }
        });
        fwd = new Button(grp, SWT.PUSH);
        fwd.setText("Forward");
        // Disabled until play is first clicked.
        fwd.setEnabled(false);
        fwd.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                System.out.println("Forward Requested");
            }
        });
        rew = new Button(grp, SWT.PUSH);
        rew.setText("Rewind");
        rew.setEnabled(false);
        rew.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                System.out.println("Rewind Requested");
            }
        });

        fileName = new Text(grp, SWT.BORDER);
        GridData gd = new GridData();
        gd.horizontalSpan = 4;
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalAlignment = GridData.FILL;
        fileName.setLayoutData(gd);

        save = new Button(grp, SWT.PUSH);
        save.setText("Save");
        save.setImage(VogueImageRegistry.getImage(getClass(), "save.gif"));
        save.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {
                System.out.println("Save Requested - " + fileName.getText());
                // Saves only when a name has been typed; an empty field just logs the request.
                if( fileName.getText() != null && fileName.getText().length() > 0 ) {
                    dict.persistAssistant(fileName.getText());
                }
            }
        });
        shell.setImage(VogueImageRegistry.getImage(getClass(), "nova.png"));

        // getSystemTray returns null where the platform has no tray; then no tray icon or menu is
        // made, and the window is the only way in.
        Tray tray = display.getSystemTray ();
        if (tray == null) {
            System.out.println ("The system tray is not available");
        } else {
            item = new TrayItem (tray, SWT.NONE);
            item.setToolTipText("Nova Apps");
            // A single click and a double-click (default selection) on the tray icon both make the
            // shell visible again.
            item.addListener (SWT.Selection, new Listener () {
                public void handleEvent (Event event) {
                    System.out.println("selection");
                    shell.setVisible(true);
                }
            });
            item.addListener (SWT.DefaultSelection, new Listener () {
                public void handleEvent (Event event) {
                    System.out.println ("default selection");
                    shell.setVisible(true);
                }
            });
             // Pop-up menu owned by the shell and shown at each menu-detect event on the tray
             // icon.
             final Menu menu = new Menu (shell, SWT.POP_UP);
             final Menu appsMenu = new Menu (menu);
             final MenuItem showItem = new MenuItem(menu,SWT.CASCADE );
             showItem.setText("Show");
             showItem.setMenu(appsMenu);

             final MenuItem statusItem = new MenuItem(appsMenu, SWT.PUSH);
             statusItem.setText("Status Window");

            MenuItem sep = new MenuItem(menu, SWT.SEPARATOR);


            MenuItem startRecItem = new MenuItem(menu, SWT.PUSH);
            startRecItem.setText("Start Recording");

            MenuItem stopRecItem = new MenuItem(menu, SWT.PUSH);
            stopRecItem.setText("Stop Recording");

            sep = new MenuItem(menu, SWT.SEPARATOR);


            MenuItem closeItem = new MenuItem(menu, SWT.PUSH);
            closeItem.setText("Close Zaltetor");
            // A close the listener lets go ahead disposes the shell and ends the event loop in
            // prepare(). A vetoed close leaves the window open so the recording can be saved.
            closeItem.addListener (SWT.Selection, new Listener () {
                public void handleEvent (Event event) {
                    shell.close();
                    if( !shell.isDisposed() && !shell.isVisible() ) shell.dispose();
                }
            });

            item.addListener (SWT.MenuDetect, new Listener () {
                public void handleEvent (Event event) {
                    menu.setVisible (true);
                }
            });
            item.setImage(VogueImageRegistry.getImage(getClass(), "nova.png"));
        }

        // pack() below resizes the shell to its preferred size, so only the 50,50 location is kept
        // from these bounds.
        shell.setBounds(50,50, 300, 200) ;

        final ToolTip tip = new ToolTip(shell, 16454);
        tip.setAutoHide(true);
        shell.addShellListener( new ShellAdapter() {
            public void shellClosed(ShellEvent e) {
                // Asks only while the engine reports the recording as not persisted. Answering No,
                // or having nothing to save, logs the event and hides the shell before the close
                // goes ahead.
                if( !dict.isPersisted() ) {
                    boolean resp = MessageDialog.openQuestion(shell, "Save File", "Do you want to save the recording?");
                    if( resp ) {
                        e.doit = false ;
                        return ;
                    }
                }
                System.out.println("CLOSED: "+e);
                shell.setVisible(false);
            }
        });

        shell.pack();
        shell.open();

        // Dispatches pending events and sleeps when none are queued, until a close disposes the
        // shell.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        // Disposing the display also disposes the tray item and any widgets still alive.
        display.dispose() ;
    }

    /**
     * Background thread that, every five seconds, queues a UI-thread task to show statusMessage as
     * a balloon on the tray item. statusMessage starts with a fixed line and is set to null when
     * shown. The static changed flag is the only signal back from that task. The shell and tip
     * must belong to the display whose thread runs the queued task.
     */
    public class BallonStatusThread extends Thread {
        Shell shell ;
        TrayItem trayItem ;
        ToolTip  tip = null;
        String statusMessage = null ;

         public BallonStatusThread(Shell sShell, TrayItem item, ToolTip toolTip) {
            shell = sShell ;
            trayItem = item ;
            tip = toolTip ;
            statusMessage = "One More ...";
        }

        /**
         * Appends on a new line, for example "One More ..." then "One More ...\nX". When a balloon
         * has just consumed the buffer (null), the given status is dropped and the buffer restarts
         * from the fixed line.
         */
        public void addStatus( String status) {
            if( statusMessage != null ) {
                statusMessage = statusMessage + "\n" + status ;
            } else {
                statusMessage = "One More ...";
            }
        }

        public void run() {
            try {
                // Repeats until the shell is null or disposed; an interrupt during the sleep ends
                // the thread through the catch.
                while( true ) {
                    Thread.sleep(5000);
                    System.out.println("Update attepmt");
                    changed = true ;
                    if( shell != null && !shell.isDisposed() ) {
                        // asyncExec only queues the task on the UI thread and returns at once,
                        // since SWT widgets may be touched only from that thread.
                        shell.getDisplay().asyncExec(new Runnable() {
                            public void run() {
                                // A tip that is still showing keeps its current text; the task
                                // then clears changed instead.
                                if (!tip.isVisible()) {
                                    tip.setText("Status");
                                    tip.setMessage(statusMessage);
                                    statusMessage = null ;
                                    trayItem.setToolTip(tip);
                                    tip.setVisible(true);
                                } else {
                                    System.out.println("Not Updating");
                                    changed = false;
                                }
                            }
                        });
                        // changed was set true at the start of this cycle, so it reads false only
                        // after a queued task cleared it. Then a sample status line is appended
                        // for a later balloon.
                        if( !changed ) {
                            addStatus("New Voicemail from sample_caller");
                        }
                    } else {
                        break;
                    }
                }
            }catch( Exception exp ) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * Static, so it is shared by every status thread and the tasks they queue.
     */
    static boolean changed = true ;

    /**
     * Runs the assistant on the main thread, which becomes the SWT UI thread; returns when the
     * window is disposed.
     */
    public static void main( String args[] ) {
        TestAssistant testA= new TestAssistant();
        testA.prepare() ;

    }

}
