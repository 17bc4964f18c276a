package unnamed;

public class SemicolonMatcher {
}
