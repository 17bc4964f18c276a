package unnamed;

public class Connection3 {
}
