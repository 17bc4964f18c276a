package unnamed;

public class Cipher {
}
