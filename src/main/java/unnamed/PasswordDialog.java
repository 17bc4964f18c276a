package unnamed;

public class PasswordDialog {
}
