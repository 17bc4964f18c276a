package unnamed;

public class ListVaultsRequest {
}
