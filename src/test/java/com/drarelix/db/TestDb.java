package com.drarelix.db;

import com.drarelix.common.VassConstants;

import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;

/**
 * Test helper: points DBUtil at a Derby database in a temporary folder (DBUtil reads
 * VassConstants.DB_LOCATION; Derby reads derby.system.home once per JVM, so a database another
 * test class already opened is reused) and empties tables between tests.
 */
public class TestDb
{
	public static void open() throws Exception
	{
		if (System.getProperty("derby.system.home") == null)
		{
			File dir = Files.createTempDirectory("vassdb").toFile();
			VassConstants.DB_LOCATION = new File(dir, "data").getPath();
			Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(dir)));
		}
		DBUtil.getInstance();
	}

	public static void clean(String... tables) throws Exception
	{
		Statement s = DBUtil.getStatement();
		try
		{
			for (String table : tables)
				s.execute("delete from " + table);
		}
		finally
		{
			s.getConnection().close();
		}
	}

	static void delete(File f)
	{
		File[] kids = f.listFiles();
		if (kids != null)
			for (File kid : kids)
				delete(kid);
		f.delete();
	}
}
