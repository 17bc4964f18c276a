package unnamed;

public class GetJobResult {
}
