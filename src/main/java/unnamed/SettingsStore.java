package unnamed;

/**
 * The settings of the S3 pane that opens {@link CloudFrontDistributionDialog}. The dialog and the
 * origin dialog only pass it along; nothing in this code reads a value from it.
 */
public class SettingsStore {
}
