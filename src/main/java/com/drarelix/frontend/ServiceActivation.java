/*
 * Shows one reusable activation dialog that displays the user identifier, takes an activation code
 * and sends both to the activation service. The shell lives in a static field: showActivation
 * builds it on the UI thread the first time and afterwards only makes it visible again, because
 * closing, cancelling, a successful activation and clicks on the shell background all hide it
 * rather than dispose it. The returned message is shown to the user and, depending on whether it
 * starts with a fixed success word, routed to the engine's license success or error handling.
 */
package com.drarelix.frontend;

import com.drarelix.common.DataBinder;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import zaltetor.VogueImageRegistry;

public class ServiceActivation {

	/**
	 * Set as the first step of construction and never cleared, so a non-null value tells
	 * showActivation that the dialog already exists.
	 */
	static Shell actShell = null;
	Composite comp ;
	/**
	 * Activation code entry, read by the Activate handler.
	 */
	Text text ;
	
	 static Logger logger = Logger
		.getLogger(ServiceActivation.class.getName());

	private ServiceActivation(Composite parent, final String title){

		actShell = new Shell(SWT.ON_TOP | SWT.TITLE | SWT.CLOSE);
		actShell.setParent(parent);
		actShell.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		actShell.setText(title);
		actShell.setLayout(new GridLayout( 1, false ));
		
		
		
		comp = new Composite(actShell, SWT.NONE);
		comp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		// Three equal columns hold the three buttons in one row; the details group spans all
		// three.
		comp.setLayout(new GridLayout(3,true));
		
		Group grp = new Group(comp,SWT.NONE);
		grp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalSpan = 3;
		grp.setLayoutData(gd);
		grp.setText("Activation Details");
		// Two columns pair each caption with its value or input.
		grp.setLayout(new GridLayout(2,false));
		
		CLabel label = new CLabel(grp, SWT.RIGHT_TO_LEFT);
		label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		label.setText("Skype Identifier:");
	
		label = new CLabel(grp, SWT.NONE);
		label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		label.setText(VassConsoleUtils.userId);
		
		label = new CLabel(grp, SWT.RIGHT_TO_LEFT);
		label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		label.setText("Activation Code:");
		
	
		text = new Text(grp, SWT.BORDER);
		// Input is capped at 256 characters.
		text.setTextLimit(256);
		text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		gd.widthHint = 300;
		text.setLayoutData(gd);
		
		Text note = new Text(grp, SWT.WRAP | SWT.MULTI);
		note.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		note.setFont(new Font( Display.getDefault(), "Verdana", 8, SWT.ITALIC  ));
		note.setText("* Note: Activation Code is emailed to the address provided during product purchase. " +
				"Please visit http://www.purchase-portal.example/ to purchase the product.");
		gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gd.grabExcessHorizontalSpace = true;
		gd.verticalSpan = 2;
		// Spans both group columns so the note sits at full width under the caption and input
		// pairs.
		gd.horizontalSpan = 2;
		gd.widthHint = 300;
		gd.heightHint = 40;
		note.setLayoutData(gd);


		Button actBut = new Button(comp,SWT.PUSH);
		actBut.setText("Activate");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		actBut.setLayoutData(gd);
		actBut.setFocus();
		
		actBut.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				
				try{
				// An empty code never reaches the service; the user gets an error dialog instead.
				if (text.getText().length() > 0){
					
					String msg = DataBinder.activate(VassConsoleUtils.userId,text.getText());
					logger.debug("After Activation Process");
					VassConsole.notifyDialog("Activation Result",msg,SWT.ICON_INFORMATION,VassConsole.getShell().getImage());
					logger.debug("After notifyDialog");
					
					// Success is recognised only by the message prefix; any other message goes to
					// the error path and leaves the dialog open for another try.
					if (msg.startsWith("Congratulations")){
						VassConsole.engineThread.getSkypeAdapter().processLicenseSuccess();
						actShell.setVisible(false);
					}else{
						VassConsole.engineThread.getSkypeAdapter().processLicenseError();
					}
				}else{
					VassConsole.notifyDialog("Invalid Information","Activation Code can not be empty!!!",SWT.ICON_ERROR,VassConsole.getShell().getImage());
				}
				}catch(Exception exp){
					// Any exception, whether from the service, the dialog or the engine, is only
					// logged at debug level with its message.
					logger.debug(exp.getMessage());
				}
				
			}
		});
		
		Button cancelBut = new Button(comp,SWT.PUSH);
		cancelBut.setText("Cancel");
		gd = new GridData(GridData.FILL_HORIZONTAL);
		cancelBut.setLayoutData(gd);

		cancelBut.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				actShell.setVisible(false);
			}
		});
		
		Button purchaseBut = new Button(comp,SWT.PUSH);
		purchaseBut.setText("Purchase");
		
		purchaseBut.setFont(new Font( Display.getDefault(), "Verdana", 7, SWT.BOLD ));
		gd = new GridData(GridData.FILL_HORIZONTAL);
		purchaseBut.setLayoutData(gd);

		purchaseBut.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				
				// Keeps the dialog visible while the purchase page opens in the system browser.
				actShell.setVisible(true);
				Program.launch("http://www.purchase-portal.example/");
			}
		});

		

		

		actShell.setImage(VogueImageRegistry.getImage(getClass(),
		"nova.png"));

		// A mouse press on the shell's own background hides it.
		actShell.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {

				actShell.setVisible(false);
			}
		});

		// Closing only hides the shell so it can be shown again
		actShell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {

				actShell.setVisible(false);
				// Vetoing the close keeps the widget undisposed, which the static reuse depends
				// on.
				e.doit = false;
			}
		});

		// Sized to its content and opened as soon as it is built.
		actShell.pack();
		actShell.open();

	}


	/**
	 * The first call builds the dialog later on the UI thread; later calls only show the existing
	 * shell, also later on the UI thread.
	 */
	public static void showActivation(final String title){
		if(actShell == null)  		{
			VassConsole.shell.getDisplay().asyncExec(new Runnable()  	{
				public void run()  			{
					try  				{
						// A null title falls back to a default caption.
						new ServiceActivation(VassConsole.shell, 
								 title != null? title : "Service Activation");
					}  			catch (Exception exp)  			{
						logger.debug("ServiceActivation Exception - " + exp.getMessage());
					}
				}
			});
		}else {
			VassConsole.shell.getDisplay().asyncExec(new Runnable()  	{
				public void run()  			{
					actShell.setVisible(true);
				}
			});
		}
	}
}
