package unnamed;

public class ColoredCellRenderer {
}
