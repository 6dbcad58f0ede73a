/*
 * Runs inside the workbench as an org.eclipse.ui.startup extension. earlyStartup is called off the
 * UI thread and queues check on the display. check retries every 100 ms, up to 100 times, until
 * the first window has an active page. It then prints the perspective id, the classes of two views
 * and the container of View's placeholder, and walks that view's widget tree depth-first. The
 * workbench is closed a second later in every case, which ends the process VassRcpTest waits on.
 */
package com.drarelix.vass;

import java.util.List;

import org.eclipse.e4.ui.model.application.ui.advanced.MPlaceholder;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Test hook, installed by VassRcpTest as a fragment of the plug-in: once the first window shows a page,
 * prints "PROBE" lines of what it shows and closes the workbench.
 */
public class ViewProbe implements IStartup {

	public void earlyStartup() {
		IWorkbench wb = PlatformUI.getWorkbench();
		wb.getDisplay().asyncExec(() -> check(wb, 100));
	}

	private void check(IWorkbench wb, int tries) {
		IWorkbenchWindow[] w = wb.getWorkbenchWindows();
		IWorkbenchPage page = w.length == 0 ? null : w[0].getActivePage();
		// Once tries reach 0 with no page, it falls through; the null page then throws, the error
		// is printed and the workbench still closes.
		if (page == null && tries > 0) {
			wb.getDisplay().timerExec(100, () -> check(wb, tries - 1));
			return;
		}
		try {
			System.out.println("PROBE perspective=" + page.getPerspective().getId());
			System.out.println("PROBE navigation=" + page.findView("zaltetor.navigationView").getClass().getSimpleName());
			System.out.println("PROBE view=" + page.findView(View.ID).getClass().getSimpleName());
			EModelService models = w[0].getService(EModelService.class);
			List<MPlaceholder> ph = models.findElements(w[0].getService(MWindow.class), View.ID, MPlaceholder.class, null);
			System.out.println("PROBE folder=" + ph.get(0).getParent().getElementId());
			// The placeholder refers to the shared part, whose widget is the view's top control.
			print((Control) ph.get(0).getRef().getWidget());
		} catch (RuntimeException e) {
			e.printStackTrace(System.out);
		} finally {
			System.out.flush();
			// a moment for the workbench's own start-up events before it goes
			wb.getDisplay().timerExec(1000, wb::close);
		}
	}

	private void print(Control c) {
		if (c instanceof Label)
			System.out.println("PROBE label=" + ((Label) c).getText());
		else if (c instanceof Link)
			System.out.println("PROBE link=" + ((Link) c).getText());
		else if (c instanceof Text)
			System.out.println("PROBE text=" + ((Text) c).getText().replace('\n', '|'));
		else if (c instanceof Composite)
			for (Control child : ((Composite) c).getChildren())
				print(child);
	}
}
