package unnamed;

import java.io.Serializable;

/**
 * A CloudFront origin access identity: the user CloudFront reads private S3 origins as.
 */
public class OriginAccessIdentity implements Serializable {
	public String id;
	public String s3CanonicalUserId;
	public String comment;
	public S3CanonicalUser canonicalUser;

	public OriginAccessIdentity(String id, String s3CanonicalUserId, String comment) {
		this.id = id;
		this.s3CanonicalUserId = s3CanonicalUserId;
		this.comment = comment;
		// The canonical user is built from the comment, not from s3CanonicalUserId.
		this.canonicalUser = new S3CanonicalUser(comment);
	}
}
