package unnamed;

public class MultipartUpload {
}
