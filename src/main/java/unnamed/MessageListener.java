package unnamed;

interface MessageListener {
}
