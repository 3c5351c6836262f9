/*
 * Stand-in for the APK expansion zip library: the entries of one or more expansion zip files,
 * read through java.util.zip. The first file that holds an entry answers for it.
 */
package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

	private final List<File> files;

	ZipResourceFile(List<File> files) {
		this.files = files;
	}

	/**
	 * Returns the entry's data, or null when no file holds it. The stream's available() is the
	 * entry's remaining length; closing it closes the zip file it came from.
	 */
	public InputStream getInputStream(String assetPath) throws IOException {
		for (File file : files) {
			ZipFile zip = new ZipFile(file);
			ZipEntry entry = zip.getEntry(assetPath);
			if (entry != null && !entry.isDirectory()) {
				return new EntryStream(zip, entry);
			}
			zip.close();
		}
		return null;
	}

	private static class EntryStream extends FilterInputStream {
		private final ZipFile zip;
		private long remaining;

		EntryStream(ZipFile zip, ZipEntry entry) throws IOException {
			super(zip.getInputStream(entry));
			this.zip = zip;
			this.remaining = entry.getSize();
		}

		@Override
		public int available() {
			return (int) Math.min(Math.max(remaining, 0), Integer.MAX_VALUE);
		}

		@Override
		public int read() throws IOException {
			int b = in.read();
			if (b >= 0) remaining--;
			return b;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			int n = in.read(b, off, len);
			if (n > 0) remaining -= n;
			return n;
		}

		@Override
		public long skip(long n) throws IOException {
			long skipped = in.skip(n);
			if (skipped > 0) remaining -= skipped;
			return skipped;
		}

		@Override
		public void close() throws IOException {
			try {
				in.close();
			} finally {
				zip.close();
			}
		}
	}
}
