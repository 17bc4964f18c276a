package unnamed;

interface Connection2 {
}
