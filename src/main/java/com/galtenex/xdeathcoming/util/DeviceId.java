/*
 * Produces a per-install device identifier once and caches it in a static field that getDeviceId
 * returns. init prefers the platform ANDROID_ID, hashed with Sha1Util and reshaped into UUID
 * layout by formatAsUuid. When that id is missing, empty or equal to one excluded value, init
 * reuses a stored random UUID or creates and stores a new one. Storage goes either to a file in
 * the app's files directory or to private SharedPreferences, chosen by the same external-storage
 * check on save and load.
 */
package com.galtenex.xdeathcoming.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

public class DeviceId {

	static String deviceId;
	
	public static String getDeviceId() {
		return deviceId;
	}
	
	public static void init(Context appContext) {
		
		// Later calls keep the first id, so the id is computed once per process.
		if (deviceId != null) {
			return;
		}
		
		String androidId = Settings.Secure.getString(appContext
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId != null && !androidId.equals("")
				&& !androidId.equals("9774d56d682e549c")) {
			// The hex SHA-1 of the id is 40 characters; formatAsUuid below keeps 32 of them.
			deviceId = Sha1Util.sha1(androidId);
		}else {			
	    	String myEquipmentCode = loadId(appContext);
			if (myEquipmentCode != null) {
				deviceId = myEquipmentCode;
			} else {
				deviceId = UUID.randomUUID().toString();
				saveId(appContext, "wwww", deviceId);
			}
			// The stored or new random UUID is kept as it is, skipping the formatting applied to
			// the hashed id.
			return;
		}

		if (deviceId.equals("")) {
			deviceId = "0000000000000000000000000000000000000000"; // represent
			// null
		}
		
		deviceId = formatAsUuid(deviceId);
	}
	
	/**
	 * Pads to 40 characters with '0', then takes the first 32 split 8-4-4-4-12 with dashes; a
	 * 40-character hash loses its last 8 characters, and a 10-character id becomes those 10
	 * followed by 22 zeros across the five groups.
	 */
	private static String formatAsUuid(String id) {
		
		StringBuilder sb = new StringBuilder();
		
		int n = id.length();
		if (n < 40) {
			sb.append(id);
			for(int i = 0; i < 40 - n; ++i) {
				sb.append('0');
			}
			
			id = sb.toString();
			
			sb.setLength(0);
		}
		
		sb.append(id.substring(0, 8));
		sb.append('-');
		sb.append(id.substring(8, 12));
		sb.append('-');
		sb.append(id.substring(12, 16));
		sb.append('-');
		sb.append(id.substring(16, 20));
		sb.append('-');
		sb.append(id.substring(20, 32));
		
		return sb.toString();
	}
	
	private static void saveId(Context mContext,String key,String value) {
		// loadId makes the same check, so a value is found again only while the external storage
		// state matches the one at save time.
		if (isExternalStorageMounted()) {
			//保存到应用 files 目录下的文件
			writeIdFile(mContext, key, value);
		} else {
			//保存到 /data/data...
			saveIdToPrefs(mContext, key, value);
		}
	}
	
    private static void ensureDirectory(final String dir)
    {
        File f = new File(dir);
        if (f.exists() == false) {
            f.mkdirs();
        }
    }
    
    private static boolean isExternalStorageMounted() {
	        String sdStatus = Environment.getExternalStorageState();
	        boolean bIsMounted = sdStatus.equals(Environment.MEDIA_MOUNTED);
	        return bIsMounted;
    }
    
    private static String loadId(Context mContext) {
		String result = null;
		if (isExternalStorageMounted()) {
			result = readIdFile(mContext);
		} else {
			result = loadIdFromPrefs(mContext);
		}
		
		return result;
	}
	
    private static void writeIdFile(Context context, String key,String value) {
    	try {
    		String xmlPath = getFilesDirPath(context);
    		ensureDirectory(xmlPath);
    		File xmlFile = new File(xmlPath,"wwww.xml");
    		// The file holds just the id text, overwriting earlier contents.
    		xmlFile.createNewFile();
    		FileOutputStream fos = new FileOutputStream(xmlFile);
    		fos.write(value.getBytes());
    		fos.close();
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    }
	
    private static String readIdFile(Context mContext) {
		try {
			String xmlPath = getFilesDirPath(mContext);
			ensureDirectory(xmlPath);
			File xmlFile = new File(xmlPath,"wwww.xml");
			FileInputStream fis = new FileInputStream(xmlFile);
			// The buffer is sized by available(); a missing file throws and yields null, which
			// makes init create a new id.
			byte[] cache = new byte[fis.available()];
			fis.read(cache);
			fis.close();
			String value = new String(cache);
			
			return value;			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	return null;
	}
	
	private static void saveIdToPrefs(Context mContext,String key,String value) {
    	SharedPreferences sharedPreferences = mContext.getSharedPreferences("wwww.xml",Context.MODE_PRIVATE);
    	SharedPreferences.Editor et = sharedPreferences.edit();
    	// Stored under the key passed by saveId, which loadIdFromPrefs reads back with the same
    	// literal key.
    	et.putString(key, value);
    	et.commit();
    }
	
    private static String loadIdFromPrefs(Context mContext) {
    	SharedPreferences sharedPreferences = mContext.getSharedPreferences("wwww.xml",Context.MODE_PRIVATE);
    	return sharedPreferences.getString("wwww", null);
    }
	
	private static String getFilesDirPath(Context mContext) {
    	return mContext.getFilesDir().getAbsolutePath();
    }
}
