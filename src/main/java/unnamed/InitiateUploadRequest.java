package unnamed;

public class InitiateUploadRequest {
}
