/*
 * Implements the RC4 stream cipher. setKey resets the state and mixes key into the 256-byte
 * permutation, and update XORs each byte in place with the next keystream byte, so one call both
 * encrypts and decrypts. setKey must come before update, and the state carries over between update
 * calls.
 */
package com.tortatix.authx;

public final class RC4
{
  private static final int perm_size = 256;
  private byte[] perm = new byte[perm_size];
  private byte pos, index;

  public RC4()
  {
  }

  public void setKey(byte[] key)
  {
    int count = 0;
    pos = index = 0;
    for (int i = 0; i < perm_size; i++)
    {
      perm[i] = (byte) i;
    }
    for (int i = 0; i < perm_size; i++)
    {
      // Signed byte sums are harmless because only count & 0xff is used as an index; key must be
      // non-empty or i % key.length throws ArithmeticException.
      count += perm[i] + key[i % key.length];
      byte temmp = perm[i];
      perm[i] = perm[count & 0xff];
      perm[count & 0xff] = temmp;
    }
  }

  public void update(byte[] data)
  {
    update(data, 0, data.length);
  }

  public void update(byte[] data, int off, int len)
  {
    for (int c = 0; c < len; c++)
    {
      pos += 1;
      index += perm[pos & 0xff];
      byte temp = perm[pos & 0xff];
      perm[pos & 0xff] = perm[index & 0xff];
      perm[index & 0xff] = temp;

      byte keyByte = (byte) (perm[pos & 0xff] + perm[index & 0xff]);
      byte sourceByte = data[off + c];

      data[off + c] = (byte) (perm[keyByte & 0xff] ^ sourceByte);
    }
  }
}
