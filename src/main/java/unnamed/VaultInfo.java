package unnamed;

public class VaultInfo {
}
