/*
 * Builds an SWT month calendar of clickable day labels and reports the clicked day as a text
 * string. open() creates the child controls, either on a modal popup shell or on a bordered child
 * composite, and fills the grid through setDayForDisplay; in popup mode it runs its own event loop
 * and returns the selection once that shell closes. The arrow buttons and the Today button change
 * nowDate, through moveTo or directly, and redraw the grid. The mouse handlers record the clicked
 * cell in selectedLabel and selectedDate. open() must run before any navigation or drawing call,
 * because the labels those methods use are created there.
 */
package com.drarelix.frontend;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/*
 * A SWT widget which has GUI which is like Calendar.
 * User is able to select any date and we get that as a return 
 * from this.open method. 
 * User can click on the date and this date becomes highlighted.
 * In popup mode the pop-up is closed after a date is selected.
 * 
 * Features of the CalendarWidget
 * 
 * 1) Click on the Date. This returns the date.
 * */
public class CalendarWidget extends Composite implements MouseListener {
	
	static Logger logger = Logger.getLogger(CalendarWidget.class);
	private Display 	display			= null;
	private Date 		nowDate 		= null;
	private String		selectedDate 	= null;
	private	GridLayout	gridLayout		= null;
	private	GridData	gridData		= null;
	private CLabel 		sunday			= null;
	private CLabel 		monday			= null;
	private CLabel 		tuesday			= null;
	private CLabel 		wednesday		= null;
	private CLabel 		thursday		= null;
	private CLabel 		friday			= null;
	private CLabel 		saturday		= null;
	private Button 		yearUp			= null;
	private Button 		yearNext		= null;
	private Button 		monthUp			= null;
	private Button 		monthNext		= null;
	private CLabel 		nowLabel		= null;
	private CLabel 		selectedLabel	= null;
	private CLabel 		todaysLabel		= null;
	/**
	 * All grid cells below the weekday header, in layout order: each row of nine columns has a
	 * blank border cell at column 0 and column 8, with seven day cells between them.
	 */
	private CLabel 		[]days 			= new CLabel[52];
	private Menu 		dateMenu		= null;
	private Shell		shell			= null;
	/**
	 * Chooses between the two layouts in open(): a separate modal shell that closes on selection,
	 * or controls drawn inside this widget.
	 */
	private	boolean		popup			= true;
	
	
	/**
	 * Static so that the anonymous button listener in main can assign it.
	 */
	static CalendarWidget calendar = null;
    /**
     * Initializes the class. When stAlone is true the calendar opens
     * in its own popup shell, otherwise it is drawn inside this widget.
     */
	public CalendarWidget(Composite parent, int style, boolean stAlone) {
		
		super(parent, style);
		// Only stored here; the child controls are not built until open() is called.
		popup = stAlone;
		setLayout(new GridLayout(1, false));
        setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
	}
	
	/**
     * Initializes the class as a popup calendar.
     */
	public CalendarWidget(Composite parent) {
		this(parent, 0, true);
	}
	
	/**
	 * This sets the date menu, that would open if we want to see the events
	 * */
	public void setDateMenu(Menu menu){
		dateMenu = menu;
	}
	
	/**
	 * This draws a circle around today's date label
	 * */
	public void drawCircle(){
		
		logger.debug("drawCircle");
		
		// The oval is painted straight onto the label through a GC rather than in a paint
		// listener, so the label does not repaint it by itself; callers call this again after they
		// change the cells. todaysLabel must already be set by setDayForDisplay.
		GC gc = new GC(todaysLabel);
		gc.setLineWidth(2);
		gc.setLineCap(SWT.CAP_ROUND);
		gc.setLineJoin(SWT.JOIN_MITER);
		gc.setLineStyle(SWT.LINE_CUSTOM);
		gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
		// Inset by one pixel on each side so the 2-pixel line stays inside the label bounds.
		gc.drawOval(1, 1, todaysLabel.getBounds().width-2, todaysLabel.getBounds().height-2);
		gc.dispose();
	}
	
	/**
	 * Month is 1-based (1 = January), unlike Calendar.MONTH; any value outside 1 to 12 gives 0.
	 */
	private int getLastDayOfMonth(int year, int month){
        if(month == 1 || month == 3 || month == 5 || month == 7 || month == 8
                        || month == 10 || month == 12)
                return 31;
        if(month == 4 || month == 6 || month == 9 || month == 11)
                return 30;
        if(month == 2){
                if(isLeapYear(year))
                        return 29;
                else
                        return 28;
        }
        return 0;
	}	
	
	/**
	 * Gregorian rule: 1900 is divisible by 100 but not by 400, so it gives false, while 2000 gives
	 * true.
	 */
	public boolean isLeapYear(int year){
        if((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
                return true;
        return false;
	}
	
	/**
	 * Calendar.add rolls the larger fields as needed, so one month back from January gives
	 * December of the year before, and one month on from the 31st is clamped to the last day of
	 * the shorter month.
	 */
	private void moveTo(int type, int value){
        Calendar now = Calendar.getInstance();
        now.setTime(nowDate);
        now.add(type, value);
        // nowDate is stored before setDayForDisplay runs, because that method moves the Calendar
        // back to day 1.
        nowDate = new Date(now.getTimeInMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("MMMMMMMMMM yyyy");
        nowLabel.setText(formatter.format(nowDate));
        setDayForDisplay(now);
	}
	
	
	/**
	 * Changes the passed Calendar to the first day of its month, so callers must not rely on its
	 * date afterwards.
	 */
	private void setDayForDisplay(Calendar now){
		
        // The day of month of the shown date, read before the Calendar is moved; this is the
        // number that gets the circle in every month displayed, not only in the current one.
        int currentDay = now.get(Calendar.DATE);
        now.add(Calendar.DATE, -(now.get(Calendar.DATE)-1));
        // DAY_OF_WEEK runs from 1 for Sunday, so a month that starts on Sunday gets startIndex 0,
        // which matches the S M T W T F S header.
        int startIndex = now.get(Calendar.DAY_OF_WEEK) - 1;
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        // Month is converted to 1-based here to suit getLastDayOfMonth.
        int lastDay = getLastDayOfMonth(year, month);
        int endIndex = startIndex + lastDay - 1;
        int startday = 1;
        // Clears the highlights of the month shown before; the border pairs 8-9, 17-18 and so on
        // are skipped.
        for(int i = 0; i < 52; i++){
                if((i + 1)%9 == 0) {
                        i = i + 1;
                        continue;
                }
                
                if(!days[i].getBackground().equals(display.getSystemColor(SWT.COLOR_WHITE)))
                	days[i].setBackground(display.getSystemColor(SWT.COLOR_WHITE));
          }
        int borderCells = 0;
        // A cell's slot among the day cells is i - borderCells, where borderCells counts the border
        // cells already passed. Day 1 sits in slot startIndex and the last day in slot endIndex, so
        // a 31-day month starting on Saturday fills slots 6 to 36.
        for(int i = 0; i < 52; i++){
                //These cells are the blank border cells around the week rows
                if(i == 0 || i == 8 || i == 9 || i == 17 || i == 18 || i == 26 || i == 27 || i == 35 || i == 36 || i == 44 || i == 45){
                        borderCells = borderCells + 1;
                        continue;
                }
                
                // The lower bound compares against startIndex + 1 because the first row has passed
                // exactly one border cell (index 0); the upper bound adds the running borderCells
                // so later rows are shifted past their border cells.
                if(i >= startIndex + 1 && i <= endIndex + borderCells){
               
                        if(i == 20)
                        	days[i].setFont(new Font(Display.getDefault(), "Times New Roman", 8, SWT.BOLD));
                        // startday counts up from 1 only across cells inside the range, so the
                        // border cells between rows do not use up day numbers.
                        days[i].setText(startday + "");
                        days[i].setMenu(dateMenu);
                        days[i].setToolTipText("Click on the Date to see the events");
                        
                        if(startday == currentDay){
                                // The info background is set only on the first fill, while
                                // todaysLabel is still null; later fills only move todaysLabel and
                                // redraw the circle.
                                if(todaysLabel == null)
                                	days[i].setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
                                
                                todaysLabel = days[i];
                                drawCircle();
                                logger.debug("Setting "+startday+" to BLUE");
                        }
                        startday++;
                }
                else{
                        // Cells outside the month are emptied, and their menu and tooltip are
                        // removed, so mouseDoubleClick ignores them through the empty-text check.
                        days[i].setText("");
                        days[i].setMenu(null);
                        days[i].setToolTipText(null);
                }
         }
 }
	
	public void previousYear(){
        moveTo(Calendar.YEAR, -1);
	}

	public void nextYear(){
        moveTo(Calendar.YEAR, 1);
	}

	public void nextMonth(){
        moveTo(Calendar.MONTH, 1);
	}

	public void previousMonth(){
        moveTo(Calendar.MONTH, -1);
	}
	
	public void mouseDoubleClick(MouseEvent e) {
		
		// Every label in days has this widget as its mouse listener, so the source is always one
		// of those CLabels.
		CLabel day = (CLabel)e.getSource();
		
		if(day.getText().equals(""))
			return;
		
		// Text is compared with today's label, so the gray highlight of the previous pick is
		// removed unless it shows the same day number as the circled cell.
		if(selectedLabel != null && !selectedLabel.getText().equals(todaysLabel.getText()))
			selectedLabel.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		
		selectedLabel = day;
		// The result is the month-and-year header text, a hyphen, and the day number, for example
		// the header followed by "-14".
		selectedDate = nowLabel.getText()+"-"+day.getText();
		
		//Because we don't want to loose focus in todays date
		if(!selectedLabel.getText().equals(todaysLabel.getText()))
			selectedLabel.setBackground(display.getSystemColor(SWT.COLOR_GRAY));
		
		logger.debug(selectedDate);
		drawCircle();
		
		// Closing the shell ends the event loop in open(), which then returns selectedDate.
		if(popup)
			shell.close();
	}

	public void mouseDown(MouseEvent e) {
		
		// Delegating makes a single press select a date, without waiting for a double click.
		mouseDoubleClick(e);
	}
	public void mouseUp(MouseEvent e) {}
	
	
	/**
	 * Returns selectedDate, which stays null if the popup is closed without a pick; in embedded
	 * mode it returns at once, before any click.
	 */
	public Object open(){
		
		display = Display.getDefault();
		
		Composite thisComp = null;
		
		if(popup){
			// PRIMARY_MODAL blocks input to the parent shell while the calendar is open.
			shell = new Shell(getShell(), SWT.PRIMARY_MODAL | SWT.TITLE);
        	shell.setText("Calendar ver0.02");
        	shell.setSize(230, 220);
        	thisComp = shell;
		}
		else{
			// In embedded mode the grid goes in a child composite, which sits in the one-column
			// GridLayout set by the constructor.
			thisComp = new Composite(this, SWT.BORDER);
			thisComp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		}

		
        gridLayout = new GridLayout();
        // Nine columns: seven weekdays plus one spacer column on each side; every row below must
        // add up to nine cells.
        gridLayout.numColumns = 9;
        gridLayout.marginTop = 0;
        gridLayout.marginBottom = 0;
        gridLayout.marginWidth = 0;
        gridLayout.verticalSpacing = 0;
        gridLayout.horizontalSpacing = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginRight = 0;
        thisComp.setLayout(gridLayout);
        
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        monthUp = new Button(thisComp, SWT.PUSH | SWT.FLAT);
        monthUp.setText("<");
        monthUp.setLayoutData(gridData);
        monthUp.addSelectionListener(new SelectionAdapter(){
                public void widgetSelected(SelectionEvent e){
                        previousMonth();
                }
        });
        
        nowLabel = new CLabel(thisComp, SWT.CENTER | SWT.SHADOW_OUT);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        // The span of 7 plus the two arrow buttons fills the nine-column header row.
        gridData.horizontalSpan = 7;
        nowLabel.setLayoutData(gridData);
        SimpleDateFormat formatter = new SimpleDateFormat("MMMMMMMMMM yyyy");
        nowLabel.setText(formatter.format(new Date()));
        nowLabel.setBackground(display.getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT));
        
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        monthNext = new Button(thisComp, SWT.PUSH | SWT.FLAT);
        monthNext.setText(">");
        monthNext.setLayoutData(gridData);
        monthNext.addSelectionListener(new SelectionAdapter(){
                public void widgetSelected(SelectionEvent e){ nextMonth();}
        });
        
        // Takes column 0 of the weekday row so the seven letters line up over the day cells.
        CLabel headerLeftSpacer = new CLabel(thisComp, SWT.NONE);
        headerLeftSpacer.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        
        sunday = new CLabel(thisComp, SWT.RIGHT);
        gridData = new GridData(GridData.FILL_BOTH);
        sunday.setLayoutData(gridData);
        sunday.setFont(new Font(Display.getDefault(), "Times New Roman", 8, SWT.RIGHT_TO_LEFT));
        sunday.setText("S");
         monday = new CLabel(thisComp, SWT.RIGHT);
        gridData = new GridData(GridData.FILL_BOTH);
        monday.setLayoutData(gridData);
        monday.setFont(new Font(Display.getDefault(), "Times New Roman", 8, SWT.RIGHT_TO_LEFT));
        monday.setText("M");
        tuesday = new CLabel(thisComp, SWT.RIGHT);
        gridData = new GridData(GridData.FILL_BOTH);
        tuesday.setLayoutData(gridData);
        tuesday.setFont(new Font(Display.getDefault(), "Times New Roman", 8, SWT.RIGHT_TO_LEFT));
        tuesday.setText("T");
        wednesday = new CLabel(thisComp, SWT.RIGHT);
        gridData = new GridData(GridData.FILL_BOTH);
        wednesday.setLayoutData(gridData);
        wednesday.setFont(new Font(Display.getDefault(), "Times New Roman", 8, SWT.RIGHT_TO_LEFT));
        wednesday.setText("W");
        thursday = new CLabel(thisComp, SWT.RIGHT);
        gridData = new GridData(GridData.FILL_BOTH);
        thursday.setLayoutData(gridData);
        thursday.setFont(new Font(Display.getDefault(), "Times New Roman", 8, SWT.RIGHT_TO_LEFT));     
        thursday.setText("T");
        friday = new CLabel(thisComp, SWT.RIGHT);
        gridData = new GridData(GridData.FILL_BOTH);
        friday.setLayoutData(gridData);
        friday.setFont(new Font(Display.getDefault(), "Times New Roman", 8, SWT.RIGHT_TO_LEFT));
        friday.setText("F");
        saturday = new CLabel(thisComp, SWT.RIGHT);
        gridData = new GridData(GridData.FILL_BOTH);
        saturday.setLayoutData(gridData);
        saturday.setFont(new Font(Display.getDefault(), "Times New Roman", 8, SWT.RIGHT_TO_LEFT));
        saturday.setText("S");
        
        CLabel headerRightSpacer = new CLabel(thisComp, SWT.NONE);
        headerRightSpacer.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        
        //Labels for displaying the actual dates
        for(int i = 0; i < 52; i++){
                // The grid is filled in creation order, so index i lands at row i / 9 and column i
                // % 9 of the day area; setDayForDisplay relies on this to know which indices are
                // border cells.
                days[i] = new CLabel(thisComp, SWT.RIGHT | SWT.FULL_SELECTION);
                gridData = new GridData(GridData.FILL_HORIZONTAL);
                gridData.widthHint = 18;
                gridData.heightHint = 18;
                gridData.horizontalIndent = 0;
                gridData.verticalIndent = 0;
                days[i].setLayoutData(gridData);
                days[i].setBackground(display.getSystemColor(SWT.COLOR_WHITE));
                days[i].addMouseListener(this);
        }
        
        // The three bottom controls each span 3 columns, giving nine columns for the Today row.
        CLabel bottomLeftSpacer = new CLabel(thisComp, SWT.NONE);
        bottomLeftSpacer.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 3;
        bottomLeftSpacer.setLayoutData(gridData);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 3;
        Button today = new Button(thisComp, SWT.PUSH | SWT.FLAT);
        today.setText("Today");
        today.setLayoutData(gridData);
        today.addSelectionListener(new SelectionAdapter(){
                public void widgetSelected(SelectionEvent e){
                       Calendar now = Calendar.getInstance();
                       // nowDate is reset to the current time so that later arrow clicks move from
                       // today.
                       nowDate = now.getTime();
                       SimpleDateFormat formatter = new SimpleDateFormat("MMMMMMMMMM yyyy");
                       nowLabel.setText(formatter.format(now.getTime()));
                       setDayForDisplay(now);
                       drawCircle();
                }
        });
        CLabel bottomRightSpacer = new CLabel(thisComp, SWT.NONE);
        bottomRightSpacer.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 3;
        bottomRightSpacer.setLayoutData(gridData);
        // The first fill uses the current date, so the grid opens on this month with today
        // circled.
        Calendar now = Calendar.getInstance();
        nowDate = new Date(now.getTimeInMillis());
        setDayForDisplay(now);
        
        // Only the popup needs its own loop; in embedded mode the caller's loop already dispatches
        // events.
        if(popup){
	        shell.open();
	        Display display = getShell().getDisplay();
	        while (!shell.isDisposed()) {
	            if (!display.readAndDispatch()) display.sleep();
	        }
        }
        return selectedDate;
	}

	
	/**
	 * Small demo: with popupWindow true, a button opens a new popup calendar on each press; with
	 * false, the calendar is embedded straight into the shell.
	 */
	public static void main(String args[]) {
		
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setText("");
        FillLayout fl = new FillLayout();
		shell.setLayout(fl);
		boolean popupWindow = true;
		

		if(popupWindow){
			Button open = new Button(shell, SWT.PUSH);
			open.setText("open");
			open.addSelectionListener(new SelectionAdapter(){
				
				@Override
				public void widgetSelected(SelectionEvent e) {
					// A new CalendarWidget is built on each press, and its open() blocks inside
					// this listener until the popup closes.
					calendar = new CalendarWidget(shell);
	        		calendar.open();
				}
			});
		}
		else{
			calendar = new CalendarWidget(shell, SWT.NONE, false);
			calendar.open();
		}
  
        // Set shell size and open
		shell.pack();
		shell.open();
		// In popup mode calendar is still null here, because it is created only when the button is
		// pressed.
		if(calendar != null)
			calendar.drawCircle();

		//	Listen for events until the shell is disposed
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
}
