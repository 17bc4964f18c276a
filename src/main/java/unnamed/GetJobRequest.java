package unnamed;

public class GetJobRequest {
}
