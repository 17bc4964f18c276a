package unnamed;

/**
 * A site's overwrite rules: file options that also say what happens to an existing file of the
 * same name.
 */
public class OverwriteRuleSet extends FileOptions {
	/** 0 asks, 1 overwrites, 2 skips. */
	private int choice;

	public OverwriteRuleSet() {
		super(0);
	}

	public int getChoice() {
		return choice;
	}

	public void setChoice(int choice) {
		this.choice = choice;
	}

	@Override
	public String toString() {
		// This round-trips with parse: choice 2 gives "2".
		return String.valueOf(choice);
	}

	public static OverwriteRuleSet parse(String text) {
		OverwriteRuleSet rules = new OverwriteRuleSet();
		// Blanks around the number are allowed. A non-number throws NumberFormatException.
		rules.setChoice(Integer.parseInt(text.trim()));
		return rules;
	}

	@Override
	public boolean equals(Object o) {
		return super.equals(o) && ((OverwriteRuleSet) o).choice == choice;
	}

	@Override
	public int hashCode() {
		// Equal rule sets have equal choices, so they hash the same.
		return choice;
	}
}
