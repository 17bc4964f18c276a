package unnamed;

public class FileCache {
}
