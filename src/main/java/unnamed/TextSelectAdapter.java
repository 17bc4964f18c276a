package unnamed;

public class TextSelectAdapter {
}
