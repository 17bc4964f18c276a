package unnamed;

public class JobInfo {
}
