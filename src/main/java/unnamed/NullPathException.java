package unnamed;

/**
 * A remote file without a path where one is needed.
 */
public class NullPathException extends RuntimeException {
}
