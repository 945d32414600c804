/*
 * Converts between bytes and Base32 text using the A–Z, 2–7 alphabet with '=' padding. encode
 * feeds bytes into a bit accumulator, emits one character per 5 bits and pads to whole 8-character
 * blocks. decode reverses this and also accepts lowercase text and surrounding whitespace. The
 * String helpers only add a charset conversion before encoding or after decoding.
 */
package calrira.io;

import java.io.UnsupportedEncodingException;

public class Base32 {

	private static final char[] alphabet = 
		new char[] { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
					 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
	    '2', '3', '4', '5', '6', '7'
	}; 
  
    private static final byte padByte = '=';
  
    public static byte[] encodeToBytes(String in, String enc)
	   throws UnsupportedEncodingException {
	   return encode(in.getBytes(enc));
	}

	public static String encodeToString(String in, String enc)
	   throws UnsupportedEncodingException {
	   return new String(encodeToBytes(in, enc));
	}

	public static byte[] encode(byte[] data) {
		if (data.length == 0)
			return new byte[0];

		// Every 5 input bytes (40 bits) become 8 characters, and a partial group still takes a
		// full block, so one byte 'f' becomes "MY======".
		byte out[] = new byte[((data.length +
							   /* round up */ 4) / 5) * 8];

		// 64-bit integer to store stuff.
		long tmp = 0L;
	
		int iidx = 0;
		int oidx = 0;
		int bitsInStoredNumber = 0;

		while (iidx < data.length) {
			// Shift in 8 more bits
			tmp = (tmp << (long)8) | (data[iidx++] & 0xFF);
			bitsInStoredNumber += 8;

			while (bitsInStoredNumber >= 5) {
				// Takes the top 5 held bits; masking afterwards keeps at most 12 bits held, so the
				// long never fills up.
				out[oidx++] = (byte)alphabet[((int)(tmp >> (long)(bitsInStoredNumber - 5)) & 0x1f)];
				bitsInStoredNumber -= 5;

				// Mask off the remaining bits that were used to form this 5-bit group.
			    tmp &= (1L << bitsInStoredNumber) - 1;
			}
		}

		// Handle any leftover bits at the end.
		if (bitsInStoredNumber > 0) {
			// Leftover bits are left-aligned into a last group: for 'f' (0x66) the bits 110
			// remaining after 'M' become 11000, index 24, 'Y'.
			out[oidx++] = (byte)alphabet[((int)(tmp << (long)(5 - bitsInStoredNumber)) & 0x1f)];
		}

		// Fill in the rest with padding.
		while (oidx < out.length) {
			out[oidx++] = padByte;
		}

		return out;
	}

	public static String decodeToString(String in, String enc) throws UnsupportedEncodingException {
		// enc names the charset of the decoded bytes, not of the Base32 text.
		return new String(decode(in), enc);
	}

    public static byte[] decode(String in) {	
		if (in == null)
			return null;
	
		in = in.trim().toUpperCase(java.util.Locale.ROOT); 
	
		final int inlen = in.length();
	
		if (inlen == 0)
			return new byte[0];
	
		// Count padding characters.
		int padChars = 0;
		for (int i = 0; i < inlen; i++) {
			if (in.charAt(i) == '=')
				++padChars;
		}
		// '=' is counted wherever it appears, but the decode loop below stops at the first one.
		final int effectiveInLen = in.length() - padChars;
	
		// Remainders 2, 4, 5 and 7 are the character counts that encode produces for a final group
		// of 1 to 4 bytes; any other count is rejected.
		if (effectiveInLen % 8 != 0 &&
			effectiveInLen % 8 != 2 &&
			effectiveInLen % 8 != 4 &&
			effectiveInLen % 8 != 5 &&
			effectiveInLen % 8 != 7) {
			throw new IllegalArgumentException("Base32.decode:  Invalid Base32 string length");
		}
	
		// Each character carries 5 bits and partial bytes are dropped, so "MY======" has 2
		// effective characters, 10 bits and 1 output byte.
		byte data[] = new byte[(effectiveInLen * 5) / 8];
	
		int tmp = 0;
		int bitsInNumber = 0;
	
		int oididx = 0;
	
		for (int idx = 0; idx < inlen; idx++) {
         int base32Val;
		 char c = in.charAt(idx);

		 if (c == '=')
			break;

		 if (c >= 'A' && c <= 'Z')
			base32Val = (int)c - 'A';
		 else if (c >= '2' && c <= '7')
			base32Val = (int)c - '2' + 26;
		 else
			throw new IllegalArgumentException("Base32.decode: Invalid Base32 character: " + c);

		 // Shift the 5 bits in the Base32 number in.
		 tmp = (tmp << 5) + base32Val;
		 bitsInNumber += 5;
	
		 // Add out any groups of 8 bits.
		 while (bitsInNumber >= 8 && oididx < data.length) {
			// For "MY", tmp is 12<<5 + 24 = 408 holding 10 bits, and 408>>2 gives 0x66; the oididx
			// bound keeps the spare padding bits from adding another byte.
			data[oididx++] = (byte)((tmp >> (bitsInNumber - 8)) & 0xFF);
			bitsInNumber -= 8;
		 }
      }
	
	  return data;
	}



}
