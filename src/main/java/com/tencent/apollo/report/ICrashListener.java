/*
 * Supplies the extra bytes and message that CrashNotifyHandler returns on request.
 */
package com.tencent.apollo.report;

public interface ICrashListener
{
    public byte[] OnCrashExtDataNotify();
    public String OnCrashExtMessageNotify();
}
