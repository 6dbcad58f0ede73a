/*
 * A month calendar built from SWT labels that lets the user pick a day, either in its own modal
 * popup shell or embedded inside this composite. open() builds a nine-column grid of a navigation
 * row, a weekday row and 52 day cells whose outer columns stay blank, then fills it through
 * setDayForDisplay. The month, year and Today controls move nowDate and redraw through that same
 * method. Clicking a numbered cell marks it and sends a short date string to the recorded Text
 * field and the event handler; in popup mode it then closes the shell, which ends open()'s event
 * loop and returns the selection. open() must run before any navigation or click, since it creates
 * the display, header label and cells those paths use.
 */
package com.drarelix.frontend;

import com.drarelix.common.VassConstants;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import zaltetor.VogueImageRegistry;

/**
 * Registered by open() as the MouseListener of every day cell, so the mouse callbacks below see
 * only those labels.
 */
public class CalendarWidgetTwo extends Composite implements MouseListener {

  private Display display = null;
  /**
   * Date whose month is displayed; set by open() and the Today button, and shifted by moveTo().
   */
  private Date nowDate = null;
  /**
   * Header text, a "-" and the day number of the last clicked cell; null until a day is picked,
   * and the value open() returns.
   */
  private String selectedDate = null;
  private GridLayout gridLayout = null;
  private GridData gridData = null;

  private CLabel sunday = null;
  private CLabel monday = null;
  private CLabel tuesday = null;
  private CLabel wednesday = null;
  private CLabel thursday = null;
  private CLabel friday = null;
  private CLabel saturday = null;

  private Button yearUp = null;
  private Button yearNext = null;
  private Button monthUp = null;
  private Button monthNext = null;
  private CLabel nowLabel = null;
  private CLabel selectedLabel = null;
  private CLabel todaysLabel = null;

  /**
   * Day cells in row-major order over nine columns. Indices 0, 8, 9, 17, 18, 26, 27, 35, 36, 44
   * and 45 fall in the outer columns and stay blank, which leaves 41 cells for days.
   */
  private CLabel[] days = new CLabel[52];

  private Menu dateMenu = null;

  private Shell shell = null;
  /**
   * True when open() builds its own modal shell and blocks; false when the grid is placed inside
   * this composite.
   */
  private boolean popup = true;
  private Text textFieldToUpdate = null;

  int nowMonth;
  int nowYear;
  /**
   * Popup bounds recorded by setPosition(); open() takes only x and y from it and keeps a 180 by
   * 180 size.
   */
  Rectangle position = null;
  /**
   * Instance created and opened by main().
   */
  static CalendarWidgetTwo calendar = null;
  WidgetSelectionEvent evtHandler = null;

  public CalendarWidgetTwo(Composite parent, int style, boolean stAlone) {
    super(parent, style);
    this.popup = stAlone;
    setLayout(new GridLayout(1, false));
    // Falls back to a plain white background when no background image name is configured.
    if (VassConstants.DEFAULT_BACKGROUND_IMAGE.length() == 0) {
      setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
    } else {
      this.setBackgroundImage(VogueImageRegistry.getImage(CalendarTableActions.class,
              VassConstants.DEFAULT_BACKGROUND_IMAGE));
    }
  }

  public CalendarWidgetTwo(Composite parent) {
    this(parent, SWT.NONE, true);
  }

  public void setDateMenu(Menu menu) {
    this.dateMenu = menu;
  }

  public void setEventHandler(WidgetSelectionEvent evtHdlr) {
    this.evtHandler = evtHdlr;
  }

  public void drawCircle() {

    if ((shell != null) && shell.isDisposed()) {
      return;
    }

  }

  /**
   * Expects a 1-based month; any value outside 1 to 12 yields 0.
   */
  private int getLastDayOfMonth(int year, int month) {
    if ((month == 1) || (month == 3) || (month == 5) || (month == 7) || (month == 8) || (month == 10) || (month == 12)) {
      return 31;
    } else if ((month == 4) || (month == 6) || (month == 9) || (month == 11)) {
      return 30;
    } else if (month == 2) {
      if (isLeapYear(year)) {
        return 29;
      } else {
        return 28;
      }
    }

    return 0;
  }

  public boolean isLeapYear(int year) {
    // && binds tighter than ||, so this reads (divisible by 4 and not by 100) or divisible by 400:
    // 1900 gives false, 2000 gives true.
    if (((year % 4) == 0) && ((year % 100) != 0) || ((year % 400) == 0)) {
      return true;
    }
    return false;
  }

  /**
   * Shifts nowDate by value units of the Calendar field type, which clamps the day, so one month
   * on from the 31st lands on the last day of a shorter month. Needs open() to have set nowDate,
   * nowLabel and display first.
   */
  private void moveTo(int type, int value) {

    Calendar now = Calendar.getInstance();
    now.setTime(nowDate);
    now.add(type, value);

    nowDate = new Date(now.getTimeInMillis());
    // Four or more M letters give the full month name, so the header reads month name, one space,
    // four-digit year; mouseDoubleClick splits on that space.
    SimpleDateFormat formatter = new SimpleDateFormat("MMMMMMMMMM yyyy");
    this.nowLabel.setText(formatter.format(nowDate));
    setDayForDisplay(now);

  }

  /**
   * Cell index recorded for the current day. It starts at 100, outside 0 to 51, so the guard in
   * setDayForDisplay skips it until a real index is stored.
   */
  int prevPaintInd = 100;

  private void setDayForDisplay(Calendar now) {

    // The day is read before the calendar is rewound to the 1st, because it picks todaysLabel
    // below.
    int currentDay = now.get(Calendar.DAY_OF_MONTH);
    now.add(Calendar.DAY_OF_MONTH, -(now.get(Calendar.DAY_OF_MONTH) - 1));

    // DAY_OF_WEEK runs from 1 (Sunday) to 7, so startIndex is 0 to 6, the column of the 1st
    // counted from the Sunday column.
    int startIndex = now.get(Calendar.DAY_OF_WEEK) - 1;
    int year = now.get(Calendar.YEAR);
    int month = now.get(Calendar.MONTH) + 1;

    int lastDay = getLastDayOfMonth(year, month);
    // Zero-based position of the month's last day in a seven-column layout with no filler cells.
    int endIndex = startIndex + lastDay - 1;

    int startday = 1;
    int j = 0;

    // Turns any blue cell white again, stepping over indices where i + j is a multiple of 8.
    for (int i = 0; i < 52; i++) {
      if (((i + j) % 8) == 0) {
        i++;
        j++;
        continue;
      } else {
        if (days[i].getBackground().equals(display.getSystemColor(SWT.COLOR_BLUE))) {
          days[i].setBackground(display.getSystemColor(SWT.COLOR_WHITE));
        }
      }

    }

    // Whitens the cell recorded as the current day before the new month is painted.
    if ((this.prevPaintInd >= 0) && (this.prevPaintInd < 52)) {
      days[this.prevPaintInd].setBackground(this.display.getSystemColor(SWT.COLOR_WHITE));
    }

    // borderCells counts the filler cells skipped so far
    for (int i = 0, borderCells = 0; i < 52; i++) {

      // These are the left and right filler columns. Counting them shifts the upper bound by the
      // filler passed so far: for a 31-day month starting on Sunday, startIndex is 0 and endIndex
      // 30, day 1 lands at index 1, and day 31 at index 39, where nine filler cells have been
      // counted, so 30 + 9 = 39 closes the range.
      if ((i == 0) || (i == 8) || (i == 9) || (i == 17) || (i == 18) || (i == 26) || (i == 27) || (i == 35)
              || (i == 36) || (i == 44) || (i == 45)) {
        borderCells++;
        continue;
      } else if ((i >= (startIndex + 1)) && (i <= (endIndex + borderCells)))

      {

        // Cell 20 is the Monday column of the third week row; it alone gets a bold font.
        if (i == 20) {
          days[i].setFont(new Font(Display.getDefault(), "Times New Roman", 8, SWT.BOLD));
        }

        days[i].setText(startday + "");
        days[i].setMenu(dateMenu);
        days[i].setBackground(this.display.getSystemColor(SWT.COLOR_WHITE));
        days[i].setToolTipText(VassConsoleUtils.rb.getString("zaltetor.calendar.tooltip.menu"));

        // The cell matching the shown date's day becomes todaysLabel; prevPaintInd takes its index
        // only the first time, while todaysLabel is still null.
        if (startday == currentDay) {
          if (todaysLabel == null) {
            prevPaintInd = i;
          }
          todaysLabel = days[i];
        }

        // Makes today's cell purple
        if ((startday == (Calendar.getInstance()).get(Calendar.DAY_OF_MONTH))
                && (now.get(Calendar.MONTH) == (Calendar.getInstance()).get(Calendar.MONTH))
                && (now.get(Calendar.YEAR) == (Calendar.getInstance()).get(Calendar.YEAR))) {

          // setBackground(Image) paints the cell with an image instead of a colour; this happens
          // only when the shown month and year are the current ones and the cell holds today's
          // day.
          days[i].setBackground(VogueImageRegistry.getImage(this.getClass(), "red_purple.bmp"));
        }
        startday++;
      } else {

        // Cells outside the month lose their text, menu and tooltip, and mouseDoubleClick relies
        // on the empty text to ignore them.
        days[i].setText("");
        days[i].setMenu(null);
        days[i].setToolTipText(null);
        days[i].setBackground(this.display.getSystemColor(SWT.COLOR_WHITE));
      }
    }
  }

  public void previousYear() {
    moveTo(Calendar.YEAR, -1);
  }

  public void nextYear() {
    moveTo(Calendar.YEAR, 1);

  }

  public void nextMonth() {
    moveTo(Calendar.MONTH, 1);
  }

  public void previousMonth() {
    moveTo(Calendar.MONTH, -1);
  }

  @Override
  public void mouseDoubleClick(MouseEvent e) {

    // open() adds this listener only to the day cells, so the source is one of them.
    CLabel day = (CLabel) e.getSource();

    if (day.getText().equals("")) {
      return;
    }

    // Compares by text, not identity: a previous selection showing the same number as todaysLabel
    // keeps its background.
    if ((selectedLabel != null) && !selectedLabel.getText().equals(todaysLabel.getText())) {
      selectedLabel.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
    }

    selectedLabel = day;
    // The header text, a "-" and the day number, which is what open() returns.
    selectedDate = nowLabel.getText() + "-" + day.getText();

    // Marks the new selection with an outline image unless its number equals today's cell.
    if (!selectedLabel.getText().equals(todaysLabel.getText())) {
      selectedLabel.setBackground(VogueImageRegistry.getImage(this.getClass(), "red_outline.bmp"));
    }

    if (textFieldToUpdate != null) {
      // Relies on the header being "<month name> <year>" with a single space. The month is cut to
      // at most three letters, giving e.g. "Mar 5, 2024".
      String[] monYear = this.nowLabel.getText().split(" ");
      textFieldToUpdate.setText(monYear[0].substring(0, Math.min(3, monYear[0].length())) + " " + day.getText()
              + ", " + monYear[1]);
    }

    if (this.evtHandler != null) {
      String[] monYear = this.nowLabel.getText().split(" ");
      this.evtHandler.widgetSelected(monYear[0].substring(0, Math.min(3, monYear[0].length())) + " " + day.getText()
              + ", " + monYear[1]);
    }
    drawCircle();
    // Closing the shell disposes it, which ends the event loop in open() so that it returns
    // selectedDate.
    if (popup == true) {
      this.shell.close();
    }

  }

  /**
   * Must run before open() to place the popup; in embedded mode only the text field is kept.
   */
  public void setPosition(Rectangle rect, Text textField) {
    if (popup == true) {
      position = rect;
    }
    this.textFieldToUpdate = textField;
  }

  /**
   * Has an effect only while the popup shell that open() created is open. The text field is recorded
   * either way.
   */
  public void showPopup(Rectangle rect, Text textField) {

    if ((popup == true) && (shell != null) && !shell.isDisposed()) {
      this.shell.setBounds(rect);
      this.shell.setVisible(true);
    }
    this.textFieldToUpdate = textField;

  }

  @Override
  public void mouseDown(MouseEvent e) {
    // A single press selects a day, by the same path as a double click.
    this.mouseDoubleClick(e);
  }

  @Override
  public void mouseUp(MouseEvent e) {

  }

  public Object open() {
    display = Display.getDefault();
    Composite thisComp = null;
    if (popup == true) {
      // PRIMARY_MODAL blocks input to the parent shell while the calendar is open; in popup mode
      // the grid is built in this shell, not in this composite.
      shell = new Shell(this.getParent().getShell(), SWT.PRIMARY_MODAL);
      shell.setText("Calendar");
      shell.setSize(180, 180);
      thisComp = shell;

      this.getParent().getShell().getBounds();
      if (position != null) {
        shell.setBounds(position.x, position.y, 180, 180);
      }
    } else {
      thisComp = new Composite(this, SWT.BORDER);
      thisComp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
    }

    Calendar nowCal = Calendar.getInstance();
    nowCal.setTime(new Date());
    nowMonth = nowCal.get(Calendar.MONTH);
    nowYear = nowCal.get(Calendar.YEAR);

    gridLayout = new GridLayout();
    // Nine columns: a button, a seven-wide header and a button, then a spacer, seven weekday
    // labels and a spacer; the day cells continue in the same columns.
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

    monthUp = new Button(thisComp, SWT.FLAT | SWT.PUSH);
    monthUp.setText("<");
    monthUp.setLayoutData(gridData);
    monthUp.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        previousMonth();
      }
    });

    nowLabel = new CLabel(thisComp, SWT.CENTER | SWT.SHADOW_OUT);
    gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.horizontalSpan = 7;
    nowLabel.setLayoutData(gridData);
    SimpleDateFormat formatter = new SimpleDateFormat("MMMMMMMMMM yyyy");
    nowLabel.setText(formatter.format(new Date()));
    nowLabel.setBackground(this.display.getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT));

    gridData = new GridData(GridData.FILL_HORIZONTAL);
    monthNext = new Button(thisComp, SWT.FLAT | SWT.PUSH);
    monthNext.setText(">");
    monthNext.setLayoutData(gridData);
    monthNext.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        nextMonth();
      }
    });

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

    // Cells flow row by row into the nine columns, so each row's first and last cell sit under the
    // spacers, matching the border indices in setDayForDisplay.
    for (int i = 0; i < 52; i++) {

      days[i] = new CLabel(thisComp, SWT.RIGHT | SWT.FULL_SELECTION);

      gridData = new GridData(GridData.FILL_HORIZONTAL);
      gridData.widthHint = 18;
      gridData.heightHint = 18;
      gridData.horizontalIndent = 0;
      gridData.verticalIndent = 0;

      days[i].setLayoutData(gridData);
      days[i].setBackground(this.display.getSystemColor(SWT.COLOR_WHITE));
      days[i].addMouseListener(this);
    }

    CLabel bottomLeftSpacer = new CLabel(thisComp, SWT.NONE);
    bottomLeftSpacer.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));

    gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.horizontalSpan = 3;
    bottomLeftSpacer.setLayoutData(gridData);

    gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.horizontalSpan = 3;
    Button today = new Button(thisComp, SWT.FLAT | SWT.PUSH);
    today.setText("Today");
    today.setLayoutData(gridData);
    today.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // Shows the current month, from which the month and year buttons then move.
        Calendar now = Calendar.getInstance();
        // Resets nowDate as well as the view, so the month and year buttons then move on from the
        // current month.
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

    // Shows the current month first; the navigation buttons need nowDate to be set here.
    Calendar now = Calendar.getInstance();
    nowDate = new Date(now.getTimeInMillis());

    setDayForDisplay(now);

    // Blocks in a nested event loop until the popup is disposed; embedded mode returns at once,
    // with selectedDate still null on a first open.
    if (popup == true) {
      shell.open();
      Display display = getShell().getDisplay();
      while (!shell.isDisposed()) {
        if (!display.readAndDispatch()) {
          display.sleep();
        }
      }
    }
    return selectedDate;
  }

  /**
   * Demo that opens the calendar either from a button as a popup or embedded directly in the main
   * shell.
   */
  public static void main(String[] args) {
    Display display = new Display();
    VassConsoleUtils.loadLanguage(); // the day cells' tooltips read its bundle
    Shell shell = new Shell(display);

    shell.setText("");

    FillLayout fl = new FillLayout();
    shell.setLayout(fl);

    boolean popupWindow = true;

    if (popupWindow) {
      Button open = new Button(shell, SWT.PUSH);
      open.setText("open");
      open.addSelectionListener(new SelectionAdapter() {
        @Override
        public void widgetSelected(SelectionEvent e) {
          // A new calendar and popup shell are built on each press, and open() blocks until a day
          // is picked or the shell is closed.
          calendar = new CalendarWidgetTwo(shell);
          calendar.open();
        }
      });
    } else {
      calendar = new CalendarWidgetTwo(shell, SWT.NONE, false);
      calendar.open();
    }

    shell.pack();
    shell.open();

    // In popup mode calendar is still null here, since it is created only when the button is
    // pressed.
    if (calendar != null) {
      calendar.drawCircle();
    }

    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
  }

}
