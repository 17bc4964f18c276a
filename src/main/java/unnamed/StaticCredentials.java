package unnamed;

public class StaticCredentials {
}
