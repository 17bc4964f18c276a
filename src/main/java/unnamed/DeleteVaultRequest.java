package unnamed;

public class DeleteVaultRequest {
}
