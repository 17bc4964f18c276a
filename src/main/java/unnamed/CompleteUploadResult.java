package unnamed;

public class CompleteUploadResult {
}
