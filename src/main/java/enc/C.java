/*
 * Turns a string into an escaped byte sequence by one of twelve numbered pipelines chosen by
 * `type`. Pipelines 0–10 combine charset encoding, per-byte bit permutations, character reversal,
 * a position-based shift (`twist`) and percent-style escaping; pipeline 11 encrypts 16-byte blocks
 * through `Seedx`, with the generated key written ahead of the ciphertext.
 * `processWithEmbededType` wraps `process`: it inserts a type marker character at a position
 * derived from random digits, and prepends a header carrying those digits. The static `charset` is
 * shared by every String/byte conversion, so `setCharset` affects all later calls.
 */
package enc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Random;

public final class C{

    /**
     * Used by `reverse`, by `encrypt_04` to `encrypt_11`, and by the String overloads of
     * `urlencode` and `urldecode`.
     */
    private static String charset = "KSC5601";
	
	public static void setCharset( String charset_name ) {
		charset = charset_name;
	}

	/*
	* 암호화 결과의 무작위 위치에 암호화 종류를 나타내는 문자를 끼워 넣고,
	* 위치 계산에 쓰인 숫자가 담긴 헤더를 앞에 붙인다.
	*/
    public static byte[] processWithEmbededType( String s, int type )
        throws Exception
    {
        // `process` maps any type outside 0–11 to `encrypt_00`.
        byte[] enc = process( s, type );

        String posDigits = getRandomNumberString(3);
        // The range is 0..enc.length, so the marker may also go after the last byte. Example:
        // digits "372" and enc.length 10 give (3+7)*2 = 20 and 20 % 11 = 9, so the marker follows
        // the first 9 encoded bytes.
        int posx = (
                (Integer.valueOf(posDigits.substring(0,1)).intValue() + Integer.valueOf(posDigits.substring(1,2)).intValue())
                        * Integer.valueOf(posDigits.substring(2,3)).intValue() ) % ( enc.length + 1 );

        // These digits only fill the header and take no part in the position.
        String padDigits = getRandomNumberString(3);

        // The header is always nine digit characters: the fixed prefix, the position digits and
        // the fill digits. posx can therefore be recomputed from header characters 3–5 and the
        // payload length, which is the result length minus 10.
        String headStr = "524" + posDigits + padDigits;

        byte[] head = headStr.getBytes();

        // The extra byte holds the type marker.
        byte[] result = new byte[head.length + enc.length + 1];
        System.arraycopy(head, 0, result, 0, head.length);
        // When posx is 0, nothing is copied and the marker comes right after the header.
        System.arraycopy(enc, 0, result, head.length, posx);

        // Type 0 and every type outside 1–11 get '%', matching the `encrypt_00` fallback in
        // `process`.
        if (type <= 0 || type > 11) result[head.length + posx] = '%';
        else if (type == 1) result[head.length + posx] = 'f';
        else if (type == 2) result[head.length + posx] = 'a';
        else if (type == 3) result[head.length + posx] = 'c';
        else if (type == 4) result[head.length + posx] = '7';
        else if (type == 5) result[head.length + posx] = 'g';
        else if (type == 6) result[head.length + posx] = 'e';
        else if (type == 7) result[head.length + posx] = '4';
        else if (type == 8) result[head.length + posx] = '3';
        else if (type == 9) result[head.length + posx] = 'd';
        else if (type == 10) result[head.length + posx] = 'b';
        else result[head.length + posx] = '9';

        // Copies the remaining enc.length - posx bytes after the marker.
        System.arraycopy(enc, posx, result, head.length + posx + 1, enc.length - posx);

        return result;
    }
    public static byte[] process( String s, int type )throws Exception {
        switch ( type ) {
            case 0 :
                return encrypt_00( s );
            case 1 :
                return encrypt_01( s );
            case 2 :
                return encrypt_02( s );
            case 3 :
                return encrypt_03( s );
            case 4 :
                return encrypt_04( s );
            case 5 :
                return encrypt_05( s );
            case 6 :
                return encrypt_06( s );
            case 7 :
                return encrypt_07( s );
            case 8 :
                return encrypt_08( s );
            case 9 :
                return encrypt_09( s );
            case 10:
                return encrypt_10( s );
            case 11:
                return encrypt_11( s );
            default:
                return encrypt_00( s );
        }
    }

	/**
	 * Decodes with `charset`, reverses the characters and re-encodes. Callers pass `urlencode`
	 * output, which is ASCII, so the effect is a byte reversal. An encoding failure during
	 * re-encoding returns the exception text as bytes instead of throwing.
	 */
	static byte[] reverse( byte[] s ) 
		throws java.io.UnsupportedEncodingException
	{
		StringBuffer buf = new StringBuffer( new String( s, charset ) );
		
		byte[] data = null;
		try {
			data = buf.reverse().toString().getBytes( charset );
		} catch ( Exception e ) {
            e.printStackTrace();
			data = e.toString().getBytes();
		}
		
		return data;
	}
		
	/**
	 * The final escape is needed because `twist` turns letters and digits into punctuation such as
	 * '%' or '+'. Without it, those bytes could not be told apart from escape sequences.
	 */
	static byte[] encrypt_00( String s ) 
			throws java.io.UnsupportedEncodingException 
	{	
		byte[] e = urlencode( s );
		byte[] r = reverse( e );
		byte[] t = twist( r );
		e = urlencode( t );
		return e;
	}
	
	/**
	 * Here the bit permutation runs after `twist`, so it can yield any byte value; the final
	 * escape hex-encodes those. Types 1, 2 and 3 differ only in the permutation used: adjacent
	 * bits, bit pairs or nibbles.
	 */
	static byte[] encrypt_01( String s ) 
			throws java.io.UnsupportedEncodingException 
	{	
		byte[] e = urlencode( s );
		byte[] t = twist( e );
		change_bit_1( t, t.length );
		e = urlencode( t );
		return e;
	}
	
	static byte[] encrypt_02( String s ) 
			throws java.io.UnsupportedEncodingException
	{	
		byte[] e = urlencode( s );
		byte[] t = twist( e );
		change_bit_2( t, t.length );
		e = urlencode( t );
		return e;
	}
	
	static byte[] encrypt_03( String s ) 
			throws java.io.UnsupportedEncodingException
	{	
		byte[] e = urlencode( s );
		byte[] t = twist( e );
		change_bit_4( t, t.length );
		e = urlencode( t );
		return e;
	}

	/**
	 * Types 4–6 permute the raw charset bytes before escaping. The array comes fresh from
	 * `getBytes`, so the in-place change touches no caller data.
	 */
	static byte[] encrypt_04( String s )
		throws java.io.UnsupportedEncodingException
	{
		byte[] c = s.getBytes( charset );
		change_bit_1( c, c.length );
		byte[] e = urlencode( c );
		byte[] t = twist(e);
		e = urlencode(t);
		return e;
	}
	
	static byte[] encrypt_05( String s )
		throws java.io.UnsupportedEncodingException
	{
		byte[] c = s.getBytes( charset );
		change_bit_2( c, c.length );
		byte[] e = urlencode( c );
		byte[] t = twist(e);
		e = urlencode(t);
		return e;
	}
	
	static byte[] encrypt_06( String s )
		throws java.io.UnsupportedEncodingException
	{
		byte[] c = s.getBytes( charset );
		change_bit_4( c, c.length );
		byte[] e = urlencode( c );
		byte[] t = twist(e);
		e = urlencode(t);
		return e;
	}
	
	/**
	 * Types 7–9 repeat 4–6 with a reversal inserted between escaping and `twist`.
	 */
	static byte[] encrypt_07( String s )
		throws java.io.UnsupportedEncodingException
	{
		byte[] c = s.getBytes( charset );
		change_bit_1( c, c.length );
		byte[] e = urlencode( c );
		byte[] r = reverse( e );
		byte[] t = twist(r);
		e = urlencode(t);
		return e;
	}
	
	static byte[] encrypt_08( String s )
		throws java.io.UnsupportedEncodingException
	{
		byte[] c = s.getBytes( charset );
		change_bit_2( c, c.length );		
		byte[] e = urlencode(c);
		byte[] r = reverse( e );
		byte[] t = twist(r);
		e = urlencode(t);
		return e;
	}
	
	static byte[] encrypt_09( String s )
		throws java.io.UnsupportedEncodingException
	{
		byte[] c = s.getBytes( charset );
		change_bit_4( c, c.length );		
		byte[] e = urlencode( c );
		byte[] r = reverse( e );
		byte[] t = twist(r); 
		e = urlencode(t);
		return e;
	}
	
	/**
	 * Applies two permutations in sequence. Each one is its own inverse, so undoing them needs the
	 * reverse order: nibbles first, then adjacent bits.
	 */
	static byte[] encrypt_10( String s )
		throws java.io.UnsupportedEncodingException
	{
		byte[] c = s.getBytes( charset );
		change_bit_1( c, c.length );
		change_bit_4( c, c.length );
		byte[] e = urlencode( c );
		byte[] r = reverse( e );
		byte[] t = twist(r);
		e = urlencode(t);
		return e;
	}
	/**
	 * The key's first 8 bytes come from `random()` and its last 8 from `pbUserKey`.
	 */
	static byte[] encrypt_11( byte[] s )
		throws Exception
    {
        int pdwRoundKey[] = new int[32];
        byte pbUserKey[] = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        final int keylen = 16;
        byte pbCipher[] = new byte[keylen];
        final byte pbKey[] = new byte[keylen];
        // `random()` returns 16 bytes, but only the first 8 are used.
        final byte randomBytes[] = random();

        for(int i = 0; i < keylen / 2; i++)
            pbKey[i] = randomBytes[i];

        for(int i = 0; i < keylen / 2; i++)
            pbKey[i + keylen / 2] = pbUserKey[i];

        // Input is split into quot full 16-byte blocks plus a trailing partial block of rem bytes.
        final int quot = s.length / keylen;
        final int rem = s.length % keylen;
        int outputOffset = 0;
        int inputOffset = 0;
        // Room for the padded data plus 16 key bytes. Example: 20 input bytes give quot 1, rem 4,
        // so 2*16 + 16 = 48. 32 bytes also give 48, and empty input gives 16, which is just the
        // key.
        final int capacity = (rem != 0 ? (quot + 1) * keylen : quot * keylen) + keylen;
        byte output[] = new byte[capacity];
        // The round keys are derived once and reused for every block. The key itself is copied
        // unencrypted into the first 16 output bytes.
        Seedx.SeedEncRoundKey(pdwRoundKey, pbKey);
        for(int i = 0; i < keylen; i++)
            output[i + outputOffset] = pbKey[i];

        outputOffset += keylen;
        byte block[] = new byte[keylen];

        int j;
        // Each block is encrypted on its own with the same round keys, with no chaining between
        // blocks.
        for(int i = 0; i < quot; i++)
        {
            for(j = 0; j < keylen; j++)
            {
                block[j] = s[inputOffset];
                inputOffset++;
            }

            Seedx.SeedEncrypt(block, pdwRoundKey, pbCipher);
            for(j = 0; j < keylen; j++)
            {
                output[outputOffset] = pbCipher[j];
                outputOffset++;
            }

        }

        if(rem > 0)
        {
            // A fresh zero-filled array pads the partial block with zeros instead of bytes left
            // over from the previous block.
            block = new byte[keylen];
            for(j = 0; j < rem; j++)
            {
                block[j] = s[inputOffset];
                inputOffset++;
            }

            Seedx.SeedEncrypt(block, pdwRoundKey, pbCipher);
            for(j = 0; j < keylen; j++)
            {
                output[outputOffset] = pbCipher[j];
                outputOffset++;
            }

        }
        // The ciphertext bytes are arbitrary, so they are escaped into printable text.
        return urlencode(output);
    }

    /**
     * `process` calls this overload, which converts with `charset` first.
     */
    static byte[] encrypt_11( String s )
        throws Exception
	{
        return encrypt_11(s.getBytes(charset));
	}


    /**
     * Returns Length symbols, or "" when Length is below 1.
     */
    static String RandomNum(int Length)
    {
        //특수기호추가
        String strchar = "!,@,#,$,%,^,&,*,(,),|,-,~,`,{,},[,],;,:,/,?,<,>,";
        // Split drops the trailing empty string, leaving 48 entries: the 24 symbols twice.
        strchar = strchar+strchar; //원소 갯수 증가

        //특수문자 배열로
        String[] VcArray =  strchar.split(",");
        String VNum = ""; //반환할 랜덤 문자열
        int temp = -1;
        Random rand = new Random();

        for(int i=1;i<Length+1;i++)
        {
            //같은글자가 있는지 체크
            if(temp != -1) rand = new Random(i * temp); //i와 temp를 이용한 Random seed값
            // `nextInt(36)` only reaches indices 0–35. The first 12 symbols therefore appear at
            // two indices and are twice as likely as the other 12.
            int t = rand.nextInt(36); //랜덤 숫자 생성

            // After the first draw, each draw uses a generator seeded with i*temp. When a draw
            // repeats the previous index, generation restarts from scratch. The check compares
            // indices, not symbols.
            if(temp != -1 && temp == t)
                return RandomNum(Length); //글자 중복시 재귀호출

            temp = t;
            VNum += VcArray[t];
        }
        return VNum;
    }
	
	/**
	 * Modifies the given array in place and returns that same array. Byte i is shifted by (i+1) %
	 * 95.
	 */
	private static byte[] twist( byte[] s ) 
	{
		byte[] data = s;
		
		int size = data.length;
		byte b;
		
		for ( int i = 0 ; i < size ; i++ ) { 
			b = data[i];
			data[i] = twist( b, i + 1 );
		}
		
		return data;
	}
	
	private static byte twist( byte b, int tw ) 
	{
		// Printable inputs 32–126 stay within 32–126. Example: 'z' (122) at i=9 gives 122+10 =
		// 132, which wraps to 37 ('%'). Negative bytes are shifted without wrapping.
		int shift = ( b + ( tw % 95 ) ); 
        if ( shift > 126 )
             shift = shift - 95;

        return ( byte ) shift;
	}
	
	
	static void change_bit_1( byte[] s, int len ) 
	{
		for ( int i = 0 ; i < len ; i++ ) 
			s[i] = change_bit_1( s[i] );
	}

	static void change_bit_2( byte[] s, int len ) 
	{		
		for ( int i = 0 ; i < len ; i++ )
			s[i] = change_bit_2( s[i] );		
	}
	
	static void change_bit_4( byte[] s, int len ) 
	{		
		for ( int i = 0 ; i < len ; i++ ) 
			s[i] = change_bit_4( s[i] );		
	}

	/**
	 * Swaps each even bit with the odd bit above it. For example, 0x41 becomes 0x82. Applying it
	 * twice restores the byte.
	 */
	static byte change_bit_1( byte b ) 
	{				
		int tmp1 = 0x00;
		int tmp2 = 0x00; 
		int c = 0x00;
		
		tmp1 = (0x55 & b ) << 1;
		tmp2 = ( (~0x55) & b ) >> 1;
		
		// `b` is sign-extended to an int, so the shifted odd bits carry copies of the sign. This
		// mask keeps bits 0–6 only, so 0x80 becomes 0x40 rather than a negative value.
		tmp2 = 0x7f & tmp2;
		
		c = tmp1 | tmp2;
		
		return (byte)c;
	}

	/**
	 * Swaps bit pairs 7-6 with 5-4 and 3-2 with 1-0. For example, 0x41 (01 00 00 01) becomes 0x14.
	 * It is its own inverse.
	 */
	static byte change_bit_2( byte b ) 
	{
		int tmp1 = 0x00;
		int tmp2 = 0x00; 
		int tmp3 = 0x00;
		int tmp4 = 0x00; 
		int c = 0x00;
		
		tmp1 = ~0x3f & b; 
		tmp2 = 0x30 & b;
		tmp3 = 0x0c & b;
		tmp4 = 0x03 & b; 

		tmp1 = tmp1 >> 2;
		tmp2 = tmp2 << 2;
		tmp3 = tmp3 >> 2;
		tmp4 = tmp4 << 2;
		
		// These masks remove the sign-extension bits brought in by the right shifts.
		tmp1 = 0x30 & tmp1;
		tmp3 = 0x03 & tmp3;
		
		c = tmp1 | tmp2 | tmp3 | tmp4;
		
		return (byte)c;
	}

	/**
	 * Swaps the high and low nibbles. For example, 0xA7 becomes 0x7A. The 0x0f mask drops sign
	 * extension, and the byte cast drops bits above 7.
	 */
	static byte change_bit_4( byte b ) 
	{			
		int tmp1 = 0x00;
		int tmp2 = 0x00;
		int c = 0x00;		

		tmp1 = b >> 4;
		tmp2 = b << 4;
		
		tmp1 = 0x0f & tmp1;
		tmp2 = ~0x0f & tmp2;
		
		c = tmp1 | tmp2;
		
		return (byte)c;
	}

	
	static byte[] urlencode( String s ) 
		throws java.io.UnsupportedEncodingException
	{		
		return urlencode( s.getBytes( charset ) );
	}

	static byte[] urldecode( String s ) 
		throws java.io.UnsupportedEncodingException
	{		
		return urldecode( s.getBytes( charset ) );
	}

	
	/**
	 * Keeps ASCII letters and digits and writes a space as '+'. Every other byte becomes '%' plus
	 * two lowercase hex digits. Negative bytes cast to char land at U+FF80 and above, which the
	 * letter and digit checks reject, so they are always escaped.
	 */
	static byte[] urlencode( byte[] s ) 
		throws java.io.UnsupportedEncodingException
	{
		int size = s.length;
		
		ByteArrayOutputStream eout = new ByteArrayOutputStream();
		
		byte[] e = null;
		
		try {
			for ( int i = 0 ; i < size ; i++ ) {
				if ( 
					Character.isDigit( (char)s[i]) ||
					Character.isUpperCase( (char)s[i] ) ||
					Character.isLowerCase( (char)s[i] )
				) {
					eout.write( s[i] );
				} else {
					if ( s[i] == 32 ) {
						eout.write( '+' );
					} else {
						int tmp = s[i];
						// Masking gives 0–255, so -1 is written as "ff" rather than a
						// sign-extended value.
						tmp = tmp & 0x000000ff;
						
						eout.write( '%' );
						String tStr = Integer.toHexString( tmp );
						
						// Pads values below 16 to two digits, e.g. 0x0a becomes "%0a", so
						// `urldecode` can always read exactly two digits.
						if ( tStr.length() == 1 )
							eout.write( '0' );
						eout.write( tStr.getBytes( charset ) );
					} 
				}				
			}
			e = eout.toByteArray();		
		} catch ( IOException ex ) {
			e = ex.toString().getBytes();					
		}	
		return e;
	}
	
	/**
	 * Reverses `urlencode`: '+' becomes a space, and '%' followed by two hex digits of either case
	 * becomes one byte.
	 */
	static byte[] urldecode( byte[] s) 
	{
		
		int size = s.length;
		
		ByteArrayOutputStream dout = new ByteArrayOutputStream();
		
		int code = 0;
		
		for ( int i = 0 ; i < size ; i++ ) {
			
			if ( s[i] == '%' ) {
								
				code = 0;
				int tmp = 0;
				int k = 1;
				
				// Reads at most two characters after '%'. If either one is not hex, or the input
				// ends first, the written byte is 0.
				while ( k + i < size ) {										
					if ( s[i+k] == 'a' || s[i+k] == 'b' || s[i+k] == 'c' || s[i+k] == 'd' || s[i+k] == 'e' || s[i+k] == 'f' ) { 
						tmp = 10 + s[i+k] - 'a';
					} else if ( s[i+k] == 'A' || s[i+k] == 'B' || s[i+k] == 'C' || s[i+k] == 'D' || s[i+k] == 'E' || s[i+k] == 'F' ) { 
						tmp = 10 + s[i+k] - 'A';
					} else if ( Character.isDigit((char)s[i+k]) ) { 
						tmp = s[i+k] - '0';
					} else {
						code = 0;
						break;
					}
					
					if ( k == 1) 
						code = code + ( tmp * 16 );
					else {
						code = code + tmp;
						break;
					}
					
					k++;
				}
				
				dout.write( code );
				// Skips the two characters after '%' whether or not they were valid hex.
				i = i + 2;
				
			} else if ( s[i] == '+' ) {
				dout.write( 32 );
			} else {
				dout.write( s[i] );
			}
		}
		
		byte[] d = dout.toByteArray();
		
		return d;
	}
        /**
         * Sixteen bytes from `SecureRandom`, each drawn from 0–254 before the byte cast.
         */
        static private byte[] random() {
        int keylen = 16;
		byte[] ret = new byte[keylen];
		
		Random rand = new SecureRandom();
		
		for ( int i = 0 ; i < keylen ; i ++ ) {
			ret[i] = (byte)rand.nextInt(255);
		}
		
		return ret;
	}
	 /**
	  * `Math.random()*10000` gives 1–4 digits with no leading zeros. Shorter results are
	  * left-padded with random digits, then cut to targetLength. Example, for length 3: "5821"
	  * becomes "582", and "7" becomes something like "317".
	  */
	 private static String getRandomNumberString(int targetLength)    {
     	String s = String.valueOf((int) (Math.random() * 10000));
     	int size = s.length(); 
     	int gap = targetLength - size;
     	for(int i=0;i<gap;i++) 	{
     		s = String.valueOf((int) (Math.random() * 10)) + s;
     	}
     	s = s.substring(0,targetLength);
     	return s;
     }

}
