/*
 * A background thread deletes old voicemails, recordings and reviews. It first waits 20 minutes,
 * then waits a full day between passes. In each pass, every kind whose delete flag is on gets a
 * cutoff of now minus its retention days, and each record older than that has its file deleted.
 * Those rows are then removed from the database by timestamp. stopTimer clears the flag, which is
 * read only at the top of the loop, so the thread ends after its current sleep and pass.
 */
package com.drarelix.common;

import com.drarelix.db.RecRecords;
import com.drarelix.db.RevRecords;
import com.drarelix.db.VmRec;

import java.io.File;

import org.apache.log4j.Logger;

public class VogueTimerTask extends Thread {
	
	static Logger logger = Logger.getLogger(VogueTimerTask.class);

	boolean timerRun = true;
	public void stopTimer()
	{
		timerRun = false;
	}

	
	/**
	 * Deletes Old Voicemails, Recordings and Reviews
	 */
	public void run()
	{
		boolean firstTime = true;
		while(timerRun)
		{
			// An exception anywhere in a pass, including an interrupted sleep, is swallowed, and
			// the loop goes on to the next wait.
			try
			{
				//wait for 20 mins before starting the process
				//after completing the process, wait for a whole day.
				if(firstTime)
				{
					Thread.sleep(1200000);
					firstTime = false;
				}
				else
				{
					Thread.sleep(24*60*60*1000);
				}

				long now = System.currentTimeMillis();
				
				//VM Retention
				if(VassConstants.VM_DELETE)
				{
					
					// The 24L makes the product long: 30 days gives 2,592,000,000 ms, more than
					// the int maximum of 2,147,483,647.
					long vmDeleteOlderThan = now - VassConstants.VM_DELETE_DAYS*24L*60*60*1000;
					VmRec[] vms = VmRec.getVmRec(vmDeleteOlderThan);
					// Proceeds only when the lookup returned an array whose first record is
					// present.
					if(vms!=null && vms[0]!=null)
					{
						String[] timestamps = new String[vms.length];
						for(int ind =0; ind < vms.length; ind++)
						{
							try
							{
									timestamps[ind] = vms[ind].getTimeStamp();
									// Voicemail files are stored with ".wav" added to the recorded
									// name; recordings and reviews use their stored name as it is.
									File file = new File(VassConstants.DEFAULT_VM_LOCATION+vms[ind].getFileName()+".wav");
									file.delete();
							}
							catch(Exception ex)
							{
								logger.debug("Vm Retention - Exception "+ex.toString()+" processing - "+vms[ind].getFileName());
							}
						}
						// Rows are deleted even where file.delete returned false, because a failed
						// delete returns false and does not throw; an entry that threw leaves a
						// null timestamp slot.
						VmRec.deleteVmRecs(timestamps);
					}
				}

				//Recordings Retention
				if(VassConstants.REC_DELETE)
				{
					
					long recDeleteOlderThan = now - VassConstants.REC_DELETE_DAYS*24L*60*60*1000;
					RecRecords[] recs = RecRecords.getRecsOlderThan(recDeleteOlderThan);
					if(recs!=null && recs[0]!=null)
					{
						String[] timestamps = new String[recs.length];
						for(int ind =0; ind < recs.length; ind++)
						{
							try
							{
								timestamps[ind] = recs[ind].getTimeStamp();
								File file = new File(VassConstants.DEFAULT_REC_LOCATION+recs[ind].getFileName());
								file.delete();
							}
							catch(Exception ex)
							{
								logger.debug("Recordings Retention - Exception "+ex.toString()+" processing - "+recs[ind].getFileName());
							}
						}
						RecRecords.deleteRecRecords(timestamps);
					}
				}
				
				//Rev Retention
				if(VassConstants.REV_DELETE)
				{
					
					long revDeleteOlderThan = now - VassConstants.REV_DELETE_DAYS*24L*60*60*1000;
					RevRecords[] revs = RevRecords.getRevsOlderThan(revDeleteOlderThan);
					if(revs!=null && revs[0]!=null)
					{
						String[] timestamps = new String[revs.length];
						for(int ind =0; ind < revs.length; ind++)
						{
							try
							{
								// Reviews are keyed by their sent time, which is also what
								// deleteRevRecords receives.
								timestamps[ind] = revs[ind].getSentTime();
								File file = new File(VassConstants.DEFAULT_REV_LOCATION+revs[ind].getFileName());
								file.delete();
							}
							catch(Exception ex)
							{
								logger.debug("Reviews Retention - Exception "+ex.toString()+" processing - "+revs[ind].getFileName());
							}
						}
						RevRecords.deleteRevRecords(timestamps);
					}
				}
			}
			catch (Exception exp)
			{
				
			}
		}
	}
}
