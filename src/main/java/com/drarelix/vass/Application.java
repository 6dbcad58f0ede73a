/*
 * Runs the Eclipse workbench on a new display and blocks until it ends, then maps a restart
 * request to EXIT_RESTART. stop closes a running workbench by running the close on the display's
 * thread.
 */
package com.drarelix.vass;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The plug-in's start (application zaltetor.application): runs the workbench until its last window closes.
 */
public class Application implements IApplication {

	public Object start(IApplicationContext context) {
		Display display = PlatformUI.createDisplay();
		try {
			int code = PlatformUI.createAndRunWorkbench(display, new ApplicationWorkbenchAdvisor());
			// Any code other than RETURN_RESTART gives EXIT_OK.
			return code == PlatformUI.RETURN_RESTART ? IApplication.EXIT_RESTART : IApplication.EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	public void stop() {
		if (!PlatformUI.isWorkbenchRunning())
			return;
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				// The display may already be disposed by the time this runnable runs.
				if (!display.isDisposed())
					workbench.close();
			}
		});
	}

}
