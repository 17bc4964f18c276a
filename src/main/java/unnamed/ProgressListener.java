package unnamed;

interface ProgressListener {
}
