/*
 * Listens for call start and stop to keep redialing an outgoing calendar call. start clears the
 * calendar engine's wardial flag, and stop either dials the same parties again while that flag is
 * still set or ends the calendar out-call session and its recording flag. One lazily created
 * instance is shared through getInstance.
 */
package com.drarelix.apps.dialer;

import com.drarelix.apps.admin.AdminEngine;
import com.drarelix.apps.calendar.CalEngine;
import com.drarelix.common.CallInfo;
import com.drarelix.common.CallListener;
import com.drarelix.common.DataBinder;

import org.apache.log4j.Logger;

public class WarDialer implements CallListener
{
    static Logger logger = Logger.getLogger(WarDialer.class);
    static WarDialer warDialer = null;
    CallInfo cInfo = null;
    
    private WarDialer()
    {
    }
    
    public static WarDialer getInstance()
    {
        if(WarDialer.warDialer == null)
            WarDialer.warDialer = new WarDialer();
        return WarDialer.warDialer;
    }
    
    @Override
    public void start(CallInfo call)
    {
        try
        {   
            logger.debug("Wardialer connected to - "+call.getPartiesList());
            logger.debug("Wardialer connected to - "+call.getPartiesList());            
            CalEngine.getInstance().setCallNeedsWardial(false);
        }
        catch(Exception exp)
        {
            logger.debug("Exception in WarDialer Start");
            logger.debug(exp);
        }
    }

    @Override
    public void stop(CallInfo call)
    {
        try
        {
            // The flag is cleared only in start, so a call that stops without ever starting is
            // dialed again.
            if(CalEngine.getInstance().outCallNeedsWardial())
            {
                logger.debug("Wardialer Retrying to - "+call.getPartiesList());
                // Passing a one-element array to toArray still yields every party, because a
                // larger array is allocated when there are more.
                AdminEngine.getInstance().getServices().call(call.getParties().toArray(new String[1]));
            }
            else
            {
                DataBinder.getInstance().setCalOutCallSession(false);
                CalEngine.getInstance().setCallNeedsRecording(false);
            }
        }        
        catch(Exception exp)
        {
            logger.debug("Exception in WarDialer End");
            logger.debug(exp);
        }
    }
}
