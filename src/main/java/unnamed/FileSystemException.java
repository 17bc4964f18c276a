package unnamed;

public class FileSystemException extends Exception {
}
