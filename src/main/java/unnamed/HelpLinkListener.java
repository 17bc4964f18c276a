package unnamed;

public class HelpLinkListener {
}
