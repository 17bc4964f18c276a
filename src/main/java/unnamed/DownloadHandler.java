package unnamed;

interface DownloadHandler {
}
