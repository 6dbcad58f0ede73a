/*
 * A workbench view that draws a fixed sample email. A grid-laid container holds a two-column
 * header banner above a wrapping text body. Clicking the sender link only opens an information
 * dialog, and no state is kept between calls.
 */
package com.drarelix.vass;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * A view which displays an imaginary RCP email message.
 */
public class View extends ViewPart {
	public static final String ID = "zaltetor.view";

	/**
	 * The constructor.
	 */
	public View() {
	}

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent) {
		Composite top = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		// Zero margins let the banner and the body reach the view's edges.
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		top.setLayout(layout);

		// header area with subject, sender and date
		Composite banner = new Composite(top, SWT.NONE);
		// The banner takes spare width but no spare height, so extra vertical space goes to the
		// message body.
		banner.setLayoutData(new GridData(256, 2, true, false));
		layout = new GridLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 10;
		// With two columns, widgets fill cells in creation order, so each bold caption must be
		// created just before its value to sit beside it.
		layout.numColumns = 2;
		banner.setLayout(layout);

		// The font comes from the JFace font registry, which owns it, so this view never disposes
		// it.
		Font boldFont = JFaceResources.getFontRegistry().getBold("org.eclipse.jface.defaultfont");

		Label l = new Label(banner, SWT.WRAP);
		l.setText("Subject:");
		l.setFont(boldFont);
		l = new Label(banner, SWT.WRAP);
		l.setText("This is a message about the cool Eclipse RCP!");

		l = new Label(banner, SWT.WRAP);
		l.setText("From:");
		l.setFont(boldFont);

		// Link turns only the text inside the a tags into a clickable hyperlink; the address
		// itself is not used.
		Link link = new Link(banner, SWT.NONE);
		link.setText("<a>someone@mail.example</a>");
		link.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The dialog is parented on the view site's shell, so it stays modal to the
				// workbench window.
				MessageDialog.openInformation(getSite().getShell(), "Not Implemented",
						"Imagine the address book or a new message being created now.");
			}
		});

		l = new Label(banner, SWT.WRAP);
		l.setText("Date:");
		l.setFont(boldFont);
		l = new Label(banner, SWT.WRAP);
		l.setText("10:34 am");

		// message body
		Text text = new Text(top, SWT.MULTI | SWT.WRAP);
		text.setText("This RCP Application was generated from the PDE Plug-in Project wizard. This sample shows how to:\n- add a top-level menu and toolbar with actions\n- add keybindings to actions\n- create views that can't be closed and\n  multiple instances of the same view\n- perspectives with placeholders for new views\n- use the default about dialog\n- create a product definition\n");
		// FILL_BOTH with grab lets the body take all space left below the banner.
		text.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	/**
	 * Empty, so focus is not moved to any control when the view activates.
	 */
	public void setFocus() {
	}
}
