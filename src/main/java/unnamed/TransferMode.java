package unnamed;

public class TransferMode {
}
