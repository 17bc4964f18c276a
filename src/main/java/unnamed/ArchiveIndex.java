package unnamed;

public class ArchiveIndex {
}
