/*
 * Holds a 16-bit value and converts it to and from two little-endian bytes, as used for the ZIP
 * comment length.
 */
package com.tencent.tmselfupdatesdk.internal.zipcomment;

public final class LittleEndianShort
  implements Cloneable
{
  private int value;

  public LittleEndianShort(int value)
  {
    this.value = value;
  }

  public LittleEndianShort(byte[] bytes)
  {
    this(bytes, 0);
  }

  public LittleEndianShort(byte[] bytes, int offset)
  {
    // Shift binds before &, so the sign-extended high byte is masked to 0xFF00; {0x10, 0x02} gives
    // 0x0210 = 528, always between 0 and 65535.
    this.value = (0xFF00 & bytes[(offset + 1)] << 8);
    this.value += (bytes[offset] & 0xFF);
  }

  public byte[] toBytes()
  {
    byte[] bytes = new byte[2];
    // Only the low 16 bits are written, so an int above 65535 is truncated.
    bytes[0] = (byte)(this.value & 0xFF);
    bytes[1] = (byte)((this.value & 0xFF00) >> 8);
    return bytes;
  }

  public int getValue()
  {
    return this.value;
  }

  @Override
  public boolean equals(Object other)
  {
    if (other == null)
      return false;
    if (!(other instanceof LittleEndianShort))
      return false;
    if (this.value == ((LittleEndianShort)other).getValue())
      return true;
    return false;
  }

  @Override
  public int hashCode()
  {
    return this.value;
  }
}
