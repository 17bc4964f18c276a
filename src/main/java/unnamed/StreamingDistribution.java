package unnamed;

public class StreamingDistribution {
}
