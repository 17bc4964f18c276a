package unnamed;

/**
 * Options passed along with a job request; none are set by the program.
 */
public class RequestOptions {
}
