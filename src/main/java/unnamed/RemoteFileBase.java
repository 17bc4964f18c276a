package unnamed;

public class RemoteFileBase {
}
