package unnamed;

public class AbstractFileSystem {
}
