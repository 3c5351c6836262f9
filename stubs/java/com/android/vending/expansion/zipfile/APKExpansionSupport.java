/*
 * Stand-in for the APK expansion zip library: finds the app's expansion files
 * (main.<version>.<package>.obb and patch.<version>.<package>.obb) in
 * <external storage>/Android/obb/<package>/ and opens them as one ZipResourceFile.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class APKExpansionSupport {

	/**
	 * A version of 0 means no such file. Returns null when none of the asked files is there.
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context ctx, int mainVersion, int patchVersion) {
		String packageName = ctx.getPackageName();
		// Unlike the library, this does not check that external storage is mounted first.
		File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
		List<File> files = new ArrayList<File>();
		// The patch is searched first, so its entries take the place of the main file's.
		if (patchVersion > 0) {
			addIfPresent(files, new File(obbDir, "patch." + patchVersion + "." + packageName + ".obb"));
		}
		if (mainVersion > 0) {
			addIfPresent(files, new File(obbDir, "main." + mainVersion + "." + packageName + ".obb"));
		}
		if (files.isEmpty()) return null;
		return new ZipResourceFile(files);
	}

	private static void addIfPresent(List<File> files, File file) {
		if (file.isFile()) files.add(file);
	}
}
