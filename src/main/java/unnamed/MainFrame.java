package unnamed;

public class MainFrame {
}
