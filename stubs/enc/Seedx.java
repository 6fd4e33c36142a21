/*
 * Stand-in for the SEED block cipher class (RFC 4269) that enc.C expects beside it.
 * It hands the real block encryption on to BouncyCastle's SEEDEngine, which keeps its
 * round keys to itself, so SeedEncRoundKey keeps the 16-byte key in the int[] it is handed
 * for SeedEncrypt to key the engine with.
 */
package enc;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

final class Seedx {

	static void SeedEncRoundKey( int[] pdwRoundKey, byte[] pbUserKey )
	{
		for ( int i = 0 ; i < 4 ; i++ )
			pdwRoundKey[i] = ( (pbUserKey[4*i] & 0xff) << 24 ) | ( (pbUserKey[4*i+1] & 0xff) << 16 )
				| ( (pbUserKey[4*i+2] & 0xff) << 8 ) | ( pbUserKey[4*i+3] & 0xff );
	}

	static void SeedEncrypt( byte[] pbData, int[] pdwRoundKey, byte[] pbCipher )
	{
		byte[] key = new byte[16];
		for ( int i = 0 ; i < 16 ; i++ )
			key[i] = (byte)( pdwRoundKey[i/4] >>> ( 24 - 8 * ( i % 4 ) ) );
		SEEDEngine engine = new SEEDEngine();
		engine.init( true, new KeyParameter( key ) );
		engine.processBlock( pbData, 0, pbCipher, 0 );
	}
}
