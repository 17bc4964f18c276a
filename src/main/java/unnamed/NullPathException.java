package unnamed;

public class NullPathException extends Exception {
}
