package unnamed;

public class UploadPartResult {
}
