package unnamed;

public class CreateDistributionTask {
}
