package unnamed;

interface Connection {
}
