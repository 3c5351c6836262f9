/*
 * Holds a long and turns its low 32 bits into four bytes, least significant first.
 */
package com.tencent.tmselfupdatesdk.internal.zipcomment;

public final class LittleEndianLong
  implements Cloneable
{
  private long value;

  public LittleEndianLong(long value)
  {
    this.value = value;
  }

  public byte[] toBytes()
  {
    // Bits above 32 are dropped: 0x01020304 gives 04 03 02 01.
    byte[] bytes = new byte[4];
    bytes[0] = (byte)(this.value & 0xFF);
    bytes[1] = (byte)((this.value & 0xFF00) >> 8);
    bytes[2] = (byte)((this.value & 0xFF0000) >> 16);
    bytes[3] = (byte)((this.value & 0xFF000000L) >> 24);
    return bytes;
  }

  public long getValue()
  {
    return this.value;
  }

  @Override
  public boolean equals(Object other)
  {
    if (other == null)
      return false;
    if (!(other instanceof LittleEndianLong))
      return false;
    if (this.value == ((LittleEndianLong)other).getValue())
      return true;
    return false;
  }

  @Override
  public int hashCode()
  {
    // equals compares the full long, while the hash keeps only its low 32 bits.
    return (int)this.value;
  }
}
