package unnamed;

public class LoadDistributionTask {
}
