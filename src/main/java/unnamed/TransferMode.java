package unnamed;

/**
 * Transfer mode of a file system: binary transfers keep byte offsets, so only they can resume.
 */
public enum TransferMode {
	/**
	 * TEXT is labelled "ASCII"; the label is not the constant name.
	 */
	BINARY("Binary"), TEXT("ASCII");

	private final String label;

	TransferMode(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
