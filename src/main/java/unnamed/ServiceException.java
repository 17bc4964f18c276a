package unnamed;

public class ServiceException extends Exception {
}
