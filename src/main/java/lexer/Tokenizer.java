package lexer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.nio.charset.StandardCharsets;

/**
 * The SQL lexer: a StreamTokenizer with numbers parsed, '\'' quoting strings, '_' inside words
 * (digits and '.' continue a word, so t.a is one word), and '/' and '-' as plain operator
 * characters. Letter case is kept; the parsers lower-case key words themselves.
 */
public class Tokenizer extends StreamTokenizer {

	/** Reads the bytes as single characters, as a StringBufferInputStream writes them. */
	public Tokenizer(InputStream in) {
		this(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
	}

	public Tokenizer(Reader r) {
		super(r);
		ordinaryChar('/');
		ordinaryChar('-');
		wordChars('_', '_');
	}
}
