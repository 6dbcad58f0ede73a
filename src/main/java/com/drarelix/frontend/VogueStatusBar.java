/*
 * Builds a status bar composite with a text label, a toolbar of four navigation items and a
 * progress bar that is hidden at first. The label shows a Skype user prefix and a
 * package-dependent status string, and the toolbar items call VassConsole.updateView with codes 1
 * to 4, the paged pair being enabled according to the view id. setProgress shows, hides or
 * recreates the progress bar and then relays the composite, and computeSize reports a height large
 * enough for either the label or the bar.
 */
package com.drarelix.frontend;

import com.drarelix.common.DataBinder;
import com.drarelix.common.VassConstants;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import zaltetor.VogueImageRegistry;

public class VogueStatusBar extends Composite
{
	private Label text;
	private ProgressBar progressbar;
	/**
	 * True while the current bar was created with SWT.INDETERMINATE; setProgress uses it to decide
	 * whether the bar must be recreated.
	 */
	private boolean indeterminate;
	
	/**
	 * Kept as a field so computeSize can read its margin height.
	 */
	private GridLayout layout=new GridLayout();
	
	/**
	 * Creates new status bar with the view id of the view for the display of Next and Prev 
	 * @param parent 
	 * @param style
	 * @param vId ViewId with {@link VassConsoleUtils.ViewId} 
	 */
	public VogueStatusBar(Composite parent, int style, VassConsoleUtils.ViewId vId)
	{
		super(parent, style);

		layout.numColumns = 2;
		layout.marginHeight = 0;
		layout.makeColumnsEqualWidth = false;

		setLayout(layout);

		// Text
		text = new Label(this, SWT.LEFT);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = SWT.FILL;
		text.setLayoutData(data);
		// The prefix is added only when a non-empty user id is known; for example, user id abc
		// gives Skype:abc - followed by the status text.
		String preText="";
		if(VassConsoleUtils.userId!=null && VassConsoleUtils.userId.length()>0)
			preText="Skype:"+VassConsoleUtils.userId + " - ";
		
		// Every package except VoiceChumSkypeStandard shows the prof status string.
		if (DataBinder.getInstance().getPkg()!= DataBinder.Gampa.VoiceChumSkypeStandard){
			text.setText(preText+VassConsoleUtils.rb.getString("zaltetor.main.prof.status"));
		}else {
			text.setText(preText+ VassConsoleUtils.rb.getString("zaltetor.main.stand.status"));
		}
		
		Composite navComp=new Composite(this,SWT.BORDER | SWT.RIGHT);
		data=new GridData(GridData.HORIZONTAL_ALIGN_END | GridData.FILL_HORIZONTAL);
		navComp.setLayoutData(data);
		
		GridLayout navLayout=new GridLayout(1,false);
		
		navComp.setLayout(navLayout);
		
		ToolBar toolBar = new ToolBar(navComp, SWT.FLAT | SWT.RIGHT);
		
		ToolItem item;		
		
		item = new ToolItem(toolBar, SWT.PUSH);
		item.setText(VassConsoleUtils.rb.getString("zaltetor.main.previous"));
		item.setImage(VogueImageRegistry.getImage(CoolBarActions.class,"bluetoparrow.png"));
		item.setHotImage(VogueImageRegistry.getImage(CoolBarActions.class,"orangetoparrow.png"));
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt){
				VassConsole.updateView(1);
			}
		});		
		
		item = new ToolItem(toolBar, SWT.NONE);
		item.setText(VassConsoleUtils.rb.getString("zaltetor.main.next"));
		item.setImage(VogueImageRegistry.getImage(CoolBarActions.class,"bluebottomarrow.png"));		
		item.setHotImage(VogueImageRegistry.getImage(CoolBarActions.class,"orangebottomarrow.png"));
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt){
				VassConsole.updateView(2);
			}
		});
			
		// The paged Previous and Next items are enabled for every view except the calendar, and
		// for the friends view only when VassConstants.DIS_ALL_FRNDS is false.
		boolean enableLeftRight=false;
		if((vId != VassConsoleUtils.ViewId.Calendar_View)){
			enableLeftRight=true;
			}
		
		if(vId == VassConsoleUtils.ViewId.Friends_View){
			if(VassConstants.DIS_ALL_FRNDS){
				enableLeftRight = false;
			}
			else{
				enableLeftRight = true;
			}
		}
		
		item = new ToolItem(toolBar, SWT.NONE);
		item.setText(VassConsoleUtils.rb.getString("zaltetor.main.previous")+ " "+VassConstants.DIS_COUNT);
		item.setImage(VogueImageRegistry.getImage(CoolBarActions.class,"blueleftarrow.png"));		
		item.setHotImage(VogueImageRegistry.getImage(CoolBarActions.class,"orangeleftarrow_8x8.png"));
		item.setEnabled(enableLeftRight);
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt){
				VassConsole.updateView(3);
			}
		});
		
		item = new ToolItem(toolBar, SWT.NONE);
		item.setText(VassConsoleUtils.rb.getString("zaltetor.main.next") + " "+VassConstants.DIS_COUNT);
		item.setImage(VogueImageRegistry.getImage(CoolBarActions.class,"bluerightarrow.png"));
		item.setHotImage(VogueImageRegistry.getImage(CoolBarActions.class,"orangerightarrow.png"));
		item.setEnabled(enableLeftRight);
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt){
				VassConsole.updateView(4);
			}
		});

		// The progress bar wraps to a second row and stays hidden until setProgress shows it.
		progressbar = new ProgressBar(this, SWT.SMOOTH | SWT.BORDER | SWT.HORIZONTAL);
		// Selection runs from 0 to 200, so setProgress(50) fills a quarter of the bar.
		progressbar.setMaximum(200);
		progressbar.setVisible(false);
	}
	
	@Override
	public Point computeSize(int widthHint, int heightHint)
	{
		// A width hint is used as given; without a height hint the height is the larger of the bar
		// and label heights, each plus twice the margin, and the bar counts even while hidden so
		// the height stays steady when it appears.
		Point back = super.computeSize(widthHint, heightHint);
		
		if (widthHint != SWT.DEFAULT)
			back.x = widthHint;
		
		if (heightHint != SWT.DEFAULT)
			back.y = heightHint;
		else
		{
			back.y = progressbar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y + layout.marginHeight * 2;
			int y = text.computeSize(SWT.DEFAULT, SWT.DEFAULT).y 
					+ layout.marginHeight * 2;
			if (back.y < y)
				back.y = y;
		}
		
		return back;
	}
	
	/**
	 * Rebuilds the label from VassConsoleUtils.userId and the current package the same way the
	 * constructor does.
	 */
	public void setUser(String user){
		String preText="";
		if(VassConsoleUtils.userId!=null && VassConsoleUtils.userId.length()>0)
			preText="Skype:"+VassConsoleUtils.userId + " - ";
			
		if (DataBinder.getInstance().getPkg()!= DataBinder.Gampa.VoiceChumSkypeStandard){
			text.setText(preText+VassConsoleUtils.rb.getString("zaltetor.main.prof.status"));
		}else
			text.setText(preText+VassConsoleUtils.rb.getString("zaltetor.main.stand.status"));
	}
	
	public void setText(String text)
	{
		this.text.setText(text);
	}
	
  /**
   * Negative values hide the bar but still pass through to setSelection; other values show it, and
   * since 2 is reserved for indeterminate mode a determinate selection of exactly 2 cannot be
   * shown.
   */
  public void setProgress(int progress)
  {
  	// 2 switches the bar to indeterminate mode
  	if (progress < 0 && progress != 2)
  		progressbar.setVisible(false);
  	else
  		progressbar.setVisible(true);
  		
  	
  	// SWT fixes a widget's style at creation, so switching to indeterminate disposes the bar and
  	// creates a new one; the flag keeps repeated calls with 2 from recreating it again.
  	if (progress == 2 && !indeterminate)
  	{
  		indeterminate = true;
  		progressbar.dispose();
	  	progressbar = new ProgressBar(this, SWT.SMOOTH | SWT.BORDER | SWT.HORIZONTAL | SWT.INDETERMINATE);  
	  	progressbar.setMinimum(0);
	  	progressbar.setMaximum(200);
	  	GridData data = new GridData();
	  	data.widthHint = 200;
	  	data.grabExcessHorizontalSpace = true;
	  	data.horizontalAlignment = GridData.END;
	  	progressbar.setLayoutData(data);
  	}
  	else if (progress != 2)
  	{
	  	// Leaving indeterminate mode likewise replaces the bar with a determinate one before the
	  	// selection is applied; the replacement gets a 200-pixel width hint aligned to the end,
	  	// unlike the bar made in the constructor.
	  	if (indeterminate)
	  	{
	  		indeterminate = false;
	 		progressbar.dispose();
 			progressbar = new ProgressBar(this, SWT.SMOOTH | SWT.BORDER | SWT.HORIZONTAL);  
 			progressbar.setMinimum(0);
 			progressbar.setMaximum(200);
 			GridData data = new GridData();
 			data.widthHint = 200;
 			data.grabExcessHorizontalSpace = true;
 			data.horizontalAlignment = GridData.END;
 			progressbar.setLayoutData(data);
	  	} 
	  	
 			progressbar.setSelection(progress); 
  	}

  	// Relays the children so a shown, hidden or replaced bar takes its place.
  	layout();
  }
  
  
}
