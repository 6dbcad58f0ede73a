/*
 * Opens a small always-on-top window with a logo, a "Select Friends" heading and an empty white
 * area below, and blocks until the user closes it. The constructor calls prepare, which creates
 * its own Display, builds the widgets, runs the event loop and disposes the display once the shell
 * is gone.
 */
package com.drarelix.frontend;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

import zaltetor.VogueImageRegistry;

public class FriendSelection {

    Shell shell     = null;
    
    public FriendSelection(){
        prepare();
    }
    
    public void prepare(){
        // A new Display is made here, so this must run on a thread that has no Display yet; it is
        // disposed after the window closes.
        Display display  = new Display(); 
        shell = new Shell(display, SWT.TITLE | SWT.CLOSE
                | SWT.ON_TOP | 1);
                
        shell.setText("VoiceChum");
        shell.setLayout(new GridLayout(1, false));
        
        
        Composite comp = new Composite(shell, SWT.NONE);
        comp.setLayout(new GridLayout(1, false));
        
        Group grp = new Group(comp, SWT.NONE);
        // Two columns: the logo and heading share the first row, and the empty label and the
        // composite fill the second.
        grp.setLayout(new GridLayout(2, false));
        grp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        GridData gd = new GridData(GridData.FILL_BOTH);
                gd.verticalIndent = 0;
                gd.verticalAlignment = SWT.TOP;
        grp.setLayoutData(gd);        
        
        CLabel logoLabel = new CLabel(grp, SWT.NONE);
        logoLabel.setImage(VogueImageRegistry.getImage(this.getClass(), "castoblast_32x32.png")); 
        logoLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        logoLabel = new CLabel(grp, SWT.NONE);
        logoLabel.setText("Select Friends");
        logoLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        logoLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        logoLabel = new CLabel(grp, SWT.NONE);
        logoLabel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        logoLabel.setLayoutData(new GridData(GridData.FILL_VERTICAL));
        
        Composite smallComp = new Composite(grp,SWT.NONE);
        smallComp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        smallComp.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        shell.setImage(VogueImageRegistry.getImage(this.getClass(), "nova.png"));
        // pack below resets the size to the preferred size, so only the 50,50 position from these
        // bounds remains.
        shell.setBounds(50, 50, 300, 200);
        
        shell.addShellListener(new ShellAdapter() {
            public void shellClosed(ShellEvent e) {
                
            }
        });

        shell.pack();
        shell.open();

        // Dispatches events and sleeps when none are queued, until the shell is closed; the
        // constructor returns only after that.
        while(!shell.isDisposed()) {
            if(!display.readAndDispatch()) {
                display.sleep();
            }
        }        
        display.dispose();
    }
    
    /**
     * Shows the window by itself and returns once it is closed.
     */
    public static void main(String[] args){
        new FriendSelection();
    }
}
