/*
 * Represents a web search provider (name, URL prefix, icon file, reserved text) and stores such
 * rows in the search_engines table through static JDBC helpers. Each helper takes a Statement from
 * DBUtil, runs one SQL command and logs any SQLException at debug level. It then closes the
 * statement's connection and the statement. Name acts as the key: lookups, updates and deletes
 * match on it, and loaded engines are returned in a Hashtable keyed by it. When reading the table
 * throws, the loader creates the table and seeds it from the built-in list, so a failed first read
 * still yields the defaults.
 */
package com.drarelix.db;

import com.drarelix.common.VassConstants;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class SearchEngine {

	static Logger logger = Logger.getLogger(SearchEngine.class);
	String name;
	String url;
	String icon;
	String reserved;

	/**
	 * Each row gives name, URL prefix, icon file and reserved text, the same order the constructor
	 * and insertSearchEngine use; userSearchEnginePopulate seeds the table from these rows.
	 */
	public static String[][] inBuiltEngines = {
			{"Google","http://www.google.com/search?hl=en&q=","googleSearch.gif",""},
			{"Yahoo","http://search.yahoo.com/search?p=","yahooSearch.bmp",""},
			{"Ask","http://www.ask.com/web?q=","askSearch.bmp",""},
			{"Wikipedia","http://en.wikipedia.org/wiki/","wikiSearch.bmp",""},
			{"Dictionary","http://dictionary.reference.com/browse/","dictionary.bmp",""},
			{"WebMD","http://www.webmd.com/search/search_results/default.aspx?query=","webmd.bmp",""},
			{"eBay","http://search.ebay.com/search/search.dll?cgiurl=http%3A%2F%2Fcgi.ebay.com%2Fws%2F&fkr=1&from=R8&satitle=","ebay.bmp",""}

			};

	public SearchEngine(String sName,String sUrl,String sIcon, String res){
		name = sName;
		url = sUrl;
		icon = sIcon;
		reserved = res;
	}
	public void setName(String sName){
		name = sName;
	}
	public void setUrl(String sUrl){
		url = sUrl;
	}
	public void setIconUrl(String sIcon){
		icon = sIcon;
	}
	public void setReserved(String res){
		reserved = res;
	}
	public String getName(){
		return name;
	}
	public String getUrl(){
		return url;
	}
	public String getIcon(){
		return icon;
	}
	public String getReserved(){
		return reserved;
	}
	public String toString(){
		return getName()+":"+
		getUrl()+":"+getIcon()+":"+
		getReserved();
	}

	/**
	 * Creates the search_engines table through CreateTables, ignoring any exception, then inserts
	 * each built-in engine and adds it to engs keyed by name. The map receives every built-in even
	 * when its insert fails, so the map and the table can differ.
	 */
	public static void userSearchEnginePopulate(Hashtable<String, SearchEngine> engs){
		System.out.println("========SearchEnginePopulate=========");
		System.out.println("Before Population");
		try{
			Statement s = DBUtil.getStatement();
			CreateTables.getCreateTables().create_search_engines(s);
			s.close();
			System.out.println("Created SearchEngine");
		}catch(Exception e){}
		for(int ind=0;ind<inBuiltEngines.length;ind++){
			SearchEngine engine = new SearchEngine(inBuiltEngines[ind][0],
					inBuiltEngines[ind][1],inBuiltEngines[ind][2],inBuiltEngines[ind][3]);
			insertSearchEngine(engine);
			engs.put(engine.getName(), engine);
		}

		System.out.println("=================");
	}
	/**
	 * Binds four positional values in the column order the loaders read back; returns true once
	 * execute completes without SQLException.
	 */
	public static boolean insertSearchEngine(SearchEngine aRow){
		boolean success=false;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("insert into search_engines values (?, ?, ?, ?)");
		try
        {
			PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
			ps.setString(1, aRow.getName());
			ps.setString(2, aRow.getUrl());
			ps.setString(3, aRow.getIcon());
			ps.setString(4, aRow.getReserved());
				ps.execute();
			success = true;
        }
		catch(SQLException e)
        {
			logger.debug(e.toString(), e);
        }
		finally{
			if(s != null){
				try{
					(s.getConnection()).close();
					s.close();
				}catch(Exception e){}
			}
		}
		return success;
	}
	/**
	 * Deletes by name only, ignoring the other fields of aRow; true is returned even if no row
	 * matched.
	 */
	public static boolean deleteSearchEngine(SearchEngine aRow){
		boolean success=false;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("delete from search_engines where name = ?");
		try
        {
			PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
			ps.setString(1, aRow.getName());
				ps.execute();
			success = true;
        }
		catch(SQLException e)
        {
			logger.debug(e.toString(), e);
        }

		finally{
			if(s != null){
				try{
					(s.getConnection()).close();
					s.close();
				}catch(Exception e){}
			}
		}

        return success;
	}

	/**
	 * Skips the first skip rows in name order, then loads up to VassConstants.DIS_COUNT engines
	 * and keys them by name. The Hashtable keeps no order, and a later row with the same name
	 * replaces an earlier one. For example, skip 0 returns the first DIS_COUNT names.
	 */
	public static Hashtable<String, SearchEngine> getAllSearchEngineVector(int skip){
		Hashtable<String, SearchEngine> engines = new Hashtable<>();
		ResultSet rs = null;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("select * from search_engines order by name asc");
		try
        {
			rs = s.executeQuery(sb.toString());
			int offsetCnt = 0;
			int collected=0;
			while(rs.next()){
				if(offsetCnt<skip){
					offsetCnt++;
					continue;
				}
				collected++;

				SearchEngine engine = new SearchEngine(rs.getString(1),rs.getString(2),
						rs.getString(3),rs.getString(4));
				engines.put(engine.getName(), engine);
				if(collected==VassConstants.DIS_COUNT)
					break;
			}
        }
		catch(SQLException e)
        {
			// Rows put into the map before the failure stay there, and the built-ins are added on
			// top of them.
			logger.debug(e.toString(), e);
			// the table is missing or unreadable: create it and fill in the built-in engines
			userSearchEnginePopulate(engines);
        }

		finally{
			if(rs != null){
				try{
					rs.close();
				}catch(Exception e){}
			}
			if(s != null){
				try{
					(s.getConnection()).close();
					s.close();
				}catch(Exception e){}
			}
		}

        return engines;
	}
	/**
	 * Returns every row with exactly this name; an empty result comes back as a one-element array
	 * holding null because toArray is given a length-1 array.
	 */
	public static SearchEngine[] getSearchEngine(String nam){
		ArrayList<SearchEngine> engines = new ArrayList<>();
		ResultSet rs = null;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("select * from search_engines where name = ? order by name asc");
		try
        {
			PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
			ps.setString(1, nam);
			rs = ps.executeQuery();

			while(rs.next()){

				SearchEngine engine = new SearchEngine(rs.getString(1),rs.getString(2),
						rs.getString(3),rs.getString(4));
				engines.add(engine);
			}
        }
		catch(SQLException e)
        {
			logger.debug(e.toString(), e);
        }

		finally{
			if(rs != null){
				try{
					rs.close();
				}catch(Exception e){}
			}
			if(s != null){
				try{
					(s.getConnection()).close();
					s.close();
				}catch(Exception e){}
			}
		}

        return engines.toArray(new SearchEngine[1]);
	}
	/**
	 * Changes only the URL of the row named by aRow; icon and reserved are not written. Returns
	 * true when at least one row was updated.
	 */
	public static boolean updateSearchEngine(SearchEngine aRow){
		boolean success=false;
		Statement s = DBUtil.getStatement();
		StringBuffer sb = new StringBuffer();
		sb.append("update search_engines set url = ? where name = ?");
		try
        {
			PreparedStatement ps = s.getConnection().prepareStatement(sb.toString());
			ps.setString(1, aRow.getUrl());
			ps.setString(2, aRow.getName());
			int i = ps.executeUpdate();
			if(i != 0){
				success = true;
			}
			else{
				success = false;
			}

        }
		catch(SQLException e)
        {
			logger.debug(e.toString(), e);
        }

		finally{
			if(s != null){
				try{
					(s.getConnection()).close();
					s.close();
				}catch(Exception e){}
			}
		}

        return success;
	}
}
