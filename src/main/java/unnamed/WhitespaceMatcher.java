package unnamed;

/**
 * Treats any character that Character.isWhitespace accepts as a delimiter.
 */
public class WhitespaceMatcher
    implements CharPredicate {
    /**
     * The parser argument is ignored; this behaves the same as the no-argument constructor.
     */
    WhitespaceMatcher(TokenParser parser) {
    }

    /**
     * Checks whether the character is whitespace.
     *
     * @return true if the character is whitespace
     */
    public final boolean matches(char next) {
        if (Character.isWhitespace(next)) {
            return true;
        }
        return false;
    }

    public WhitespaceMatcher() {
    }
}
