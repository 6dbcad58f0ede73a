/*
 * Exercises the database record classes from the console. main calls DBUtil.getInstance() and then
 * picks one of four branches from the hard-coded process value: rebuild and populate, populate
 * only, a full round of insert, retrieve and delete tests, or rebuilding a single table. Each test
 * method builds rows from strings that carry the loop index, inserts them through the record
 * class's static insert method, then fetches them with its getAll method and prints each row's
 * toString(). Some tests also delete what they fetched. Every getAll result is null-checked before
 * it is iterated.
 */
package com.drarelix.test;

import com.drarelix.db.AdminAutoResponse;
import com.drarelix.db.CreateTables;
import com.drarelix.db.DBUtil;
import com.drarelix.db.DictRec;
import com.drarelix.db.Friends;
import com.drarelix.db.PagingRec;
import com.drarelix.db.RecRecords;
import com.drarelix.db.RevRecords;
import com.drarelix.db.SearchEngine;
import com.drarelix.db.UserCustoms;
import com.drarelix.db.VmRec;

import java.sql.Statement;

public class DBBasic {
	/**
	 * Number of rows most populate loops insert; with 22 the index runs 0 to 21, so index-suffixed
	 * keys range from "NAME0" to "NAME21".
	 */
	public static final int ROW_CNT = 22;
	public static void userCustomsTests() {
		
		System.out.println("========UserCustoms=========");
		System.out.println("Before Population");
		// Names run NAME0 to NAME21, so the five deletions below remove rows that exist, provided
		// the insert succeeded.
		for (int ind = 0; ind < ROW_CNT; ind++) {
			UserCustoms userCustom = new UserCustoms("NAME"+ind,
												 "VALUE"+ind,
												 "DESC"+ind,
												 "DEFAULT"+ind,
												 "DTYPE"+ind);
			UserCustoms.insertUserCustoms(userCustom);
		}
	
		System.out.println("=================");
		System.out.println("Before Retrieval");
		UserCustoms []userCustomRecs = UserCustoms.getAllUserCustoms();
		if (userCustomRecs != null) {			
			for (int ind = 0; ind < userCustomRecs.length; ind++) {
				System.out.println(userCustomRecs[ind].toString());
			}
		}
		System.out.println("=================");
		System.out.println("Before Deletions");
		UserCustoms.deleteUserCustoms("NAME1");
		UserCustoms.deleteUserCustoms("NAME2");
		UserCustoms.deleteUserCustoms("NAME3");
		UserCustoms.deleteUserCustoms("NAME4");
		UserCustoms.deleteUserCustoms("NAME5");
	
		System.out.println("=================");
		System.out.println("Before Retrieval");
		// Each row returned for "NAME" is printed and then deleted by its own getName(), so any
		// row this call returns is gone afterwards.
		userCustomRecs = UserCustoms.getUserCustoms("NAME");
		if (userCustomRecs != null) {			
			for (int ind = 0; ind < userCustomRecs.length; ind++) {
				System.out.println(userCustomRecs[ind].toString());
				UserCustoms.deleteUserCustoms(userCustomRecs[ind].getName());
			}
		}
		System.out.println("=================");
	}

	public static void adminAutoResponseTests() {

		System.out.println("========AdminAutoResponse=========");
		System.out.println("Before Population");
		// Inserts 22 auto-response rows. This test has no retrieval or deletion step.
		for (int ind = 0; ind < ROW_CNT; ind++) {
			AdminAutoResponse adminAutoResponse = new AdminAutoResponse("NAME"+ind,
											 	 "ID"+ind,
											 	 "TMSG"+ind,
											 	 "MSG"+ind,
											 	 "OUT"+ind);
			AdminAutoResponse.insertAdminAutoResponse(adminAutoResponse);
		}
	
		System.out.println("=================");
		System.out.println("Before Retrieval");
		System.out.println("=================");
	}

	public static void dictRecTests() {

		System.out.println("======DictRec===========");
		System.out.println("Before Population");
		for (int ind = 0; ind < 10; ind++) {
			// The index stays a single digit here, so every key has 13 characters; for example,
			// ind 3 gives "1167494" + 3 + "15000" = "1167494315000".
			DictRec dictRec = new DictRec("1167494"+ind+"15000",
											 	 "FILE"+ind,
											 	 "20 Sec",
											 	 "COMM"+ind);
			DictRec.insertDictRec(dictRec);
		}

		System.out.println("=================");
		System.out.println("Before Retrieval");
		DictRec[] dictRecs = DictRec.getAllDictRec(0);
		if (dictRecs != null) {
			for (int ind = 0; ind < dictRecs.length; ind++) {
				System.out.println(dictRecs[ind].toString());
			}
		}
		
		System.out.println("=================");
	}

	public static void friendsTests() {

		System.out.println("======Friends===========");
		System.out.println("Before Population");
		System.out.println("=================");
		System.out.println("Before Deletions");
		System.out.println("=================");
		System.out.println("Before Retrieval");
		// Nothing is inserted first. Every friend already stored is printed and then deleted by
		// getFriendId().
		Friends[] friends = Friends.getAllFriends();
		if (friends != null) {
			for (int ind = 0; ind < friends.length; ind++) {
				System.out.println(friends[ind].toString());
				Friends.deleteFriend(friends[ind].getFriendId());
			}
		}
		
		System.out.println("=================");
	}

	public static void vmRecTests() {

		System.out.println("======VmRec===========");
		System.out.println("Before Population");
		for (int ind = 0; ind < ROW_CNT; ind++) {
			VmRec vmRec = new VmRec("TIME"+ind,
							  "FRND"+ind,
							  "FILE"+ind,
							  "40 seconds",
							  "Y");
			VmRec.insertVmRec(vmRec);
		}

		System.out.println("=================");
		System.out.println("Before Retrieval");
		VmRec[] vmRecs = VmRec.getAllVmRec();
		if (vmRecs != null) {
			for (int ind = 0; ind < vmRecs.length; ind++) {
				System.out.println(vmRecs[ind].toString());
			}
		}
		
		System.out.println("=================");
	}

	public static void recRecordsTests() {

		System.out.println("======RecRecords===========");
		System.out.println("Before Population");
		for (int ind = 0; ind < ROW_CNT; ind++) {
			// The first two fields share one string and the third uses the prefix 1167495. Because
			// ROW_CNT reaches two digits, key lengths vary: ind 4 gives "1167494415000" (13
			// characters) and ind 12 gives "11674941215000" (14 characters).
			RecRecords recRecords = new RecRecords("1167494"+ind+"15000",
												  "1167494"+ind+"15000",
												  "1167495"+ind+"15000",
												  "CALLER"+ind,
												  "CALLEd"+ind,
												  "FILE"+ind,
												  "REVBY"+ind,
												  "COMMENTS"+ind
												  );
			RecRecords.insertRecRecords(recRecords);
		}

		System.out.println("=================");
		System.out.println("Before Retrieval");
		RecRecords[] recRecords = RecRecords.getAllRecRecords();
		if (recRecords != null) {
			for (int ind = 0; ind < recRecords.length; ind++) {
				System.out.println(recRecords[ind].toString());
			}
		}
		
		System.out.println("=================");
	}

	public static void reviewsTests() {

		System.out.println("=========Reviews========");
		System.out.println("Before Population");
		for (int ind = 0; ind < ROW_CNT; ind++) {
			RevRecords revRecords = new RevRecords("FRND"+ind,
												 "REC"+ind,
												 "SENT"+ind,
												 "FILE"+ind,
												 "DUR"+ind,
												 "COMM");
			RevRecords.insertRevRecords(revRecords);
		}

		System.out.println("=================");
		System.out.println("Before Retrieval");
		RevRecords[] recs = RevRecords.getAllRevRecords();
		if (recs != null) {
			// The count is printed before the rows, so it can be checked against the 22 rows just
			// inserted.
			System.out.println("RevRecords Cnt: " + recs.length);
			for (int ind = 0; ind < recs.length; ind++) {
				System.out.println(recs[ind].toString());
			}
		}
		
		System.out.println("=================");
	}

	public static void pagingTests() {

		System.out.println("======PagingRec===========");
		System.out.println("Before Population");
		for (int ind = 0; ind < ROW_CNT; ind++) {
			// The third field is "100" joined with the index rather than added to it: ind 7 gives
			// "1007" and ind 15 gives "10015".
			PagingRec pagingRec = new PagingRec("1167484"+ind+"15000",
											   "FRND"+ind,
											   "100"+ind,
											   "COMM"+ind,
											   "PART"+ind,
											   "oneway",
											   "in");
			PagingRec.insertPagingRec(pagingRec);
		}

		System.out.println("=================");
		System.out.println("Before Retrieval");
		PagingRec []pagingRecs = PagingRec.getAllPagingRec();
		if (pagingRecs != null) {
			for (int ind = 0; ind < pagingRecs.length; ind++) {
				System.out.println(pagingRecs[ind].toString());
			}
		}
		
		System.out.println("=================");
	}

	/**
	 * Clears the stored user customs and then reloads them from the UserCustoms.props table. The
	 * first loop only prints. The second prints again and deletes each row by name, so the props
	 * rows are inserted into an emptied set.
	 */
	public static void userCustomsPopulate() {
		System.out.println("========UserCustomPopulate=========");
		
		System.out.println("=================");
		System.out.println("Before Retrieval");
		UserCustoms []userCustomRecs = UserCustoms.getAllUserCustoms();
		if (userCustomRecs != null) {			
			// Both loops stop at the first null element. Any rows after a null are neither printed
			// nor deleted.
			for (int ind = 0; ind < userCustomRecs.length && userCustomRecs[ind] != null; ind++) {
				System.out.println(userCustomRecs[ind].toString());
			}
		}
		if (userCustomRecs != null) {			
			for (int ind = 0; ind < userCustomRecs.length && userCustomRecs[ind] != null; ind++) {
				System.out.println(userCustomRecs[ind].toString());
				UserCustoms.deleteUserCustoms(userCustomRecs[ind].getName());
			}
		}
		
		System.out.println("Before Population");
		// Each props row supplies five values in the constructor's argument order, so every row
		// needs at least five columns.
		for (int ind = 0; ind < UserCustoms.props.length; ind++) {
			UserCustoms userCustom = new UserCustoms(UserCustoms.props[ind][0],
												 UserCustoms.props[ind][1],
												 UserCustoms.props[ind][2],
												 UserCustoms.props[ind][3],
												 UserCustoms.props[ind][4]);
			UserCustoms.insertUserCustoms(userCustom);
		}
		System.out.println("=================");
	}

	public static void userSearchEnginePopulate() {
		System.out.println("========SearchEnginePopulate=========");
		System.out.println("=================");
		System.out.println("Before Retrieval");
		System.out.println("Before Population");
		// Each inBuiltEngines row supplies four constructor values. Unlike userCustomsPopulate,
		// nothing is deleted first.
		for (int ind = 0; ind < SearchEngine.inBuiltEngines.length; ind++) {
			SearchEngine engine = new SearchEngine(SearchEngine.inBuiltEngines[ind][0],
												 SearchEngine.inBuiltEngines[ind][1],
												 SearchEngine.inBuiltEngines[ind][2],
												 SearchEngine.inBuiltEngines[ind][3]);
			SearchEngine.insertSearchEngine(engine);
		}
		System.out.println("=================");
	}

	/**
	 * Gets a Statement from DBUtil and passes it to CreateTables.create_paging_rec. It then closes
	 * the statement's connection and after that the statement itself. Any Throwable is caught, and
	 * only a fixed message is printed.
	 */
	public static void recreateTable() {
		Statement s = null;
		try {
			s = DBUtil.getStatement();
			CreateTables.getCreateTables().create_paging_rec(s);
			// The connection is fetched through the statement, so this has to happen before
			// s.close().
			s.getConnection().close();
			s.close();                                    
			System.out.println("Closed Statement");
			System.out.println("Committed transaction and closed connection");                              
		} catch (Throwable e) {
			System.out.println("exception thrown:");
		} finally {                                                     
			// clean up by closing the connection                       
			if (s != null) {
				try {
					// After a failure, closes the connection that owns the statement, then the
					// statement. Failures during cleanup are ignored.
					s.getConnection().close();
					s.close();
				} catch (Exception e) {}
			}           
		}   
		
	}
	public static void main(String[] args) {
		
		// Called before any branch runs; its return value is discarded.
		DBUtil.getInstance();
		// Chooses the branch below. With the value 3 only recreateTable() runs.
		int process = 3;

		// 0 - Create and populate datbase
		// 1 - Populate data into tables of database
		// 2 - Tests for inserts/deletes and retrieval operations
		// 3 - Rebuild a table
		
		if (process == 0) {
			// Branch 0 calls DBUtil.reCreate() before loading the user customs.
			DBUtil.reCreate();
			userCustomsPopulate();
		} else if (process == 1) {
			userCustomsPopulate();
		} else if (process == 2) {
			// Runs every table test in a fixed order. friendsTests inserts nothing, so it only
			// affects friends that already exist.
			userCustomsTests();
			adminAutoResponseTests();
			dictRecTests();
			friendsTests();
			recRecordsTests();
			vmRecTests();
			reviewsTests();
			pagingTests();
		} else if (process == 3) {
			recreateTable();	
		}
	}
	
}
