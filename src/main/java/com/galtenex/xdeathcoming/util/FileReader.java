/*
 * Static file access for native code across three sources: paths starting with "/" are read from
 * the file system, other paths are treated as names inside the APK's assets, and
 * JReadObbFileContent reads entries from the expansion zip of version obbVersion. JReadFile first
 * asks JCheckFileLength for the size, then clamps the requested range to it before reading. Other
 * helpers return the external storage root, the expected OBB directory, the APK path and the
 * remaining heap headroom.
 */
package com.galtenex.xdeathcoming.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.galtenex.xdeathcoming.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class FileReader {
	
	public static int obbVersion = 620;
	public static long obbFileSize = 161550312;
	
	/**
	 * Uses the application context from MyApplication, so the application must already exist; an
	 * empty name or an unknown package gives null.
	 */
	public static String getApkPath(String packageName)
	{
		Context context = MyApplication.getInstance().getApplicationContext();
		if(TextUtils.isEmpty(packageName))
            return null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
	}
	
	@Keep
	public static long JCheckFileLength(String filePath)
	{
		if(filePath == null) return 0;
		if(filePath.isEmpty()) return 0;
		// Asset sizes come from the opened stream's available(), and a missing asset reads as
		// length 0, the same as an empty one.
		if(!filePath.startsWith("/"))
		{
			InputStream is;
			try {
				is = MyApplication.getInstance().getResources().getAssets().open(filePath);
				int size=is.available();
				is.close();
				return size;
			} catch (IOException e) {
				return 0;
			}
		}
		File file = new File(filePath);
		// For file paths, File.length also gives 0 when the file does not exist.
		return file.length();
	}
	
	@Keep
	public static String JGetExternalPath()
	{
		String state = Environment.getExternalStorageState();
		
		if (state.equals(Environment.MEDIA_MOUNTED)) 
		{
			return Environment.getExternalStorageDirectory().toString();
		}else
		{
			return null;
		}
	}
	
	/**
	 * @return long 值，表示根据虚拟机器的最大内存动态扩展时的值
	 */
	@Keep
	public static long JGetMaxMemorySize()
	{
		Runtime rt = Runtime.getRuntime();
		// Headroom the heap can still grow into: with max 256 MB, total 64 MB and free 16 MB it
		// returns 208 MB.
		long available = rt.maxMemory() - rt.totalMemory() + rt.freeMemory();
		return available;
	}
	
	
	@Keep
	public static String JGetObbPath()
	{
		Context appContext = MyApplication.getInstance().getApplicationContext();
		 
		// Builds <external storage>/Android/obb/<package>/ with a trailing separator, whether or
		// not the directory exists.
		String sub = Environment.getExternalStorageDirectory().toString() + "/Android/obb/";
		sub = sub + appContext.getPackageName()+File.separator;
		return sub;
	}
	
	@Keep
	public static String JGetSourceApkPathSelf() {  
		return FileReader.getApkPath(MyApplication.getInstance().getApplicationContext().getPackageName());  
	}  
	
	@Keep
	public static byte[] JReadFile(String filePath, long offset, long size)
	{
		long fileSize = JCheckFileLength(filePath);
		// Zero size, from a missing or empty file, and an offset past the end both give an empty
		// array; a range past the end is shortened, so offset 90 and size 20 on a 100-byte file
		// reads 10 bytes.
		if(fileSize == 0)
		{
			Log.e("kestrel",filePath+" filesize == 0");
			return new byte[0];
		}
		else if(offset > fileSize)
		{
			Log.e("kestrel",filePath+" offset > filesize");
			return new byte[0];
		}
		else if(offset + size > fileSize)
		{
			size = fileSize - offset;
		}
		// The buffer is allocated at the clamped size, so the cast assumes requests fit in an int.
		byte[] buff = new byte[(int)size];
		if(!filePath.startsWith("/"))
		{
			try (InputStream is = MyApplication.getInstance().getResources().getAssets().open(filePath)) {
				
				// Asset streams cannot seek, so the offset is reached by skipping; a short skip
				// returns an empty array.
				long skipSize = is.skip(offset);
				if(skipSize != offset)
				{
					Log.e("kestrel",filePath+"skip error");
					return new byte[0];
				}
				// A single read may return fewer bytes than requested, so reads repeat until buff
				// is full or the stream ends.
				int totalHasRead = 0;
				while(totalHasRead < buff.length)
				{
					int hasRead = is.read(buff, totalHasRead, buff.length-totalHasRead);
					if(hasRead <= 0) break;
					totalHasRead += hasRead;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return new byte[0];
			}
			return buff;
		}else
		{
			try (RandomAccessFile raf = new RandomAccessFile(filePath,"r")) {
				// File paths seek straight to the offset.
				raf.seek((int)offset);
				raf.read(buff);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return new byte[0];
			} catch (IOException e) {
				e.printStackTrace();
				return new byte[0];
			}

			return buff;
		}
	}
	
	@Keep
	public static byte[] JReadObbFileContent(String filePath, long offset, long size)
	{
		InputStream is = null;
		try {
            Context appContext = MyApplication.getInstance().getApplicationContext();
            // Opens the main expansion file of version obbVersion with patch version 0; if none is
            // found the result is empty.
            ZipResourceFile apkExpansionFile = APKExpansionSupport.getAPKExpansionZipFile(appContext, obbVersion, 0);
            if (apkExpansionFile == null) return new byte[0];

            is = apkExpansionFile.getInputStream(filePath);
            if(is == null) return new byte[0];
            // The entry's available() is taken as its size and drives both the offset check and
            // the clamp below.
            int fileSize = is.available();

            if(size <= 0) return new byte[0];
            if(offset >= fileSize) return new byte[0];

            long totalHasSkip = 0;
            // skip may move less than asked, so it repeats until the offset is reached; a negative
            // count stops the loop.
            while(totalHasSkip < offset)
            {
                long willSkip = offset - totalHasSkip;

                int hasSkip = (int)is.skip(willSkip);
                if(hasSkip < 0) break;
                totalHasSkip += hasSkip;
            }

            long rem = fileSize - offset;
            if(size >= rem)
                size = rem;

            int totalHasRead = 0;
            byte[] copyBuff = new byte[(int)size];
            while(totalHasRead < (int)size)
            {
                int hasRead = is.read(copyBuff, totalHasRead, (int)size-totalHasRead);
                if(hasRead <= 0) break;
                totalHasRead += hasRead;
            }


			// The result is trimmed to the bytes actually read; reading nothing falls through to
			// an empty array.
			if(totalHasRead > 0) {
				byte[] realCopyBuff = new byte[totalHasRead];
				System.arraycopy(copyBuff, 0, realCopyBuff, 0, totalHasRead);
				return realCopyBuff;
			}
		}catch(IOException e)
		{
			e.printStackTrace();
		}finally
		{
			// Closes the entry stream on every path, early returns and failed skips or reads too.
			try { if (is != null) is.close(); } catch (IOException e) { }
		}


		return new byte[0];
	}
}
