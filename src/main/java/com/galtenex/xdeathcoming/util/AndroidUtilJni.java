/*
 * Static helpers called from native code: device description strings built from Build fields and
 * DeviceId, a toggle for the window's keep-screen-on flag run on the UI thread, and an
 * asynchronous reachability probe. checkNetIsReachableAsync starts a PingTask, whose
 * doInBackground runs the system ping binary off the main thread and whose onPostExecute hands the
 * elapsed time and result back through a native callback. DeviceId.init must run before the id
 * getters, since they only read its cached value.
 */
package com.galtenex.xdeathcoming.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.Log;
import android.view.WindowManager;

import com.galtenex.xdeathcoming.ActivityMain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AndroidUtilJni {
	@Keep
	public static String getDeviceInfoString() 
	{
		// Builds comma-separated key=value pairs, e.g. "productModel=M,version_release=R,uuid=U";
		// if DeviceId has not been initialised the uuid part reads "null".
		String deviceInfo = "";
		deviceInfo += "productModel=" + android.os.Build.MODEL;
		deviceInfo += ",version_release=" + android.os.Build.VERSION.RELEASE;
		deviceInfo += ",uuid=" + DeviceId.getDeviceId();
		return deviceInfo;
	}
	
	@Keep
	public static String getUUID() 
	{
		return DeviceId.getDeviceId();
	}
	
	@Keep
	public static boolean setScreenLockEnabled(final boolean enabled)
	{
		// Returns false without touching the window when no context is available; otherwise the
		// cast requires the context to be an Activity.
		Context context = ActivityMain.getContext();
		if (context == null) return false;
		
		final Activity activity = (Activity)context;
		// Window flags are changed on the UI thread, so when called from another thread the method
		// returns true before the change has run.
		activity.runOnUiThread(new Runnable() {
		     @Override
		     public void run() {		 
		    		// Allowing screen lock means clearing keep-screen-on, and disallowing it means
		    		// setting the flag.
		    		if (enabled)
		    		{
		    	        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    		}else
		    		{
		    	        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		    			
		    		}
		     }
	      });	        
 
		return true;
	}
	
	/**
	 * Implemented in native code; called from onPingCompleted on the UI thread once a ping
	 * finishes.
	 */
	private static native void nativeOnCheckNetIsReachableAsyncCompleted(final int elapsedMs, final boolean reachable);

    // 异步检测 内网 ping
	@Keep
	public static boolean checkNetIsReachableAsync(String destIp, int timeOutMsMax) 
	{
		Log.d("kestrel", "java checkNetIsReachable");
		// AsyncTask parameters are all Strings here, so the timeout travels as text and is parsed
		// back in pingInBackground. The return value only means the task was started.
		new PingTask().execute(destIp, timeOutMsMax + "");

		return true;
	}
	
	public static class PingResult
	{
		public int elapsedMs = 0;
		public boolean reachable = false;
	}
	
    public static class PingTask extends AsyncTask<String, Integer, PingResult> {

        public static boolean ping(String ip, int timeout) {
            Runtime runtime = Runtime.getRuntime();
            Process p = null;
            boolean ret = false;
            try {                                                                                                                                                          

            	// ping's -w takes whole seconds, so the millisecond timeout is truncated: 2500 ms
            	// gives 2, and anything under 1000 ms gives 0.
            	int timeout_second = timeout / 1000;
            	// Older releases get a single command string split by Runtime.exec; newer ones
            	// pass separate arguments with stderr merged into stdout.
            	if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN) {                                                                                                            
            		p = runtime.exec("/system/bin/ping -c 1 -w " + timeout_second + " " + ip);
            	}else{                                                                                                          
            		p = new ProcessBuilder().command("/system/bin/ping", "-c 1", "-w " + timeout_second,
            			ip).redirectErrorStream(true).start();
            	}                                                                                                      
            	Log.d("kestrel", "a[0]");
            	BufferedReader buf = new BufferedReader(new InputStreamReader(p.getInputStream()));                                               
                         
            	StringBuffer deviceOut = new StringBuffer();                                                        
            	String temp = "";                                                                                           

            	
            	Log.d("kestrel", "a[1]");
            	// Output is drained before waitFor so the child process cannot stall on a full
            	// pipe; the text is only logged.
            	while((temp = buf.readLine()) != null) {
            		Log.d("kestrel", "temp =" + temp);
            		deviceOut.append(temp);
            	}
            	Log.d("kestrel", "a[2]");
            	buf.close();
                            
            	Log.d("kestrel", "a[3]");
            	int result = -1;
            	try{
            		result = p.waitFor();
            	}catch (InterruptedException e) 
            	{
            		e.printStackTrace();
            		return false;
            	} 
            	p.destroy();

            	// Reachable means ping exited with status 0; an IOException or an interruption
            	// leaves the result false.
            	ret = result == 0;
            	Log.d("kestrel", "a[4] exitVal=" + result);
            	
            } catch (IOException e) {
                e.printStackTrace();
            }
            return ret;
        }

    	protected PingResult pingInBackground(String... params) 
		{
			PingResult result = new PingResult();
			
    		String destIp = params[0];
    		int timeOutMsMax = Integer.parseInt(params[1]);
			// Elapsed time covers the whole ping process, including its startup, and is narrowed
			// to int for the callback.
			long beginMs = System.currentTimeMillis();
			
        	Log.d("kestrel", "java doInBackground() [0]");
    		
        	boolean ret = ping(destIp, timeOutMsMax);
    		
        	Log.d("kestrel", "java doInBackground() [1]");
			
			long elapsedMs = System.currentTimeMillis() - beginMs;
			
        	Log.d("kestrel", "java doInBackground() " +
        		           "destIp = " + destIp + "timeOutMsMax = " + timeOutMsMax + " timeOutMs =" + elapsedMs +
        		           " ret =" + ret);
        	
        	Log.d("kestrel", "tid = " + Thread.currentThread().getId());
        	
        	result.elapsedMs = (int)elapsedMs;
        	result.reachable = ret;

        	return result;
        }
        
        // 内网 ping 的结果通知出去
        protected void onPingCompleted(PingResult result)
        {
            // Results are delivered from the UI thread, where onPostExecute runs.
            super.onPostExecute(result);
        	
            // 异步检测 内网 ping 的结果通知出去
            nativeOnCheckNetIsReachableAsyncCompleted(
            		result.elapsedMs,
            		result.reachable
            		);
        }


		@Override
		protected PingResult doInBackground(String... params) {
			return pingInBackground(params);
		}

		@Override
		protected void onPostExecute(PingResult result) {
			onPingCompleted(result);
		}
    }

}
