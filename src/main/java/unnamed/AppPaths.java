package unnamed;

public class AppPaths {
}
