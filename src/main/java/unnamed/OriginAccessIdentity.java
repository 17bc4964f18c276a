package unnamed;

public class OriginAccessIdentity {
}
