package unnamed;

/**
 * Writes session messages into the main window's log area. A session hands out an instance as its
 * console; the methods are static, so the class name serves as well.
 */
public class AppLogger {
	public static void print(String message) {
		AppContext.getInstance().getLogPanel(null).info(message);
	}

	/**
	 * Reports a state the caller did not expect, with the place it was reached from.
	 */
	public static void print() {
		// The new Throwable carries the caller's stack; it is logged at debug level only.
		AppContext.getInstance().getLogPanel(null).debug("Unexpected state", new Throwable());
	}

	public static void printError(String message) {
		AppContext.getInstance().getLogPanel(null).error(message);
	}

	/**
	 * Status messages go to the same log area, at the same info level, as print.
	 */
	public static void printStatus(String message) {
		AppContext.getInstance().getLogPanel(null).info(message);
	}
}
