package unnamed;

public class ServiceWizardDialog {
}
