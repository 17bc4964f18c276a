package unnamed;

interface BookmarkList {
}
