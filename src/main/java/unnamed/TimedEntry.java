package unnamed;

public class TimedEntry {
}
