package unnamed;

public class FtpFileInfo {
}
