package unnamed;

public class JobRequest {
}
