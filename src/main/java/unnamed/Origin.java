package unnamed;

public class Origin {
}
