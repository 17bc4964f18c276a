package unnamed;

public class UploadPartRequest {
}
