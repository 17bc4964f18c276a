package unnamed;

public class CipherException extends Exception {
}
