package unnamed;

public class DeleteArchiveRequest {
}
