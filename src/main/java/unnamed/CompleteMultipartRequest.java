package unnamed;

public class CompleteMultipartRequest {
}
