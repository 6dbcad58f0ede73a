/*
 * A lazily created singleton holds the program's settings. Building it detects the OS into
 * VassConstants.osType, copies each user custom from the database into a System property, and
 * loads the per-friend auto-response settings. Other code changes settings through System
 * properties, and persistCfg writes those values back to the customs rows and then refreshes
 * VassConstants. createRepository also refreshes VassConstants first and then creates the storage
 * directories from its location values. The friend settings Vector is a cache that
 * updateFrndCustomSettings keeps in step with the database.
 */
package com.drarelix.common;

import com.drarelix.db.AdminAutoResponse;
import com.drarelix.db.UserCustoms;

import java.io.File;
import java.util.Vector;

import org.apache.log4j.Logger;

public class VassConfig
{
	static Logger logger = Logger.getLogger(VassConfig.class);

	static VassConfig cfg = null;
	
	UserCustoms[] customs = null;
	Vector<AdminAutoResponse> frndCustoms = null;
	
	VassConfig()
	{
		try
		{
			//Determine OS
			String osName = System.getProperty("os.name");
			
			// Specific Windows names are tested before plain "Windows", so "Windows XP" gives
			// WIN_XP while "Windows 7" falls to WIN_OS; a name matching none, such as "Mac OS X",
			// leaves osType unchanged.
			if(osName.indexOf("Windows NT")>=0)
				VassConstants.osType = VassConstants.OsType.WIN_NT;
			else if(osName.indexOf("Windows 95")>=0)
				VassConstants.osType = VassConstants.OsType.WIN_95;
			else if(osName.indexOf("Windows XP")>=0)
				VassConstants.osType = VassConstants.OsType.WIN_XP;
			else if(osName.indexOf("Windows")>=0)
				VassConstants.osType = VassConstants.OsType.WIN_OS;
			else if(osName.indexOf("Linux")>=0)
				VassConstants.osType = VassConstants.OsType.LINUX_OS;
			
			customs = UserCustoms.getAllUserCustoms();
			// An empty array means there are no customs. Each custom becomes a
			// System property, so other code reads it through System.getProperty.
			if(customs != null && customs.length > 0)
			{
				for(int ind =0; ind < customs.length; ind++)
				{
					System.setProperty(customs[ind].getName(), customs[ind].getValue());
					// Customs named ACTCODE or REGCODE, or starting with DB_, are set as
					// properties but kept out of the debug log.
					if(!customs[ind].getName().equals("ACTCODE") && !customs[ind].getName().equals("REGCODE") && !customs[ind].getName().startsWith("DB_"))
					logger.debug(customs[ind].getName()+"="+customs[ind].getValue());
				}
			}
			
			frndCustoms = AdminAutoResponse.getAdminAutoResponses();
		}
		catch(Exception exp)
		{
			logger.debug(exp.toString(), exp);
			logger.debug("Exception Initializing the Configuration");
		}
	}
	
	/**
	 * Reloads only the friend auto-responses; customs and System properties stay as they are.
	 */
	public void reloadCustomProps()
	{
		frndCustoms = AdminAutoResponse.getAdminAutoResponses();
	}
	
	/**
	 * The first call runs the constructor, with its database reads and System property writes;
	 * later calls return the same object.
	 */
	public static VassConfig getInstance()
	{
		if(cfg == null)
			cfg = new VassConfig();
		return cfg;
	}
	
	public void persistCfg()
	{
		try
		{
			if(customs != null && customs.length > 0)
			{
				for(int ind =0; ind < customs.length; ind++)
				{
					// Each custom takes the current System property of its name, so values changed
					// through System.setProperty are what get saved.
					customs[ind].setValue(System.getProperty(customs[ind].getName()));
					UserCustoms.updateUserCustoms(customs[ind].getName(), customs[ind].getValue());
				}
			}
		}
		catch(Exception exp)
		{
			logger.debug(exp.toString(), exp);
			logger.debug("Exception Persisting the Configuration");
		}
		
		// Runs even when the update loop failed, so VassConstants is refreshed from the current
		// properties either way.
		VassConstants.setConstants();
	}
	
	/**
	 * Returns the default of the first custom with this name, or "" when there is no match or no
	 * customs.
	 */
	public String getDefaultValue(String name)
	{
		String value = "";
		try
		{
			if(customs != null && customs.length > 0)
			{
				for(int ind =0; ind < customs.length; ind++)
				{
					if(name.equals(customs[ind].getName()))
					{
						value = customs[ind].getDefault();
						break;
					}
				}
			}
		}
		catch(Exception exp)
		{
			logger.debug(exp.toString(), exp);
			logger.debug("Exception Persisting the Configuration");
		}

		return value;
	}

	/**
	 * Linear search by friend ID. It returns the cached object itself, or null when no entry
	 * matches.
	 */
	public AdminAutoResponse getFrndCustomSettings(String id)
	{
		AdminAutoResponse resp= null;
		logger.debug("ID: "+id+", Total: "+frndCustoms.size());
		try
		{
			for(int ind =0; ind < frndCustoms.size(); ind++)
			{
				logger.debug("Friend ID: "+frndCustoms.get(ind).getFrndId());
				if(id.equals(frndCustoms.get(ind).getFrndId()))
				{
					resp = frndCustoms.get(ind);
					logger.debug("Found AAR for - "+id);
					break;
				}
			}
		}
		catch(Exception exp) 
		{
			logger.debug(exp.toString(), exp);
			logger.debug("Exception Retrieving Friend Customizations");  
		}
		return resp;
		
	}
	
	/**
	 * An existing entry has frnd's fields copied into the cached object, so references to it stay
	 * valid, before the database row is updated.
	 */
	public void updateFrndCustomSettings(AdminAutoResponse frnd)
	{
		try
		{
			boolean foundEntry = false;
			
			for(int ind = 0; ind < frndCustoms.size(); ind++)
			{
				if(frnd.getFrndId().equals(frndCustoms.get(ind).getFrndId()))
				{
					frndCustoms.get(ind).copy(frnd);
					foundEntry = true;
					AdminAutoResponse.updateAdminAutoResponse(frndCustoms.get(ind));
					break;
				}
			}
			if(!foundEntry)
			{
				// The insert happens before the add, so if the insert throws, the cache is left
				// unchanged.
				AdminAutoResponse.insertAdminAutoResponse(frnd);
				frndCustoms.add(frnd);
			}
		}
		catch(Exception exp) 
		{
			logger.debug(exp.toString(), exp);
			logger.debug("Exception Retrieving Friend Customizations"); 
		}
	}
	
	
	public void createRepository()
	{
		logger.debug("Initializing the VASS Configuration");
		
		try
		{
			// Must run before the paths below are read, since the directories are built from these
			// VassConstants values.
			VassConstants.setConstants();
			if(VassConstants.AUTO_START_ON_OS_START)
				WindowsRegMgr.getInstance().setStartOnWinStart(true);
			else
				WindowsRegMgr.getInstance().setStartOnWinStart(false);
			
			File file = null;
			// mkdirs creates any missing parent directories as well.
			file = new File(VassConstants.VASS_REPOSITORY_ROOT);
			if(!file.exists())
				file.mkdirs();
			
			file = new File(VassConstants.DEFAULT_REC_LOCATION);
			if(!file.exists())
				file.mkdirs();
			file = new File(VassConstants.DEFAULT_ASSISTANT_LOCATION);
			if(!file.exists())
				file.mkdirs();
			file = new File(VassConstants.DEFAULT_VM_LOCATION);
			if(!file.exists())
				file.mkdirs();

			file = new File(VassConstants.DEFAULT_REV_LOCATION);
			if(!file.exists())
				file.mkdirs();
			file = new File(VassConstants.DEFAULT_PAGE_LOCATION);
			if(!file.exists())
				file.mkdirs();
			
			
		}
		catch (Exception exp)
		{
			logger.debug("Exception generated creating Repository");
			logger.debug(exp.toString(), exp);
		}
	}
	
	
	/**
	 * These static getters return the VassConstants paths directly and need no instance.
	 */
	public static String getRecRoot()
	{
		return VassConstants.DEFAULT_REC_LOCATION;
	}
	public static String getVmRoot()
	{
		return VassConstants.DEFAULT_VM_LOCATION;
	}
	public static String getDpRoot()
	{
		return VassConstants.DEFAULT_ASSISTANT_LOCATION;
	}
	public static String getReviewsRoot()
	{
		return VassConstants.DEFAULT_REV_LOCATION;
	}
	public static String getPagingRoot()
	{
		return VassConstants.DEFAULT_PAGE_LOCATION;
	}
}
