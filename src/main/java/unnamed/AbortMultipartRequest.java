package unnamed;

public class AbortMultipartRequest {
}
