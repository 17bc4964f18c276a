package unnamed;

public class Distribution {
}
