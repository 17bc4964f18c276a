package unnamed;

import java.io.Serializable;

/**
 * The S3 canonical user an origin access identity acts as, with the identity's comment.
 */
public class S3CanonicalUser implements Serializable {
	public String comment;

	public S3CanonicalUser(String comment) {
		this.comment = comment;
	}
}
