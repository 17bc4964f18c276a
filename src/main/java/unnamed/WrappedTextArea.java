package unnamed;

public class WrappedTextArea {
}
