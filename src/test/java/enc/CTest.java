/*
 * JUnit tests for C, run mostly on the text "a b!". They check the scrambled output of each type,
 * and type 11's SEED output by decrypting it with the key sent in front. They also check the type
 * letter that processWithEmbededType inserts behind a digit header, and which charset the text is
 * read in. The charset is static state in C, so every test starts from KSC5601.
 */
package enc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

class CTest {

	@AfterEach
	void resetCharset() {
		// readsTextInTheSetCharset changes the shared charset, so it is restored after each test.
		C.setCharset( "KSC5601" );
	}

	/* Answers worked out from each type's steps in C.java, not taken from a run; -1 and 12 fall back to type 0. */
	@ParameterizedTest
	@CsvSource( delimiter = '|', value = {
		"0|24%28f0g", "1|%91%1e%9a%16%3b%3b", "2|%98%87%95%86%cd%cd", "3|%26%d2V%92ss",
		"4|%26%3b5%2966%2cA%3a%2f%3c%3e", "5|%26%3b7%29%3d6%2cAA%2fC%40", "6|%2639%2958%2c%3a%3f%2f%3c%3e",
		"7|33%285%3e%2b79%2e%3cD1", "8|5%3a%28%3c%3e%2b7%40%2e%3eD1", "9|33%28%3a7%2b98%2e%40%3c1",
		"10|24%28%3d6%2b88%2eC%3d1", "-1|24%28f0g", "12|24%28f0g" } )
	void scramblesByType( int type, String expected ) throws Exception {
		assertEquals( expected, new String( C.process( "a b!", type ), "US-ASCII" ) );
	}

	/* Decrypts type 11's output with the key in front of it and checks that key's zero half. */
	private static byte[] seedPlain( byte[] out ) {
		// The output is URL-encoded; after decoding, the first 16 bytes are the key and the rest
		// is ciphertext.
		byte[] raw = C.urldecode( out );
		byte[] key = Arrays.copyOf( raw, 16 );
		assertArrayEquals( new byte[8], Arrays.copyOfRange( key, 8, 16 ) );
		SEEDEngine engine = new SEEDEngine();
		engine.init( false, new KeyParameter( key ) );
		byte[] plain = new byte[raw.length - 16];
		// Each 16-byte block is decrypted on its own, with no chaining between blocks.
		for ( int i = 0 ; i < plain.length ; i += 16 )
			engine.processBlock( raw, 16 + i, plain, i );
		return plain;
	}

	@ParameterizedTest
	@ValueSource( strings = { "twenty bytes long!!!", "sixteen bytes!!!", "" } )
	void seedEncryptsZeroPaddedBlocks( String text ) throws Exception {
		byte[] bytes = text.getBytes( "EUC-KR" );
		// Padding rounds the length up to a multiple of 16. 20 bytes become (20+15)/16*16 = 32, 16
		// stay 16, and empty text stays empty.
		assertArrayEquals( Arrays.copyOf( bytes, ( bytes.length + 15 ) / 16 * 16 ), seedPlain( C.process( text, 11 ) ) );
	}

	/* Each call must encrypt under the key it puts in front, even when threads run it at once. */
	@Test
	void seedKeepsEachCallsKeyAcrossThreads() throws Exception {
		String text = "twenty bytes long!!!";
		byte[] expected = Arrays.copyOf( text.getBytes( "EUC-KR" ), 32 );
		ExecutorService pool = Executors.newFixedThreadPool( 4 );
		List<Future<byte[]>> outs = new ArrayList<>();
		// 2000 calls on four threads make interleaving likely. A call that encrypted under another
		// call's key would fail to decrypt here.
		for ( int i = 0 ; i < 2000 ; i++ )
			outs.add( pool.submit( () -> C.process( text, 11 ) ) );
		pool.shutdown();
		for ( Future<byte[]> out : outs )
			assertArrayEquals( expected, seedPlain( out.get() ) );
	}

	@Test
	void embedsTypeLetterBehindHeader() throws Exception {
		String letters = "%fac7ge43db9";
		for ( int type = 0 ; type <= 11 ; type++ ) {
			String out = new String( C.processWithEmbededType( "a b!", type ), "US-ASCII" );
			// The output is "524", then six digits, then the body.
			assertTrue( out.matches( "524[0-9]{6}.+" ), out );
			String body = out.substring( 9 );
			// The insert position is (digit 3 + digit 4) * digit 5, taken mod the body length. For
			// digits 1, 2, 3 this is 9.
			int pos = ( ( out.charAt( 3 ) - '0' + out.charAt( 4 ) - '0' ) * ( out.charAt( 5 ) - '0' ) ) % body.length();
			assertEquals( letters.charAt( type ), body.charAt( pos ) );
			// For types below 11, removing the letter leaves exactly the output of process.
			if ( type < 11 )
				assertEquals( new String( C.process( "a b!", type ), "US-ASCII" ), body.substring( 0, pos ) + body.substring( pos + 1 ) );
		}
	}

	@Test
	void readsTextInTheSetCharset() throws Exception {
		String text = "안녕";
		assertArrayEquals( Arrays.copyOf( text.getBytes( "EUC-KR" ), 16 ), seedPlain( C.process( text, 11 ) ) );
		C.setCharset( "UTF-8" );
		assertArrayEquals( Arrays.copyOf( text.getBytes( "UTF-8" ), 16 ), seedPlain( C.process( text, 11 ) ) );
		C.setCharset( "no-such-charset" );
		// An unknown charset name makes even type 0 throw.
		assertThrows( UnsupportedEncodingException.class, () -> C.process( text, 0 ) );
	}
}
