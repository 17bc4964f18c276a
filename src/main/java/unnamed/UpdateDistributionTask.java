package unnamed;

public class UpdateDistributionTask {
}
