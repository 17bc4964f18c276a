package unnamed;

public class JobOutputRequest {
}
