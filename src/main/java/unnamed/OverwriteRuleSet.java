package unnamed;

public class OverwriteRuleSet {
}
