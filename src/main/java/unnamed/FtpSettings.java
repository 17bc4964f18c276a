package unnamed;

public class FtpSettings {
}
