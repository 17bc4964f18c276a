package unnamed;

interface Site {
}
