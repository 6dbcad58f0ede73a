/*
 * Builds the application's top coolbar and routes its clicks to views. The constructor creates a
 * row of view buttons, an optional search box with an engine drop-down, and an optional event bar
 * built by updateEventBar, then sets wrap points and layout. Button, chevron-menu and event-bar
 * clicks all go to listeners that turn the clicked item's text into a view id for
 * VassConsole.loadTable. The static lastSelectedItem, shared by both listeners, stops a reload
 * when the same text is clicked twice in a row. The search listener builds its engine menu once,
 * on first use, into the static menu field, and opens the chosen engine's URL with the encoded
 * query.
 */
package com.drarelix.frontend;

import com.drarelix.common.DataBinder;
import com.drarelix.common.VassConstants;
import com.drarelix.db.SearchEngine;
import com.drarelix.model.VogueDataModel;

import java.net.URLEncoder;
import java.util.Enumeration;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.CoolBar;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import zaltetor.VogueImageRegistry;

public class CoolBarActions {

    static Logger            logger              = Logger.getLogger(CoolBarActions.class);

    CoolBar                       coolbar;

    ToolBar                       coolToolBar;

    ToolBar                       eventToolBar           = null;

    CoolItem                      eventBarCoolItem       = null;

    Shell                         shell;

    Text                          text;

    /**
     * Text of the last clicked button, menu item or event-bar item, shared by all instances and
     * both listeners; a click whose text equals it loads no view. The start value matches no item
     * text, since button texts begin with "View " and event-bar texts with "(".
     */
    static String                 lastSelectedItem       = "Friends";

    /**
     * Set to true only by EventBarCoolItemListener, around its loadTable call, and cleared right
     * after it.
     */
    public static boolean         evtBarSelected         = false;

    /**
     * Overflow menu for the main bar's chevron; it is rebuilt on every chevron click, and the
     * previous one is disposed first.
     */
    static Menu                   chevronMenu1           = null;

    static Menu                   chevronMenu2           = null;

    /**
     * One CoolItemListener shared by the main buttons and the chevron menu items; each new
     * CoolBarActions replaces it.
     */
    static CoolItemListener       listener               = null;

    /**
     * Search engine menu, built on the first search-button click and reused after that.
     */
    static Menu                   menu                   = null;

    //	  Tool icons on the main ToolBar.

    static ToolItem[]             coolIcons              = new ToolItem[7];

    /**
     * Builds all bars into sShell. The coolbar gets GridData layout data, so sShell is expected to
     * use a GridLayout.
     */
    public CoolBarActions(Shell sShell) {

        this.shell = sShell;

        // The engine table is loaded only once and kept in VassConsoleUtils, so later instances
        // and the search menu share it.
        if (VassConsoleUtils.engines == null)
            VassConsoleUtils.engines = SearchEngine.getAllSearchEngineVector(0);

        //		 The main CoolBar
        coolbar = new CoolBar(shell, SWT.NONE);

        // The main ToolBar holds the buttons that open the views.
        coolToolBar = new ToolBar(coolbar, SWT.FLAT);

        // Shared listener for the main ToolBar buttons and the chevron menu.
        listener = new CoolItemListener();

        int i = 0;

        // Invoke the method in VassConsoleUtils to create the Tool icons.

        coolIcons[i] = VassConsoleUtils.addToolItem(coolToolBar, null,
                "Friends_32x32.png", 16, "View " + VassConsoleUtils.rb.getString("zaltetor.friends.title"));
        // The tooltip text doubles as the key CoolItemListener matches, so each button's tooltip
        // must stay "View " plus the resource title its branch compares.
        coolIcons[i].setSelection(true);
        coolIcons[i].addListener(SWT.Selection, listener);

        coolIcons[i] = VassConsoleUtils.addToolItem(coolToolBar, null,
                "voicemail_32x32.png", 16, "View " + VassConsoleUtils.rb.getString("zaltetor.voicemails.title"));
        coolIcons[i].addListener(SWT.Selection, listener);
        // The recordings, reviews and assistant buttons exist only when the package is not the one
        // compared here; the event bar applies the same test.
        if (DataBinder.getInstance().getPkg() != DataBinder.Gampa.VoiceChumSkypeStandard) {
            coolIcons[i] = VassConsoleUtils.addToolItem(coolToolBar, null,
                    "recording_32x32.png", 16, "View " + VassConsoleUtils.rb.getString("zaltetor.recordings.title"));
            coolIcons[i].addListener(SWT.Selection, listener);

            coolIcons[i] = VassConsoleUtils.addToolItem(coolToolBar, null,
                    "consults_32x32.png", 16, "View " + VassConsoleUtils.rb.getString("zaltetor.reviews.title"));
            coolIcons[i].addListener(SWT.Selection, listener);

            coolIcons[i] = VassConsoleUtils.addToolItem(coolToolBar, null,
                    "podant_32x32.png", 16, "View " + VassConsoleUtils.rb.getString("zaltetor.assistant.title"));
            coolIcons[i].addListener(SWT.Selection, listener);
        }

        coolIcons[i] = VassConsoleUtils.addToolItem(coolToolBar, null,
                "castoblast_32x32.png", 16, "View " + VassConsoleUtils.rb.getString("zaltetor.casting.title"));
        coolIcons[i].addListener(SWT.Selection, listener);

        coolIcons[i] = VassConsoleUtils.addToolItem(coolToolBar, null,
                "calendar_32x32.png", 16, "View Calendar");
        coolIcons[i].addListener(SWT.Selection, listener);

        // DROP_DOWN gives the cool item a chevron that appears when the item is narrower than its
        // toolbar; the listener below turns that chevron into a menu.
        CoolItem barItem = new CoolItem(coolbar, SWT.DROP_DOWN);
        barItem.setControl(coolToolBar);
        Point size = coolToolBar.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // The preferred toolbar size is converted to cool-item size, which adds the item's own
        // trim, so all buttons show at first.
        barItem.setSize(barItem.computeSize(size.x, size.y));
        // The minimum width is one button's width, so dragging can shrink the item until only one
        // button shows and the rest move behind the chevron.
        barItem.setMinimumSize(coolIcons[0].getWidth(), size.y);
        barItem.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent event) {
                // Only a chevron click, with detail ARROW, opens the overflow menu; other
                // selections are ignored.
                if (event.detail == SWT.ARROW) {
                    CoolItem item = (CoolItem) event.widget;
                    Rectangle itemBounds = item.getBounds();
                    // Item bounds are moved to display coordinates so they can be compared with
                    // each tool's bounds, which are converted the same way below.
                    Point pt = coolbar.toDisplay(new Point(itemBounds.x, itemBounds.y));
                    itemBounds.x = pt.x;
                    itemBounds.y = pt.y;

                    ToolBar bar = (ToolBar) item.getControl();
                    ToolItem[] tools = bar.getItems();
                    int i = 0;
                    // 30 pixels are taken off the visible width to leave room for the chevron.
                    // Example: an item 230 wide keeps 200; with 40-wide tools at offsets 0, 40 …
                    // 160, the first five lie fully inside, and the sixth at 200 gives an empty
                    // intersection, so i stops at 5 and tools 5 and 6 go to the menu.
                    itemBounds.width -= 30;
                    // Find the first tool that no longer fits in the visible area.
                    while (i < tools.length) {
                        Rectangle toolBounds = tools[i].getBounds();
                        pt = bar.toDisplay(new Point(toolBounds.x, toolBounds.y));
                        toolBounds.x = pt.x;
                        toolBounds.y = pt.y;
                        Rectangle intersection = itemBounds.intersection(toolBounds);
                        // A tool counts as hidden once it is even partly clipped; the loop stops
                        // at the first such tool, and every tool after it goes to the menu as
                        // well.
                        if (!intersection.equals(toolBounds))
                            break;
                        i++;
                    }
                    // Disposing the old menu keeps a new menu from piling up on every chevron
                    // click.
                    if (chevronMenu1 != null)
                        chevronMenu1.dispose();
                    chevronMenu1 = new Menu(coolbar);
                    for (int j = i; j < tools.length; j++) {
                        MenuItem menuItem = new MenuItem(chevronMenu1, SWT.PUSH);
                        // Menu items copy the tooltip, not the tool text, because CoolItemListener
                        // reads a menu item's text and compares it with the same strings as button
                        // tooltips.
                        menuItem.setText(tools[j].getToolTipText());
                        menuItem.setImage(tools[j].getImage());
                        menuItem.addListener(SWT.Selection, listener);
                    }
                    // The menu opens at the click point reported in the event, converted from
                    // coolbar to display coordinates.
                    pt = coolbar.toDisplay(new Point(event.x, event.y));
                    chevronMenu1.setLocation(pt.x, pt.y);
                    chevronMenu1.setVisible(true);
                }
            }
        });
     
        // The search row is a text box and a drop-down button in a two-column grid, placed in its
        // own cool item after the main bar.
        if (VassConstants.SHOW_SEARCHBAR) {
            
            GridData gd = new GridData();
            gd.horizontalIndent   = 0;
            gd.verticalIndent     = 0;
            // Fixed 140 by 15 hints keep the text box the same size whatever it holds.
            gd.heightHint         = 15;
            gd.widthHint          = 140;
            
            Composite searchComp  = new Composite(coolbar, SWT.NONE);
            searchComp.setLayout(new GridLayout(2, false));
            
            text = new Text(searchComp, SWT.BORDER);
            text.setToolTipText("Search Recordings, Reviews, Voicemails etc...");
            text.setLayoutData(gd);

            ToolBar toolBar = new ToolBar(searchComp, SWT.NONE);

            ToolItem item = new ToolItem(toolBar, SWT.DROP_DOWN);
            Image img = VogueImageRegistry.getImage(CoolBarActions.class, "contactInfo.png");
            item.setImage(img);
            item.setToolTipText("Custom Search");
            // One listener handles both the arrow, which toggles the engine menu, and the button
            // body, which runs the search.
            SearchSelectionListener searchListener = new SearchSelectionListener();
            item.addSelectionListener(searchListener);       
            
            CoolItem coolItem = new CoolItem(coolbar, SWT.NONE);
            coolItem.setControl(searchComp);
            Point textSize   = searchComp.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            textSize         = coolItem.computeSize(textSize.x, textSize.y);
            coolItem.setSize(textSize);
            // Minimum equals preferred size, so the search item cannot be shrunk below it.
            coolItem.setMinimumSize(textSize);
        }
  
        // Adds the event bar as the last cool item, so it comes after the search item when both
        // are shown.
        updateEventBar();
        
        ToolItem item = null;

        coolbar.setSize(coolbar.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        final GridData data = new GridData();
        data.horizontalAlignment          = GridData.FILL;
        data.verticalAlignment            = GridData.BEGINNING;
        data.grabExcessHorizontalSpace    = true;
        coolbar.setLayoutData(data);

        // Wrap indices start a new row at those cool item positions. With both optional bars the
        // items are main bar 0, search 1 and event bar 2, so each gets its own row; with only the
        // event bar, item 1 moves to a second row. Without the event bar no wrap indices are set
        // here.
        if (VassConstants.SHOW_EVENTBAR && VassConstants.SHOW_SEARCHBAR)
            coolbar.setWrapIndices(new int[] { 1, 2 });
        else
        if (VassConstants.SHOW_EVENTBAR && !VassConstants.SHOW_SEARCHBAR)
        	coolbar.setWrapIndices(new int[] { 1 });


        // When the coolbar changes size, for example after its rows wrap or are dragged, the shell
        // is laid out again so the controls below it move.
        coolbar.addListener(SWT.Resize, new Listener() {

            public void handleEvent(Event event) {
                shell.layout();
            }
        });

        if (item != null) {
            item.addListener(SWT.Selection, new Listener() {

                public void handleEvent(Event event) {
                    logger.debug(event);
                    shell.layout();
                }
            });
        }
       
        // Locking stops the user from dragging the cool items around.
        coolbar.setLocked(VassConstants.LOCKBARS);
    }

    /**
     * Rebuilds the event bar with fresh counts from VogueDataModel and does nothing unless
     * SHOW_EVENTBAR is set. A repeat call disposes the old toolbar and cool item first, so only
     * one event bar exists, and it is re-added as the last item.
     */
    public void updateEventBar(){
        if(VassConstants.SHOW_EVENTBAR){
            if(eventToolBar!=null){
                eventToolBar.dispose();
                eventBarCoolItem.dispose();
            }
            
            eventToolBar = new ToolBar(coolbar, SWT.FLAT);
            
            EventBarCoolItemListener ebarlistener = new EventBarCoolItemListener();
            // Each label is "(count) " plus a status resource string; an online count of 3 gives
            // "(3) " followed by that string. Because the count changes, EventBarCoolItemListener
            // finds the view by searching for the status string.
            ToolItem ebarItem  = VassConsoleUtils.addToolItem(eventToolBar, "(" + VogueDataModel.getInstance().getOnlineCnt() + ") " + VassConsoleUtils.rb.getString("zaltetor.status.online"), null, SWT.PUSH, "View Online Friends");
            ebarItem.addListener(SWT.Selection, ebarlistener);
            ebarItem  = VassConsoleUtils.addToolItem(eventToolBar, "(" + VogueDataModel.getInstance().getNewVmCnt() + ") " + VassConsoleUtils.rb.getString("zaltetor.status.voicemail"), null, SWT.PUSH, "View Unheard Recordings");
            ebarItem.addListener(SWT.Selection, ebarlistener);
            // Same package test as the main bar: the recordings and reviews counts appear only
            // when those views have buttons.
            if (DataBinder.getInstance().getPkg() != DataBinder.Gampa.VoiceChumSkypeStandard) {
                ebarItem  = VassConsoleUtils.addToolItem(eventToolBar, "(" + VogueDataModel.getInstance().getRecCnt() + ") " + VassConsoleUtils.rb.getString("zaltetor.status.recordings"), null, SWT.PUSH, "View Call Recordings");
                ebarItem.addListener(SWT.Selection, ebarlistener);
                ebarItem  = VassConsoleUtils.addToolItem(eventToolBar, "(" + VogueDataModel.getInstance().getRevCnt() + ") " + VassConsoleUtils.rb.getString("zaltetor.status.forwards"), null, SWT.PUSH, "View Reviews");
                ebarItem.addListener(SWT.Selection, ebarlistener);
            }
            ebarItem  = VassConsoleUtils.addToolItem(eventToolBar, "(" + VogueDataModel.getInstance().getEvtCnt() + ") " + VassConsoleUtils.rb.getString("zaltetor.status.event"), null, SWT.PUSH, "View Pending Events");
            ebarItem.addListener(SWT.Selection, ebarlistener);
            
            
            
            eventBarCoolItem = new CoolItem(coolbar, SWT.DROP_DOWN);
            eventBarCoolItem.setControl(eventToolBar);
            Point size = eventToolBar.computeSize(SWT.DEFAULT, SWT.DEFAULT);
            eventBarCoolItem.setSize(eventBarCoolItem.computeSize(size.x, size.y));
            
            // Setting the wrap indices again keeps the event bar on its own row after it is
            // recreated at the end of the coolbar.
            if (VassConstants.SHOW_EVENTBAR && VassConstants.SHOW_SEARCHBAR)
                coolbar.setWrapIndices(new int[] { 1, 2 });
            else
            if (VassConstants.SHOW_EVENTBAR && !VassConstants.SHOW_SEARCHBAR)
            	coolbar.setWrapIndices(new int[] { 1 });

        }
    }
    
    /**
     * Handles selections on the main ToolBar buttons and the chevron menu items,
     * loading the matching view.
     */
    
    class CoolItemListener implements Listener {

        /**
         * Handles Cool Item selection events.
         *
         * @param event the Event given as a parameter at the event generation. 
         */
        
        public void handleEvent(Event event) {

            // Stays empty for widgets other than tool or menu items, and then counts as a repeat
            // only if lastSelectedItem is empty too.
            String itemText = "";
            if (event.widget instanceof ToolItem) {
                ToolItem item = (ToolItem) event.widget;
                // Buttons carry the view name in their tooltip and chevron menu items in their
                // text; both hold the same string.
                itemText = item.getToolTipText();
               

            }
            else if (event.widget instanceof MenuItem) {
                MenuItem item = (MenuItem) event.widget;
                itemText = item.getText();
                
            }


            // A repeated click on the same item doesn't reload the view. A text that matches no
            // branch is still stored, which only changes which later click counts as a repeat.
            if (!itemText.equals(lastSelectedItem)) {
                lastSelectedItem = itemText;
              
                    if (lastSelectedItem.equals("View " + VassConsoleUtils.rb.getString("zaltetor.voicemails.title"))) {
                        VassConsole.loadTable(VassConsoleUtils.ViewId.Voicemail_View);
                       
                    }
                    else if (lastSelectedItem.equals("View " + VassConsoleUtils.rb.getString("zaltetor.friends.title"))) {
                        VassConsole.loadTable(VassConsoleUtils.ViewId.Friends_View);
                       
                    }
                    else if (lastSelectedItem.equals("View " + VassConsoleUtils.rb.getString("zaltetor.recordings.title"))) {
                        VassConsole.loadTable(VassConsoleUtils.ViewId.Recordings_View);
                        
                    }
                    else if (lastSelectedItem.equals("View " + VassConsoleUtils.rb.getString("zaltetor.reviews.title"))) {
                        VassConsole.loadTable(VassConsoleUtils.ViewId.Reviews_View);
                       
                    }
                    else if (lastSelectedItem.equals("View " + VassConsoleUtils.rb.getString("zaltetor.casting.title"))) {
                        VassConsole.loadTable(VassConsoleUtils.ViewId.Casting_View);
                       
                    }
                    else if (lastSelectedItem.equals("View " + VassConsoleUtils.rb.getString("zaltetor.assistant.title"))) {
                        VassConsole.loadTable(VassConsoleUtils.ViewId.Assistant_View);
                    }
                    else if (lastSelectedItem.equals("View " + VassConsoleUtils.rb.getString("zaltetor.calendar.title"))) {
                        VassConsole.loadTable(VassConsoleUtils.ViewId.Calendar_View);
                    }
                    else if (lastSelectedItem.equals("View TableEntry")) {
                    }
                
            }
            // Layout runs after every click, whether or not a view was loaded.
            shell.layout();
        }

    }

    /**
     * Handles selections on the event bar items, loading the view that matches
     * the item's status text.
     */
    
    class EventBarCoolItemListener implements Listener {
        
        /**
         * Handles event bar coolItem selection events.
         *
         * @param event the Event given as a parameter at the event generation. 
         */
        
        public void handleEvent(Event event){
            String itemText = "";
           
            ToolItem item = null;
            
            if (event.widget instanceof ToolItem) {
                item = (ToolItem) event.widget;
                itemText = item.getText();
               
                
            }


            // Shares lastSelectedItem with the main bar; since event-bar texts start with "(" and
            // button texts with "View ", switching between the bars always counts as a new
            // selection.
            if (!itemText.equals(lastSelectedItem)) {
                lastSelectedItem = itemText;
                evtBarSelected = true;
                
                // indexOf with a leading space finds the status word after the count prefix, as in
                // "(12) " plus the voicemail string. The first matching branch wins, so order
                // matters if one status string contains another.
                if (lastSelectedItem.indexOf(" " + VassConsoleUtils.rb.getString("zaltetor.status.voicemail")) > -1) {
                    VassConsole.loadTable(VassConsoleUtils.ViewId.Voicemail_View);
                }
                else if(lastSelectedItem.indexOf(" " + VassConsoleUtils.rb.getString("zaltetor.status.online")) > -1){
                    VassConsole.loadTable(VassConsoleUtils.ViewId.Friends_View);
                }
                else if(lastSelectedItem.indexOf(" " + VassConsoleUtils.rb.getString("zaltetor.status.recordings")) > -1){
                    VassConsole.loadTable(VassConsoleUtils.ViewId.Recordings_View);
                }
                else if(lastSelectedItem.indexOf(" " + VassConsoleUtils.rb.getString("zaltetor.status.forwards")) > -1){
                    VassConsole.loadTable(VassConsoleUtils.ViewId.Reviews_View);
                }
                else if(lastSelectedItem.indexOf(" " + VassConsoleUtils.rb.getString("zaltetor.status.event")) > -1){
                    VassConsole.loadTable(VassConsoleUtils.ViewId.Calendar_View);
                }
             }
            evtBarSelected = false;
            shell.layout();
        }
    }

    /**
     * Handles the search button: the arrow toggles the search engine menu, the
     * button itself runs the search with the selected engine.
     */
    class SearchSelectionListener extends SelectionAdapter {

        /**
         * Whether this listener last showed the menu. The menu can also close by itself, so the
         * arrow click checks both this flag and menu.getVisible().
         */
        private boolean                           visible      = false;
        /**
         * The currently checked engine item; searches use its text as the engine key.
         */
        MenuItem selectedItem = null;

        public void widgetSelected(SelectionEvent event) {
            // The menu is static and built only once, so the engine items' handlers update the
            // selectedItem of the listener that built it.
            if (menu == null) { // lazy load
                Shell shell = VassConsole.getShell();
                menu = new Menu(shell);

                // Without an engine table the menu stays empty, and a button-body click does
                // nothing because selectedItem stays null.
                if (VassConsoleUtils.engines != null) {
                    MenuItem engine = null;
                    Enumeration en = VassConsoleUtils.engines.keys();

                    while (en.hasMoreElements()) {
                         engine = new MenuItem(menu, SWT.RADIO);
                        // Engine items are labelled with each engine's name, and that name is
                        // later used as the key into engines, so keys must equal names.
                        engine.setText(VassConsoleUtils.engines.get(en
                                .nextElement()).getName());

                        engine.setImage(VogueImageRegistry.getImage(CoolBarActions.class,
                                (VassConsoleUtils.engines.get(engine.getText())).getIcon()));

                        engine.addSelectionListener(new SelectionAdapter() {

                            public void widgetSelected(SelectionEvent evt) {
                                MenuItem currentItem = (MenuItem) evt.getSource();
                                // Radio items fire a selection for both the item being cleared and
                                // the one being set; only the newly set item acts.
                                if (currentItem.getSelection()) {
                                    String t = text.getText();
                                    if (t != null && t.length() > 0) {
                                        // Launches the default program for the engine's base URL
                                        // followed by the form-encoded query; the text "a b" is
                                        // appended as "a+b".
                                        Program.launch(VassConsoleUtils.engines
                                                .get(currentItem.getText()).getUrl()
                                                + (URLEncoder.encode(text.getText())));
                                    }
                                    // set this engine to selectedSearchEngine in VassConstants
                                    VassConstants.SEARCH_ENGINE = currentItem.getText();
                                    if(selectedItem != null){
                                        selectedItem.setSelection(false);
                                    }
                                    selectedItem = currentItem;
                                    selectedItem.setSelection(true);
                                    // Picking an engine closes the menu, so the flag is reset to
                                    // match.
                                    visible = false;
                                }
                            }

                        });
                        // Pre-checks the engine whose name equals SEARCH_ENGINE, so the remembered
                        // choice is active before any pick.
                        if (engine.getText().equals(VassConstants.SEARCH_ENGINE)) {
                            engine.setSelection(true);
                            selectedItem = engine;
                        }
                    }

                }
            }

            if (event.detail == SWT.ARROW) {
                // An arrow click toggles the menu: it hides it if shown, or else places it
                // directly under the tool item and shows it.
                if (visible && menu.getVisible()) {
                    setMenuVisible(false);
                }else{
                    ToolItem toolItem = (ToolItem) event.widget;
                    ToolBar toolBar = toolItem.getParent();
                    Rectangle toolItemBounds = toolItem.getBounds();
                    Point point = toolBar.toDisplay(new Point(toolItemBounds.x, toolItemBounds.y));
                    // Adding the item height to y puts the menu's top edge at the item's bottom
                    // edge.
                    menu.setLocation(point.x, point.y + toolItemBounds.height);
                    setMenuVisible(true);
                }
            }else if (selectedItem != null) {
                String t = text.getText();
                if (t != null && t.length() > 0) {
                    Program.launch(VassConsoleUtils.engines.get(selectedItem
                            .getText()).getUrl()
                            + (URLEncoder.encode(text.getText())));

                }
                VassConstants.SEARCH_ENGINE = selectedItem.getText();
            }
        }

        /**
         * Keeps the visible flag in step with the menu.
         */
        private void setMenuVisible(boolean visible) {
            menu.setVisible(visible);
            this.visible = visible;
        }

       

        
    }

    /**
     * Disposing the coolbar also disposes its child widgets: the toolbars, cool items and search
     * controls.
     */
    public void dispose() {
        if (coolbar != null)
            coolbar.dispose();
    }
}
