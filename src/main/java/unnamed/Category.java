package unnamed;

interface Category {
}
