package unnamed;

public class NumberParser {
}
