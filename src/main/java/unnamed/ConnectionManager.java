package unnamed;

public class ConnectionManager {
}
