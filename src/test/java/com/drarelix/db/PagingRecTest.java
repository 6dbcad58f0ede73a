/*
 * Tests that PagingRec writes cast records into the paging_rec table and reads them back, over the
 * Derby database TestDb opens and empties before each test. The column helper reads one raw column
 * by timestamp, so the tests can check where a value actually landed beside what PagingRec's
 * getters report.
 */
package com.drarelix.db;

import static org.junit.Assert.assertEquals;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PagingRecTest
{
	@BeforeClass
	public static void openDb() throws Exception
	{
		TestDb.open();
	}

	@Before
	public void clean() throws Exception
	{
		TestDb.clean("paging_rec");
	}

	/**
	 * Returns the first matching row's value as text, or null when no row has that timestamp; col
	 * is joined into the SQL, so it must be a plain column name.
	 */
	static String column(String col, String ts) throws Exception
	{
		Statement s = DBUtil.getStatement();
		try
		{
			PreparedStatement ps = s.getConnection().prepareStatement(
					"select " + col + " from paging_rec where timestamp = ?");
			ps.setString(1, ts);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
		finally
		{
			// Closing the connection in finally releases it even when the query throws.
			s.getConnection().close();
		}
	}

	/** Written as CommEngine.updateDb does (nway 6th, direction 7th) and read back. */
	@Test
	public void castWrittenAndReadBack() throws Exception
	{
		assertEquals(true, PagingRec.insertPagingRec(new PagingRec("1167484015000", "me", "1 Min 5 Sec ", "",
				"ann,bob", "OneWay", "out")));

		PagingRec[] recs = PagingRec.getAllPagingRec();
		assertEquals(1, recs.length);
		assertEquals("1167484015000", recs[0].getTimeStamp());
		assertEquals("me", recs[0].getOriginatorId());
		assertEquals("ann,bob", recs[0].getColumn(1));
		// Getter index 1 holds the ids and index 4 holds nway.
		assertEquals("OneWay", recs[0].getColumn(4));
		// the table holds direction before nway: each value must land in its own column
		assertEquals("OneWay", column("nway", "1167484015000"));
		assertEquals("out", column("direction", "1167484015000"));
	}

	/** The Casting view's comments cell is written to the row of that timestamp. */
	@Test
	public void commentsEditWrittenBack() throws Exception
	{
		PagingRec.insertPagingRec(new PagingRec("1167484015000", "me", "5 Sec ", "", "ann", "TwoWay", "out"));
		PagingRec.insertPagingRec(new PagingRec("1167484016000", "me", "5 Sec ", "", "bob", "TwoWay", "out"));

		PagingRec.getAllPagingRecVector(1).get(0).setColumn(5, "weekly call");

		assertEquals("weekly call", column("comments", "1167484015000"));
		// The second row keeps its inserted empty comments, which shows the edit reached only the
		// matching timestamp.
		assertEquals("", column("comments", "1167484016000"));
	}
}
