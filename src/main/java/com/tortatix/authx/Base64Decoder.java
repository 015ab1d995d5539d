/*
 * Decodes a Base64 string into bytes, returning null when the length is not a multiple of four or
 * a character is rejected. decode reads four characters at a time, maps each through codec_table
 * via charToBytevalue, and packs the 6-bit values into up to three bytes held in a fixed-size
 * OutData buffer. A '=' in the third or fourth position of a group stops decoding early. The
 * static initializer must fill codec_table before any lookup, which class initialization ensures.
 */
package com.tortatix.authx;

public final class Base64Decoder
{
    /**
     * Indexed by character code; each entry is that character's 6-bit value, or -1 for characters
     * that decoding rejects.
     */
    private static byte[] codec_table = new byte[128];
    
    /**
     * Fixed-capacity byte accumulator; put past the capacity would throw
     * ArrayIndexOutOfBoundsException, so the caller must size it for the largest possible output.
     */
    private static class OutData
    {
        private final byte[] data;
        private int          size = 0;
        
        public OutData(int ms)
        {
            data = new byte[ms];
        }
        
        public void put(byte b)
        {
            data[size] = b;
            size++;
        }
        
        /**
         * Copies only the filled prefix, so a group cut short by padding yields a shorter array
         * than the capacity.
         */
        public byte[] out()
        {
            byte[] dst = new byte[size];
            System.arraycopy(data, 0, dst, 0, size);
            return dst;
        }
    }
    
    /**
     * Checked exception used only to unwind decode's loop on a rejected character; decode catches
     * it and returns null.
     */
    private static class BadDataException
        extends Exception
    {
        private static final long serialVersionUID = 6271814459835614778L;
    }
    
    /**
     * Characters whose code is 128 or above fall outside the table and are rejected, as are
     * entries holding -1.
     */
    private static byte charToBytevalue(final char[] data, final int i)
        throws BadDataException
    {
        int index = data[i];
        if (index < 0 || index >= codec_table.length)
            throw new BadDataException();
        byte c = codec_table[index];
        if (-1 == c)
            throw new BadDataException();
        return c;
    }
    
    /**
     * A null input throws NullPointerException at length(); an empty string passes the length
     * check, skips the loop and returns an empty array.
     */
    public static byte[] decode(String input)
    {
        byte[] result = null;
        if (input.length() % 4 == 0)
        {
            // Upper bound of three bytes per four characters, e.g. "TWFu" gives 3; padded groups
            // write fewer and out() trims the rest.
            final int outsize = ((input.length() / 4) * 3);
            OutData s = new OutData(outsize);
            final char[] data = input.toCharArray();
            try
            {
                for (int i = 0, len = data.length; i < len;)
                {
                    int b1, b2, b3, b4;
                    b1 = charToBytevalue(data, i);
                    ++i;
                    b2 = charToBytevalue(data, i);
                    ++i;
                    // First byte takes all six bits of b1 and the top two of b2; for "TWFu", T=19
                    // and W=22 give (19<<2)|1 = 77.
                    s.put((byte)((b1 << 2) | ((b2 & 0x30) >>> 4)));
                    // Checked before lookup because '=' maps to -1; for "TQ==" only the byte 77 is
                    // produced and the loop stops.
                    if (data[i] == '=')
                    {
                        result = s.out();
                        break;
                    }
                    b3 = charToBytevalue(data, i);
                    ++i;
                    // Second byte joins the low four bits of b2 with the top four of b3; with W=22
                    // and F=5 this is (6<<4)|1 = 97.
                    s.put((byte)(((b2 & 0x0f) << 4) | ((b3 & 0x3c) >>> 2)));
                    if (data[i] == '=')
                    {
                        result = s.out();
                        break;
                    }
                    b4 = charToBytevalue(data, i);
                    ++i;
                    // Third byte joins the low two bits of b3 with all of b4; with F=5 and u=46
                    // this is 64|46 = 110. Values above 127 wrap to negative bytes in the cast.
                    s.put((byte)(((b3 & 0x03) << 6) | (b4)));
                }
                result = s.out();
            }
            catch (BadDataException e)
            {
                // invalid input yields null
            }
        }
        return result;
    }
    
    /**
     * Runs once when the class is initialized, before decode can be called.
     */
    static
    {
        codec_table['\000'] = -1;
        codec_table['\001'] = -1;
        codec_table['\002'] = -1;
        codec_table['\003'] = -1;
        codec_table['\004'] = -1;
        codec_table['\005'] = -1;
        codec_table['\006'] = -1;
        codec_table['\007'] = -1;
        codec_table['\b'] = -1;
        codec_table['\t'] = -1;
        codec_table['\n'] = -1;
        codec_table['\013'] = -1;
        codec_table['\f'] = -1;
        codec_table['\r'] = -1;
        codec_table['\016'] = -1;
        codec_table['\017'] = -1;
        codec_table['\020'] = -1;
        codec_table['\021'] = -1;
        codec_table['\022'] = -1;
        codec_table['\023'] = -1;
        codec_table['\024'] = -1;
        codec_table['\025'] = -1;
        codec_table['\026'] = -1;
        codec_table['\027'] = -1;
        codec_table['\030'] = -1;
        codec_table['\031'] = -1;
        codec_table['\032'] = -1;
        codec_table['\033'] = -1;
        codec_table['\034'] = -1;
        codec_table['\035'] = -1;
        codec_table['\036'] = -1;
        codec_table['\037'] = -1;
        codec_table[' '] = -1;
        codec_table['!'] = -1;
        codec_table['"'] = -1;
        codec_table['#'] = -1;
        codec_table['$'] = -1;
        codec_table['%'] = -1;
        codec_table['&'] = -1;
        codec_table['\''] = -1;
        codec_table['('] = -1;
        codec_table[')'] = -1;
        codec_table['*'] = -1;
        // '+' and '/' take the two highest values, 62 and 63.
        codec_table['+'] = 62;
        codec_table[','] = -1;
        codec_table['-'] = -1;
        codec_table['.'] = -1;
        codec_table['/'] = 63;
        codec_table['0'] = 52;
        codec_table['1'] = 53;
        codec_table['2'] = 54;
        codec_table['3'] = 55;
        codec_table['4'] = 56;
        codec_table['5'] = 57;
        codec_table['6'] = 58;
        codec_table['7'] = 59;
        codec_table['8'] = 60;
        codec_table['9'] = 61;
        codec_table[':'] = -1;
        codec_table[';'] = -1;
        codec_table['<'] = -1;
        // '=' is rejected here so padding is accepted only where decode tests for it before
        // calling charToBytevalue.
        codec_table['='] = -1;
        codec_table['>'] = -1;
        codec_table['?'] = -1;
        codec_table['@'] = -1;
        codec_table['B'] = 1;
        codec_table['C'] = 2;
        codec_table['D'] = 3;
        codec_table['E'] = 4;
        codec_table['F'] = 5;
        codec_table['G'] = 6;
        codec_table['H'] = 7;
        codec_table['I'] = 8;
        codec_table['J'] = 9;
        codec_table['K'] = 10;
        codec_table['L'] = 11;
        codec_table['M'] = 12;
        codec_table['N'] = 13;
        codec_table['O'] = 14;
        codec_table['P'] = 15;
        codec_table['Q'] = 16;
        codec_table['R'] = 17;
        codec_table['S'] = 18;
        codec_table['T'] = 19;
        codec_table['U'] = 20;
        codec_table['V'] = 21;
        codec_table['W'] = 22;
        codec_table['X'] = 23;
        codec_table['Y'] = 24;
        codec_table['Z'] = 25;
        codec_table['['] = -1;
        codec_table['\\'] = -1;
        codec_table[']'] = -1;
        codec_table['^'] = -1;
        codec_table['_'] = -1;
        codec_table['`'] = -1;
        codec_table['a'] = 26;
        codec_table['b'] = 27;
        codec_table['c'] = 28;
        codec_table['d'] = 29;
        codec_table['e'] = 30;
        codec_table['f'] = 31;
        codec_table['g'] = 32;
        codec_table['h'] = 33;
        codec_table['i'] = 34;
        codec_table['j'] = 35;
        codec_table['k'] = 36;
        codec_table['l'] = 37;
        codec_table['m'] = 38;
        codec_table['n'] = 39;
        codec_table['o'] = 40;
        codec_table['p'] = 41;
        codec_table['q'] = 42;
        codec_table['r'] = 43;
        codec_table['s'] = 44;
        codec_table['t'] = 45;
        codec_table['u'] = 46;
        codec_table['v'] = 47;
        codec_table['w'] = 48;
        codec_table['x'] = 49;
        codec_table['y'] = 50;
        codec_table['z'] = 51;
        codec_table['{'] = -1;
        codec_table['|'] = -1;
        codec_table['}'] = -1;
        codec_table['~'] = -1;
        codec_table['\177'] = -1;
    }
}
