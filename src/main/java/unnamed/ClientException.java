package unnamed;

public class ClientException extends Exception {
}
