/*
 * Tests reading and copying a zip archive's trailing comment with ApkExternalInfoTool. zip()
 * builds a one-entry archive with an optional comment, and read() passes it to readZipComment
 * through a RandomAccessFile. Reading must return the exact bytes, give null when there is no
 * comment and throw on non-zip data. Copying replaces the new archive's comment with the old one's
 * and resizes the file. It refuses a source without a comment, an empty path or a zero-length
 * target.
 */
package com.tencent.tmselfupdatesdk.internal.zipcomment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApkExternalInfoToolTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A null comment leaves the archive's comment empty, which readZipComment reports as null.
	 */
	private File zip(String comment) throws IOException {
		File file = tmp.newFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.putNextEntry(new ZipEntry("classes.dex"));
			out.write("dex".getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
			if (comment != null) {
				out.setComment(comment);
			}
		}
		return file;
	}

	private static byte[] read(File file) throws IOException {
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			return ApkExternalInfoTool.readZipComment(raf);
		}
	}

	@Test
	public void readZipComment() throws Exception {
		// 40096 = 0x9CA0 bytes: both bytes of the length field have their top bit set
		String comment = "\u00e9" + "x".repeat(40094);
		// é is two UTF-8 bytes, so 2 + 40094 gives the 40096-byte length.
		assertArrayEquals(comment.getBytes(StandardCharsets.UTF_8), read(zip(comment)));
		assertNull(read(zip(null)));
		File text = tmp.newFile();
		Files.write(text.toPath(), "not a zip archive at all, just some text".getBytes(StandardCharsets.UTF_8));
		assertThrows(IOException.class, () -> read(text));
	}

	@Test
	public void copyCommentGrowsOrShrinksNewArchive() throws Exception {
		String[][] cases = { { "a long channel comment of thirty", "short" }, { "s", "a much longer comment here" },
				{ "from old", null } };
		for (String[] c : cases) {
			File old = zip(c[0]);
			File fresh = zip(c[1]);
			// The comments are ASCII, so chars count bytes. The first case grows fresh by 32 - 5 =
			// 27 bytes, and the last by all 8 bytes of "from old".
			long expected = fresh.length() + c[0].length() - (c[1] == null ? 0 : c[1].length());
			assertTrue(ApkExternalInfoTool.copyComment(old.getPath(), fresh.getPath()));
			assertEquals(expected, fresh.length());
			try (ZipFile z = new ZipFile(fresh)) {
				assertEquals(c[0], z.getComment());
				// The entry stays readable, so the central directory survives the resize.
				assertEquals("dex", new String(z.getInputStream(z.getEntry("classes.dex")).readAllBytes(),
						StandardCharsets.UTF_8));
			}
		}
	}

	@Test
	public void copyCommentRefusals() throws Exception {
		File fresh = zip("keep");
		byte[] before = Files.readAllBytes(fresh.toPath());
		// A source with no comment returns false and leaves fresh unchanged, byte for byte.
		assertFalse(ApkExternalInfoTool.copyComment(zip(null).getPath(), fresh.getPath()));
		assertArrayEquals(before, Files.readAllBytes(fresh.toPath()));
		// An empty path and a zero-length target are refused by exception, each with its own
		// message.
		assertEquals("Your file path is empty!",
				assertThrows(Exception.class, () -> ApkExternalInfoTool.copyComment("", fresh.getPath())).getMessage());
		File empty = tmp.newFile();
		assertEquals("Your file length is zero !!", assertThrows(Exception.class,
				() -> ApkExternalInfoTool.copyComment(zip("c").getPath(), empty.getPath())).getMessage());
	}
}
