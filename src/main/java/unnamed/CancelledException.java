package unnamed;

public class CancelledException extends Exception {
}
