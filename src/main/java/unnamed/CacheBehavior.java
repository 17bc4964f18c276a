package unnamed;

public class CacheBehavior {
}
