/*
 * Shows a small borderless About window whose body text depends on the package reported by
 * DataBinder. The shell is built once and stored in a static field; showAbout creates it on the
 * first call and only makes it visible again afterwards. A click on the shell or on its group,
 * logo label or body text hides it. Closing is vetoed, so the same shell stays alive for reuse.
 */
package com.drarelix.frontend;

import com.drarelix.common.DataBinder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import zaltetor.VogueImageRegistry;

public class About 
{
    /**
     * Shared by every mouse listener and by showAbout; a non-null value means the window already
     * exists.
     */
    static Shell abtShell = null ;
    
    String voicechumStandardText = 
    "VoiceChum Standard is a set of nimble applications bundled together to work seemlessly with Skype users with any or no other VoiceChum product.";
    
    String voicechumProfText = "VoiceChum Professional is a valueble set of applications that meet the needs and expectations of serious skype users.";
    
    String voicechumBizText = "VoiceChum Business is a suite of applications suitable for a home/small/branch office locations that work using skype.";
    
    String copyright = "Copyright " + '\u00A9' + " 2005-2006, Acme Softworks Inc., All Rights Reserved.";
    
    /**
     * Private, so windows are made only through showAbout; the title appears only as the shell's
     * tooltip.
     */
    private About(Composite parent, final String title)
    {
        abtShell = new Shell(SWT.ON_TOP | SWT.TOOL) ;
        abtShell.setParent(parent);
        abtShell.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        abtShell.setLayout(new GridLayout(1, false));
        abtShell.setToolTipText(title);
        
        Group grp = new Group(abtShell, SWT.NONE) ;
        grp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        grp.setLayout(new GridLayout()) ;
        grp.addMouseListener(new MouseAdapter()
        {
            public void mouseDown(MouseEvent e)
            {
                abtShell.setVisible(false) ;
            }
        });        
        
        CLabel label = new CLabel(grp, SWT.CENTER) ;
        label.setImage(VogueImageRegistry.getImage(getClass(), "voicechum.bmp"));
        label.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        label.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        label.addMouseListener(new MouseAdapter()
        {
            public void mouseDown(MouseEvent e)
            {
                abtShell.setVisible(false) ;
            }
        });        

        Text text = new Text(grp, SWT.SINGLE | SWT.RESIZE | SWT.CENTER) ;
        text.setEditable(false) ;
        text.setEnabled(false);
        text.setFont(new Font(Display.getDefault(), "Times New Roman", 14, SWT.CENTER | SWT.BOLD));
        text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        text.setText("VoiceChum 2.0") ;
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        text = new Text(grp, 
                        SWT.MULTI | 
                        SWT.NO_FOCUS |
                        SWT.CENTER | SWT.WRAP) ;
        text.setEditable(false) ;
        text.setEnabled(false);
        text.setFont(new Font(Display.getDefault(), "Times New Roman", 10, SWT.CENTER));

        // Reserves about 200 by 130 pixels so the wrapped description has room to break over
        // several lines.
        GridData layoutData = new GridData(GridData.FILL_VERTICAL) ;
        layoutData.verticalSpan = 5 ;
        layoutData.grabExcessVerticalSpace = true ;
        layoutData.heightHint = 130 ;
        layoutData.widthHint = 200 ;
        text.setLayoutData(layoutData);
        text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        text.addMouseListener(new MouseAdapter()
        {
            public void mouseDown(MouseEvent e)
            {
                abtShell.setVisible(false) ;
            }
        });        

        // If the package matches none of the three cases, the body text stays empty.
        if (DataBinder.getInstance().getPkg() == DataBinder.Gampa.VoiceChumSkypeStandard)
        {
            text.setText("\n" + voicechumStandardText + "\n\n" + copyright);
        }
        else if (DataBinder.getInstance().getPkg() == DataBinder.Gampa.VoiceChumSkypeProfessional) 
        {
            text.setText("\n" + voicechumProfText + "\n\n" + copyright);
        }
        else if (DataBinder.getInstance().getPkg() == DataBinder.Gampa.VYAPARAM) 
        {
            text.setText("\n" + voicechumBizText + "\n\n" + copyright);
        }        

        abtShell.setImage(VogueImageRegistry.getImage(getClass(), "nova.png"));
        // pack below sets the shell to its preferred size, so only the position set here remains.
        abtShell.setBounds(150, 150, 300, 200);
        abtShell.addMouseListener(new MouseAdapter()
        {
            public void mouseDown(MouseEvent e)
            {
                abtShell.setVisible(false) ;
            }
        });
        
        // Cancelling the close event keeps the shell undisposed, so later showAbout calls can
        // reuse it.
        abtShell.addShellListener(new ShellAdapter()
        {
            public void shellClosed(ShellEvent e) 
            {
                abtShell.setVisible(false) ;
                e.doit = false ;
            } 
        });                
        
        abtShell.pack() ;
        abtShell.open() ;
    }
    
    /**
     * Call on the UI thread; VassConsole.shell becomes the parent only on the first call.
     */
    static public void showAbout(String title)
    {
        if (abtShell == null)
        {
            new About(VassConsole.shell, title) ;
        }
        else
        {
            abtShell.setVisible(true) ;
        }
    }
}
