package unnamed;

public class DistributionConfig {
}
