package unnamed;

public class BehaviorDialog {
}
