package unnamed;

public class UiColors {
}
