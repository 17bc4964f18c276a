package unnamed;

public class CreateVaultRequest {
}
