package unnamed;

public class EntryWriter {
}
