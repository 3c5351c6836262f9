/*
 * Keeps a process-wide handle to the Application so other code can reach an application context.
 * During onCreate it initialises the debug log and device id utilities, then publishes the
 * instance and logs the installed APK path.
 */
package com.galtenex.xdeathcoming;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.galtenex.xdeathcoming.util.DebugLog;
import com.galtenex.xdeathcoming.util.DeviceId;

public class MyApplication extends Application {
	/**
	 * Null until onCreate runs.
	 */
	private static MyApplication instance;


	public static MyApplication getInstance(){
		return instance;
	}

	/**
	 * Returns the APK's source directory for a package. It returns null for a null name, a package
	 * that is not installed, or any exception raised during the lookup.
	 */
	public String getApkPath(String pkgName) {
		if (pkgName == null)
		{
			return null;
		}
		PackageManager packageManager = this.getPackageManager();
		ApplicationInfo applicationInfo = null;
		try
		{
			applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
			if (applicationInfo == null)
				return null;
		}
		catch (Exception e)
		{
			return null;
		}

		return applicationInfo.sourceDir;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DebugLog.init(this);
		DeviceId.init(this);
		// Published only after DebugLog and DeviceId are initialised, so code reaching the
		// instance finds both ready.
		MyApplication.instance = this;
		DebugLog.log(null,"[MyApplication onCreate()]");
		DebugLog.log(null,"[MyApplication onCreate()] apkDir=" + this.getApkPath(this.getPackageName()));

	}
}
