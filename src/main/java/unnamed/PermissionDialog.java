package unnamed;

public class PermissionDialog {
}
