package unnamed;

public class BehaviorTableModel {
}
