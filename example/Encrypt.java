/*
 * Prints TEXT encoded under integer TYPE twice, plain and with the type embedded, optionally after
 * choosing the charset.
 */
import enc.C;

/* Usage: java -cp "target/classes:target/dependency/*" example/Encrypt.java TEXT TYPE [CHARSET] */
public class Encrypt {
	public static void main( String[] args ) throws Exception {
		// The charset is set before either call, since C reads the text in it.
		if ( args.length > 2 )
			C.setCharset( args[2] );
		int type = Integer.parseInt( args[1] );
		System.out.println( new String( C.process( args[0], type ) ) );
		System.out.println( new String( C.processWithEmbededType( args[0], type ) ) );
	}
}
