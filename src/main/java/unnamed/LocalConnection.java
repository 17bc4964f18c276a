package unnamed;

public class LocalConnection {
}
