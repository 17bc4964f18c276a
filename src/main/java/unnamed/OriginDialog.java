package unnamed;

public class OriginDialog {
}
