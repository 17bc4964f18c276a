package unnamed;

public class RemoteConnection {
}
