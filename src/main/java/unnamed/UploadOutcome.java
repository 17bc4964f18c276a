package unnamed;

public class UploadOutcome {
}
