package resources.images;

/**
 * Where the program's images and web pages live.
 */
public final class ImageLoader {
	/** The product's home page; help and knowledge base links are made under it. */
	public static final String HOME_PAGE = "http://www.example.com/";
}
