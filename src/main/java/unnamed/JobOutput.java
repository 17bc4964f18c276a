package unnamed;

public class JobOutput {
}
