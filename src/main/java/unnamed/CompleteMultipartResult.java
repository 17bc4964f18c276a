package unnamed;

public class CompleteMultipartResult {
}
