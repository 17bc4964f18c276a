package unnamed;

/**
 * Options of a directory being made on a site; the sessions take them as they are.
 */
public class DirectoryOptions {
}
