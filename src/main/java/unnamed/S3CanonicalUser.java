package unnamed;

public class S3CanonicalUser {
}
