package unnamed;

public class StreamingConfig {
}
