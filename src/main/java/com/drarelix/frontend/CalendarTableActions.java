/*
 * Builds the calendar day view: a table of events next to a panel holding a month calendar widget
 * and a group of label filter toggles, with a vertical sash between them. Which events are shown
 * depends on two pieces of state: the static currentTableDate string and the labels vector built
 * from the toggles. Picking a new date in the calendar (widgetSelected) or flipping any toggle
 * reloads the model for the day that starts at that date's local midnight, sets the model's event
 * list as the viewer input, then calls refreshView to repack columns and set row icons. Popup
 * menus on the table and on the calendar dates open, create or delete events and switch war
 * dialing for outbound-call rows.
 */
package com.drarelix.frontend;

import com.drarelix.apps.calendar.CalEngine;
import com.drarelix.apps.recorder.RecorderUtils;
import com.drarelix.common.VassConstants;
import com.drarelix.db.CalendarEvents;
import com.drarelix.db.CalendarEvents.Labels;
import com.drarelix.model.VogueDataModel;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import zaltetor.VogueImageRegistry;

public class CalendarTableActions implements TableView, WidgetSelectionEvent {
  static Logger               logger           = Logger.getLogger(CalendarTableActions.class);

  /**
   * Used both to format and to parse currentTableDate; the pattern has no time fields, so parsing
   * a string in it gives local midnight of that day.
   */
  static final String         DATE_DISPLAY_FORMAT = "MMM dd, yyyy";

  /**
   * 24 * 60 * 60 * 1000 = 86,400,000, the length of every load window that starts at a parsed
   * midnight.
   */
  static final long           DAY_MILLIS       = 86400000L;

  Composite                   sashComp;

  TableViewer                 tableViewer;

  Composite                   optionsComp;

  CalendarWidgetTwo                     calendar;

  Group                       optionsGrp;

  ToolItem                    allEvts;

  ToolItem                    nonEvts;

  ToolItem                    impEvts;

  ToolItem                    bizEvts;

  ToolItem                    perEvts;

  ToolItem                    vacEvts;

  ToolItem                    maEvts;

  ToolItem                    trEvts;

  ToolItem                    npEvts;

  ToolItem                    bdayEvts;

  ToolItem                    annEvts;

  ToolItem                    pcEvts;

  /**
   * Labels passed to loadCalEvents; Outbound_Call is always the first entry, followed by one entry
   * per selected toggle.
   */
  Vector<CalendarEvents.Labels>       labels           = new Vector<CalendarEvents.Labels>();

  /**
   * Static, so every instance shares it; seeded with today in the constructor, replaced by
   * widgetSelected and read back by the toggle listeners to know which day to reload.
   */
  static String               currentTableDate = null;

  static final int            SASH_WIDTH       = 3;

  /**
   * Minimum distance in pixels the sash drag is kept from either edge of sashComp.
   */
  static final int            SASH_LIMIT       = 2;

  /**
   * Lets refreshView select and focus the first row only once, on the first refresh that has any
   * rows.
   */
  boolean                     firstTime        = true;

  Sash                        vSash;

  // One bold font for the outbound-call rows, reused by every refreshView.
  Font                        outboundFont     = new Font(Display.getDefault(), "Verdana", 7, SWT.BOLD);

  // Constructor. Table and calendar creation logic
  public CalendarTableActions(Group grp) {

    // sashComp gets no layout manager; its three children are positioned by hand in layout() and
    // resized().
    sashComp = new Composite(grp, SWT.BORDER);
    tableViewer = new TableViewer(sashComp, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);

    Table table = tableViewer.getTable();
    tableViewer.setContentProvider(new TableContentProvider(VassConsoleUtils.ViewId.Calendar_View));
    tableViewer.setLabelProvider(new TableLabelProvider(VassConsoleUtils.ViewId.Calendar_View));
    tableViewer.setColumnProperties(VassConsoleUtils.CALENDAR_VIEW_COLUMNS);
    tableViewer.setCellEditors(new CellEditor[6]);
    tableViewer.setCellModifier(new TableModifier(tableViewer, VassConsoleUtils.ViewId.Calendar_View));
    // One listener receives both double-clicks on the table and header clicks on every column.
    TableColumnSelectionListener tableColumnListener = new TableColumnSelectionListener(this);

    table.addListener(SWT.MouseDoubleClick, tableColumnListener);

    SimpleDateFormat sdf = new SimpleDateFormat(DATE_DISPLAY_FORMAT);
    Date tod = new Date();
    // Seeding today here means a toggle clicked before any calendar selection still has a date to
    // parse.
    currentTableDate = sdf.format(tod);

    for (int i = 0, n = VassConsoleUtils.CALENDAR_VIEW_COLUMNS.length; i < n; i++) {
      TableColumn column = new TableColumn(table, SWT.LEFT);
      column.setText(VassConsoleUtils.CALENDAR_VIEW_COLUMNS[i]);
      column.addSelectionListener(tableColumnListener);
      if (i == 0) {
        table.setSortColumn(column);

      }
    }

    // An empty image name means a plain white background instead of the shared image; the options
    // panel below follows the same rule.
    if (VassConstants.DEFAULT_BACKGROUND_IMAGE.length() == 0) {
      table.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
    } else {
      table.setBackgroundImage(VogueImageRegistry.getImage(CalendarTableActions.class,
          VassConstants.DEFAULT_BACKGROUND_IMAGE));
    }

    table.setHeaderVisible(true);
    table.setLinesVisible(false);

    table.setToolTipText(VassConsoleUtils.rb.getString("zaltetor.calendar.tooltip.options"));

    optionsComp = new Composite(sashComp, SWT.BORDER | SWT.SMOOTH | SWT.PUSH);
    optionsComp.setLayout(new GridLayout(1, false));
    if (VassConstants.DEFAULT_BACKGROUND_IMAGE.length() == 0) {
      optionsComp.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
    } else {
      optionsComp.setBackgroundImage(VogueImageRegistry.getImage(CalendarTableActions.class,
          VassConstants.DEFAULT_BACKGROUND_IMAGE));
    }
    GridData gd = new GridData(GridData.FILL_VERTICAL);
    optionsComp.setLayoutData(gd);

    calendar = new CalendarWidgetTwo(optionsComp, SWT.BORDER | SWT.SMOOTH | SWT.PUSH, false);
    setDateMenu();
    calendar.setEventHandler(this);
    calendar.open();
    calendar.drawCircle();

    optionsGrp = new Group(optionsComp, SWT.NONE);
    optionsGrp.setText(VassConsoleUtils.rb.getString("zaltetor.calendar.days.dispoptions"));
    optionsGrp.setLayout(new GridLayout());
    gd = new GridData(GridData.FILL_VERTICAL);
    gd.widthHint = 178;

    optionsGrp.setLayoutData(gd);

    optionsGrp.setBackgroundImage(optionsComp.getBackgroundImage());

    ToolBar toolBar = new ToolBar(optionsGrp, SWT.FLAT | SWT.RIGHT);
    // The field passed in is still null here; createControl ignores it and the returned item is
    // assigned back. Every toggle listener reads all eleven fields, so all must exist before the
    // user can click one.
    impEvts = createControl(toolBar, impEvts, "Important", SWT.CHECK, true);
    bizEvts = createControl(toolBar, bizEvts, "Business", SWT.CHECK, true);
    perEvts = createControl(toolBar, perEvts, "Personal", SWT.CHECK, true);
    vacEvts = createControl(toolBar, vacEvts, "Vacation", SWT.CHECK, true);
    maEvts = createControl(toolBar, maEvts, "Must Attend", SWT.CHECK, true);
    trEvts = createControl(toolBar, trEvts, "Travel Required", SWT.CHECK, true);
    toolBar = new ToolBar(optionsGrp, SWT.FLAT | SWT.RIGHT);
    npEvts = createControl(toolBar, npEvts, "Needs Preperation", SWT.CHECK, true);
    bdayEvts = createControl(toolBar, bdayEvts, "Birthday", SWT.CHECK, true);
    annEvts = createControl(toolBar, annEvts, "Anniversary", SWT.CHECK, true);
    pcEvts = createControl(toolBar, pcEvts, "Phone Call", SWT.CHECK, true);
    nonEvts = createControl(toolBar, nonEvts, "None", SWT.CHECK, true);

    // Mirrors the rebuild done in each toggle listener; since every toggle is created selected,
    // this yields twelve labels, the eleven toggles plus Outbound_Call.
    labels.add(Labels.Outbound_Call);
    if (impEvts.getSelection())
      labels.add(Labels.Important);
    if (bizEvts.getSelection())
      labels.add(Labels.Business);
    if (perEvts.getSelection())
      labels.add(Labels.Personal);
    if (vacEvts.getSelection())
      labels.add(Labels.Vacation);
    if (maEvts.getSelection())
      labels.add(Labels.Must_Attend);
    if (trEvts.getSelection())
      labels.add(Labels.Travel_Required);
    if (npEvts.getSelection())
      labels.add(Labels.Needs_Preperation);
    if (bdayEvts.getSelection())
      labels.add(Labels.Birthday);
    if (annEvts.getSelection())
      labels.add(Labels.Anniversary);
    if (pcEvts.getSelection())
      labels.add(Labels.Phone_Call);
    if (nonEvts.getSelection())
      labels.add(Labels.None);

    // Create a calendar for today
    Calendar nowCal = Calendar.getInstance();
    // Clear it to local midnight
    nowCal.set(Calendar.HOUR_OF_DAY, 0);
    nowCal.set(Calendar.MINUTE, 0);
    nowCal.set(Calendar.SECOND, 0);
    nowCal.set(Calendar.MILLISECOND, 0);

    // Loads today's events from local midnight to 86,400,000 ms later, using the label set just
    // built.
    VogueDataModel.getInstance().loadCalEvents(nowCal.getTimeInMillis(), nowCal.getTimeInMillis() + DAY_MILLIS, labels);

    // refreshView must run after setInput because it reads each row's column 5 text to choose
    // icons and fonts.
    tableViewer.setInput(VogueDataModel.getInstance().getCalEvents());
    refreshView();

    vSash = new Sash(sashComp, SWT.VERTICAL | SWT.SMOOTH);

    vSash.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        Rectangle rect = vSash.getParent().getClientArea();
        // Clamps the drag position: with a client width of 800, x is kept within 2 to 798, so a
        // drag to -10 lands at 2.
        event.x = Math.min(Math.max(event.x, SASH_LIMIT), rect.width - SASH_LIMIT);
        // Moves the sash and relayouts only once the drag ends, not on every intermediate move.
        if (event.detail != SWT.DRAG) {
          vSash.setLocation(event.x, event.y);
          CalendarTableActions.this.layout();
        }
      }
    });

    // Each resize of sashComp calls resized(), which also gives the sash its first bounds.
    sashComp.addControlListener(new ControlAdapter() {
      public void controlResized(ControlEvent event) {
        resized();
      }
    });

    Menu popUpMenu = new Menu(Display.getCurrent().getShells()[0], SWT.POP_UP);

    popUpMenu.addMenuListener(new MenuAdapter() {
      public void menuShown(MenuEvent e) {

        Menu menu = (Menu) e.widget;

        MenuItem[] items = menu.getItems();

        // Enabling relies on creation order below: index 0 Open, 1 Delete, 2 War dial, 3 Disable
        // war dial; Delete is never changed here, and reordering the items would toggle the wrong
        // ones.
        int count = tableViewer.getTable().getSelectionCount();

        items[0].setEnabled((count == 1));
        items[2].setEnabled(false);
        items[3].setEnabled(false);

        if (count == 1) {
          TableItem[] tableItems = tableViewer.getTable().getSelection();
          // Column 5 holds the label text, the same column refreshView matches on; war dial items
          // are offered only for a single selected "Outbound Call" row.
          if (tableItems[0].getText(5).equals("Outbound Call")) {
            items[2].setEnabled(true);
            items[3].setEnabled(true);
          }
        }

      }

    });

//  Open -- opens the selected event
    MenuItem item = new MenuItem(popUpMenu, SWT.CASCADE);
    item.setText(VassConsoleUtils.rb.getString("zaltetor.options.openevent"));
    item.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        doubleClickLogic();
      }
    });

//  Delete -- Delete a row from the table
    item = new MenuItem(popUpMenu, SWT.CASCADE);
    item.setText(VassConsoleUtils.rb.getString("zaltetor.options.delete"));
    item.setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_DELETE_IMAGE));
    item.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        try {
          TableItem[] item = tableViewer.getTable().getSelection();
          if (item == null)
            return;
          String times[] = new String[item.length];

          for (int ind = 0; ind < item.length; ind++) {
            // Column 0 text is the key passed to deleteRows for each selected row; with nothing
            // selected the array is empty.
            times[ind] = item[ind].getText(0);
          }

          VogueDataModel.getInstance().deleteRows(VassConsoleUtils.ViewId.Calendar_View, times);
          // The task engine is refreshed after the model changes, then the whole calendar table is
          // reloaded through VassConsole rather than by this viewer.
          CalEngine.getInstance().updateTasks();
          VassConsole.loadTable(VassConsoleUtils.ViewId.Calendar_View);
          VassConsole.shell.layout();
        } catch (Exception exp) {
          logger.debug("Delete - Exception accessing GUI element. Refreshed?");
        }
      }
    });
    
//  War dial -- enable war dialing for the selected event
    item = new MenuItem(popUpMenu, SWT.CASCADE);
    item.setText(VassConsoleUtils.rb.getString("zaltetor.calendar.wardial"));
    item.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        try {
          TableItem[] item = tableViewer.getTable().getSelection();
          
          // War dialing applies to exactly one row; multiple or empty selections return without
          // changes.
          if(item == null || item.length != 1)
            return;
          
          // Column 1 text goes through RecorderUtils.getGuiDisplayTime and the result, as a
          // string, is the key under which war dialing is switched on.
          VogueDataModel.getInstance().setWardial(String.valueOf(RecorderUtils.getGuiDisplayTime(item[0].getText(1))), true);
          CalEngine.getInstance().updateTasks();
          
        } catch (Exception exp) {
          logger.debug("Delete - Exception accessing GUI element. Refreshed?");
        }
      }
    });

//  Disable war dial -- disable war dialing for the selected event
    item = new MenuItem(popUpMenu, SWT.CASCADE);
    item.setText(VassConsoleUtils.rb.getString("zaltetor.calendar.disablewardial"));
    item.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        try {
          TableItem[] item = tableViewer.getTable().getSelection();
          
          if(item == null || item.length != 1)
            return;
          
          // Same key derivation as the war dial item, but switches war dialing off.
          VogueDataModel.getInstance().setWardial(String.valueOf(RecorderUtils.getGuiDisplayTime(item[0].getText(1))), false);
          CalEngine.getInstance().updateTasks();
          
        } catch (Exception exp) {
          logger.debug("Delete - Exception accessing GUI element. Refreshed?");
        }
      }
    });
    
    table.setMenu(popUpMenu);

  }

  /**
   * Creates one filter toggle: tooltip "Filter <name> Events", an image chosen by exact name
   * match, and a listener that rebuilds the label vector from all toggles and reloads the current
   * day.
   */
  public ToolItem createControl(ToolBar toolBar, ToolItem item, String name, int style, boolean select) {
    item = new ToolItem(toolBar, style);
    item.setToolTipText("Filter " + name + " Events");
    if (name.equals("Important")) {
      item.setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_IMP_EVT_IMAGE));
    } else if (name.equals("Business")) {
      item.setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_BIZ_EVT_IMAGE));
    } else if (name.equals("Personal")) {
      item.setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_PER_EVT_IMAGE));
    } else if (name.equals("Vacation")) {
      item.setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_VAC_EVT_IMAGE));
    } else if (name.equals("Must Attend")) {
      item.setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_MUST_EVT_IMAGE));
    } else if (name.equals("Travel Required")) {
      item.setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_TR_REQ_EVT_IMAGE));
    } else if (name.equals("Needs Preperation")) {
      item.setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_NEEDS_EVT_IMAGE));
    } else if (name.equals("Birthday")) {
      item.setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_BDAY_EVT_IMAGE));
    } else if (name.equals("Anniversary")) {
      item.setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_ANN_EVT_IMAGE));
    } else if (name.equals("Phone Call")) {
      item.setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_PHONE_EVT_IMAGE));
    } else if (name.equals("Outbound Call")) {
      item.setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_OUTCALL_EVT_IMAGE));
    } else if (name.equals("None")) {
      item.setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_NONE_EVT_IMAGE));
    } else {
      // Only names without a matching image get a text caption; all eleven names used in the
      // constructor have images.
      item.setText(name);
    }
    item.setSelection(select);
    item.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent sEvent) {
        // A new vector is built rather than clearing the old one; widgetSelected reads the field
        // when called, so it always gets the latest set.
        labels = new Vector<CalendarEvents.Labels>();

        labels.add(Labels.Outbound_Call);
        if (impEvts.getSelection())
          labels.add(Labels.Important);
        if (bizEvts.getSelection())
          labels.add(Labels.Business);
        if (perEvts.getSelection())
          labels.add(Labels.Personal);
        if (vacEvts.getSelection())
          labels.add(Labels.Vacation);
        if (maEvts.getSelection())
          labels.add(Labels.Must_Attend);
        if (trEvts.getSelection())
          labels.add(Labels.Travel_Required);
        if (npEvts.getSelection())
          labels.add(Labels.Needs_Preperation);
        if (bdayEvts.getSelection())
          labels.add(Labels.Birthday);
        if (annEvts.getSelection())
          labels.add(Labels.Anniversary);
        if (pcEvts.getSelection())
          labels.add(Labels.Phone_Call);
        if (nonEvts.getSelection())
          labels.add(Labels.None);

        SimpleDateFormat sdf = new SimpleDateFormat(DATE_DISPLAY_FORMAT);
        // Parsing the shown date back gives local midnight, the start of the reload window.
        Date date = sdf.parse(currentTableDate, new ParsePosition(0));

        long stTime = date.getTime();
        long etTime = stTime + DAY_MILLIS;

        VogueDataModel.getInstance().loadCalEvents(stTime, etTime, labels);

        tableViewer.setInput(VogueDataModel.getInstance().getCalEvents());
        refreshView();
      }
    });
    return item;
  }

  // CalendarView menu
  void setDateMenu() {

    // Menu for each of the dates.
    Menu popUpMenu = new Menu(Display.getCurrent().getShells()[0], SWT.POP_UP);

    // Date popup menu items are built here and handed to the calendar, so this must run after the
    // calendar widget exists.
    MenuItem item = new MenuItem(popUpMenu, SWT.CASCADE);
    item.setText(VassConsoleUtils.rb.getString("zaltetor.calendar.rightclick.viewsch"));
    item.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
      }
    });

    item = new MenuItem(popUpMenu, SWT.CASCADE);
    item.setText(VassConsoleUtils.rb.getString("zaltetor.calendar.rightclick.view"));
    item.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        try {
          // Opens the event shell without an existing event, unlike doubleClickLogic, which passes
          // the looked-up event.
          new CalEventShell(VassConsole.shell, "Event");
        } catch (Exception exp) {
          logger.debug("NewAppointment - Exception accessing GUI element. Refreshed?");
        }
      }
    });

    calendar.setDateMenu(popUpMenu);
  }

  /**
   * Positions children from the sash's current x: with an 800x600 client area and the sash at
   * x=597 width 3, the table is 597 wide and the options panel starts at 600 and is 200 wide.
   */
  void layout() {
    Rectangle clientArea = sashComp.getClientArea();
    Rectangle vSashBounds = vSash.getBounds();
    tableViewer.getTable().setBounds(0, 0, vSashBounds.x, clientArea.height);

    optionsComp.setBounds(vSashBounds.x + vSashBounds.width, 0, clientArea.width - (vSashBounds.x + vSashBounds.width),
        clientArea.height);
    calendar.drawCircle();
    // Stretches the sash to the full client height while keeping its x and width.
    vSashBounds.height = clientArea.height;
    vSash.setBounds(vSashBounds);
  }

  void resized() {
    class CircleThread extends Thread {

      public void run() {
        try {
          Thread.sleep(1500);
          calendar.drawCircle();
          layout();
        } catch (Exception e) {
        }
      }
    }

    // Sets a fixed split: the options panel gets 200 pixels, the sash 3, the table the rest. For
    // an 800x600 client area the table is 597x597, the sash sits at x=597, and the options panel
    // spans 600 to 800. Any dragged sash position is reset on each resize.
    Rectangle clientArea = sashComp.getClientArea();
    Rectangle tableBounds = new Rectangle(0, 0, clientArea.width - SASH_WIDTH - (200), clientArea.height - SASH_WIDTH);
    tableViewer.getTable().setBounds(tableBounds);
    optionsComp.setBounds(tableBounds.width + SASH_WIDTH, 0, clientArea.width - (tableBounds.width + SASH_WIDTH),
        tableBounds.height);
    vSash.setBounds(tableBounds.width, 0, SASH_WIDTH, tableBounds.height);
    calendar.drawCircle();

  }

  public TableViewer getTableViewer() {
    return tableViewer;
  }

  /**
   * Re-reads the input, packs every column to its contents, then decorates rows by their column 5
   * label text.
   */
  public void refreshView() {
    tableViewer.refresh();
    for (int i = 0, n = tableViewer.getTable().getColumnCount(); i < n; i++) {
      tableViewer.getTable().getColumn(i).pack();
    }
    TableItem[] items = tableViewer.getTable().getItems();

    // firstTime remains true until a refresh produces at least one row.
    if (firstTime) {
      if (items.length > 0) {
        firstTime = false;
        tableViewer.getTable().setSelection(0);
        tableViewer.getTable().setFocus();
      }
    }

    for (int i = 0; i < items.length; i++) {

      if (items[i].getText(5).equals(Labels.Anniversary.toString())) {
        items[i].setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_ANN_EVT_IMAGE));
      } else if (items[i].getText(5).equals(Labels.Birthday.toString())) {
        items[i].setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_BDAY_EVT_IMAGE));
      } else if (items[i].getText(5).equals(Labels.Business.toString())) {
        items[i].setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_BIZ_EVT_IMAGE));
      } else if (items[i].getText(5).equals(Labels.Important.toString())) {
        items[i].setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_IMP_EVT_IMAGE));
      } else if (items[i].getText(5).equals("Must Attend")) {
        items[i]
            .setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_MUST_EVT_IMAGE));
      } else if (items[i].getText(5).equals("Needs Preperation")) {
        items[i].setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_NEEDS_EVT_IMAGE));
      } else if (items[i].getText(5).equals(Labels.None.toString())) {
        items[i].setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_NONE_EVT_IMAGE));
      } else if (items[i].getText(5).equals(Labels.Personal.toString())) {
        items[i].setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_PER_EVT_IMAGE));
      } else if (items[i].getText(5).equals("Phone Call")) {
        items[i]
            .setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_PHONE_EVT_IMAGE));
      } else if (items[i].getText(5).equals("Outbound Call")) {
        // Outbound calls reuse the phone image and are set apart by the shared bold font; rows
        // whose label matches no branch get no image here.
        items[i].setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_PHONE_EVT_IMAGE));
        items[i].setFont(outboundFont);
      } else if (items[i].getText(5).equals("Travel Required")) {
        items[i].setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_TR_REQ_EVT_IMAGE));
      } else if (items[i].getText(5).equals(Labels.Vacation.toString())) {
        items[i]
            .setImage(VogueImageRegistry.getImage(CalendarTableActions.class, VassConstants.DEFAULT_VAC_EVT_IMAGE));
      }
    }
  }

  /**
   * Opens the event of the first selected row, looked up by its column 0 text; it is used by the
   * Open menu item. With no selection item[0] throws, which is caught and logged.
   */
  public void doubleClickLogic() {

    try {
      TableItem[] item = tableViewer.getTable().getSelection();
      if (item == null)
        return;
      String subj = item[0].getText(0);

      CalendarEvents event = VogueDataModel.getInstance().getCalEvent(subj);

      // A null lookup result opens nothing.
      if (event != null) {

        new CalEventShell(VassConsole.shell, "Event", event);
      }
    } catch (Exception exp) {
      logger.debug("doubleClickLogic - Exception accessing GUI element. Refreshed?");
    }
  }

  public void friendSelected(String time, String[] friend) {
  }

  public void widgetSelected(String data) {
    try {
      // Reloads only when the date string differs from the one shown, so repeated clicks on the
      // same date do nothing.
      if (currentTableDate == null || (currentTableDate != null && !currentTableDate.equals(data))) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_DISPLAY_FORMAT);
        Date date = sdf.parse(data, new ParsePosition(0));

        long stTime = date.getTime();
        long etTime = stTime + DAY_MILLIS;

        VogueDataModel.getInstance().loadCalEvents(stTime, etTime, labels);

        tableViewer.setInput(VogueDataModel.getInstance().getCalEvents());
        refreshView();

      }
      // Reached only if loading did not throw; after a failure the previous date stays current, so
      // clicking the same date again retries the load.
      currentTableDate = data;
    } catch (Exception exp) {
      logger.debug("Exception loading events for - " + data);

    }
  }

}
