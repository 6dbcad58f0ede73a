package com.drarelix.model;

import com.drarelix.apps.paging.CastParty;
import com.drarelix.common.VassConstants;
import com.drarelix.db.CalendarEvents;
import com.drarelix.db.DictRec;
import com.drarelix.db.Friends;
import com.drarelix.db.PagingRec;
import com.drarelix.db.RecRecords;
import com.drarelix.db.RevRecords;
import com.drarelix.db.VmRec;
import com.drarelix.frontend.VassConsole;
import com.drarelix.frontend.VassConsoleUtils;
import com.drarelix.frontend.VassConsoleUtils.ViewId;

import java.io.File;
import java.util.Calendar;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;

/**
 * The program's cache of rows per view, read from the db classes one page at a time (the public
 * index fields are the skip of each page). Used from the UI thread and from the engine threads:
 * every cache is a Vector replaced whole by its loader, and writers are synchronized. The engines
 * report their db changes through modelChanged; the view on screen is then rebuilt through
 * VassConsole.reloadTable, which also redraws the event bar counts.
 */
public class VogueDataModel implements ModelChangeListener
{
	static Logger logger = Logger.getLogger(VogueDataModel.class);

	private static VogueDataModel model = null;

	public int frndIndex = 0;
	public int vmIndex = 0;
	public int recIndex = 0;
	public int revIndex = 0;
	public int castIndex = 0;
	public int dictIndex = 0;

	/** The page of the Friends view, and every friend (same objects) for lookups and counts. */
	volatile Vector<Friends> friends = new Vector<Friends>();
	volatile Vector<Friends> allFriends = new Vector<Friends>();
	volatile Vector<VmRec> voicemails = new Vector<VmRec>();
	volatile Vector<RecRecords> recordings = new Vector<RecRecords>();
	volatile Vector<RevRecords> reviews = new Vector<RevRecords>();
	volatile Vector<PagingRec> castings = new Vector<PagingRec>();
	volatile Vector<DictRec> assistants = new Vector<DictRec>();
	volatile Vector<CalendarEvents> calEvents = new Vector<CalendarEvents>();
	volatile Vector<CastParty> castParties = new Vector<CastParty>();

	/** The range and labels of the last calendar load; at first today, all labels. */
	long calStart;
	long calEnd;
	Vector<CalendarEvents.Labels> calLabels = null;

	private VogueDataModel()
	{
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		calStart = today.getTimeInMillis();
		calEnd = calStart + 24L * 60 * 60 * 1000;
		reloadAllData();
	}

	/**
	 * The first call reads every view's first page from the database.
	 */
	public static synchronized VogueDataModel getInstance()
	{
		if (model == null)
			model = new VogueDataModel();
		return model;
	}

	// ---- loaders

	public synchronized void loadFriends()
	{
		Vector<Friends> all = new Vector<Friends>();
		// getAllFriendsVector caps a page at DIS_COUNT unless DIS_ALL_FRNDS, so read page after page
		int skip = 0;
		while (true)
		{
			Vector<Friends> page = Friends.getAllFriendsVector(skip);
			all.addAll(page);
			if (page.size() == 0 || page.size() < VassConstants.DIS_COUNT)
				break;
			skip += page.size();
		}
		allFriends = all;
		Vector<Friends> page = new Vector<Friends>();
		for (Friends f : Friends.getAllFriendsVector(frndIndex))
		{
			Friends known = getFriend(f.getFriendId());
			page.add(known != null ? known : f);
		}
		friends = page;
	}

	public synchronized void loadVmRecs() { voicemails = VmRec.getAllVmRecVector(vmIndex); }

	public synchronized void loadRecRecs() { recordings = RecRecords.getAllRecRecordsVector(recIndex); }

	public synchronized void loadRevRecs() { reviews = RevRecords.getAllRevRecordsVector(revIndex); }

	public synchronized void loadPagingRecs() { castings = PagingRec.getAllPagingRecVector(castIndex); }

	public synchronized void loadDictRecs() { assistants = DictRec.getAllDictRecVector(dictIndex); }

	/**
	 * The events of the day of start (CalendarEvents.validateEvents), for the given labels (null:
	 * all). The range and labels are kept for later reloads.
	 */
	public synchronized void loadCalEvents(long start, long end, Vector<CalendarEvents.Labels> labels)
	{
		calStart = start;
		calEnd = end;
		calLabels = labels;
		try
		{
			calEvents = CalendarEvents.getAllCalendarEventsVector(start, end, labels, false, 0);
		}
		catch (Exception exp)
		{
			// a stored event the filter cannot read leaves the previous list
			logger.debug(exp.toString(), exp);
		}
	}

	public synchronized void reloadAllData()
	{
		loadFriends();
		loadVmRecs();
		loadRecRecs();
		loadRevRecs();
		loadPagingRecs();
		loadDictRecs();
		loadCalEvents(calStart, calEnd, calLabels);
	}

	void loadView(ViewId id)
	{
		switch (id)
		{
		case Friends_View: loadFriends(); break;
		case Voicemail_View: loadVmRecs(); break;
		case Recordings_View: loadRecRecs(); break;
		case Reviews_View: loadRevRecs(); break;
		case Casting_View: loadPagingRecs(); break;
		case Assistant_View: loadDictRecs(); break;
		case Calendar_View: loadCalEvents(calStart, calEnd, calLabels); break;
		default: break;
		}
	}

	// ---- viewer inputs

	public Vector<Friends> getFriends() { return friends; }
	public Vector<VmRec> getVoicemails() { return voicemails; }
	public Vector<RecRecords> getRecordings() { return recordings; }
	public Vector<RevRecords> getReviews() { return reviews; }
	public Vector<PagingRec> getCastings() { return castings; }
	public Vector<DictRec> getAssistants() { return assistants; }
	public Vector<CalendarEvents> getCalEvents() { return calEvents; }
	public Vector<CastParty> getCastParties() { return castParties; }

	Vector<?> rows(ViewId id)
	{
		switch (id)
		{
		case Voicemail_View: return voicemails;
		case Recordings_View: return recordings;
		case Reviews_View: return reviews;
		case Casting_View: return castings;
		case Assistant_View: return assistants;
		case Calendar_View: return calEvents;
		case Casting_Status_View: return castParties;
		default: return friends;
		}
	}

	/**
	 * The view's current rows without null entries. The input is not read: the loaders replace
	 * the cached list, so a refresh of a viewer shows the list loaded last.
	 */
	public static Object[] getElements(ViewId id, Object input)
	{
		Vector<Object> elems = new Vector<Object>();
		for (Object row : getInstance().rows(id).toArray())
			if (row != null)
				elems.add(row);
		return elems.toArray();
	}

	// ---- cells by column title

	static int columnIndex(ViewId id, String property)
	{
		String[] titles = VassConsoleUtils.getViewColumns(id);
		for (int ind = 0; titles != null && ind < titles.length; ind++)
			if (titles[ind].equals(property))
				return ind;
		return -1;
	}

	static Object unwrap(Object element)
	{
		return element instanceof Item ? ((Item) element).getData() : element;
	}

	/**
	 * The text of the row's column titled property; "" for an unknown title or an unset field.
	 */
	public static Object getValue(ViewId id, Object element, String property)
	{
		int col = columnIndex(id, property);
		Object row = unwrap(element);
		String val = null;
		if (col < 0 || row == null)
			val = null;
		else if (row instanceof Friends) val = ((Friends) row).getColumn(col);
		else if (row instanceof VmRec) val = ((VmRec) row).getColumn(col);
		else if (row instanceof RecRecords) val = ((RecRecords) row).getColumn(col);
		else if (row instanceof RevRecords) val = ((RevRecords) row).getColumn(col);
		else if (row instanceof PagingRec) val = ((PagingRec) row).getColumn(col);
		else if (row instanceof DictRec) val = ((DictRec) row).getColumn(col);
		else if (row instanceof CalendarEvents) val = ((CalendarEvents) row).getColumn(col);
		return val == null ? "" : val;
	}

	/**
	 * Hands value to the row's setColumn for the column titled property; the rows write the
	 * columns they allow to the database, and the view on screen is rebuilt. An unknown title
	 * changes nothing.
	 */
	public static void modify(ViewId id, Object element, String property, Object value)
	{
		int col = columnIndex(id, property);
		Object row = unwrap(element);
		if (col < 0 || row == null || value == null)
			return;
		String val = value.toString();
		if (row instanceof Friends) ((Friends) row).setColumn(col, val);
		else if (row instanceof VmRec) ((VmRec) row).setColumn(col, val);
		else if (row instanceof RecRecords) ((RecRecords) row).setColumn(col, val);
		else if (row instanceof RevRecords) ((RevRecords) row).setColumn(col, val);
		else if (row instanceof PagingRec) ((PagingRec) row).setColumn(col, val);
		else if (row instanceof DictRec) ((DictRec) row).setColumn(col, val);
		else if (row instanceof CalendarEvents) ((CalendarEvents) row).setColumn(col, val);
		getInstance().refresh();
	}

	// ---- lookups by the key the tables show

	public Friends getFriend(String id)
	{
		for (Friends f : allFriends.toArray(new Friends[0]))
			if (f.getFriendId() != null && f.getFriendId().equals(id))
				return f;
		return null;
	}

	public VmRec getVmFile(String ts)
	{
		for (VmRec r : voicemails.toArray(new VmRec[0]))
			if (ts != null && ts.equals(r.getTimeStamp()))
				return r;
		return null;
	}

	public RecRecords getRecFile(String ts)
	{
		for (RecRecords r : recordings.toArray(new RecRecords[0]))
			if (ts != null && ts.equals(r.getTimeStamp()))
				return r;
		return null;
	}

	public RevRecords getRevFile(String sentTime)
	{
		for (RevRecords r : reviews.toArray(new RevRecords[0]))
			if (sentTime != null && sentTime.equals(r.getSentTime()))
				return r;
		return null;
	}

	public DictRec getAstFile(String ts)
	{
		for (DictRec r : assistants.toArray(new DictRec[0]))
			if (ts != null && ts.equals(r.getTimeStamp()))
				return r;
		return null;
	}

	public PagingRec getPagingRecFile(String ts)
	{
		for (PagingRec r : castings.toArray(new PagingRec[0]))
			if (ts != null && ts.equals(r.getTimeStamp()))
				return r;
		return null;
	}

	public CalendarEvents getCalEvent(String subject)
	{
		for (CalendarEvents e : calEvents.toArray(new CalendarEvents[0]))
			if (subject != null && subject.equals(e.getSubject()))
				return e;
		return null;
	}

	public CastParty getCastingParty(String name)
	{
		for (CastParty p : castParties.toArray(new CastParty[0]))
			if (p.getName() != null && p.getName().equals(name))
				return p;
		return null;
	}

	/** Ids of the friends whose status is ONLINE. */
	public Vector<String> getOnlineFriends()
	{
		Vector<String> ids = new Vector<String>();
		for (Friends f : allFriends.toArray(new Friends[0]))
			if ("ONLINE".equalsIgnoreCase(f.getStatus()))
				ids.add(f.getFriendId());
		return ids;
	}

	// ---- event bar counts (over the loaded rows)

	public int getOnlineCnt() { return getOnlineFriends().size(); }

	public int getNewVmCnt()
	{
		int cnt = 0;
		for (VmRec r : voicemails.toArray(new VmRec[0]))
			if ("Y".equals(r.getIsNewVM()))
				cnt++;
		return cnt;
	}

	public int getRecCnt() { return recordings.size(); }
	public int getRevCnt() { return reviews.size(); }
	public int getEvtCnt() { return calEvents.size(); }

	// ---- changes

	/**
	 * Deletes the rows of these keys (the key each view shows: timestamps, sent times, event
	 * subjects) from the database, and the repository file of each loaded one (named as
	 * VogueTimerTask names it), then reads the view's page again. Unknown keys delete nothing.
	 */
	public synchronized void deleteRows(ViewId id, String[] keys)
	{
		for (String key : keys)
		{
			String file = fileOf(id, key);
			if (file != null)
				new File(file).delete();
		}
		switch (id)
		{
		case Voicemail_View: VmRec.deleteVmRecs(keys); break;
		case Recordings_View: RecRecords.deleteRecRecords(keys); break;
		case Reviews_View: RevRecords.deleteRevRecords(keys); break;
		case Casting_View: PagingRec.deletePagingRecs(keys); break;
		case Assistant_View: DictRec.deleteDictRecs(keys); break;
		case Calendar_View: CalendarEvents.deleteCalendarEvents(keys); break;
		default: break;
		}
		loadView(id);
	}

	/** The repository file of the loaded row of this key; null for none or a view without files. */
	String fileOf(ViewId id, String key)
	{
		if (id == ViewId.Voicemail_View && getVmFile(key) != null)
			return VassConstants.DEFAULT_VM_LOCATION + getVmFile(key).getFileName() + ".wav";
		if (id == ViewId.Recordings_View && getRecFile(key) != null)
			return VassConstants.DEFAULT_REC_LOCATION + getRecFile(key).getFileName();
		if (id == ViewId.Reviews_View && getRevFile(key) != null)
			return VassConstants.DEFAULT_REV_LOCATION + getRevFile(key).getFileName();
		if (id == ViewId.Assistant_View && getAstFile(key) != null)
			return VassConstants.DEFAULT_ASSISTANT_LOCATION + getAstFile(key).getFileName();
		return null;
	}

	/**
	 * Sets or clears war dialing on the loaded event starting at startTimestamp, and stores it.
	 */
	public synchronized void setWardial(String startTimestamp, boolean wardial)
	{
		for (CalendarEvents e : calEvents.toArray(new CalendarEvents[0]))
			if (e.getStartTimestamp() != null && e.getStartTimestamp().equals(startTimestamp))
			{
				e.setOptions(wardial ? CalendarEvents.CallOptions.WARDIAL : CalendarEvents.CallOptions.NONE);
				CalendarEvents.updateCalendarEvent(e);
			}
	}

	public synchronized void setCastparties(Vector<CastParty> parties)
	{
		castParties = parties != null ? parties : new Vector<CastParty>();
	}

	public synchronized void setCastParty(String name, CastParty.CastingStatus status)
	{
		CastParty party = getCastingParty(name);
		if (party != null)
			party.setState(status);
	}

	/** Caches a friend the caller has stored; one already known by id is replaced. */
	public synchronized void addFrnd(Friends frnd)
	{
		Friends known = getFriend(frnd.getFriendId());
		if (known != null)
		{
			allFriends.set(allFriends.indexOf(known), frnd);
			if (friends.contains(known))
				friends.set(friends.indexOf(known), frnd);
		}
		else
		{
			allFriends.add(frnd);
			if (VassConstants.DIS_ALL_FRNDS)
				friends.add(frnd);
		}
	}

	/** Puts the cached friends of these ids in the group. */
	public synchronized void addGrp(String grp, Vector<String> ids)
	{
		for (String id : ids)
		{
			Friends known = getFriend(id);
			if (known != null)
				known.setGroupId(grp);
		}
	}

	/** Drops the friends the caller has deleted from the database. */
	public synchronized void removeFriends(Vector<String> ids)
	{
		for (String id : ids)
		{
			Friends known = getFriend(id);
			if (known != null)
			{
				allFriends.remove(known);
				friends.remove(known);
			}
		}
	}

	/** Takes the new status of a friend the caller has stored, and shows it. */
	public void frndStatusChanged(Friends frnd)
	{
		synchronized (this)
		{
			Friends known = getFriend(frnd.getFriendId());
			if (known != null)
				known.setStatus(frnd.getStatus());
			else
				addFrnd(frnd);
		}
		refresh();
	}

	/**
	 * An engine has written rows of this view to the database: the view's page is read again and
	 * the screen rebuilt.
	 */
	public void modelChanged(ViewId id, boolean allTableData, Object valChanged, int tableRow, Object dataObj)
	{
		synchronized (this)
		{
			loadView(id);
		}
		refresh();
	}

	public void frontendChanged(ViewId id, boolean asynch, Object valChanged, int tableRow, Object dataObj)
	{
		refresh();
	}

	/**
	 * Rebuilds the view on screen (and with it the event bar counts); nothing while no main window
	 * is open.
	 */
	void refresh()
	{
		Shell shell = VassConsole.getShell();
		if (shell != null && !shell.isDisposed())
			VassConsole.reloadTable(VassConsole.getCurrentViewId());
	}
}
