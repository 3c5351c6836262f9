/*
 * Reads the comment stored at the end of a ZIP archive and copies one archive's comment onto
 * another in place. readZipComment scans backwards for the end-of-central-directory signature,
 * then reads the two-byte little-endian length that follows it and the comment bytes. copyComment
 * calls it on both files, overwrites the new file's length field and comment, and resizes the file
 * to fit. LittleEndianShort converts the length field and LittleEndianLong builds the signature
 * bytes.
 */
package com.tencent.tmselfupdatesdk.internal.zipcomment;

import android.text.TextUtils;

import com.tencent.tmassistantbase.util.MD5;
import com.tencent.tmassistantbase.util.TMLog;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipException;

public final class ApkExternalInfoTool
{
  /**
   * Signature bytes searched for by readZipComment, compared in the order toBytes gives them,
   * lowest byte first.
   */
  private static final LittleEndianLong eocdSignature = new LittleEndianLong(101010256L);
  private static final LittleEndianShort magicShort = new LittleEndianShort(38650);

  public static byte[] readZipComment(RandomAccessFile file)
    throws IOException
  {
    // The record is at least 22 bytes (4-byte signature, 16 further bytes, 2-byte comment length),
    // so the search starts there; a file under 22 bytes gives a negative offset, which seek
    // rejects with an IOException.
    long offset = file.length() - 22L;
    boolean found = false;
    file.seek(offset);
    byte[] signature = eocdSignature.toBytes();
    int current = file.read();
    // scan backwards from the minimal end-of-central-directory position for its signature
    while (current != -1)
    {
      // The chained reads advance the pointer only while bytes match; a partial match costs
      // nothing because each miss re-seeks to one byte before the previous offset.
      if ((current == signature[0]) && (file.read() == signature[1]) && (file.read() == signature[2]) && (file.read() == signature[3]))
      {
        found = true;
        break;
      }
      offset -= 1L;
      file.seek(offset);
      current = file.read();
    }
    if (!found)
    {
      TMLog.e("ApkExternalInfoTool", "archive is not a ZIP archive");
      throw new ZipException("archive is not a ZIP archive");
    }
    seekToCommentLength(file, offset);
    byte[] lengthBytes = new byte[2];
    file.readFully(lengthBytes);
    int commentLength = new LittleEndianShort(lengthBytes).getValue();
    // An empty comment yields null rather than an empty array, and copyComment treats null as no
    // comment.
    if (commentLength == 0)
      return null;
    byte[] comment = new byte[commentLength];
    file.read(comment);
    return comment;
  }

  private static void seekToCommentLength(RandomAccessFile file, long offset)
    throws IOException
  {
    // the comment length field follows 20 bytes after the signature
    file.seek(offset + 16L + 4L);
  }

  public static boolean copyComment(String oldFilePath, String newFilePath)
    throws Exception
  {
    TMLog.i("ApkExternalInfoTool", "enter");
    if ((TextUtils.isEmpty(oldFilePath)) || (TextUtils.isEmpty(newFilePath)))
    {
      TMLog.i("ApkExternalInfoTool", "TextUtils.isEmpty(oldFilePath) || TextUtils.isEmpty(newFilePath)");
      TMLog.i("ApkExternalInfoTool", "exit");
      throw new Exception("Your file path is empty!");
    }
    TMLog.i("ApkExternalInfoTool", "oldFilePath =" + oldFilePath + "; newFilePath = " + newFilePath);
    RandomAccessFile oldFile = new RandomAccessFile(oldFilePath, "r");
    // "rw" creates the file if it is absent; such a file is empty and is rejected by the
    // zero-length check below.
    RandomAccessFile newFile = new RandomAccessFile(newFilePath, "rw");
    if ((oldFile.length() == 0L) || (newFile.length() == 0L))
    {
      oldFile.close();
      newFile.close();
      throw new Exception("Your file length is zero !!");
    }
    byte[] oldComment;
    byte[] newComment;
    try
    {
      oldComment = readZipComment(oldFile);
      newComment = readZipComment(newFile);
    }
    catch (IOException e)
    {
      oldFile.close();
      newFile.close();
      throw e;
    }
    int newCommentLength = 0;
    if (oldComment != null)
    {
      TMLog.i("ApkExternalInfoTool", "old comment=" + MD5.convertHashToString(oldComment));
      int oldCommentLength = oldComment.length;
      if (newComment != null)
      {
        TMLog.i("ApkExternalInfoTool", "new comment=" + MD5.convertHashToString(newComment));
        newCommentLength = newComment.length;
      }
      // Example: a 1000-byte new file with a 10-byte comment and a 4-byte old comment gives 1000 -
      // 10 + 4 = 994.
      long newArchiveLength = newFile.length() - newCommentLength + oldCommentLength;
      TMLog.i("ApkExternalInfoTool", "oldCommentLength = " + oldCommentLength + ", newCommentLength = " + newCommentLength + ", oldArchiveFileLength = " + oldFile.length() + ", newArchiveFileLength = " + newArchiveLength);
      // overwrite the comment length field and the comment at the end of the new archive
      newFile.seek(newFile.length() - 2L - newCommentLength);
      // The seek assumes the new comment runs to end of file, so its length field starts 2 +
      // newCommentLength bytes before the end; setLength then trims leftover bytes or confirms
      // growth, e.g. writing ends at 994 and the stale 6 bytes are cut.
      newFile.write(new LittleEndianShort(oldCommentLength).toBytes());
      newFile.write(oldComment);
      newFile.setLength(newArchiveLength);
      if (oldFile != null)
        oldFile.close();
      if (newFile != null)
        newFile.close();
      TMLog.i("ApkExternalInfoTool", "exit");
      return true;
    }
    // Without an old comment the new file is left unchanged and false is returned.
    TMLog.w("ApkExternalInfoTool", "old comment is null");
    oldFile.close();
    newFile.close();
    return false;
  }
}
