/*
 * Builds the starting layout: the editor area is hidden and used only as an anchor, a fixed
 * navigation view sits at the left, and two folders stack around it.
 */
package com.drarelix.vass;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {
	
	/**
	 * The values do not follow declaration order: auto-response is 1 and contact groups is 2.
	 */
	public static final int CONTACT_VIEW_ID = 0;
	public static final int CONTACT_GRP_VIEW_ID = 2;
	public static final int AUTO_RESP_VIEW_ID = 1;
	public static final int CALENDAR_VIEW_ID = 3;
	
	public Perspective() {
		super();
	}

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();

		layout.setEditorAreaVisible(false);
		
		// With no title bar, it takes 15% of the width.
		layout.addStandaloneView("zaltetor.navigationView", false,
				IPageLayout.LEFT, (float) 0.15, editorArea);
		
		layout.getViewLayout("zaltetor.navigationView").setCloseable(false);
		layout.getViewLayout("zaltetor.navigationView").setMoveable(false);

		layout.createFolder("messages",
				IPageLayout.TOP, (float) 0.85, editorArea);
		
		IFolderLayout statusFolder = layout.createFolder("status",
				IPageLayout.BOTTOM, (float) 0.2, editorArea);
		
		// The ":*" pattern sends each View opened with a secondary id into this folder.
		statusFolder.addPlaceholder(View.ID + ":*");
		statusFolder.addView(View.ID);

	}

}
