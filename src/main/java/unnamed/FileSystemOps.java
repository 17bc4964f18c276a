package unnamed;

interface FileSystemOps {
}
