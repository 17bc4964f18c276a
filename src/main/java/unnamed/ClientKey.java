package unnamed;

public class ClientKey {
}
