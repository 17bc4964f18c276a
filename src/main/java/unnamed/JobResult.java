package unnamed;

public class JobResult {
}
