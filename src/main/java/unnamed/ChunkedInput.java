package unnamed;

public class ChunkedInput {
}
