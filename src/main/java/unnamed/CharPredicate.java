package unnamed;

/**
 * Decides which characters split a string in TokenParser.splitBy.
 */
interface CharPredicate {
    /**
     * Checks whether the character is a delimiter.
     *
     * @return true if the character is a delimiter
     */
    public boolean matches(char next);
}
