package unnamed;

public class ProgressTracker {
}
