package unnamed;

public class RecordReader {
}
