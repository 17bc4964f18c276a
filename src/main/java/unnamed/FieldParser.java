package unnamed;

public class FieldParser {
}
