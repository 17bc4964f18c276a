package unnamed;

public class ClientOptions {
}
