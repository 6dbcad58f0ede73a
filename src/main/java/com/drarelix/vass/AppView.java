/*
 * An Eclipse view part that creates no controls and does nothing on focus; ID identifies it to the
 * workbench.
 */
package com.drarelix.vass;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class AppView extends ViewPart {
	public static final String ID = "zaltetor.appView";
	public static int secondId = 0;

	

	public AppView() {
		super();
	}

	public void createPartControl(Composite parent) {
	}

	public void setFocus() {
	}

}
