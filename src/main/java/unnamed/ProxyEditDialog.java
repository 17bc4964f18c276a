package unnamed;

public class ProxyEditDialog {
}
