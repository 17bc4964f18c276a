package unnamed;

public class LoggingPanel {
}
