package unnamed;

public class FileOptions {
}
