package unnamed;

public class BrowserUtil {
}
