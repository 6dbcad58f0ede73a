package com.drarelix.apps.reviews;

import static org.junit.Assert.assertEquals;

import com.drarelix.common.VassConstants;
import com.drarelix.db.RevRecords;
import com.drarelix.db.TestDb;
import com.drarelix.frontend.VassConsole;

import java.lang.reflect.Field;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Reviews received from a friend, stored in a Derby database in a temporary folder; the console's
 * shell is there (under Xvfb) but its queue is not run, so no dialog opens.
 */
public class ReviewsEngineTest {

	/** A review message keeps the ':' of its text; a message of fewer than three fields is not stored. */
	@Test
	public void reviewKeepsColonInItsMessage() throws Exception {
		TestDb.open();
		VassConstants.REV_ENABLE = true;
		Field shell = VassConsole.class.getDeclaredField("shell");
		shell.setAccessible(true);
		shell.set(null, new Shell(Display.getDefault()));

		ReviewsEngine.getInstance().rcvdReview("bob.k", "1700000000000:bob.k_2026.wav:12 Sec:call me at 10:30");
		ReviewsEngine.getInstance().rcvdReview("bob.k", "Good call");

		RevRecords[] revs = RevRecords.getAllRevRecords();
		assertEquals(1, revs.length);
		assertEquals("12 Sec", revs[0].getDuration());
		assertEquals("call me at 10:30", revs[0].getComments());
	}
}
