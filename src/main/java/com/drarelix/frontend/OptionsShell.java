/*
 * Builds and runs the modal options dialog: a tab folder whose widgets start from the current
 * VassConstants values, with Save, Defaults and Close buttons below it. Construction runs prepare,
 * createTabs and show in that order, and each tab builder stores its widgets in fields that
 * updateDB, setToDefault and setToCurrent later read and write. Save copies every widget into
 * system properties, assigns a few VassConstants fields, reloads data or reschedules birthday
 * alerts where values changed, and then calls VassConfig.persistCfg. Closing the window only hides
 * it, so the one instance that getInstance keeps in a static field is reused. The Recording and
 * Reviews tabs are built only outside the standard package, and each method that touches their
 * fields checks the same DataBinder condition.
 */
package com.drarelix.frontend;

import com.drarelix.apps.admin.AdminEngine;
import com.drarelix.apps.calendar.CalEngine;
import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.common.DataBinder;
import com.drarelix.common.DataBinder.Gampa;
import com.drarelix.common.VassConfig;
import com.drarelix.common.VassConstants;
import com.drarelix.common.VassConstants.ThemeType;
import com.drarelix.common.WindowsRegMgr;
import com.drarelix.db.CalendarEvents;
import com.drarelix.model.VogueDataModel;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import zaltetor.VogueImageRegistry;

/**
 * One field per editable setting; the tab builders fill them, and a field stays null when its tab
 * was skipped or its builder failed before reaching it, because nothing else assigns them.
 */
public class OptionsShell {
	/**
	 * Every caught exception in this class is logged at debug level only, so a failure while
	 * building a tab is silent at higher log levels.
	 */
	static Logger logger = Logger.getLogger (OptionsShell.class);

	Shell			shell						= null;
	/**
	 * Default title read from the resource bundle at construction; both constructors overwrite it
	 * before prepare uses it for the shell text.
	 */
	String			title						= VassConsoleUtils.rb.getString("zaltetor.calendar.subwin.tab.app.name");
	boolean			newEvent					= false;
	/**
	 * Record-and-play panel in the voicemail greeting group; updateDB, setToDefault and
	 * setToCurrent each point its play file back at DEFAULT_VMAIL_GREETING.
	 */
	VmShell         recPlayShell;
	/**
	 * One-column grid under the shell that stacks the tab folder above the button row; prepare
	 * creates it, so createTabs and addButtons depend on prepare having run first.
	 */
	Composite		shellComp;
	/* General */
	Button			startOnOsStart;
	Button			chkUpdates;
	Button			minToTray;
	Combo			langCombo;
	/**
	 * Read-only, so only the Browse dialog, setToDefault and setToCurrent change it; updateDB
	 * compares its text with VASS_REPOSITORY_ROOT to decide whether the repository is moved.
	 */
	Text			repLoc;
	Text			eAdd;
	Text			eSmtp;
	Text			eUser;
	Text			ePass;
	/**
	 * Attachment size limit in megabytes, kept between 1 and 20 by the spinner range set in
	 * generalTab.
	 */
	Spinner			attSizeLimit;
	/* Moods */
	Button			enableMoods;
	Text			onlineMood;
	Text			skypeMeMood;
	Text			awayMood;
	Text			naMood;
	Text			dndMood;
	Text			callMood;
	/* Auto text response */
	Button			enableAutoTextResp;
	Button			onlineResp;
	Button			skypeMeResp;
	Button			awayResp;
	Button			naResp;
	Button			dndResp;
	Button			callResp;
	Text			autoRespText;
	/* Voicemail */
	Button			enableVmail;
	Button			maxVmailEnable;
	Button			successVmailEnable;
	Button			enableVmailEmail;
	Button			delVmailEmail;
	Button			enableVmailRet;
	/**
	 * Voicemail retention in days, 1 to 365; only meaningful while enableVmailRet is checked.
	 */
	Spinner         retVmailDays;
	/**
	 * Maximum voicemail length in minutes, 1 to 10; gated by maxVmailEnable.
	 */
	Spinner         maxVmailMins;
	/**
	 * Shown in seconds (3 to 20) but stored as milliseconds in CALL_VOICEMAIL_TIME, so each load
	 * divides by 1000 and each save multiplies by 1000.
	 */
	Spinner			waitSecs;
	
	/* Recording */
	Button			enableRec;
	Button			maxRecEnable;
	Button			successRecEnable;
	Button			inRec;
	Button			outRec;
	Button			genRec;
	Button			enableRecEmail;
	Button			delRecEmail;
	Button			enableRecRet;
	Spinner         maxRecMins;
	/**
	 * Shown in minutes (1 to 5) but stored as milliseconds in GEN_REC_TONE_FREQUENCY, converted by
	 * 60000 in both directions.
	 */
	Spinner			genFreq;
	Spinner			retRecDays;
	/* Reviews */
	Button			enableRev;
	Button			enableRevRet;
	Spinner			retRevDays;
	
	/* Cast-o-Blast */
	Button enableCasts;
	Button allowAnyId;
	Button recCasts;
	Button recOutCasts;
	Button onlineCasts;
	Button skypeMeCasts;
	Button awayCasts;
	Button naCasts;
	Button dndCasts;
	
	/* Calendar */
	Button			enableCal;
	Button			enableCalNot;
	Button          sendEmail;
	Button          calPop;
	Button			showExpired;
	Button			alertBDays;
	Button			advanceBDayAlerts;
	Button			sendWishes;
	/**
	 * Combo whose items come from the static emailFreq array; the two names differ by one letter,
	 * so take care not to swap them.
	 */
	Combo			emailFreeq;
	Spinner			advanceBDayDays;
	Text            bdayGreetingMsg;
	
	/* Environment */
	Button          defTheme;
	Button          nTheme;
	Button          ssTheme;
	Button          bTheme;
	Button          dTheme;
	Button          hTheme;
	Button          fTheme;
	Button          wTheme;
	Button          cTheme;
	Button          upload;
	/**
	 * Not editable by typing; it is filled only by the upload dialog or from
	 * DEFAULT_BACKGROUND_IMAGE, and getImage returns its text when the Custom radio is checked.
	 */
	Text            customThemeName;
	/**
	 * Free-text window size fields; width and height are the only numeric settings here typed as
	 * text instead of chosen with a spinner.
	 */
	Text            width;
	Text            height;
	Spinner         disCntNumber;
	Button          disAllFrnds;
	
	
	/**
	 * Combo positions equal array indexes: setLanguage selects by the index of a matching name and
	 * updateDB saves langs[selectionIndex], so the stored value is the name, not the index. For
	 * example "English (US)" sits at index 8, and NOVA_LANGUAGE must match an entry exactly,
	 * including case and spelling, or nothing is selected.
	 */
	static String[]	langs						= {
		"Arabic", "Bulgarian", "Chinese Simplified", "Chinese Traditional",	"Czech",
		"Danish", "German", "Estonian", "English (US)", "French", "Greek", "Hebrew", "Hungarian",
		"Italian", "Japanese", "Korean", "Norwegian", "Dutch", "Polich", "Portuguese",
		"Brasilian portugese", "Romanian", "Russian", "Spanish", "Finnish", "Swedish", "Turkish"
	};
	/**
	 * Items of the calendar email frequency combo; the saved value is the selected item's text,
	 * and loading matches CAL_SENDMAIL_FREQ against these strings with equals.
	 */
	static String[]	emailFreq					= {
		"Daily", "Weekly"
	};
	
	/**
	 * Shared instance created on the first getInstance call; nothing in this class sets it back to
	 * null.
	 */
	static OptionsShell oShell = null;
	
	/**
	 * The order matters: prepare creates the shell and shellComp that createTabs fills, and show
	 * packs and opens the finished content, so the window is already open when the constructor
	 * returns.
	 */
	public OptionsShell(Shell par,String winTitle){
		title = winTitle;
		newEvent = true;
		prepare(par);
		createTabs();
		show();
	}
	
	/**
	 * Builds and opens the same dialog as the two-argument constructor, with newEvent left false.
	 */
	public OptionsShell(Shell par,String winTitle,CalendarEvents event){
		title = winTitle;
		prepare(par);
		createTabs();
		show();
	}
	
	/**
	 * The first call builds the dialog under VassConsole.shell with the resource-bundle title, so
	 * it also opens the window as a side effect; later calls return the same instance without
	 * showing it. SWT widgets must be created on the display thread, so call this from that
	 * thread.
	 */
	public static OptionsShell getInstance(){
		if (oShell == null){
			oShell = new OptionsShell(VassConsole.shell, VassConsoleUtils.rb.getString("zaltetor.options.title"));
		}
		return oShell;
	}
	/**
	 * Shows or hides the shared instance's shell without rebuilding it, so widget contents,
	 * including edits left behind by a title-bar close, are still there when it reappears.
	 */
	public void setVisible (boolean visible){
		oShell.shell.setVisible(visible);
	}
	/**
	 * shell.close first raises the close event, which the listener added in show turns into
	 * hiding; dispose then destroys the shell and every widget, after which the widget fields
	 * refer to disposed controls. The null check covers a prepare that failed before creating the
	 * shell.
	 */
	public void close(){
		if (shell != null){
			shell.close();
			shell.dispose();
		}
	}
	
	public void prepare(Shell parent) {
		try {
			// APPLICATION_MODAL blocks input to the application's other windows while this one is
			// open; RESIZE lets the user enlarge it.
			shell = new Shell (parent, SWT.APPLICATION_MODAL | SWT.TITLE | SWT.RESIZE | 1);
			shell.setText(title);
			shell.setLayout(new FillLayout());
			// The shell cannot be resized below 390 by 300 pixels; pack in show starts from the
			// content's preferred size.
			shell.setMinimumSize(390, 300);
			
			// FillLayout on the shell makes this single composite take the shell's whole client
			// area.
			shellComp = new Composite(shell, SWT.NONE);
			shellComp.setLayout(new GridLayout(1, false));
		}
		catch (Exception exp) {
			// If building the shell fails, only a debug line is written; shell or shellComp stay
			// null and createTabs and show then fail inside their own catch blocks.
			logger.debug("Exception in prepare - " + exp.toString());
		}
	}
	
	public void createTabs(){
		try {
			// The tab folder and, later, the button composite are both children of shellComp's
			// one-column grid, so the buttons sit below the tabs.
			TabFolder tabFolder = new TabFolder(shellComp, SWT.TOP | SWT.CLOSE);
			GridData gd = new GridData (GridData.FILL_BOTH);
			tabFolder.setLayoutData(gd);
			// One TabItem variable is reused; each builder receives its new item and attaches its
			// own composite with setControl at the end, so a builder that throws earlier leaves
			// its tab empty.
			TabItem item = null;
			
			/** General */
			item = new TabItem(tabFolder, SWT.NONE);
			item.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.general.name"));
			generalTab (tabFolder, item);
			
			/** Presence */
			item = new TabItem(tabFolder, SWT.NONE);
			item.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.presence.name"));
			moodsTab (tabFolder, item);
			
			/** Voicemail */
			item = new TabItem(tabFolder, SWT.NONE);
			item.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.voicemail.name"));
			vmailTab (tabFolder, item);
			
			// With the standard package the Recording and Reviews tabs are skipped and their
			// fields stay null, giving six tabs; any other package gives eight. The Cast-o-Blast
			// tab is built in every package.
			if (DataBinder.getInstance().getPkg() != Gampa.VoiceChumSkypeStandard) {
				/** Recording */
				item = new TabItem(tabFolder, SWT.NONE);
				item.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.recording.name"));
				recTab (tabFolder, item);
				
				/** Reviews */
				item = new TabItem(tabFolder, SWT.NONE);
				item.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.reviews.name"));
				revTab (tabFolder, item);
			}
			/** Cast-o-Blast */
			item = new TabItem(tabFolder, SWT.NONE);
			item.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.casting.name"));
			castTab (tabFolder, item);
			
			/** Calendar */
			item = new TabItem(tabFolder, SWT.NONE);
			item.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.calendar.name"));
			calTab (tabFolder, item);
			
			/** Run Environment */
			item = new TabItem(tabFolder, SWT.NONE);
			item.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.themes.name"));
			envTab (tabFolder, item);
			
			// Called last so the button row lands below the tab folder in shellComp's grid.
			addButtons();
		}
		catch (Exception exp) {
			// An exception in this method's own steps, such as a missing resource key, stops all
			// remaining tabs and the buttons; an exception inside a tab builder is caught there,
			// so the next tab still builds.
			logger.debug("Exception in createTabs - " + exp.toString());
		}
	}
	
	public void addButtons(){
		try {
			
			// Three equal-width columns with each button grabbing horizontal space, so Save,
			// Defaults and Close share the row evenly.
			Composite comp= new Composite(shellComp, SWT.NONE);
			comp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			GridData gd = new GridData (GridData.FILL_BOTH);
			comp.setLayoutData(gd);
			comp.setLayout(new GridLayout(3,true));
			
			Button okButton = new Button(comp, SWT.PUSH);
			okButton.setImage(VogueImageRegistry.getImage(OptionsShell.class, "save.gif"));
			okButton.setText(VassConsoleUtils.rb.getString("zaltetor.button.save"));
			gd = new GridData (GridData.HORIZONTAL_ALIGN_FILL);
			gd.grabExcessHorizontalSpace = true;
			okButton.setLayoutData(gd );
			// updateDB runs before close; if it throws, close is never reached and the dialog
			// stays open with the user's edits.
			okButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					updateDB();
					shell.close();
				}
			});
			
			Button clearButton = new Button(comp, SWT.PUSH);
			clearButton.setImage(VogueImageRegistry.getImage(OptionsShell.class, "clear.gif"));
			clearButton.setText(VassConsoleUtils.rb.getString("zaltetor.button.defaults"));
			gd = new GridData (GridData.HORIZONTAL_ALIGN_FILL);
			gd.grabExcessHorizontalSpace = true;
			clearButton.setLayoutData(gd );
			// Refills the widgets from VassConfig defaults without saving anything, then re-lays
			// out the shell because text lengths may have changed; the four globals set at the end
			// of setToDefault change at once, though.
			clearButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					setToDefault();
					shell.layout();
				}
			});
			
			Button closeButton = new Button(comp, SWT.PUSH);
			closeButton.setImage(VogueImageRegistry.getImage(OptionsShell.class, "close.gif"));
			closeButton.setText(VassConsoleUtils.rb.getString("zaltetor.button.close"));
			gd = new GridData (GridData.HORIZONTAL_ALIGN_FILL);
			gd.grabExcessHorizontalSpace = true;
			closeButton.setLayoutData(gd );
			// setToCurrent discards unsaved edits by reloading every widget from VassConstants
			// before hiding; a title-bar close skips this step and keeps the edits.
			closeButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent event) {
					setToCurrent();
					shell.layout();
					shell.close();
				}
			});
		}
		catch (Exception exp) {
			logger.debug("Exception in addButtons - " + exp.toString());
		}
	}
	/**
	 * Four stacked groups in one column: system checkboxes, language, repository and email; each
	 * starts from its VassConstants value.
	 */
	public void generalTab (TabFolder tabFolder, TabItem item) {
		try {
			Composite genComp = new Composite(tabFolder, SWT.NONE);
			genComp.setLayoutData(new GridData(GridData.FILL_BOTH));
			genComp.setLayout(new GridLayout(1, false));
			genComp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			/** 1. System */
			Group sysGrp = new Group(genComp, SWT.NONE);
			sysGrp.setLayout(new GridLayout(1, false));
			sysGrp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.general.view.sys"));
			sysGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			sysGrp.setLayoutData(gd);
			
			// Auto-start on Startup
			startOnOsStart = new Button(sysGrp, SWT.CHECK);
			startOnOsStart.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.general.view.sys.autostart"));
			startOnOsStart.setSelection(VassConstants.AUTO_START_ON_OS_START);
			startOnOsStart.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			// Each click writes the start-with-OS flag through WindowsRegMgr at once,
			// independently of Save; setToCurrent later resets only the checkbox and makes no
			// registry call.
			startOnOsStart.addSelectionListener (new SelectionAdapter () {
				public void widgetSelected(SelectionEvent evt){
					if (startOnOsStart.getSelection()) {
						WindowsRegMgr.getInstance().setStartOnWinStart (true);
					} else {
						WindowsRegMgr.getInstance().setStartOnWinStart (false);
					}
				}
			});
			
			// Auto Check for Updates
			chkUpdates = new Button(sysGrp, SWT.CHECK);
			chkUpdates.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.general.view.sys.autoupdate"));
			// No listener here: the update and tray choices take effect only through the
			// properties that updateDB writes.
			chkUpdates.setSelection(VassConstants.AUTO_CHECK_NOVA_UPDATES);
			chkUpdates.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			// Minimize to Systray
			minToTray = new Button(sysGrp, SWT.CHECK);
			minToTray.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.general.view.sys.minimize"));
			minToTray.setSelection(VassConstants.MINIMIZE_TO_SYSTRAY);
			minToTray.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			/** 2. Language */
			Group langGrp = new Group(genComp, SWT.NONE);
			langGrp.setLayout(new GridLayout(2, false));
			langGrp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.general.view.lang"));
			langGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			gd = new GridData(GridData.FILL_HORIZONTAL);
			langGrp.setLayoutData(gd);
			
			CLabel langLabel = new CLabel(langGrp, SWT.NONE);
			langLabel.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.general.view.lang.lang") + ": ");
			langLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			// READ_ONLY keeps the user to the listed names, so updateDB can always map the
			// selection index back to langs.
			langCombo = new Combo(langGrp, SWT.DROP_DOWN| SWT.READ_ONLY | SWT.BORDER);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			langCombo.setLayoutData(gd);
			langCombo.setItems(langs);
			langCombo.setVisibleItemCount(10);
			// Must run after setItems, because it selects by index into the items just set.
			setLanguage (VassConstants.NOVA_LANGUAGE);
			
			/** 3. Repository */
			Group repGrp = new Group(genComp, SWT.NONE);
			repGrp.setLayout(new GridLayout(3, false));
			repGrp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.general.view.rep"));
			repGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			gd = new GridData(GridData.FILL_HORIZONTAL);
			repGrp.setLayoutData(gd);
			
			CLabel repLabel = new CLabel(repGrp, SWT.NONE);
			repLabel.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.general.view.rep") + ": ");
			repLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.widthHint = 100;
			// widthHint 100 sets the preferred width, so a long repository path does not widen the
			// dialog when show packs it; FILL_HORIZONTAL still stretches the field to the
			// available space.
			repLoc = new Text(repGrp, SWT.BORDER|SWT.READ_ONLY);
			repLoc.setLayoutData(gd);
			repLoc.setText (VassConstants.VASS_REPOSITORY_ROOT);
			repLoc.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			Button browse = new Button(repGrp, SWT.PUSH);
			browse.setText(VassConsoleUtils.rb.getString("zaltetor.button.browse"));
			browse.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			// DirectoryDialog.open returns null when cancelled, so the text is replaced only by a
			// chosen, non-empty path; nothing moves until Save, where updateDB compares this text
			// with the current root.
			browse.addSelectionListener (new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt){
					DirectoryDialog dd = new DirectoryDialog(shell,SWT.NONE);
					dd.setText("Change VoiceChum Repository Destination");
					String path = dd.open();
					if((path != null) && (path.length() > 0)) {
						repLoc.setText (path);
					}
					// Focus goes back to the options shell after the dialog, whether or not a
					// folder was chosen.
					shell.setFocus();
				}
			});
			
			/** 4. Email */
			Group emailGrp = new Group(genComp, SWT.NONE);
			emailGrp.setLayout(new GridLayout(3, false));
			emailGrp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.general.view.email"));
			emailGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			gd = new GridData(GridData.FILL_HORIZONTAL);
			emailGrp.setLayoutData(gd);
			
			// eAddress
			CLabel eAddLabel = new CLabel(emailGrp, SWT.NONE);
			eAddLabel.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.general.view.email.id") + ": ");
			eAddLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			eAdd = new Text(emailGrp, SWT.BORDER);
			eAdd.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			eAdd.setText (VassConstants.EMAIL_ADDR);
			eAdd.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			// This GridData replaces the one set two lines above; spanning two of the three
			// columns lets the address field fill the row beside its label, while the next row
			// holds label, spinner and unit label in the three columns.
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan=2;
			eAdd.setLayoutData(gd);
			
			// Attachment size limit
			CLabel attSizeLabel = new CLabel(emailGrp, SWT.NONE);
			attSizeLabel.setText("Allow up to");
			attSizeLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			attSizeLimit = new Spinner(emailGrp, SWT.BORDER);
			// Range 1 to 20 MB; the stored limit is applied after the range, so it is shown within
			// these bounds.
			attSizeLimit.setMinimum(1);
			attSizeLimit.setMaximum(20);
			attSizeLimit.setSelection (VassConstants.EMAIL_ATT_SIZE_LIMIT);
			attSizeLimit.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			CLabel mb = new CLabel(emailGrp, SWT.NONE);
			mb.setText("MBytes of email attachements.");
			mb.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			item.setControl(genComp);
		}
		catch (Exception exp) {
			logger.debug("Exception in generalTab - " + exp.toString());
		}
	}
	/**
	 * Linear scan with exact, case-sensitive equals; for example "German" selects index 6. No
	 * match leaves the previous selection, which at build time means none, and a null lang throws
	 * NullPointerException, which generalTab's catch turns into a debug line and an unfinished
	 * tab.
	 */
	public void setLanguage (String lang) {
		for (int ind = 0; ind < langs.length; ind ++) {
			if (lang.equals(langs[ind]))
				langCombo.select (ind);
		}
	}
	/**
	 * Two groups: one text per presence state for mood messages, and the auto text response with
	 * its message box and per-state checkboxes.
	 */
	public void moodsTab (TabFolder tabFolder, TabItem item) {
		try {
			Composite moodsComp = new Composite(tabFolder, SWT.NONE);
			moodsComp.setLayoutData(new GridData(GridData.FILL_BOTH));
			moodsComp.setLayout(new GridLayout(1, false));
			moodsComp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			
			// Two columns, so each state label and its text share a row below the full-width
			// enable checkbox.
			Group moodGrp = new Group(moodsComp, SWT.NONE);
			moodGrp.setLayout(new GridLayout(2, false));
			moodGrp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.presence.view.moods"));
			moodGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			moodGrp.setLayoutData(gd);
			// In the standard package the whole group is disabled, which blocks input to all its
			// children; other packages only get the feature tooltip.
			if (DataBinder.getInstance().getPkg() == Gampa.VoiceChumSkypeStandard) {
				moodGrp.setEnabled(false);
            } else {
            	moodGrp.setToolTipText("VoiceChum Professional Feature");
            }
			
			// Enable Moods
			enableMoods = new Button(moodGrp, SWT.CHECK);
			enableMoods.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.presence.view.moods.enable"));
			enableMoods.setSelection(VassConstants.PRES_MOODS_ENABLE);
			enableMoods.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan=2;
			enableMoods.setLayoutData(gd);            
			
			// The listener uses mood texts created further down; this is valid because it only
			// runs on a click after the tab is built. Building never sets the texts' enabled state
			// from this checkbox; setToCurrent does that from PRES_MOODS_ENABLE.
			enableMoods.addSelectionListener (new SelectionAdapter () {
				public void widgetSelected(SelectionEvent event) {
					if (enableMoods.getSelection()) {
						onlineMood.setEnabled(true);
						skypeMeMood.setEnabled(true);
						awayMood.setEnabled(true);
						naMood.setEnabled(true);
						dndMood.setEnabled(true);
						callMood.setEnabled(true);
					} else {
						onlineMood.setEnabled(false);
						skypeMeMood.setEnabled(false);
						awayMood.setEnabled(false);
						naMood.setEnabled(false);
						dndMood.setEnabled(false);
						callMood.setEnabled(false);
					}
				}
			});
			
			// online mood
			CLabel onlineMoodLabel = new CLabel(moodGrp, SWT.NONE);
			// Each label and text pair fills one row of the two-column grid, in the order online,
			// SkypeMe, away, NA, DND and on-call, matching the PRES_MOOD_* keys written by
			// updateDB.
			onlineMoodLabel.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.presence.view.moods.online")+ ":");
			onlineMoodLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData();
			onlineMoodLabel.setLayoutData(gd);
			
			onlineMood = new Text(moodGrp, SWT.BORDER);
			onlineMood.setText(VassConstants.PRES_MOOD_ONLINE);
			onlineMood.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			onlineMood.setLayoutData(gd);
			
			// skypeMe mood
			CLabel skypeMeMoodLabel = new CLabel(moodGrp, SWT.NONE);
			skypeMeMoodLabel.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.presence.view.moods.skypeme")+ ":");
			skypeMeMoodLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData();
			skypeMeMoodLabel.setLayoutData(gd);
			
			skypeMeMood = new Text(moodGrp, SWT.BORDER);
			skypeMeMood.setText(VassConstants.PRES_MOOD_SKYPEME);
			skypeMeMood.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			skypeMeMood.setLayoutData(gd);
			
			// away mood
			CLabel awayMoodLabel = new CLabel(moodGrp, SWT.NONE);
			awayMoodLabel.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.presence.view.moods.away")+ ":");
			awayMoodLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData();
			awayMoodLabel.setLayoutData(gd);
			
			awayMood = new Text(moodGrp, SWT.BORDER);
			awayMood.setText(VassConstants.PRES_MOOD_AWAY);
			awayMood.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			awayMood.setLayoutData(gd);
			
			// naMood
			CLabel naMoodLabel = new CLabel(moodGrp, SWT.NONE);
			naMoodLabel.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.presence.view.moods.na")+ ":");
			naMoodLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData();
			naMoodLabel.setLayoutData(gd);
			
			naMood = new Text(moodGrp, SWT.BORDER);
			naMood.setText(VassConstants.PRES_MOOD_NA);
			naMood.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			naMood.setLayoutData(gd);
			
			// dnd 
			CLabel dndMoodLabel = new CLabel(moodGrp, SWT.NONE);
			dndMoodLabel.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.presence.view.moods.dnd")+ ":");
			dndMoodLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData();
			dndMoodLabel.setLayoutData(gd);
			
			dndMood = new Text(moodGrp, SWT.BORDER);
			dndMood.setText(VassConstants.PRES_MOOD_DND);
			dndMood.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			dndMood.setLayoutData(gd);
			
			// on call
			CLabel callMoodLabel = new CLabel(moodGrp, SWT.NONE);
			callMoodLabel.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.presence.view.moods.onphone")+ ":");
			callMoodLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData();
			callMoodLabel.setLayoutData(gd);

			callMood = new Text(moodGrp, SWT.BORDER);
			callMood.setText(VassConstants.PRES_MOOD_ONPHONE);
			callMood.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			callMood.setLayoutData(gd);
			
			/** Auto - text Response */
			Group atrGrp = new Group(moodsComp, SWT.NONE);
			// Four equal columns so the message box and the six state checkboxes can be laid out
			// as a grid beside their labels.
			atrGrp.setLayout(new GridLayout(4, true));
			atrGrp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.presence.view.text"));
			atrGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			if (DataBinder.getInstance().getPkg() == Gampa.VoiceChumSkypeStandard) {
                atrGrp.setEnabled(false);
            } else {
            	atrGrp.setToolTipText("VoiceChum Professional Feature");
            }
			gd = new GridData(GridData.FILL_HORIZONTAL);
			atrGrp.setLayoutData(gd);
			
			// ENABLE auto text response
			enableAutoTextResp = new Button(atrGrp, SWT.CHECK);
			enableAutoTextResp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.presence.view.text.enable"));
			enableAutoTextResp.setSelection(VassConstants.PRES_TEXT_RESP_ENABLE);
			enableAutoTextResp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan=4;
			enableAutoTextResp.setLayoutData(gd);
			
			// Turns the message box and all six state checkboxes on or off together; like the mood
			// listener, it relies on fields created later in this method.
			enableAutoTextResp.addSelectionListener (new SelectionAdapter () {
				public void widgetSelected(SelectionEvent event) {
					if (enableAutoTextResp.getSelection()) {
						autoRespText.setEnabled(true);
						onlineResp.setEnabled(true);
						skypeMeResp.setEnabled(true);
						awayResp.setEnabled(true);
						naResp.setEnabled(true);
						dndResp.setEnabled(true);
						callResp.setEnabled(true);
					} else {
						autoRespText.setEnabled(false);
						onlineResp.setEnabled(false);
						skypeMeResp.setEnabled(false);
						awayResp.setEnabled(false);
						naResp.setEnabled(false);
						dndResp.setEnabled(false);
						callResp.setEnabled(false);
					}
				}
			});
			
			// Auto-response text box
			CLabel autoTextLabel = new CLabel(atrGrp, SWT.TOP | SWT.BEGINNING);
			// The label takes column 0 across three rows, and the message box next to it takes
			// columns 1 to 3 across the same rows, so the first row is the enable checkbox and
			// rows 1 to 3 hold label and text.
			autoTextLabel.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.presence.view.text.response") + ": ");
			autoTextLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
			gd.verticalSpan=3;
			gd.horizontalSpan=1;
			gd.grabExcessVerticalSpace = true;
			autoTextLabel.setLayoutData(gd);
			
			// heightHint 50 and widthHint 100 keep the preferred size small, so a long stored
			// message scrolls inside the box instead of growing the dialog when it is packed.
			autoRespText = new Text(atrGrp, SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
			autoRespText.setText(VassConstants.PRES_TEXT_RESP_TEXT);
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
			gd.verticalSpan = 3;
			gd.horizontalSpan = 3;
			gd.grabExcessVerticalSpace = true;
			gd.heightHint = 50;
			gd.widthHint = 100;
			autoRespText.setLayoutData(gd);
		
			// state choice for text message
			CLabel statusLabel = new CLabel(atrGrp, SWT.TOP | SWT.BEGINNING);
			// This label starts at row 4, column 0, and spans rows 4 and 5, so the six checkboxes
			// fill columns 1 to 3 of those two rows.
			statusLabel.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.presence.view.text.states") + ": ");
			statusLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
			gd.verticalSpan = 2;
			gd.horizontalSpan = 1;
			gd.grabExcessVerticalSpace = true;
			statusLabel.setLayoutData(gd);
			
			// Grid trace: online, SkypeMe and away land in row 4, columns 1 to 3; NA, DND and
			// on-call land in row 5, columns 1 to 3.
			onlineResp = new Button(atrGrp, SWT.CHECK);
			onlineResp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.presence.view.text.states.online"));
			onlineResp.setSelection(VassConstants.PRES_TEXT_RESP_ONLINE);
			onlineResp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
			onlineResp.setLayoutData(gd);
			
			skypeMeResp = new Button(atrGrp, SWT.CHECK);
			skypeMeResp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.presence.view.text.states.skypeme"));
			skypeMeResp.setSelection(VassConstants.PRES_TEXT_RESP_SKYPEME);
			skypeMeResp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
			skypeMeResp.setLayoutData(gd);
			
			awayResp = new Button(atrGrp, SWT.CHECK);
			awayResp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.presence.view.text.states.away"));
			awayResp.setSelection(VassConstants.PRES_TEXT_RESP_AWAY);
			awayResp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
			awayResp.setLayoutData(gd);
			
			naResp = new Button(atrGrp, SWT.CHECK);
			naResp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.presence.view.text.states.na"));
			naResp.setSelection(VassConstants.PRES_TEXT_RESP_NA);
			naResp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
			naResp.setLayoutData(gd);
			
			dndResp = new Button(atrGrp, SWT.CHECK);
			dndResp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.presence.view.text.states.dnd"));
			dndResp.setSelection(VassConstants.PRES_TEXT_RESP_DND);
			dndResp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
			dndResp.setLayoutData(gd);
			
			callResp = new Button(atrGrp, SWT.CHECK);
			callResp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.presence.view.text.states.onphone"));
			callResp.setSelection(VassConstants.PRES_TEXT_RESP_ONPHONE);
			callResp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
			callResp.setLayoutData(gd);
			
			item.setControl(moodsComp);
		}
		catch (Exception exp) {
			logger.debug("Exception in moodsTab - " + exp.toString());
		}
	}
	/**
	 * Four groups: general voicemail settings, email, retention and the greeting recorder; only
	 * email and retention are disabled for the standard package, so voicemail itself can be set in
	 * every package.
	 */
	public void vmailTab (TabFolder tabFolder, TabItem item) {
		try {
			Composite vmComp = new Composite(tabFolder, SWT.NONE);
			vmComp.setLayoutData(new GridData(GridData.FILL_BOTH));
			vmComp.setLayout(new GridLayout(1, false));
			vmComp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			/** Generic */
			Group criGrp = new Group(vmComp, SWT.NONE);
			// Three columns: the enable and tone checkboxes span all three, and the max-length and
			// wait rows each hold checkbox or label, spinner and unit label.
			criGrp.setLayout(new GridLayout(3, false));
			criGrp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.voicemail.view.general"));
			criGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			criGrp.setLayoutData(gd);
			
			// Enable voicemail
			enableVmail = new Button(criGrp, SWT.CHECK);
			enableVmail.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.voicemail.view.general.enable"));
			enableVmail.setSelection(VassConstants.VM_ENABLE);
			enableVmail.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan=3;
			enableVmail.setLayoutData(gd);            
			
			// One switch for eight widgets spread over the general, email and retention groups, so
			// unchecking voicemail also disables its email and retention settings.
			enableVmail.addSelectionListener (new SelectionAdapter () {
				public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
					if (enableVmail.getSelection()) {
						waitSecs.setEnabled(true);
						maxVmailEnable.setEnabled(true);
						maxVmailMins.setEnabled(true);
						successVmailEnable.setEnabled(true);
						enableVmailEmail.setEnabled(true);
						delVmailEmail.setEnabled(true);
						enableVmailRet.setEnabled(true);
						retVmailDays.setEnabled(true);
					} else {
						waitSecs.setEnabled(false);
						maxVmailEnable.setEnabled(false);
						maxVmailMins.setEnabled(false);
						successVmailEnable.setEnabled(false);
						enableVmailEmail.setEnabled(false);
						delVmailEmail.setEnabled(false);
						enableVmailRet.setEnabled(false);
						retVmailDays.setEnabled(false);
					}
				}
			});
			
			// Max Recording Duration Set
			maxVmailEnable = new Button(criGrp, SWT.CHECK);
			// Gates maxVmailMins only; the spinner keeps its value while disabled, and updateDB
			// saves it either way.
			maxVmailEnable.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.voicemail.view.general.maxlen"));
			maxVmailEnable.setSelection(VassConstants.VM_MAX_TIME_SET);
			maxVmailEnable.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			maxVmailEnable.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent evt) {
					if (maxVmailEnable.getSelection()) 
						maxVmailMins.setEnabled(true);
					else 
						maxVmailMins.setEnabled(false);
				}
			});
			
			// Maximum voicemail length, 1 to 10 minutes.
			maxVmailMins = new Spinner(criGrp, SWT.BORDER);
			maxVmailMins.setMinimum(1);
			maxVmailMins.setMaximum(10);
			maxVmailMins.setSelection(VassConstants.VM_MAX_TIME);
			maxVmailMins.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			CLabel minLabel = new CLabel(criGrp, SWT.NONE);
			minLabel.setText(VassConsoleUtils.rb.getString("zaltetor.options.minutes"));
			minLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			// Play tone on success 
			successVmailEnable = new Button(criGrp, SWT.CHECK);
			successVmailEnable.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.voicemail.view.general.playtone"));
			successVmailEnable.setSelection(VassConstants.PLAY_VMAIL_SUCCESS_ALERT);
			successVmailEnable.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan=3;
			successVmailEnable.setLayoutData(gd);
			
			CLabel wait = new CLabel(criGrp, SWT.NONE);
			wait.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.voicemail.view.general.waittime"));
			wait.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			// Range 3 to 20 seconds; the selection is set between setMinimum and setMaximum, while
			// the default maximum is still in force.
			waitSecs = new Spinner(criGrp, SWT.BORDER);
			waitSecs.setMinimum(3);
			// The cast applies before the division, and integer division drops sub-second parts: a
			// stored 12500 ms shows 12, and a later save writes 12000.
			waitSecs.setSelection((int)VassConstants.CALL_VOICEMAIL_TIME/1000);
			waitSecs.setMaximum(20);
			waitSecs.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			CLabel secLabel = new CLabel(criGrp, SWT.NONE);
			secLabel.setText(VassConsoleUtils.rb.getString("zaltetor.options.seconds"));
			secLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

			/** Email */
			Group emailGrp = new Group(vmComp, SWT.NONE);
			emailGrp.setLayout(new GridLayout(1, false));
			emailGrp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.voicemail.view.email"));
			emailGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			// Same package rule as the other optional groups: disabled for the standard package,
			// tooltip otherwise.
			if (DataBinder.getInstance().getPkg() == Gampa.VoiceChumSkypeStandard) {
				emailGrp.setEnabled(false);
            } else {
            	emailGrp.setToolTipText("VoiceChum Professional Feature");
            }
			gd = new GridData(GridData.FILL_HORIZONTAL);
			emailGrp.setLayoutData(gd);
			
			// Email VMs
			enableVmailEmail = new Button(emailGrp, SWT.CHECK);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			enableVmailEmail.setLayoutData(gd);
			enableVmailEmail.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.voicemail.view.email.enable"));
			enableVmailEmail.setSelection(VassConstants.VM_EMAIL);
			enableVmailEmail.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			// The delete-after-emailing box is enabled only while emailing voicemails is checked.
			enableVmailEmail.addSelectionListener (new SelectionAdapter() {
				public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
					if (enableVmailEmail.getSelection())
						delVmailEmail.setEnabled(true);
					else
						delVmailEmail.setEnabled(false);
				}
			});
			
			// Delete after emailing
			delVmailEmail = new Button(emailGrp, SWT.CHECK);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			delVmailEmail.setLayoutData(gd);
			delVmailEmail.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.voicemail.view.email.deletevm"));
			delVmailEmail.setSelection(VassConstants.VM_EMAIL_DELETE);
			delVmailEmail.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			/** Retention */
			Group retGrp = new Group(vmComp, SWT.NONE);
			retGrp.setLayout(new GridLayout(3, false));
			retGrp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.voicemail.view.retention"));
			retGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			if (DataBinder.getInstance().getPkg() == Gampa.VoiceChumSkypeStandard) {
                retGrp.setEnabled(false);
            } else {
            	retGrp.setToolTipText("VoiceChum Professional Feature");
            }
			gd = new GridData(GridData.FILL_HORIZONTAL);
			retGrp.setLayoutData(gd);
			
			enableVmailRet = new Button(retGrp, SWT.CHECK);
			enableVmailRet.setText(" " + VassConsoleUtils.rb.getString("zaltetor.options.tab.voicemail.view.retention.deleteafter"));
			enableVmailRet.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			enableVmailRet.setSelection(VassConstants.VM_DELETE);

			// The days spinner is enabled only while delete-after is checked; its value is saved
			// in both states.
			enableVmailRet.addSelectionListener (new SelectionAdapter()  {
				public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
					if (enableVmailRet.getSelection())
						retVmailDays.setEnabled(true);
					else
						retVmailDays.setEnabled(false);
				}
			});
			// Retention of 1 to 365 days.
			retVmailDays = new Spinner(retGrp, SWT.BORDER);
			retVmailDays.setLayoutData(new GridData());
			retVmailDays.setMinimum(1);
			retVmailDays.setMaximum(365);
			retVmailDays.setSelection(VassConstants.VM_DELETE_DAYS);
			retVmailDays.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			CLabel daysLabel = new CLabel(retGrp, SWT.NONE);
			daysLabel.setText(VassConsoleUtils.rb.getString("zaltetor.options.days"));
			daysLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			/** VM Greeting */
			Group greetGrp = new Group(vmComp, SWT.NONE);
			greetGrp.setLayout(new GridLayout(3, false));
			greetGrp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.voicemail.view.vmgreeting"));
			greetGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			greetGrp.setLayoutData(gd);
			
			logger.debug("Before instantiating VmShell");
			// The greeting panel is configured after creation: the file it plays, the temporary
			// recording file, the 8 kHz format from RecorderUtils, and the final file name.
			recPlayShell = new VmShell(greetGrp,true);
			recPlayShell.setFileToPlay(VassConstants.DEFAULT_VMAIL_GREETING);
			recPlayShell.setRecTempFile(VassConstants.TEMP_VMAIL_GREETING);
			recPlayShell.setFileFormat(RecorderUtils.FileFormat.KHZ8);
			recPlayShell.setFinalRecFileName(VassConstants.VM_DEF_FILE_NAME);
			item.setControl(vmComp);
		}
		catch (Exception exp) {
			logger.debug("Exception in vmailTab - " + exp.toString());
		}
	}
	/**
	 * Four groups: general recording settings, call policy, email and retention; the whole tab
	 * exists only outside the standard package.
	 */
	public void recTab (TabFolder tabFolder, TabItem item) {
		try {
			Composite recComp = new Composite(tabFolder, SWT.NONE);
			recComp.setLayoutData(new GridData(GridData.FILL_BOTH));
			recComp.setLayout(new GridLayout(1, false));
			recComp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			
			/** Generic */
			Group criGrp = new Group(recComp, SWT.NONE);
			criGrp.setLayout(new GridLayout(3, false));
			criGrp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.recording.view.general"));
			criGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			if (DataBinder.getInstance().getPkg() == Gampa.VoiceChumSkypeStandard) {
                criGrp.setEnabled(false);
            } else {
            	criGrp.setToolTipText("VoiceChum Professional Feature");
            }
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			criGrp.setLayoutData(gd);
			
			// Enable recording
			enableRec = new Button(criGrp, SWT.CHECK);
			enableRec.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.recording.view.general.enable"));
			enableRec.setSelection(VassConstants.REC_ENABLE);
			enableRec.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan=3;
			enableRec.setLayoutData(gd);            
			
			// One switch for eleven widgets across the general, policy, email and retention
			// groups.
			enableRec.addSelectionListener (new SelectionAdapter () {
				public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
					if (enableRec.getSelection()) {
						maxRecEnable.setEnabled(true);
						maxRecMins.setEnabled(true);
						successRecEnable.setEnabled(true);
						inRec.setEnabled(true);
						outRec.setEnabled(true);
						genRec.setEnabled(true);
						genFreq.setEnabled(true);
						enableRecEmail.setEnabled(true);
						delRecEmail.setEnabled(true);
						enableRecRet.setEnabled(true);
						retRecDays.setEnabled(true);
					} else {
						maxRecEnable.setEnabled(false);
						maxRecMins.setEnabled(false);
						successRecEnable.setEnabled(false);
						inRec.setEnabled(false);
						outRec.setEnabled(false);
						genRec.setEnabled(false);
						genFreq.setEnabled(false);
						enableRecEmail.setEnabled(false);
						delRecEmail.setEnabled(false);
						enableRecRet.setEnabled(false);
						retRecDays.setEnabled(false);
					}
				}
			});
			
			// Max Recording Duration Set
			maxRecEnable = new Button(criGrp, SWT.CHECK);
			maxRecEnable.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.recording.view.general.maxlen"));
			maxRecEnable.setSelection(VassConstants.REC_MAX_TIME_SET);
			maxRecEnable.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			maxRecEnable.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent evt) {
					if (maxRecEnable.getSelection()) 
						maxRecMins.setEnabled(true);
					else 
						maxRecMins.setEnabled(false);
				}
			});
			
			// Maximum recording length, 1 to 240 minutes.
			maxRecMins = new Spinner(criGrp, SWT.BORDER);
			maxRecMins.setMinimum(1);
			maxRecMins.setMaximum(240);
			maxRecMins.setSelection(VassConstants.REC_MAX_TIME);
			maxRecMins.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			CLabel minLabel = new CLabel(criGrp, SWT.NONE);
			minLabel.setText(VassConsoleUtils.rb.getString("zaltetor.options.minutes"));
			minLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			// Play tone on success 
			successRecEnable = new Button(criGrp, SWT.CHECK);
			successRecEnable.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.recording.view.general.playtone"));
			successRecEnable.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			successRecEnable.setSelection(VassConstants.PLAY_REC_SUCCESS_ALERT);
			
			
			
			/** Recording Policy */
			Group polGrp = new Group(recComp, SWT.NONE);
			// Three columns: inbound and outbound checkboxes span the full row, and the tone row
			// holds its checkbox, the minute spinner and the unit label.
			polGrp.setLayout(new GridLayout(3, false));
			polGrp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.recording.view.policy"));
			polGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			if (DataBinder.getInstance().getPkg() == Gampa.VoiceChumSkypeStandard) {
                polGrp.setEnabled(false);
            } else {
            	polGrp.setToolTipText("VoiceChum Professional Feature");
            }
			gd = new GridData(GridData.FILL_HORIZONTAL);
			polGrp.setLayoutData(gd);
			
			inRec = new Button(polGrp, SWT.CHECK);
			inRec.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.recording.view.policy.in"));
			inRec.setSelection(VassConstants.REC_INBOUND);
			inRec.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan=3;
			inRec.setLayoutData(gd);
			
			outRec = new Button(polGrp, SWT.CHECK);
			outRec.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.recording.view.policy.out"));
			outRec.setSelection(VassConstants.REC_OUTBOUND);
			outRec.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan=3;
			outRec.setLayoutData(gd);
			
			genRec = new Button(polGrp, SWT.CHECK);
			genRec.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.recording.view.policy.tonetime"));
			genRec.setSelection(VassConstants.GEN_REC_TONE);
			genRec.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			// Tone interval of 1 to 5 minutes; the selection is set before setMaximum.
			genFreq = new Spinner(polGrp, SWT.BORDER);
			genFreq.setLayoutData(new GridData());
			genFreq.setMinimum(1);
			// Milliseconds to minutes by integer division: a stored 150000 ms shows 2, and a later
			// save writes 120000.
			genFreq.setSelection((int)VassConstants.GEN_REC_TONE_FREQUENCY/60000);
			genFreq.setMaximum(5);
			genFreq.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			CLabel freqLabel = new CLabel(polGrp, SWT.NONE);
			freqLabel.setText(VassConsoleUtils.rb.getString("zaltetor.options.minutes"));
			freqLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			
			/** Email */
			Group emailGrp = new Group(recComp, SWT.NONE);
			emailGrp.setLayout(new GridLayout(1, false));
			emailGrp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.recording.view.email"));
			emailGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			if (DataBinder.getInstance().getPkg() == Gampa.VoiceChumSkypeStandard) {
                emailGrp.setEnabled(false);
            } else {
            	emailGrp.setToolTipText("VoiceChum Professional Feature");
            }
			gd = new GridData(GridData.FILL_HORIZONTAL);
			emailGrp.setLayoutData(gd);
			
			// Email recordings
			enableRecEmail = new Button(emailGrp, SWT.CHECK);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			enableRecEmail.setLayoutData(gd);
			enableRecEmail.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.recording.view.email.enable"));
			enableRecEmail.setSelection(VassConstants.REC_EMAIL);
			enableRecEmail.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			// The delete-after-emailing box follows the email checkbox.
			enableRecEmail.addSelectionListener (new SelectionAdapter() {
				public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
					if (enableRecEmail.getSelection())
						delRecEmail.setEnabled(true);
					else
						delRecEmail.setEnabled(false);
				}
			});
			
			// Delete after emailing
			delRecEmail = new Button(emailGrp, SWT.CHECK);
			gd = new GridData(GridData.FILL_HORIZONTAL);
			delRecEmail.setLayoutData(gd);
			delRecEmail.setText(VassConsoleUtils.rb.getString("zaltetor.options.tab.recording.view.email.deleteafter"));
			delRecEmail.setSelection(VassConstants.REC_EMAIL_DELETE);
			delRecEmail.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			/** Retention */
			Group retGrp = new Group(recComp, SWT.NONE);
			retGrp.setLayout(new GridLayout(3, false));
			retGrp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.recording.view.retention"));
			retGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			if (DataBinder.getInstance().getPkg() == Gampa.VoiceChumSkypeStandard) {
                retGrp.setEnabled(false);
            } else {
            	retGrp.setToolTipText("VoiceChum Professional Feature");
            }
			gd = new GridData(GridData.FILL_HORIZONTAL);
			retGrp.setLayoutData(gd);
			
			enableRecRet = new Button(retGrp, SWT.CHECK);
			enableRecRet.setText(" " + VassConsoleUtils.rb.getString("zaltetor.options.tab.recording.view.retention.delete") + " ");
			enableRecRet.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			enableRecRet.setSelection(VassConstants.REC_DELETE);

			// The days spinner follows the delete checkbox.
			enableRecRet.addSelectionListener (new SelectionAdapter() {
				public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
					if (enableRecRet.getSelection())
						retRecDays.setEnabled(true);
					else
						retRecDays.setEnabled(false);
				}
			});
			// Recording retention of 1 to 365 days.
			retRecDays = new Spinner(retGrp, SWT.BORDER);
			retRecDays.setLayoutData(new GridData());
			retRecDays.setMinimum(1);
			retRecDays.setMaximum(365);
			retRecDays.setSelection(VassConstants.REC_DELETE_DAYS);
			retRecDays.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			CLabel daysLabel = new CLabel(retGrp, SWT.NONE);
			daysLabel.setText(" " +VassConsoleUtils.rb.getString("zaltetor.options.days"));
			daysLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));			
			item.setControl(recComp);
		}
		catch (Exception exp) {
			logger.debug("Exception in recTab - " + exp.toString());
		}
		
	}
	/**
	 * Enables reviews and sets how many days they are kept; both groups follow the package rule.
	 */
	public void revTab (TabFolder tabFolder, TabItem item) {
		try {
			Composite revComp = new Composite(tabFolder, SWT.NONE);
			revComp.setLayoutData(new GridData(GridData.FILL_BOTH));
			revComp.setLayout(new GridLayout(1, false));
			revComp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			/** Generic */
			Group criGrp = new Group(revComp, SWT.NONE);
			criGrp.setLayout(new GridLayout(3, false));
			criGrp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.reviews.view.general"));
			criGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			if (DataBinder.getInstance().getPkg() == Gampa.VoiceChumSkypeStandard) {
                criGrp.setEnabled(false);
            } else {
            	criGrp.setToolTipText("VoiceChum Professional Feature");
            }
			
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			criGrp.setLayoutData(gd);
			
			// Enable Reviews
			enableRev = new Button(criGrp, SWT.CHECK);
			enableRev.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.reviews.view.general.enable"));
			enableRev.setSelection(VassConstants.REV_ENABLE);
			enableRev.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan=3;
			enableRev.setLayoutData(gd);            
			
			// The review switch also disables the retention checkbox and its days spinner,
			// although they sit in another group.
			enableRev.addSelectionListener (new SelectionAdapter () {
				public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
					if (enableRev.getSelection()) {
						enableRevRet.setEnabled(true);
						retRevDays.setEnabled(true);
					} else {
						enableRevRet.setEnabled(false);
						retRevDays.setEnabled(false);
					}
				}
			});
			
			
			/** Retention */
			Group retGrp = new Group(revComp, SWT.NONE);
			retGrp.setLayout(new GridLayout(3, false));
			retGrp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.reviews.view.retention"));
			retGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			if (DataBinder.getInstance().getPkg() == Gampa.VoiceChumSkypeStandard) {
                retGrp.setEnabled(false);
            } else {
            	retGrp.setToolTipText("VoiceChum Professional Feature");
            }
			gd = new GridData(GridData.FILL_HORIZONTAL);
			retGrp.setLayoutData(gd);
			
			enableRevRet = new Button(retGrp, SWT.CHECK);
			enableRevRet.setText(" " + VassConsoleUtils.rb.getString("zaltetor.options.tab.reviews.view.retention.delete") + " ");
			enableRevRet.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			enableRevRet.setSelection(VassConstants.REV_DELETE);

			enableRevRet.addSelectionListener (new SelectionAdapter() {
				public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
					if (enableRevRet.getSelection())
						retRevDays.setEnabled(true);
					else
						retRevDays.setEnabled(false);
				}
			});
			// Review retention of 1 to 365 days.
			retRevDays = new Spinner(retGrp, SWT.BORDER);
			retRevDays.setLayoutData(new GridData());
			retRevDays.setMinimum(1);
			retRevDays.setMaximum(365);
			retRevDays.setSelection(VassConstants.REV_DELETE_DAYS);
			retRevDays.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			CLabel daysLabel = new CLabel(retGrp, SWT.NONE);
			daysLabel.setText(" " +VassConsoleUtils.rb.getString("zaltetor.options.days"));
			daysLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			item.setControl(revComp);
		}
		catch (Exception exp) {
			logger.debug("Exception in revTab - " + exp.toString());
		}
	}
	/**
	 * Built in every package, but updateDB, setToDefault and setToCurrent read and write these
	 * widgets only outside the standard package.
	 */
	public void castTab (TabFolder tabFolder, TabItem item) {
		try {
			Composite castComp = new Composite(tabFolder, SWT.NONE);
			castComp.setLayoutData(new GridData(GridData.FILL_BOTH));
			castComp.setLayout(new GridLayout(1, false));
			castComp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			/** Generic */
			Group criGrp = new Group(castComp, SWT.NONE);
			// Six columns: the enable, any-id and both record checkboxes span all six, and the
			// states row holds the label plus the five state checkboxes.
			criGrp.setLayout(new GridLayout(6, false));
			criGrp.setText (VassConsoleUtils.rb.getString("zaltetor.options.tab.reviews.view.general"));
			criGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			if (DataBinder.getInstance().getPkg() == Gampa.VoiceChumSkypeStandard) {
                criGrp.setEnabled(false);
            } else {
            	criGrp.setToolTipText("VoiceChum Professional Feature");
            }
			
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			criGrp.setLayoutData(gd);
			
			// Enable Cast-o-Blast
			enableCasts = new Button(criGrp, SWT.CHECK);
			enableCasts.setText ("Enable Cast-o-Blast");
			enableCasts.setSelection(VassConstants.CAST_ENABLE);
			enableCasts.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan=6;
			enableCasts.setLayoutData(gd);            
			
			// Turns the state checkboxes, the any-id box and both record boxes on or off together.
			enableCasts.addSelectionListener (new SelectionAdapter () {
				public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
					if (enableCasts.getSelection()) {
						allowAnyId.setEnabled(true);
						recCasts.setEnabled(true);
						onlineCasts.setEnabled(true);
						skypeMeCasts.setEnabled(true);
						awayCasts.setEnabled(true);
						naCasts.setEnabled(true);
						dndCasts.setEnabled(true);
						recCasts.setEnabled(true);
						recOutCasts.setEnabled(true);
					} else {
						allowAnyId.setEnabled(false);
						recCasts.setEnabled(false);
						onlineCasts.setEnabled(false);
						skypeMeCasts.setEnabled(false);
						awayCasts.setEnabled(false);
						naCasts.setEnabled(false);
						dndCasts.setEnabled(false);
						recCasts.setEnabled(false);
						recOutCasts.setEnabled(false);
					}
				}
			});
			CLabel statesLabel = new CLabel(criGrp, SWT.NONE);
			statesLabel.setText("Applicable States:");
			statesLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

			onlineCasts = new Button(criGrp, SWT.CHECK);
			onlineCasts.setText("Online");
			onlineCasts.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			// Unlike the other tabs, each dependent's enabled state here is set from enableCasts
			// while building, which is why enableCasts must be created first.
			onlineCasts.setEnabled(enableCasts.getSelection());
			onlineCasts.setSelection(VassConstants.CAST_ENABLE_ONLINE);

			skypeMeCasts = new Button(criGrp, SWT.CHECK);
			skypeMeCasts.setText("SkypeMe");
			skypeMeCasts.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			skypeMeCasts.setEnabled(enableCasts.getSelection());
			skypeMeCasts.setSelection(VassConstants.CAST_ENABLE_SKYPEME);
			   
			awayCasts = new Button(criGrp, SWT.CHECK);
			awayCasts.setText("Away");
			awayCasts.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			awayCasts.setEnabled(enableCasts.getSelection());
			awayCasts.setSelection(VassConstants.CAST_ENABLE_AWAY);

			naCasts = new Button(criGrp, SWT.CHECK);
			naCasts.setText("NA");
			naCasts.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			naCasts.setEnabled(enableCasts.getSelection());
			naCasts.setSelection(VassConstants.CAST_ENABLE_NA);
			
			dndCasts = new Button(criGrp, SWT.CHECK);
			dndCasts.setText("DND");
			dndCasts.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			dndCasts.setEnabled(enableCasts.getSelection());
			dndCasts.setSelection(VassConstants.CAST_ENABLE_DND);
			
			
			// Full-width row under the states; enabled with enableCasts like the rest.
			allowAnyId = new Button(criGrp, SWT.CHECK);
			allowAnyId.setText("Allow Cast-o-Blast from any Skype Id");
			allowAnyId.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			allowAnyId.setEnabled(enableCasts.getSelection());
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan=6;
			allowAnyId.setLayoutData(gd);            
			allowAnyId.setSelection(VassConstants.CAST_ALLOW_ANY_SKYPE);
			
			recCasts = new Button(criGrp, SWT.CHECK);
			recCasts.setText("Record Incoming Cast-o-Blast");
			recCasts.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan=6;
			recCasts.setLayoutData(gd);            
			// Enabled state set before the stored selection; the two are independent, so a
			// disabled box still shows and saves its value.
			recCasts.setEnabled(enableCasts.getSelection());
			recCasts.setSelection(VassConstants.CAST_REC_IN);
			
			recOutCasts = new Button(criGrp, SWT.CHECK);
			recOutCasts.setText("Record Outgoing Cast-o-Blast");
			recOutCasts.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan=6;
			recOutCasts.setLayoutData(gd);            
			recOutCasts.setEnabled(enableCasts.getSelection());
			recOutCasts.setSelection(VassConstants.CAST_REC_OUT);
			
			
			item.setControl(castComp);
		}
		catch (Exception exp) {
			logger.debug("Exception in revTab - " + exp.toString());
		}
	}
	/**
	 * Two groups, calendar notifications and birthday notifications; neither depends on the
	 * package.
	 */
	public void calTab (TabFolder tabFolder, TabItem item) {
		try {
			Composite calComp = new Composite(tabFolder, SWT.NONE);
			calComp.setLayoutData(new GridData(GridData.FILL_BOTH));
			calComp.setLayout(new GridLayout(1, false));
			calComp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			/** Calendar Notifications */
			Group notGrp = new Group(calComp, SWT.NONE);
			notGrp.setLayout(new GridLayout(2, false));
			notGrp.setText ("Notifications");
			notGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			notGrp.setLayoutData(gd);
			
			// Enable Calendar
			enableCal = new Button(notGrp, SWT.CHECK);
			enableCal.setText ("Enable Calendar");
			enableCal.setSelection(VassConstants.CAL_ENABLE);
			enableCal.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan=2;
			enableCal.setLayoutData(gd);            
			
			// Checking the box starts the calendar timer through CalEngine at once, before and
			// regardless of Save; unchecking only disables the three dependent boxes.
			enableCal.addSelectionListener (new SelectionAdapter () {
				public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
					if (enableCal.getSelection()) {
						enableCalNot.setEnabled(true);
						sendEmail.setEnabled(true);
						showExpired.setEnabled(true);
						CalEngine.getInstance().startTimer();
					} else {
						enableCalNot.setEnabled(false);
						sendEmail.setEnabled(false);
						showExpired.setEnabled(false);
					}
				}
			});
			
			enableCalNot = new Button(notGrp, SWT.CHECK);
			enableCalNot.setText("Enable Calendar Notifications");
			// The stored flag is ANDed with the calendar checkbox: if CAL_ALERT_ENABLE is true but
			// CAL_ENABLE is false, the box starts unchecked, and a Save then writes false.
			enableCalNot.setSelection((VassConstants.CAL_ALERT_ENABLE && enableCal.getSelection()));
			enableCalNot.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan=2;
			enableCalNot.setLayoutData(gd);
						
			sendEmail = new Button(notGrp, SWT.CHECK);
			sendEmail.setText("Send me an Email about Notifications");
			sendEmail.setSelection((VassConstants.CAL_SENDMAIL && enableCal.getSelection()));
			sendEmail.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData();
			gd.horizontalSpan=1;
			sendEmail.setLayoutData(gd);

			// The frequency combo is usable only while email notifications are checked.
			sendEmail.addSelectionListener (new SelectionAdapter () {
				public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
					if (sendEmail.getSelection()) 
						emailFreeq.setEnabled(true);
					else
						emailFreeq.setEnabled(false);
				}
			});
			
			// Items are set but nothing is selected here; only setToDefault or setToCurrent
			// selects an item, and updateDB saves the combo's text.
			emailFreeq = new Combo(notGrp, SWT.DROP_DOWN| SWT.READ_ONLY | SWT.BORDER);
			emailFreeq.setEnabled(sendEmail.getSelection());
			gd = new GridData();
			gd.horizontalSpan=1;
			emailFreeq.setLayoutData(gd);
			emailFreeq.setItems(emailFreq);
			
			showExpired = new Button(notGrp, SWT.CHECK);
			showExpired.setText("Show Expired Notifications When VoiceChum Starts");
			showExpired.setSelection((VassConstants.SHOW_EXPIRED_ON_START && enableCal.getSelection()));
			showExpired.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan=2;
			showExpired.setLayoutData(gd);

			showExpired.addSelectionListener (new SelectionAdapter () {
				public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
					showExpired.getSelection();
				}
			});
			
			/** Birthday Notifications */
			Group bdayGrp = new Group(calComp, SWT.NONE);
			// Three columns: the alert and wishes checkboxes span the full row, and the advance
			// row holds checkbox, day spinner and unit label.
			bdayGrp.setLayout(new GridLayout(3, false));
			bdayGrp.setText ("Birthday Notifications");
			bdayGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			bdayGrp.setLayoutData(gd);
			
			alertBDays = new Button(bdayGrp, SWT.CHECK);
			alertBDays.setText("Alert on all b'days (If defined in user profiles)");
			alertBDays.setSelection(VassConstants.ALERT_BDAYS);
			alertBDays.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan=3;
			alertBDays.setLayoutData(gd);
			
			advanceBDayAlerts = new Button(bdayGrp, SWT.CHECK);
			advanceBDayAlerts.setText("Alert b'days in advance of");
			advanceBDayAlerts.setSelection(VassConstants.ALERT_BDAYS_IN_ADVANCE);
			advanceBDayAlerts.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData();
			advanceBDayAlerts.setLayoutData(gd);

			// The day spinner follows the advance-alert checkbox.
			advanceBDayAlerts.addSelectionListener (new SelectionAdapter () {
				public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
					if (advanceBDayAlerts.getSelection()) 
						advanceBDayDays.setEnabled(true);
					else
						advanceBDayDays.setEnabled(false);
				}
			});
			
			// 1 to 30 days in advance; it starts enabled only if advance alerts are on.
			advanceBDayDays = new Spinner(bdayGrp, SWT.BORDER);
			advanceBDayDays.setEnabled(advanceBDayAlerts.getSelection());
			gd = new GridData();
			gd.horizontalSpan=1;
			advanceBDayDays.setLayoutData(gd);
			advanceBDayDays.setMinimum(1);
			advanceBDayDays.setSelection(VassConstants.ALERT_BDAYS_ADVANCE_DAYS);
			advanceBDayDays.setMaximum(30);
			advanceBDayDays.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

			
			CLabel daysLabel = new CLabel(bdayGrp, SWT.LEFT);
			daysLabel.setText(VassConsoleUtils.rb.getString("zaltetor.options.days"));
			daysLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan=1;
			daysLabel.setLayoutData(gd);

			sendWishes = new Button(bdayGrp, SWT.CHECK);
			sendWishes.setText("Send b'day wishes to your friends: ");
			sendWishes.setSelection(VassConstants.BDAY_WISH_ENABLE);
			sendWishes.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan=3;
			sendWishes.setLayoutData(gd);

			// The greeting text follows the wishes checkbox.
			sendWishes.addSelectionListener (new SelectionAdapter () {
				public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
					if (sendWishes.getSelection()) 
						bdayGreetingMsg.setEnabled(true);
					else
						bdayGreetingMsg.setEnabled(false);
				}
			});

			// Multi-line greeting that starts enabled only if wishes are on; the size hints keep
			// its preferred size at 250 by 50.
			bdayGreetingMsg = new Text(bdayGrp, SWT.MULTI | SWT.WRAP | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
			bdayGreetingMsg.setText(VassConstants.BDAY_MESSAGE);
			bdayGreetingMsg.setEnabled(sendWishes.getSelection());
			gd = new GridData();
			gd.horizontalSpan = 3;
			gd.verticalSpan = 3;
			gd.grabExcessHorizontalSpace = true;
			gd.horizontalAlignment=GridData.FILL_BOTH;
			gd.heightHint = 50;
			gd.widthHint = 250;
			bdayGreetingMsg.setLayoutData(gd);

			item.setControl(calComp);
		}
		catch (Exception exp) {
			logger.debug("Exception in calTab - " + exp.toString());
		}
	}
	/**
	 * Three groups: theme choice, window size, and how many table entries and friends are
	 * displayed.
	 */
	public void envTab (TabFolder tabFolder, TabItem item) {
		try {
			Composite envComp = new Composite(tabFolder, SWT.NONE);
			envComp.setLayoutData(new GridData(GridData.FILL_BOTH));
			envComp.setLayout(new GridLayout(1, false));
			envComp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			/** Themes */
			Group themeGrp = new Group(envComp, SWT.NONE);
			// Three equal columns: the nine radios fill three rows (None, Default, Sunset; Beach,
			// Desert, Hills; Flowers, Winter, Custom), and the path box and upload button take the
			// fourth row.
			themeGrp.setLayout(new GridLayout(3, true));
			themeGrp.setText ("Themes");
			themeGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			if (DataBinder.getInstance().getPkg() == Gampa.VoiceChumSkypeStandard) {
                themeGrp.setEnabled(false);
            } else {
            	themeGrp.setToolTipText("VoiceChum Professional Feature");
            }
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			themeGrp.setLayoutData(gd);
			
			
			// Each radio starts checked only when THEME_USED equals its ThemeType, so at most one
			// starts checked.
			nTheme = new Button(themeGrp, SWT.RADIO);
			nTheme.setText ("None");
			nTheme.setSelection(VassConstants.THEME_USED == ThemeType.THEME_NONE);
			nTheme.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			nTheme.setLayoutData(gd);  			
			
		    defTheme = new Button(themeGrp, SWT.RADIO);
			defTheme.setText ("Default");
			defTheme.setSelection(VassConstants.THEME_USED == ThemeType.THEME_DEFAULT);
			defTheme.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			defTheme.setLayoutData(gd);
			
			ssTheme = new Button(themeGrp, SWT.RADIO);
			ssTheme.setText ("Sunset");
			ssTheme.setSelection(VassConstants.THEME_USED == ThemeType.THEME_SUNSET);
			ssTheme.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			ssTheme.setLayoutData(gd);
			
			bTheme = new Button(themeGrp, SWT.RADIO);
			bTheme.setText ("Beach");
			bTheme.setSelection(VassConstants.THEME_USED == ThemeType.THEME_BEACH);
			bTheme.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			bTheme.setLayoutData(gd);
			
			dTheme = new Button(themeGrp, SWT.RADIO);
			dTheme.setText ("Desert");
			dTheme.setSelection(VassConstants.THEME_USED == ThemeType.THEME_DESERT);
			dTheme.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			dTheme.setLayoutData(gd);
			
			hTheme = new Button(themeGrp, SWT.RADIO);
			hTheme.setText ("Hills");
			hTheme.setSelection(VassConstants.THEME_USED == ThemeType.THEME_HILLS);
			hTheme.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			hTheme.setLayoutData(gd);
			
			fTheme = new Button(themeGrp, SWT.RADIO);
			fTheme.setText ("Flowers");
			fTheme.setSelection(VassConstants.THEME_USED == ThemeType.THEME_FLOWERS);
			fTheme.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			fTheme.setLayoutData(gd);
			
			wTheme = new Button(themeGrp, SWT.RADIO);
			wTheme.setText ("Winter");
			wTheme.setSelection(VassConstants.THEME_USED == ThemeType.THEME_WINTER);
			wTheme.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			wTheme.setLayoutData(gd);
			
			cTheme = new Button(themeGrp, SWT.RADIO);
			cTheme.setText ("Custom");
			cTheme.setSelection(VassConstants.THEME_USED == ThemeType.THEME_CUSTOM);
			cTheme.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			gd = new GridData(GridData.FILL_HORIZONTAL);
			cTheme.setLayoutData(gd);
			// SWT sends a selection event to a radio both when it becomes checked and when it
			// loses its check, so this runs when the user leaves Custom as well and disables the
			// path box and upload button.
			cTheme.addSelectionListener (new SelectionAdapter () {
				 public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
					 if (cTheme.getSelection()) {
						 customThemeName.setEnabled(true);
						 upload.setEnabled(true);
					 }
					 else {
						 customThemeName.setEnabled(false);
						 upload.setEnabled(false); 
					 }
				 }
			});
			
			// Not editable and enabled only for the custom theme.
			customThemeName = new Text(themeGrp, SWT.BORDER);
			customThemeName.setEditable(false);
			gd = new GridData();
			gd.grabExcessHorizontalSpace = true;
			gd.horizontalAlignment=SWT.FILL;
			customThemeName.setLayoutData(gd);
			customThemeName.setEnabled(VassConstants.THEME_USED == ThemeType.THEME_CUSTOM);
						
			upload = new Button(themeGrp, SWT.PUSH | SWT.CENTER);
			upload.setText("Set Custom Theme");
			upload.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			gd = new GridData();
			gd.grabExcessHorizontalSpace = true;
			gd.horizontalAlignment = SWT.FILL;
			upload.setLayoutData(gd);
			upload.setEnabled(VassConstants.THEME_USED == ThemeType.THEME_CUSTOM);
			// The path box is filled only when the saved theme is Custom; otherwise it starts
			// empty.
			if (VassConstants.THEME_USED == ThemeType.THEME_CUSTOM){
				customThemeName.setText(VassConstants.DEFAULT_BACKGROUND_IMAGE);
			}
			// FileDialog.open returns null when cancelled, so the box changes only for a chosen,
			// non-empty path; the file takes effect only when updateDB stores it.
			upload.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(org.eclipse.swt.events.SelectionEvent evt) {
					FileDialog dd = new FileDialog(Display.getCurrent().getShells()[1],SWT.NONE);
					dd.setText("Upload Theme");
					String path = dd.open();
					if((path != null) && (path.length() > 0)) {
						customThemeName.setText (path);
					}
				}
			});
			
			
			/** Window Size*/
			Group wsGrp = new Group(envComp, SWT.NONE);
			// Six equal columns: label, width text across two, label, height text across two.
			wsGrp.setLayout(new GridLayout(6, true));
			wsGrp.setText ("Window Size");
			wsGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			if (DataBinder.getInstance().getPkg() == Gampa.VoiceChumSkypeStandard) {
                wsGrp.setEnabled(false);
            } else {
            	wsGrp.setToolTipText("VoiceChum Professional Feature");
            }
			gd = new GridData(GridData.FILL_HORIZONTAL);
			wsGrp.setLayoutData(gd);
			
			
			CLabel widthLabel = new CLabel(wsGrp, SWT.NONE);
			widthLabel.setText(" Width:");
			widthLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			// Free text; updateDB decodes it with Integer.getInteger.
			width = new Text(wsGrp,SWT.NONE|SWT.BORDER);
			width.setText(VassConstants.WIN_WIDTH+"");
			gd = new GridData();
			gd.horizontalSpan = 2;
			gd.grabExcessHorizontalSpace = true;
			gd.horizontalAlignment=SWT.FILL;
			width.setLayoutData(gd);
			
			CLabel heightLabel = new CLabel(wsGrp, SWT.NONE);
			heightLabel.setText(" Height:");
			heightLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			height = new Text(wsGrp,SWT.NONE|SWT.BORDER);
			height.setText(VassConstants.WIN_HEIGHT + "");
			gd = new GridData();
			gd.horizontalSpan = 2;
			gd.grabExcessHorizontalSpace = true;
			gd.horizontalAlignment=SWT.FILL;
			height.setLayoutData(gd);
			
			// Unlike the other groups in this tab, this one is never disabled and shows the
			// feature tooltip in every package.
			Group disCountGrp = new Group(envComp, SWT.NONE);
			disCountGrp.setLayout(new GridLayout(3, false));
			disCountGrp.setText ("Display Count");
			disCountGrp.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
            disCountGrp.setToolTipText("VoiceChum Professional Feature");
			gd = new GridData(GridData.FILL_HORIZONTAL);
			disCountGrp.setLayoutData(gd);
			
			CLabel disCntLabel = new CLabel(disCountGrp, SWT.NONE);
			disCntLabel.setText("Display");
			disCntLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			// 1 to 30 entries per table page; the selection is set before setMaximum.
			disCntNumber = new Spinner(disCountGrp, SWT.BORDER);
			gd = new GridData();
			gd.horizontalSpan=1;
			disCntNumber.setLayoutData(gd);
			disCntNumber.setMinimum(1);
			disCntNumber.setSelection(VassConstants.DIS_COUNT);
			disCntNumber.setMaximum(30);
			disCntNumber.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

			CLabel rowLabel = new CLabel(disCountGrp, SWT.NONE);
			rowLabel.setText("entries at a time in tables");
			rowLabel.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			
			// Saved as DIS_ALL_FRNDS; updateDB reloads friends when it differs from the current
			// global.
			disAllFrnds = new Button(disCountGrp, SWT.CHECK);
			disAllFrnds.setText("Display All Friends");
			gd = new GridData();
			gd.horizontalSpan = 3;
			gd.grabExcessHorizontalSpace = true;
			gd.horizontalAlignment=SWT.FILL;
			disAllFrnds.setLayoutData(gd);
			disAllFrnds.setBackground (Display.getDefault().getSystemColor(SWT.COLOR_WHITE));			
			disAllFrnds.setSelection(VassConstants.DIS_ALL_FRNDS);

			item.setControl(envComp);
		}
		catch (Exception exp) {
			logger.debug("Exception in envTab - " + exp.toString());
		}
	}
	/**
	 * Runs in this order: move the repository, write every setting as a system property, assign
	 * the display and theme globals with any reloads, apply the window size, reschedule birthday
	 * alerts, persist, and reset the greeting file. Nothing is validated or caught here, so any
	 * exception goes straight to the Save listener.
	 */
	public void updateDB () {
		
		/** Change repository location */
		if (!repLoc.getText().equals(VassConstants.VASS_REPOSITORY_ROOT)){
			// String equality decides: any textual difference, even just a trailing separator,
			// counts as a new location, and the move happens before any property is written.
			AdminEngine.moveRepository(repLoc.getText());
		}
		// Booleans are written as "true" or "false", and numbers through string concatenation.
		System.setProperty("AUTO_START_ON_OS_START",String.valueOf(startOnOsStart.getSelection()));
		System.setProperty("AUTO_CHECK_NOVA_UPDATES",String.valueOf(chkUpdates.getSelection()));
		System.setProperty("MINIMIZE_TO_SYSTRAY",String.valueOf(minToTray.getSelection()));
		// Needs a selected language: with none, getSelectionIndex returns -1 and the array access
		// throws, which stops the save before anything below runs.
		System.setProperty("NOVA_LANGUAGE",langs[langCombo.getSelectionIndex()]);
		System.setProperty("VASS_REPOSITORY_ROOT",repLoc.getText());
		System.setProperty("EMAIL_ADDR",eAdd.getText());
		System.setProperty("EMAIL_ATT_SIZE_LIMIT",attSizeLimit.getSelection()+"");
		
		System.setProperty("PRES_MOODS_ENABLE",String.valueOf(enableMoods.getSelection()));
		System.setProperty("PRES_MOOD_ONLINE",onlineMood.getText());
		System.setProperty("PRES_MOOD_SKYPEME",skypeMeMood.getText());
		System.setProperty("PRES_MOOD_AWAY",awayMood.getText());
		System.setProperty("PRES_MOOD_NA",naMood.getText());
		System.setProperty("PRES_MOOD_DND",dndMood.getText());
		System.setProperty("PRES_MOOD_ONPHONE",callMood.getText());
		
		System.setProperty("PRES_TEXT_RESP_ENABLE",String.valueOf(enableAutoTextResp.getSelection()));
		System.setProperty("PRES_TEXT_RESP_TEXT",autoRespText.getText());
		System.setProperty("PRES_TEXT_RESP_ONLINE",String.valueOf(onlineResp.getSelection()));
		System.setProperty("PRES_TEXT_RESP_SKYPEME",String.valueOf(skypeMeResp.getSelection()));
		System.setProperty("PRES_TEXT_RESP_AWAY",String.valueOf(awayResp.getSelection()));
		System.setProperty("PRES_TEXT_RESP_NA",String.valueOf(naResp.getSelection()));
		System.setProperty("PRES_TEXT_RESP_DND",String.valueOf(dndResp.getSelection()));
		System.setProperty("PRES_TEXT_RESP_ONPHONE",String.valueOf(callResp.getSelection()));
		
		System.setProperty("VM_ENABLE",String.valueOf(enableVmail.getSelection()));
		System.setProperty("VM_MAX_TIME_SET",String.valueOf(maxVmailEnable.getSelection()));
		System.setProperty("VM_MAX_TIME",maxVmailMins.getSelection()+"");
		System.setProperty("PLAY_VMAIL_SUCCESS_ALERT",String.valueOf(successVmailEnable.getSelection()));
		// Seconds back to milliseconds: a spinner value of 12 is written as "12000".
		System.setProperty("CALL_VOICEMAIL_TIME",(waitSecs.getSelection()*1000)+"");
		System.setProperty("VM_EMAIL",String.valueOf(enableVmailEmail.getSelection()));
		System.setProperty("VM_EMAIL_DELETE",String.valueOf(delVmailEmail.getSelection()));
		System.setProperty("VM_DELETE",String.valueOf(enableVmailRet.getSelection()));
		System.setProperty("VM_DELETE_DAYS",retVmailDays.getSelection()+"");
				
		// Only outside the standard package do the recording and review widgets exist, so these
		// writes are guarded by the same check used in createTabs.
		if (DataBinder.getInstance().getPkg() != Gampa.VoiceChumSkypeStandard) {
			System.setProperty("REC_ENABLE",String.valueOf(enableRec.getSelection()));
			System.setProperty("REC_MAX_TIME_SET",String.valueOf(maxRecEnable.getSelection()));
			System.setProperty("REC_MAX_TIME",maxRecMins.getSelection()+"");
			System.setProperty("PLAY_REC_SUCCESS_ALERT",String.valueOf(successRecEnable.getSelection()));
			System.setProperty("REC_INBOUND",String.valueOf(inRec.getSelection()));
			System.setProperty("REC_OUTBOUND",String.valueOf(outRec.getSelection()));
			System.setProperty("GEN_REC_TONE",String.valueOf(genRec.getSelection()));
			// Minutes back to milliseconds: 3 is written as "180000", and the maximum of 5 gives
			// "300000".
			System.setProperty("GEN_REC_TONE_FREQUENCY",(genFreq.getSelection()*60000)+"");
			System.setProperty("REC_EMAIL",String.valueOf(enableRecEmail.getSelection()));
			System.setProperty("REC_EMAIL_DELETE",String.valueOf(delRecEmail.getSelection()));
			System.setProperty("REC_DELETE",String.valueOf(enableRecRet.getSelection()));
			System.setProperty("REC_DELETE_DAYS",retRecDays.getSelection()+"");
			
			System.setProperty("REV_ENABLE",String.valueOf(enableRev.getSelection()));
			System.setProperty("REV_DELETE",String.valueOf(enableRevRet.getSelection()));
			System.setProperty("REV_DELETE_DAYS",retRevDays.getSelection()+"");
			
			// The cast settings are saved only under this guard, although their widgets exist in
			// every package.
			System.setProperty("CAST_ENABLE",String.valueOf(enableCasts.getSelection()));
			System.setProperty("CAST_ENABLE_ONLINE",String.valueOf(onlineCasts.getSelection()));
			System.setProperty("CAST_ENABLE_SKYPEME",String.valueOf(skypeMeCasts.getSelection()));
			System.setProperty("CAST_ENABLE_AWAY",String.valueOf(awayCasts.getSelection()));
			System.setProperty("CAST_ENABLE_NA",String.valueOf(naCasts.getSelection()));
			System.setProperty("CAST_ENABLE_DND",String.valueOf(dndCasts.getSelection()));
			System.setProperty("CAST_ALLOW_ANY_SKYPE",String.valueOf(allowAnyId.getSelection()));
			System.setProperty("CAST_REC_IN",String.valueOf(recCasts.getSelection()));
			System.setProperty("CAST_REC_OUT",String.valueOf(recOutCasts.getSelection()));
		}

		System.setProperty("CAL_ENABLE",String.valueOf(enableCal.getSelection()));
		System.setProperty("CAL_ALERT_ENABLE",String.valueOf(enableCalNot.getSelection()));
		System.setProperty("CAL_SENDMAIL",String.valueOf(sendEmail.getSelection()));
		// The combo text is the item name from emailFreq, which is what setToCurrent matches
		// against later.
		System.setProperty("CAL_SENDMAIL_FREQ",emailFreeq.getText());
		System.setProperty("SHOW_EXPIRED_ON_START",String.valueOf(showExpired.getSelection()));
				
		System.setProperty("ALERT_BDAYS",String.valueOf(alertBDays.getSelection()));
		System.setProperty("ALERT_BDAYS_IN_ADVANCE",String.valueOf(advanceBDayAlerts.getSelection()));
		System.setProperty("ALERT_BDAYS_ADVANCE_DAYS",advanceBDayDays.getSelection()+"");
		System.setProperty("BDAY_WISH_ENABLE",String.valueOf(sendWishes.getSelection()));
		System.setProperty("BDAY_MESSAGE",bdayGreetingMsg.getText());
	
		// getImage and getTheme read the radios again for the field assignments below; the radios
		// do not change in between, so both results agree.
		System.setProperty("DEFAULT_BACKGROUND_IMAGE", getImage());
		System.setProperty("THEME_USED", getTheme().toString());
		System.setProperty("DIS_COUNT", String.valueOf(disCntNumber.getSelection()));
		System.setProperty("DIS_ALL_FRNDS", String.valueOf(disAllFrnds.getSelection()));
		// Copied unchanged from VassConstants, since no widget in this dialog edits it.
		System.setProperty("SEARCH_ENGINE", VassConstants.SEARCH_ENGINE);
				
		// set global vassConstants -- some additional work for reload data sets when disCntNumber or allFrnds changes...                   
		VassConstants.DEFAULT_BACKGROUND_IMAGE = getImage();
		VassConstants.THEME_USED = getTheme();
		// The old global is compared before it is overwritten, so friends are reloaded only on a
		// change: false to true resets frndIndex to 0 and calls loadFriends, while an unchanged
		// value skips both.
		if (VassConstants.DIS_ALL_FRNDS != disAllFrnds.getSelection() ) {
			VassConstants.DIS_ALL_FRNDS = disAllFrnds.getSelection();
			VogueDataModel.getInstance().frndIndex = 0;			
			VogueDataModel.getInstance().loadFriends();	
		}
		// Only a different count triggers a full reload; for example, changing 20 to 25 calls
		// reloadAllData once.
		if ( VassConstants.DIS_COUNT != disCntNumber.getSelection()) {
			VassConstants.DIS_COUNT = disCntNumber.getSelection();
			VogueDataModel.getInstance().reloadAllData();
		}
					
		// set width and height of application window
		// Decoded as VassConstants.setConstants does, so text that is no number gives 700 or 650.
		System.setProperty("WIN_WIDTH", width.getText());
		System.setProperty("WIN_HEIGHT", height.getText());
		// Integer.getInteger decodes the property just set: "800" gives 800 and "0x320" also gives
		// 800, but " 800" with a leading space is no valid number and gives 700, while the
		// property still holds " 800".
		VassConstants.WIN_WIDTH = Integer.getInteger("WIN_WIDTH", 700);
		VassConstants.WIN_HEIGHT = Integer.getInteger("WIN_HEIGHT", 650);
		
			
		// Compared with the global ALERT_BDAYS, which updateDB never assigns, so CalEngine is
		// called whenever the checkbox differs from the value that global holds.
		if (alertBDays.getSelection() != VassConstants.ALERT_BDAYS) {
			CalEngine.getInstance().rememberAllBDays(alertBDays.getSelection());
		}
		// A change to either the flag or the day count sends both current values to CalEngine in
		// one call.
		if ( (advanceBDayAlerts.getSelection() != VassConstants.ALERT_BDAYS_IN_ADVANCE) || 
			 (advanceBDayDays.getSelection()   != VassConstants.ALERT_BDAYS_ADVANCE_DAYS))  {
			CalEngine.getInstance().setAdvanceBDayReminder(advanceBDayAlerts.getSelection(), advanceBDayDays.getSelection());
		}
		
		// Runs after every property and global above has been set.
		VassConfig.getInstance().persistCfg();
		// Points the greeting panel back at DEFAULT_VMAIL_GREETING after saving.
		recPlayShell.setFileToPlay(VassConstants.DEFAULT_VMAIL_GREETING);
	}
	/**
	 * The first checked radio, tested in a fixed order, picks the image; None, or no radio
	 * checked, keeps the initial value. Custom returns whatever the path box holds. Any new theme
	 * needs a radio here, in getTheme and in setTheme.
	 */
	String getImage () {
		String img = "";
		if(nTheme.getSelection())
			img = "";
		else if (defTheme.getSelection())
			img = "themes/background.png";
		else if (ssTheme.getSelection())
			img = "themes/sunset.jpg";
		else if (bTheme.getSelection())
			img = "themes/beach.jpg";
		else if (dTheme.getSelection())
			img = "themes/desert.jpg";
		else if (hTheme.getSelection())
			img = "themes/hills.jpg";
		else if (fTheme.getSelection())
			img = "themes/flowers.jpg";
		else if (wTheme.getSelection())
			img = "themes/winter.jpg";
		else if (cTheme.getSelection())
			img = customThemeName.getText();			
		return img;		
	}
	/**
	 * Mirrors getImage radio for radio in the same order, so the image and theme saved together
	 * always describe the same choice; with no radio checked it gives THEME_NONE.
	 */
	ThemeType getTheme(){
		ThemeType theme = ThemeType.THEME_NONE;
		if(nTheme.getSelection())
			theme = ThemeType.THEME_NONE;
		else if (defTheme.getSelection())
			theme = ThemeType.THEME_DEFAULT;
		else if (ssTheme.getSelection())
			theme = ThemeType.THEME_SUNSET;
		else if (bTheme.getSelection())
			theme = ThemeType.THEME_BEACH;
		else if (dTheme.getSelection())
			theme = ThemeType.THEME_DESERT;
		else if (hTheme.getSelection())
			theme = ThemeType.THEME_HILLS;
		else if (fTheme.getSelection())
			theme = ThemeType.THEME_FLOWERS;
		else if (wTheme.getSelection())
			theme = ThemeType.THEME_WINTER;
		else if (cTheme.getSelection())
			theme = ThemeType.THEME_CUSTOM;			
		return theme;			
	}
	/**
	 * Checks the radio button for the given theme and unchecks the others, since a programmatic
	 * setSelection leaves the rest of the group as it is. Custom also refills the path box from
	 * DEFAULT_BACKGROUND_IMAGE; other themes leave that box as it is. A theme not listed leaves
	 * none checked.
	 */
	void setTheme(ThemeType theme){
		for (Button radio : new Button[] {nTheme, defTheme, ssTheme, bTheme, dTheme, hTheme, fTheme, wTheme, cTheme})
			radio.setSelection(false);
		if (theme == ThemeType.THEME_NONE)
			nTheme.setSelection(true);
		else if (theme == ThemeType.THEME_DEFAULT)
			defTheme.setSelection(true);
		else if (theme == ThemeType.THEME_SUNSET)
			ssTheme.setSelection(true);
		else if (theme == ThemeType.THEME_BEACH)
			bTheme.setSelection(true);
		else if (theme == ThemeType.THEME_DESERT)
			dTheme.setSelection(true);
		else if (theme == ThemeType.THEME_HILLS)
			hTheme.setSelection(true);
		else if (theme == ThemeType.THEME_FLOWERS)
			fTheme.setSelection(true);
		else if (theme == ThemeType.THEME_WINTER)
			wTheme.setSelection(true);
		else if (theme == ThemeType.THEME_CUSTOM){
			cTheme.setSelection(true);
			customThemeName.setText(VassConstants.DEFAULT_BACKGROUND_IMAGE);
		}
	}
	/**
	 * Fills widgets from VassConfig defaults and saves nothing. Boolean.valueOf gives true only
	 * for "true" in any case, so a missing key gives false, while Integer.parseInt throws on a
	 * missing or non-numeric default and stops the method part way. Programmatic setSelection
	 * fires no selection event, so the enable listeners do not run and dependent widgets keep
	 * their enabled state.
	 */
	public void setToDefault() {
		startOnOsStart.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("AUTO_START_ON_OS_START")).booleanValue());
		chkUpdates.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("AUTO_CHECK_NOVA_UPDATES")).booleanValue());
		minToTray.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("MINIMIZE_TO_SYSTRAY")).booleanValue());
		// A null default name throws inside setLanguage, before any later widget is reset.
		setLanguage(VassConfig.getInstance().getDefaultValue("NOVA_LANGUAGE"));
		repLoc.setText(VassConfig.getInstance().getDefaultValue("VASS_REPOSITORY_ROOT"));
		eAdd.setText(VassConfig.getInstance().getDefaultValue("EMAIL_ADDR"));
		// Parsed as int, so the default must be a plain decimal number.
		attSizeLimit.setSelection(Integer.parseInt(VassConfig.getInstance().getDefaultValue("EMAIL_ATT_SIZE_LIMIT")));
		
		enableMoods.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("PRES_MOODS_ENABLE")).booleanValue());
		onlineMood.setText(VassConfig.getInstance().getDefaultValue("PRES_MOOD_ONLINE"));
		skypeMeMood.setText(VassConfig.getInstance().getDefaultValue("PRES_MOOD_SKYPEME"));
		awayMood.setText(VassConfig.getInstance().getDefaultValue("PRES_MOOD_AWAY"));
		naMood.setText(VassConfig.getInstance().getDefaultValue("PRES_MOOD_NA"));
		dndMood.setText(VassConfig.getInstance().getDefaultValue("PRES_MOOD_DND"));
		callMood.setText(VassConfig.getInstance().getDefaultValue("PRES_MOOD_ONPHONE"));
		
		enableAutoTextResp.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("PRES_TEXT_RESP_ENABLE")).booleanValue());
		autoRespText.setText(VassConfig.getInstance().getDefaultValue("PRES_TEXT_RESP_TEXT"));
		onlineResp.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("PRES_TEXT_RESP_ONLINE")).booleanValue());
		skypeMeResp.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("PRES_TEXT_RESP_SKYPEME")).booleanValue());
		awayResp.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("PRES_TEXT_RESP_AWAY")).booleanValue());
		naResp.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("PRES_TEXT_RESP_NA")).booleanValue());
		dndResp.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("PRES_TEXT_RESP_DND")).booleanValue());
		callResp.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("PRES_TEXT_RESP_ONPHONE")).booleanValue());
		
		enableVmail.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("VM_ENABLE")).booleanValue());
		maxVmailEnable.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("VM_MAX_TIME_SET")).booleanValue());
		maxVmailMins.setSelection(Integer.parseInt(VassConfig.getInstance().getDefaultValue("VM_MAX_TIME")));
		successVmailEnable.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("PLAY_VMAIL_SUCCESS_ALERT")).booleanValue());
		// The long is cast to int before dividing: a default of "15000" shows 15 seconds.
		waitSecs.setSelection((int)(Long.parseLong(VassConfig.getInstance().getDefaultValue("CALL_VOICEMAIL_TIME")))/1000);
		enableVmailEmail.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("VM_EMAIL")).booleanValue());
		delVmailEmail.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("VM_EMAIL_DELETE")).booleanValue());
		enableVmailRet.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("VM_DELETE")).booleanValue());
		retVmailDays.setSelection(Integer.parseInt(VassConfig.getInstance().getDefaultValue("VM_DELETE_DAYS")));
				
		// Same package guard as updateDB, because the recording and review fields are null in the
		// standard package.
		if (DataBinder.getInstance().getPkg() != Gampa.VoiceChumSkypeStandard) {
			enableRec.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("REC_ENABLE")).booleanValue());
			maxRecEnable.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("REC_MAX_TIME_SET")).booleanValue());
			maxRecMins.setSelection(Integer.parseInt(VassConfig.getInstance().getDefaultValue("REC_MAX_TIME")));
			successRecEnable.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("PLAY_REC_SUCCESS_ALERT")).booleanValue());
			inRec.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("REC_INBOUND")).booleanValue());
			outRec.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("REC_OUTBOUND")).booleanValue());
			genRec.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("GEN_REC_TONE")).booleanValue());
			// Milliseconds to minutes: a default of "120000" shows 2.
			genFreq.setSelection((int)(Long.parseLong(VassConfig.getInstance().getDefaultValue("GEN_REC_TONE_FREQUENCY")))/60000);
			enableRecEmail.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("REC_EMAIL")).booleanValue());
			delRecEmail.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("REC_EMAIL_DELETE")).booleanValue());
			enableRecRet.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("REC_DELETE")).booleanValue());
			retRecDays.setSelection(Integer.parseInt(VassConfig.getInstance().getDefaultValue("REC_DELETE_DAYS")));
			
			enableRev.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("REV_ENABLE")).booleanValue());
			enableRevRet.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("REV_DELETE")).booleanValue());
			retRevDays.setSelection(Integer.parseInt(VassConfig.getInstance().getDefaultValue("REV_DELETE_DAYS")));
			
			enableCasts.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("CAST_ENABLE")).booleanValue());
			onlineCasts.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("CAST_ENABLE_ONLINE")).booleanValue());
			skypeMeCasts.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("CAST_ENABLE_SKYPEME")).booleanValue());
			awayCasts.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("CAST_ENABLE_AWAY")).booleanValue());
			naCasts.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("CAST_ENABLE_NA")).booleanValue());
			dndCasts.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("CAST_ENABLE_DND")).booleanValue());
			allowAnyId.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("CAST_ALLOW_ANY_SKYPE")).booleanValue());
			recCasts.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("CAST_REC_IN")).booleanValue());
			recOutCasts.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("CAST_REC_OUT")).booleanValue());
		}

		enableCal.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("CAL_ENABLE")).booleanValue());
		enableCalNot.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("CAL_ALERT_ENABLE")).booleanValue());
		sendEmail.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("CAL_SENDMAIL")).booleanValue());
		// Matched against the current CAL_SENDMAIL_FREQ rather than a default key; with no match
		// the combo keeps its selection.
		for (int ind=0;ind< emailFreq.length; ind++) {
			if (VassConstants.CAL_SENDMAIL_FREQ.equals(emailFreq[ind])){
				emailFreeq.select(ind);
			}
		}	
		showExpired.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("SHOW_EXPIRED_ON_START")).booleanValue());
		alertBDays.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("ALERT_BDAYS")).booleanValue());
		advanceBDayAlerts.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("ALERT_BDAYS_IN_ADVANCE")).booleanValue());
		advanceBDayDays.setSelection(Integer.parseInt(VassConfig.getInstance().getDefaultValue("ALERT_BDAYS_ADVANCE_DAYS")));
		sendWishes.setSelection(Boolean.valueOf(VassConfig.getInstance().getDefaultValue("BDAY_WISH_ENABLE")).booleanValue());
		bdayGreetingMsg.setText(VassConfig.getInstance().getDefaultValue("BDAY_MESSAGE"));
		
		// Unlike everything above, these four assignments change global state at once, before and
		// without Save.
		VassConstants.DEFAULT_BACKGROUND_IMAGE = "themes/background.png";
		// Checks Default and clears the other radios; the path box is left as it is, since only
		// Custom refills it.
		setTheme(ThemeType.THEME_DEFAULT);
		VassConstants.THEME_USED = ThemeType.THEME_DEFAULT;
		VassConstants.DIS_COUNT = 20;
		VassConstants.DIS_ALL_FRNDS = true;
		disAllFrnds.setSelection(VassConstants.DIS_ALL_FRNDS);
		disCntNumber.setSelection(VassConstants.DIS_COUNT);
		// Points the greeting panel back at DEFAULT_VMAIL_GREETING.
		recPlayShell.setFileToPlay(VassConstants.DEFAULT_VMAIL_GREETING);
	}
	
	
	/**
	 * Reloads every widget from VassConstants and aligns enabled states with the top-level flags
	 * only: voicemail and recording dependents follow their enable flag, not their own
	 * sub-checkboxes, and the calendar frequency combo, advance days, greeting text and custom
	 * theme widgets keep whatever enabled state they have.
	 */
	public void setToCurrent() {
		startOnOsStart.setSelection(VassConstants.AUTO_START_ON_OS_START);
		chkUpdates.setSelection(VassConstants.AUTO_CHECK_NOVA_UPDATES);
		minToTray.setSelection(VassConstants.MINIMIZE_TO_SYSTRAY);
		setLanguage(VassConstants.NOVA_LANGUAGE);
		repLoc.setText(VassConstants.VASS_REPOSITORY_ROOT);
		eAdd.setText(VassConstants.EMAIL_ADDR);
		attSizeLimit.setSelection(VassConstants.EMAIL_ATT_SIZE_LIMIT);
		
		enableMoods.setSelection(VassConstants.PRES_MOODS_ENABLE);
		onlineMood.setText(VassConstants.PRES_MOOD_ONLINE);
		skypeMeMood.setText(VassConstants.PRES_MOOD_SKYPEME);
		awayMood.setText(VassConstants.PRES_MOOD_AWAY);
		naMood.setText(VassConstants.PRES_MOOD_NA);
		dndMood.setText(VassConstants.PRES_MOOD_DND);
		callMood.setText(VassConstants.PRES_MOOD_ONPHONE);
		// The enabled state of the mood texts is set here from the stored flag, since the enable
		// listener never fires for programmatic changes.
		onlineMood.setEnabled(VassConstants.PRES_MOODS_ENABLE);
		skypeMeMood.setEnabled(VassConstants.PRES_MOODS_ENABLE);
		awayMood.setEnabled(VassConstants.PRES_MOODS_ENABLE);
		naMood.setEnabled(VassConstants.PRES_MOODS_ENABLE);
		dndMood.setEnabled(VassConstants.PRES_MOODS_ENABLE);
		callMood.setEnabled(VassConstants.PRES_MOODS_ENABLE);
		
		enableAutoTextResp.setSelection(VassConstants.PRES_TEXT_RESP_ENABLE);
		autoRespText.setText(VassConstants.PRES_TEXT_RESP_TEXT);
		onlineResp.setSelection(VassConstants.PRES_TEXT_RESP_ONLINE);
		skypeMeResp.setSelection(VassConstants.PRES_TEXT_RESP_SKYPEME);
		awayResp.setSelection(VassConstants.PRES_TEXT_RESP_AWAY);
		naResp.setSelection(VassConstants.PRES_TEXT_RESP_NA);
		dndResp.setSelection(VassConstants.PRES_TEXT_RESP_DND);
		callResp.setSelection(VassConstants.PRES_TEXT_RESP_ONPHONE);
		// The message box and state boxes follow PRES_TEXT_RESP_ENABLE alone.
		autoRespText.setEnabled(VassConstants.PRES_TEXT_RESP_ENABLE);
		onlineResp.setEnabled(VassConstants.PRES_TEXT_RESP_ENABLE);
		skypeMeResp.setEnabled(VassConstants.PRES_TEXT_RESP_ENABLE);
		awayResp.setEnabled(VassConstants.PRES_TEXT_RESP_ENABLE);
		naResp.setEnabled(VassConstants.PRES_TEXT_RESP_ENABLE);
		dndResp.setEnabled(VassConstants.PRES_TEXT_RESP_ENABLE);
		callResp.setEnabled(VassConstants.PRES_TEXT_RESP_ENABLE);
		
		enableVmail.setSelection(VassConstants.VM_ENABLE);
		maxVmailEnable.setSelection(VassConstants.VM_MAX_TIME_SET);
		maxVmailMins.setSelection(VassConstants.VM_MAX_TIME);
		successVmailEnable.setSelection(VassConstants.PLAY_VMAIL_SUCCESS_ALERT);
		waitSecs.setSelection((int)(VassConstants.CALL_VOICEMAIL_TIME)/1000);
		enableVmailEmail.setSelection(VassConstants.VM_EMAIL);
		delVmailEmail.setSelection(VassConstants.VM_EMAIL_DELETE);
		enableVmailRet.setSelection(VassConstants.VM_DELETE);
		retVmailDays.setSelection(VassConstants.VM_DELETE_DAYS);
		
		// All eight follow VM_ENABLE alone: with VM_ENABLE true and VM_MAX_TIME_SET false,
		// maxVmailMins is still enabled.
		waitSecs.setEnabled(VassConstants.VM_ENABLE);
		maxVmailEnable.setEnabled(VassConstants.VM_ENABLE);
		maxVmailMins.setEnabled(VassConstants.VM_ENABLE);
		successVmailEnable.setEnabled(VassConstants.VM_ENABLE);
		enableVmailEmail.setEnabled(VassConstants.VM_ENABLE);
		delVmailEmail.setEnabled(VassConstants.VM_ENABLE);
		enableVmailRet.setEnabled(VassConstants.VM_ENABLE);
		retVmailDays.setEnabled(VassConstants.VM_ENABLE);
		
		// Same guard as updateDB, because these fields exist only outside the standard package.
		if (DataBinder.getInstance().getPkg() != Gampa.VoiceChumSkypeStandard) {
			enableRec.setSelection(VassConstants.REC_ENABLE);
			maxRecEnable.setSelection(VassConstants.REC_MAX_TIME_SET);
			maxRecMins.setSelection(VassConstants.REC_MAX_TIME);
			successRecEnable.setSelection(VassConstants.PLAY_REC_SUCCESS_ALERT);
			inRec.setSelection(VassConstants.REC_INBOUND);
			outRec.setSelection(VassConstants.REC_OUTBOUND);
			genRec.setSelection(VassConstants.GEN_REC_TONE);
			genFreq.setSelection((int)VassConstants.GEN_REC_TONE_FREQUENCY/60000);
			enableRecEmail.setSelection(VassConstants.REC_EMAIL);
			delRecEmail.setSelection(VassConstants.REC_EMAIL_DELETE);
			enableRecRet.setSelection(VassConstants.REC_DELETE);
			retRecDays.setSelection(VassConstants.REC_DELETE_DAYS);
			
			// The eleven recording dependents follow REC_ENABLE alone, like the voicemail ones.
			maxRecEnable.setEnabled(VassConstants.REC_ENABLE);
			maxRecMins.setEnabled(VassConstants.REC_ENABLE);
			successRecEnable.setEnabled(VassConstants.REC_ENABLE);
			inRec.setEnabled(VassConstants.REC_ENABLE);
			outRec.setEnabled(VassConstants.REC_ENABLE);
			genRec.setEnabled(VassConstants.REC_ENABLE);
			genFreq.setEnabled(VassConstants.REC_ENABLE);
			enableRecEmail.setEnabled(VassConstants.REC_ENABLE);
			delRecEmail.setEnabled(VassConstants.REC_ENABLE);
			enableRecRet.setEnabled(VassConstants.REC_ENABLE);
			retRecDays.setEnabled(VassConstants.REC_ENABLE);
			
			enableRev.setSelection(VassConstants.REV_ENABLE);
			enableRevRet.setSelection(VassConstants.REV_DELETE);
			retRevDays.setSelection(VassConstants.REV_DELETE_DAYS);
			
			enableRevRet.setEnabled(VassConstants.REV_ENABLE);
			retRevDays.setEnabled(VassConstants.REV_ENABLE);
			
			enableCasts.setSelection(VassConstants.CAST_ENABLE);
			onlineCasts.setSelection(VassConstants.CAST_ENABLE_ONLINE);
			skypeMeCasts.setSelection(VassConstants.CAST_ENABLE_SKYPEME);
			awayCasts.setSelection(VassConstants.CAST_ENABLE_AWAY);
			naCasts.setSelection(VassConstants.CAST_ENABLE_NA);
			dndCasts.setSelection(VassConstants.CAST_ENABLE_DND);
			allowAnyId.setSelection(VassConstants.CAST_ALLOW_ANY_SKYPE);
			recCasts.setSelection(VassConstants.CAST_REC_IN);
			recOutCasts.setSelection(VassConstants.CAST_REC_OUT);
			
			// The cast dependents follow CAST_ENABLE, matching how castTab set them at build time.
			allowAnyId.setEnabled(VassConstants.CAST_ENABLE);
			recCasts.setEnabled(VassConstants.CAST_ENABLE);
			onlineCasts.setEnabled(VassConstants.CAST_ENABLE);
			skypeMeCasts.setEnabled(VassConstants.CAST_ENABLE);
			awayCasts.setEnabled(VassConstants.CAST_ENABLE);
			naCasts.setEnabled(VassConstants.CAST_ENABLE);
			dndCasts.setEnabled(VassConstants.CAST_ENABLE);
			recCasts.setEnabled(VassConstants.CAST_ENABLE);
			recOutCasts.setEnabled(VassConstants.CAST_ENABLE);
		}
		
		enableCal.setSelection(VassConstants.CAL_ENABLE);
		enableCalNot.setSelection(VassConstants.CAL_ALERT_ENABLE);
		sendEmail.setSelection(VassConstants.CAL_SENDMAIL);
		// With no matching name the combo keeps its current selection.
		for (int ind=0;ind< emailFreq.length; ind++) {
			if (VassConstants.CAL_SENDMAIL_FREQ.equals(emailFreq[ind])){
				emailFreeq.select(ind);
			}
		}	
		showExpired.setSelection(VassConstants.SHOW_EXPIRED_ON_START);
		// The three notification boxes follow CAL_ENABLE; the frequency combo is not touched.
		enableCalNot.setEnabled(VassConstants.CAL_ENABLE);
		sendEmail.setEnabled(VassConstants.CAL_ENABLE);
		showExpired.setEnabled(VassConstants.CAL_ENABLE);
		alertBDays.setSelection(VassConstants.ALERT_BDAYS);
		advanceBDayAlerts.setSelection(VassConstants.ALERT_BDAYS_IN_ADVANCE);
		advanceBDayDays.setSelection(VassConstants.ALERT_BDAYS_ADVANCE_DAYS);
		sendWishes.setSelection(VassConstants.BDAY_WISH_ENABLE);
		bdayGreetingMsg.setText(VassConstants.BDAY_MESSAGE);
		
		// setTheme clears every radio before checking one, and for Custom it refills the path box
		// from DEFAULT_BACKGROUND_IMAGE.
		setTheme(VassConstants.THEME_USED);
		disAllFrnds.setSelection(VassConstants.DIS_ALL_FRNDS);
		disCntNumber.setSelection(VassConstants.DIS_COUNT);  
		// Points the greeting panel back at the saved default greeting.
		recPlayShell.setFileToPlay(VassConstants.DEFAULT_VMAIL_GREETING);
	}
	
	
	
	/**
	 * Sets the icon, turns every close request into hiding, sizes the shell to its content and
	 * opens it; if any step throws, only a debug line is logged.
	 */
	public void show () {
		try {
			shell.setImage(VogueImageRegistry.getImage(getClass(), "nova.png"));
			// Setting doit to false cancels the close, so the shell and its widgets survive every
			// close path; only close() goes on to dispose them.
			shell.addShellListener(new ShellAdapter() {
				public void shellClosed(ShellEvent e) {
					shell.setVisible(false);
					e.doit=false;
				}
			});
			// pack runs before open, so the first display uses the content's preferred size, no
			// smaller than the minimum set in prepare.
			shell.pack();
			shell.open();
		}
		catch (Exception exp) {
			logger.debug("Exception in show - " + exp.toString());
		}
	}	
}
