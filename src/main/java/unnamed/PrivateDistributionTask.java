package unnamed;

public class PrivateDistributionTask {
}
