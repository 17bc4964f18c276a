package unnamed;

public class GlacierClient {
}
