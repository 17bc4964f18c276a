package unnamed;

import java.text.ParseException;
import java.util.Locale;

public abstract class TokenParser {
    /**
     * Dirty flag.
     */
    protected boolean dirty = false;

    public TokenParser() {
    }

	/**
	 * Sets the value of the dirty attribute.
	 *
	 * @param dirty The dirty to set
	 */
	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
     * Subclasses should implement this method to parse token values.
     */

    public abstract AccountContext parseValue(String value)
    	throws ParseException;

    /**
     * Removes whitespace only up to the first non-whitespace character; later whitespace is kept.
     * A null value throws, and an all-whitespace value gives an empty string.
     */
    protected static String stripLeadingWhitespace(String value) {
        StringBuffer buffer = new StringBuffer();
        boolean done = false;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Non-short-circuit & is harmless here because both operands are side-effect free.
            if (!done & Character.isWhitespace(c)) {}
            else {
                done = true;
                buffer.append(c);
            }
        }
        return (buffer.toString());
    }

    protected final String[] splitOnWhitespace(String value) {
        // The parser passed in is not used by the matcher; any whitespace character counts as a
        // delimiter.
        return splitBy(value, new WhitespaceMatcher(this));
    }

    // the matcher splits on the given character
    protected final String[] splitOnChar(String value, char chr) {
        return splitBy(value, new SemicolonMatcher(this, chr));
    }

    /**
     * Runs of delimiters count as one, and leading or trailing delimiters give no empty tokens.
     * For example "a;;b;" gives ["a", "b"].
     */
    private static String[] splitBy(String value, CharPredicate predicate) {
        // A value has at most as many tokens as characters.
        String[] tokens = new String[value.length()];
        int idx = 0;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (predicate.matches(c)) {
                if (buffer.length() > 0) {
                    tokens[idx++] = buffer.toString();
                    buffer.setLength(0);
                }
            }
            else {
                buffer.append(c);
            }
        }
        if (buffer.length() > 0) {
            tokens[idx++] = buffer.toString();
        }
        // Trims the working array to the exact token count; an empty or all-delimiter value gives
        // a zero-length array.
        String[] result = new String[idx];
        System.arraycopy(tokens, 0, result, 0, idx);
        return result;
    }

	public abstract void setLocale(Locale locale);}
