package unnamed;

public class ListVaultsResult {
}
