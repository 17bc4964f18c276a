package unnamed;

public class S3Origin {
}
