package unnamed;

public class InitiateUploadResult {
}
