package unnamed;

/**
 * Treats one given character (';' in TokenParser) as the delimiter.
 */
public class SemicolonMatcher implements CharPredicate {
	private final char delimiter;

	/**
	 * The parser argument is ignored, as in WhitespaceMatcher.
	 */
	SemicolonMatcher(TokenParser parser, char delimiter) {
		this.delimiter = delimiter;
	}

	public final boolean matches(char next) {
		return next == delimiter;
	}
}
