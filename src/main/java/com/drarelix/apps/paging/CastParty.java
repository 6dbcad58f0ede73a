/*
 * Holds one casting party's name, blaster flag and CastingStatus, and converts it to and from a
 * semicolon string of name, status and flag, the form CommEngine appends to its command strings.
 * getColumn and setColumn expose it as a table row.
 */
package com.drarelix.apps.paging;

public class CastParty
{
    public enum CastingStatus
    {
        CAST_CONNECTING,
        CAST_CONNECTED,
        CAST_OFFLINE,
        CAST_FAIL
    }
    
    private String partyName;
    private boolean blaster;
    private CastingStatus status;
    
    public CastParty(String name, boolean isBlaster, CastingStatus state)
    {
        partyName = name;
        blaster = isBlaster;
        status = state;
    }
    
    public CastParty(String strFormat) throws Exception    
    {
        // Example: "p1;CAST_FAIL;true" gives name p1, CAST_FAIL and true; fewer than three fields
        // throw, an unknown status throws, and any flag text but "true" in any case gives false.
        String[] vals = strFormat.split(";");
        partyName = vals[0];
        status = CastingStatus.valueOf(vals[1]);
        blaster = Boolean.valueOf(vals[2]);
    }
    
    public void setState(CastingStatus state)
    {
        status = state;
    }
    
    public void setState(String state)
    {
        status = CastingStatus.valueOf(state);
    }
    
    public String getName()
    {
        return partyName;
    }
    
    public String getCastingStatus()
    {
        return status.toString();
    }
    
    /**
     * Returns the same status name as getCastingStatus.
     */
    public String getStatusImage()
    {
        return status.toString();
    }
    
    public boolean isBlaster()
    {
        return blaster;
    }
    
    public String toString()
    {
        return partyName+";"+getCastingStatus()+";"+blaster;
    }
    
    /**
     * Column 0 is the name and column 1 the status; any other index gives an empty string.
     */
    public String getColumn(int colIndex)
    {
        String val = "";
        switch(colIndex)
        {
            case 0:
                val = partyName;
                break;
                
            case 1:
                val = getCastingStatus();
                break;            
        }
        
        return val;
    }
    
    /**
     * Only column 1 can be written, and its text must be a CastingStatus name or valueOf throws;
     * other indexes are ignored.
     */
    public void setColumn(int colIndex, String val)
    {
        switch(colIndex)
        {
            case 1:
                setState(val);
                break;                
        }        
    }    
}
