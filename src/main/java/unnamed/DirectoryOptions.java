package unnamed;

public class DirectoryOptions {
}
