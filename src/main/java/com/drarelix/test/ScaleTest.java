/*
 * Shows an SWT Scale in a shell and runs the event loop until the shell is disposed. PlayThread
 * can advance the scale one step every 100 ms. It posts each change to the UI thread with
 * asyncExec, and the posted code reads the current selection into progress before setting it one
 * higher. The loop ends once progress reaches getMaxValue(), and playEnded is set. The selection
 * listener clears playEnded when the user moves the scale below max.
 */
package com.drarelix.test;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;

public class ScaleTest {
	Scale scale = null;
	int fileSizeInSecs = 10;
	int max = 1000;
	Shell shell;
	PlayThread playTh = null;
	boolean playEnded = false;
	static ScaleTest scTest;
	
	class PlayThread extends Thread {
		int progress = 0;
		ScaleTest scaleTestRef = null;
		
		public PlayThread(ScaleTest scaleTest) {
			this.scaleTestRef = scaleTest;
		}
		
		public void updateIncrement() {
			
			// The Scale may only be touched on the display thread, so each increment is queued
			// there.
			shell.getDisplay().asyncExec(new Runnable() {
				public void run() {
					try {
						progress = scaleTestRef.getScale().getSelection();
						scaleTestRef.getScale().setSelection(progress+1);
					} catch (Exception exp) {
						exp.printStackTrace();
					}
				}
			});
		}
	
		public void run() {
			progress = 0;

			// progress is written only by the queued runnables, so the loop checks a value that
			// may trail the scale by a few posted updates.
			while (progress < scaleTestRef.getMaxValue()) {
				try {
					updateIncrement();
					Thread.sleep(100);
				} catch (Exception exp) {
					exp.printStackTrace();
				}
				
			}
			
			playEnded = true;
		}
	}

	public ScaleTest() {
		fileSizeInSecs = 5;
		// 5 seconds × 10 steps per second gives max = 50, which matches one step per 100 ms sleep.
		this.max = fileSizeInSecs * 10;
		scTest = this;
	}

	public void endOfPlay() {
		this.playEnded = true;
	}
	
	public int getMaxValue() {
		return this.max;
	}
	
	public Scale getScale() {
		return this.scale;
	}
	
	public void prepare() {
		
		Display display = new Display();
		
		shell = new Shell(display);
		
		
		scale = new Scale(shell, 2052);
		scale.setSize(200, 64);
		scale.setMaximum(this.max);
		scale.setPageIncrement(1);
		
		scale.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				System.out.println(scale.getSelection());
				
				if (scale.getSelection() < max && playEnded) {
					playEnded = false;
				}
			}
		});

		
		shell.setSize(300, 200);
		shell.open();
		System.out.println("Started");
		
		
		// Standard SWT loop. It sleeps when no events are pending and exits once the shell is
		// closed, after which the display is released.
		while (!shell.isDisposed())  {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	
		display.dispose();
	}

	
	public static void main(String[] args) {
		ScaleTest sTest = new ScaleTest();
		sTest.prepare();
		System.out.println("Main:End");
	}
}
