package unnamed;

public class OriginTableModel {
}
