/*
 * Holds the keys OnInitialize checks; a key left at "0" counts as unset and skips MSDK setup.
 */
package com.tencent.apollo.plugin.msdk;

public class ApolloPlatformInfo
{
	public boolean useMSDK = true;
    public String qqAppId = "0";
    public String qqAppKey = "0";
    public String wxAppId = "0";
    public String msdkKey = "0";
    public String offerId = "0";
    public String wtAppId = "0";
    
    public ApolloPlatformInfo()
    {
    	useMSDK = true;
    }
}
