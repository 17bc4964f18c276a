package unnamed;

public class BasicCredentials {
}
