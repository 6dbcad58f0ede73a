/*
 * Exercises the VogueDataModel singleton against the Derby tables that TestDb opens once per
 * class. setUp empties the four tables and zeroes the model's page indexes, which the singleton
 * would otherwise carry from test to test. Each test inserts rows through the db classes, loads
 * the model's caches and checks views, lookups and counts. DIS_COUNT and DIS_ALL_FRNDS are static
 * settings that tests change, so they are saved before all tests and restored after each one.
 */
package com.drarelix.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drarelix.common.VassConstants;
import com.drarelix.db.Friends;
import com.drarelix.db.PagingRec;
import com.drarelix.db.RevRecords;
import com.drarelix.db.TestDb;
import com.drarelix.db.VmRec;
import com.drarelix.frontend.VassConsoleUtils;
import com.drarelix.frontend.VassConsoleUtils.ViewId;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The data model over the program's db classes on a Derby database in a temporary folder. */
public class VogueDataModelTest
{
	/**
	 * The settings as they were before any test, put back by restore.
	 */
	static int disCount;
	static boolean disAll;

	VogueDataModel model;

	@BeforeClass
	public static void openDb() throws Exception
	{
		TestDb.open();
		disCount = VassConstants.DIS_COUNT;
		disAll = VassConstants.DIS_ALL_FRNDS;
	}

	@Before
	public void setUp() throws Exception
	{
		TestDb.clean("vm_rec", "friends", "paging_rec", "rev_rec");
		model = VogueDataModel.getInstance();
		model.vmIndex = 0;
		model.castIndex = 0;
		model.revIndex = 0;
		model.frndIndex = 0;
	}

	@After
	public void restore()
	{
		VassConstants.DIS_COUNT = disCount;
		VassConstants.DIS_ALL_FRNDS = disAll;
	}

	/**
	 * Stores a voicemail whose file name is the friend id plus _file, for example ann_file;
	 * deleteRowsDeletesFiles creates ann_file.wav to match it.
	 */
	static VmRec vm(String ts, String frnd, String isNew)
	{
		VmRec rec = new VmRec(ts, frnd, frnd + "_file", "5 Sec ", isNew);
		VmRec.insertVmRec(rec);
		return rec;
	}

	/**
	 * Casts every row to VmRec, so it is only for voicemail rows.
	 */
	static String[] times(Object[] rows)
	{
		String[] ts = new String[rows.length];
		for (int ind = 0; ind < rows.length; ind++)
			ts[ind] = ((VmRec) rows[ind]).getTimeStamp();
		return ts;
	}

	/** VassConsole's next/previous page: the index moves by DIS_COUNT and the page is read again. */
	@Test
	public void voicemailsPagedByIndex()
	{
		VassConstants.DIS_COUNT = 2;
		vm("1167484001000", "ann", "Y");
		vm("1167484002000", "bob", "N");
		vm("1167484003000", "cid", "N");

		// With DIS_COUNT 2 and three rows, the first page holds the two newest, 3000 then 2000.
		model.loadVmRecs();
		assertArrayEquals(new String[] { "1167484003000", "1167484002000" },
				times(VogueDataModel.getElements(ViewId.Voicemail_View, model.getVoicemails())));

		// Moving the index to 2 leaves one row, 1000, on the page.
		model.vmIndex += VassConstants.DIS_COUNT;
		model.loadVmRecs();
		assertArrayEquals(new String[] { "1167484001000" },
				times(VogueDataModel.getElements(ViewId.Voicemail_View, model.getVoicemails())));
		assertEquals("ann", model.getVmFile("1167484001000").getFriendId());
		// Lookups search only the loaded page, so 3000, which now sits on the first page, is not
		// found.
		assertNull(model.getVmFile("1167484003000"));
	}

	/**
	 * Playing an unread voicemail marks it read through modify with the Unread column's title
	 * (VoicemailTableActions.doubleClickLogic); the row is written back.
	 */
	@Test
	public void modifyByColumnTitleWritesRow()
	{
		String[] saved = VassConsoleUtils.VOICEMAIL_VIEW_COLUMNS;
		// When no titles are set, the test supplies five with Unread at index 4, and finally puts
		// back whatever was there before.
		if (saved == null)
			VassConsoleUtils.VOICEMAIL_VIEW_COLUMNS = new String[] { "Time", "Duration", "Friend", "File", "Unread    " };
		try
		{
			String unread = VassConsoleUtils.getViewColumns(ViewId.Voicemail_View)[4];
			vm("1167484001000", "ann", "Y");
			model.loadVmRecs();
			VmRec rec = model.getVmFile("1167484001000");
			assertEquals("Y", VogueDataModel.getValue(ViewId.Voicemail_View, rec, unread));
			assertEquals(1, model.getNewVmCnt());

			// A title that matches no column must leave the row alone; the file name check below
			// shows nothing else was overwritten.
			VogueDataModel.modify(ViewId.Voicemail_View, rec, "no such title", "X");
			VogueDataModel.modify(ViewId.Voicemail_View, rec, unread, "N");

			// Read from the table rather than the cache, so the change must have been written
			// back.
			assertEquals("N", VmRec.getAllVmRecVector(0).get(0).getIsNewVM());
			assertEquals("ann_file", VmRec.getAllVmRecVector(0).get(0).getFileName());
			assertEquals(0, model.getNewVmCnt());
		}
		finally
		{
			VassConsoleUtils.VOICEMAIL_VIEW_COLUMNS = saved;
		}
	}

	/** Deleting casts by the times the table shows; a key of no row is passed over. */
	@Test
	public void deleteRowsFromDbAndCache()
	{
		PagingRec.insertPagingRec(new PagingRec("1167484001000", "me", "5 Sec ", "", "ann", "OneWay", "out"));
		PagingRec.insertPagingRec(new PagingRec("1167484002000", "me", "5 Sec ", "", "bob", "OneWay", "out"));
		model.loadPagingRecs();

		// cdcd matches no row and is passed over without failing the delete of the other key.
		model.deleteRows(ViewId.Casting_View, new String[] { "1167484001000", "cdcd" });

		assertNull(model.getPagingRecFile("1167484001000"));
		assertEquals(1, VogueDataModel.getElements(ViewId.Casting_View, null).length);
		PagingRec[] left = PagingRec.getAllPagingRec();
		assertEquals(1, left.length);
		assertEquals("1167484002000", left[0].getTimeStamp());
	}

	/** Deleting voicemails in the view deletes their files in the repository too. */
	@Test
	public void deleteRowsDeletesFiles() throws Exception
	{
		// The path ends in a separator because the file paths here are built by plain
		// concatenation.
		VassConstants.DEFAULT_VM_LOCATION = Files.createTempDirectory("Vmails") + File.separator;
		File ann = new File(VassConstants.DEFAULT_VM_LOCATION + "ann_file.wav");
		File bob = new File(VassConstants.DEFAULT_VM_LOCATION + "bob_file.wav");
		ann.createNewFile();
		bob.createNewFile();
		vm("1167484001000", "ann", "Y");
		vm("1167484002000", "bob", "N");
		model.loadVmRecs();

		model.deleteRows(ViewId.Voicemail_View, new String[] { "1167484001000" });

		assertFalse(ann.exists());
		assertTrue(bob.exists());
		assertNull(model.getVmFile("1167484001000"));
	}

	/** The event bar's online friends and new voicemails, and a status change reported later. */
	@Test
	public void eventBarCounts()
	{
		VassConstants.DIS_ALL_FRNDS = false;
		VassConstants.DIS_COUNT = 2;
		Friends.insertFriends(new Friends("ann", "g", "Ann", "ONLINE"));
		Friends.insertFriends(new Friends("bob", "g", "Bob", "OFFLINE"));
		Friends.insertFriends(new Friends("cid", "g", "Cid", "ONLINE"));
		vm("1167484001000", "ann", "Y");
		vm("1167484002000", "bob", "Y");
		vm("1167484003000", "cid", "N");
		model.loadFriends();
		model.loadVmRecs();

		// the Friends view shows a page of two; the counts and lookups take every friend
		assertEquals(2, VogueDataModel.getElements(ViewId.Friends_View, null).length);
		assertEquals(2, model.getOnlineCnt());
		// Only the loaded page counts: with DIS_COUNT 2 the page is cid (N) and bob (Y), so the
		// result is 1, although ann's older voicemail is unread too.
		assertEquals(1, model.getNewVmCnt());
		assertEquals("Cid", model.getFriend("cid").getDisplayName());

		Friends bob = new Friends("bob", "g", "Bob", "ONLINE");
		Friends.updateStatus(bob);
		// The status is stored first and then reported, and the online count goes from 2 to 3.
		model.frndStatusChanged(bob);
		assertEquals(3, model.getOnlineCnt());
		// The list and the lookup must hold the same object for bob, at position 1.
		assertSame(model.getFriend("bob"), model.getFriends().get(1));
	}

	/** An engine stores a row and reports it; the view's rows are read again. */
	@Test
	public void engineChangeReloadsView()
	{
		// Loaded while the table is empty, so only the reload that modelChanged triggers can make
		// the count 1.
		model.loadRevRecs();
		RevRecords rev = new RevRecords("ann", "1167484001000", "1167484009000", "ann_file.wav", "5 Sec ", "");
		RevRecords.insertRevRecords(rev);

		model.modelChanged(ViewId.Reviews_View, true, rev, 0, null);

		assertEquals(1, model.getRevCnt());
		// Reviews are looked up by their second timestamp, not the first.
		assertEquals("ann_file.wav", model.getRevFile("1167484009000").getFileName());
	}
}
