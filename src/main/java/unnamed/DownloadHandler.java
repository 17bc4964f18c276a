package unnamed;

/**
 * Handles a downloaded file once its transfer is done; ConnectionRegistry keeps one per local file.
 */
interface DownloadHandler {
}
