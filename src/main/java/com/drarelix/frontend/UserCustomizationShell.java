/*
 * Builds and reuses one window for editing a single friend's custom options: an auto-response
 * text, a recorded voice greeting, and inbound and outbound recording flags. getInstance loads the
 * friend's AdminAutoResponse (or a new one) into the static aar. On its first call it also builds
 * the window through prepare, createTabs and show. setVisible copies aar into the widgets and
 * shows or hides the window. Save copies widget values back into aar and persists them through
 * VassConfig, and Defaults resets aar and reloads the widgets. Closing the window only hides it so
 * it can serve the next friend; only close() disposes it.
 */
package com.drarelix.frontend;

import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.common.VassConfig;
import com.drarelix.common.VassConstants;
import com.drarelix.db.AdminAutoResponse;
import com.drarelix.db.CalendarEvents;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import zaltetor.VogueImageRegistry;

public class UserCustomizationShell {
	static Logger logger = Logger.getLogger(UserCustomizationShell.class);
	/**
	 * Multi-line auto-response editor built in custTextTab; Save reads it back into aar.
	 */
	Text autoRespText;

	/**
	 * Created by prepare and null until then, which setTitle and close check for.
	 */
	Shell shell = null;
	/**
	 * Resource-bundle default, replaced by each constructor's winTitle before prepare reads it.
	 */
	String title = VassConsoleUtils.rb
			.getString("zaltetor.calendar.subwin.tab.app.name");
	boolean newEvent = false;
	Composite shellComp;
	Button inRec; // inbound
	Button outRec; // outbound
	/**
	 * The single window getInstance hands out, created on the first call and reused afterwards, so
	 * widgets built once serve every friend.
	 */
	static UserCustomizationShell oShell = null;
	/**
	 * Settings being edited. It is static so getInstance can swap it per friend while the
	 * listeners and setVisible of the one window read the current value. It must be set before a
	 * constructor runs, because the tab builders read it.
	 */
	static AdminAutoResponse aar = null;
	/**
	 * Greeting recorder and player built in custGreetingTab and re-pointed at the current friend's
	 * files by setVisible.
	 */
	VmShell recPlayShell = null;

	public UserCustomizationShell(Shell par, String winTitle) {
		this.title = winTitle;
		this.newEvent = true;
		this.prepare(par);
		this.createTabs();
		this.show();
	}

	public UserCustomizationShell(Shell par, String winTitle,
			CalendarEvents event) {
		this.title = winTitle;
		this.prepare(par);
		this.createTabs();
		this.show();
	}

	/**
	 * A null winTitle is stored but leaves the shell text unchanged; before prepare has run, only
	 * the field changes.
	 */
	public void setTitle(String winTitle) {
		this.title = winTitle;
		if (this.title != null && shell != null)
			this.shell.setText(this.title);
	}

	/**
	 * Falls back to new AdminAutoResponse(frndId) when VassConfig returns no saved settings. The
	 * "Custom Options" title given on first creation is replaced at once; for frndId "alice" it
	 * becomes the localized custom-options label, a space and "alice". First creation already
	 * opens the window, but on reuse the widgets still hold the previous friend's values until
	 * setVisible loads the new aar.
	 */
	public static UserCustomizationShell getInstance(String frndId) {
		aar = VassConfig.getInstance().getFrndCustomSettings(frndId);
		if (aar == null) {
			aar = new AdminAutoResponse(frndId);
		}
		logger.debug("aar for " + aar.getFrndId());
		if (oShell == null) {
			oShell = new UserCustomizationShell(VassConsole.shell,
					"Custom Options");
		}
		oShell.setTitle(VassConsoleUtils.rb
				.getString("zaltetor.friends.options.custom") + " " + frndId);
		return oShell;
	}

	/**
	 * Refreshes every widget from aar before showing or hiding, which is what makes the reused
	 * window reflect the latest getInstance call or a Defaults reset. For frndId "bob" the temp
	 * recording path is DEFAULT_VM_LOCATION + "temp_bob_" + TEMP_VM_DEF_FILE_NAME, and the final
	 * name is "bob_" + VM_DEF_FILE_NAME without the location prefix.
	 */
	public void setVisible(boolean val) {
		autoRespText.setText(aar.getAutoText());
		recPlayShell.setCustomShell(aar);
		recPlayShell.setFileToPlay(VassConstants.DEFAULT_VM_LOCATION
				+ aar.getCustomGreeting());
		recPlayShell.setRecTempFile(VassConstants.DEFAULT_VM_LOCATION
				+ "temp_" + aar.getFrndId() + "_"
				+ VassConstants.TEMP_VM_DEF_FILE_NAME);
		recPlayShell.setFinalRecFileName(aar.getFrndId() + "_"
				+ VassConstants.VM_DEF_FILE_NAME);
		// parseBoolean checks the box only for "true" in any letter case; null or any other text
		// unchecks it.
		inRec.setSelection(Boolean.parseBoolean(aar.getRecInbound()));
		outRec.setSelection(Boolean.parseBoolean(aar.getRecOutbound()));
		oShell.shell.setVisible(val);
	}

	/**
	 * shell.close alone is vetoed by the listener added in show and only hides the window, so
	 * dispose is what actually destroys it.
	 */
	public void close() {
		if (shell != null) {
			shell.close();
			shell.dispose();
		}
	}

	/**
	 * The 390x300 size is overridden when show calls pack. shellComp's single column stacks the
	 * tab folder above the button row.
	 */
	public void prepare(Shell parent) {
		shell = new Shell(SWT.TITLE | SWT.RESIZE | 1);
		shell.setParent(parent);

		shell.setText(this.title);
		shell.setLayout(new FillLayout());
		shell.setSize(390, 300);

		shellComp = new Composite(shell, SWT.NONE);
		shellComp.setLayout(new GridLayout(1, false));
	}

	/**
	 * The call order here fixes the tab order. Each builder creates its page composite and
	 * attaches it with item.setControl. addButtons runs last so the button row lands under the tab
	 * folder.
	 */
	public void createTabs() {
		// Create the tab folder
		TabFolder tabFolder = new TabFolder(this.shellComp, SWT.TOP);
		GridData gd = new GridData(GridData.FILL_BOTH);
		tabFolder.setLayoutData(gd);

		TabItem item;
		// Text customization
		item = new TabItem(tabFolder, SWT.NONE);
		item.setText(VassConsoleUtils.rb
				.getString("zaltetor.friends.options.custom.tab.text"));
		this.custTextTab(tabFolder, item);
		// Greeting tab
		item = new TabItem(tabFolder, SWT.NONE);
		item.setText(VassConsoleUtils.rb
				.getString("zaltetor.friends.options.custom.tab.voice"));
		this.custGreetingTab(tabFolder, item);
		// Recording Preferences
		item = new TabItem(tabFolder, SWT.NONE);
		item.setText(VassConsoleUtils.rb
				.getString("zaltetor.friends.options.custom.tab.recpref"));
		this.recTab(tabFolder, item);
		this.addButtons();
	}

	public void addButtons() {
		final Composite comp = new Composite(this.shellComp, SWT.NONE);
		comp.setBackground(Display.getDefault()
				.getSystemColor(SWT.COLOR_WHITE));
		GridData gd = new GridData(GridData.FILL_BOTH);
		comp.setLayoutData(gd);

		// Three equal-width columns, one per button.
		comp.setLayout(new GridLayout(3, true));

		Button okButton = new Button(comp, SWT.PUSH);
		okButton.setImage(VogueImageRegistry.getImage(
				UserCustomizationShell.class,
				"save.gif"));
		okButton.setText(VassConsoleUtils.rb
				.getString("zaltetor.button.save"));
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		okButton.setLayoutData(gd);
		okButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// String.valueOf stores the flags as "true" or "false", the form setVisible parses
				// back. The shell.close that follows only hides the window, through the listener
				// in show.
				aar.setAutoText(autoRespText.getText());
				aar.setCustomGreeting(aar.getCustomGreeting());
				aar.setRecInbound(String.valueOf(inRec.getSelection()));
				aar.setRecOutbound(String.valueOf(outRec.getSelection()));
				VassConfig.getInstance().updateFrndCustomSettings(aar);
				shell.close();
			}
		});

		Button clearButton = new Button(comp, SWT.PUSH);
		clearButton.setImage(VogueImageRegistry.getImage(
				UserCustomizationShell.class,
				"clear.gif"));
		clearButton.setText(VassConsoleUtils.rb
				.getString("zaltetor.button.defaults"));
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		clearButton.setLayoutData(gd);
		clearButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// aar and the widgets change here. Nothing is persisted until Save.
				aar.setAutoText(VassConstants.PRES_TEXT_RESP_TEXT);
				aar.setCustomGreeting(VassConstants.VM_DEF_FILE_NAME);
				aar.setRecInbound(String.valueOf(VassConstants.REC_INBOUND));
				aar.setRecOutbound(String.valueOf(VassConstants.REC_OUTBOUND));
				// setVisible(true) pushes the reset values into the text box, the greeting player
				// and both check boxes.
				setVisible(true);
			}
		});

		Button closeButton = new Button(comp, SWT.PUSH);
		closeButton.setImage(VogueImageRegistry.getImage(
				UserCustomizationShell.class,
				"close.gif"));
		closeButton.setText(VassConsoleUtils.rb
				.getString("zaltetor.button.close"));
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		closeButton.setLayoutData(gd);
		closeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Hides rather than disposes, because of the listener in show. Nothing is
				// persisted, and the next setVisible overwrites the widgets from aar.
				shell.close();
			}
		});

	}

	public void custTextTab(TabFolder tabFolder, TabItem item) {
		final Composite textComp = new Composite(tabFolder, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_BOTH);
		textComp.setLayoutData(gd);
		textComp.setLayout(new GridLayout(1, false));
		textComp.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WHITE));

		Group trGrp = new Group(textComp, SWT.NONE);
		trGrp.setLayout(new GridLayout(1, false));
		trGrp.setText(VassConsoleUtils.rb
				.getString("zaltetor.friends.options.custom.tab.text.view"));
		trGrp.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WHITE));
		gd = new GridData(GridData.FILL_BOTH);
		trGrp.setLayoutData(gd);
		autoRespText = new Text(trGrp, SWT.BORDER | SWT.MULTI | SWT.WRAP
				| SWT.H_SCROLL | SWT.V_SCROLL);
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_FILL);
		gd.grabExcessVerticalSpace = true;
		gd.grabExcessHorizontalSpace = true;
		gd.heightHint = 50;
		gd.widthHint = 100;
		autoRespText.setLayoutData(gd);
		// Initial value only; later friends are loaded by setVisible.
		autoRespText.setText(aar.getAutoText());
		item.setControl(textComp);
	}

	public void custGreetingTab(TabFolder tabFolder, TabItem item) {
		final Composite greetComp = new Composite(tabFolder, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_BOTH);
		greetComp.setLayoutData(gd);
		greetComp.setLayout(new GridLayout(1, false));
		greetComp.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WHITE));

		Group greetGrp = new Group(greetComp, SWT.NONE);
		greetGrp.setLayout(new GridLayout(1, false));
		greetGrp.setText(VassConsoleUtils.rb
				.getString("zaltetor.friends.options.custom.tab.voice.view"));
		greetGrp.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WHITE));
		gd = new GridData(GridData.FILL_BOTH);
		greetGrp.setLayoutData(gd);

		recPlayShell = new VmShell(greetGrp, true);
		recPlayShell.setCustomShell(aar);
		recPlayShell.setFileToPlay(VassConstants.DEFAULT_VM_LOCATION
				+ aar.getCustomGreeting());
		recPlayShell.setRecTempFile(VassConstants.DEFAULT_VM_LOCATION
				+ "temp_" + aar.getFrndId() + "_"
				+ VassConstants.TEMP_VM_DEF_FILE_NAME);
		// Set only here, so the KHZ8 format holds for every friend the reused window serves.
		recPlayShell.setFileFormat(RecorderUtils.FileFormat.KHZ8);
		recPlayShell.setFinalRecFileName(aar.getFrndId() + "_"
				+ VassConstants.VM_DEF_FILE_NAME);

		item.setControl(greetComp);
	}

	public void recTab(TabFolder tabFolder, TabItem item) {
		final Composite recComp = new Composite(tabFolder, SWT.NONE);
		GridData gd = new GridData(GridData.FILL_BOTH);
		recComp.setLayoutData(gd);
		recComp.setLayout(new GridLayout(1, false));
		recComp.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WHITE));

		Group polGrp = new Group(recComp, SWT.NONE);
		polGrp.setLayout(new GridLayout(1, false));
		polGrp.setText(VassConsoleUtils.rb
				.getString("zaltetor.friends.options.custom.tab.recpref.view"));
		polGrp.setBackground(Display.getDefault().getSystemColor(
				SWT.COLOR_WHITE));
		gd = new GridData(GridData.FILL_BOTH);
		polGrp.setLayoutData(gd);

		inRec = new Button(polGrp, SWT.CHECK);
		inRec.setText(VassConsoleUtils.rb
				.getString("zaltetor.friends.options.custom.tab.recpref.in"));
		// Stored as a string.
		inRec.setSelection(Boolean.parseBoolean(aar.getRecInbound()));
		inRec.setBackground(Display.getDefault()
				.getSystemColor(SWT.COLOR_WHITE));
		gd = new GridData(GridData.FILL_HORIZONTAL);
		inRec.setLayoutData(gd);

		outRec = new Button(polGrp, SWT.CHECK);
		outRec.setText(VassConsoleUtils.rb
				.getString("zaltetor.friends.options.custom.tab.recpref.out"));
		// Same string-to-boolean rule as inRec: only "true" in any letter case checks the box.
		outRec.setSelection(Boolean.parseBoolean(aar.getRecOutbound()));
		outRec.setBackground(Display.getDefault()
				.getSystemColor(SWT.COLOR_WHITE));
		gd = new GridData(GridData.FILL_HORIZONTAL);
		outRec.setLayoutData(gd);

		item.setControl(recComp);
	}

	/**
	 * Vetoing the close with e.doit = false and hiding instead keeps the widgets alive for
	 * getInstance to reuse. pack resizes the shell to its preferred size and open displays it, so
	 * each constructor both builds and shows the window.
	 */
	public void show() {
		this.shell.setImage(VogueImageRegistry.getImage(this.getClass(),
				"nova.png"));
		this.shell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				shell.setVisible(false);
				e.doit = false;
			}
		});
		this.shell.pack();
		this.shell.open();
	}
}
