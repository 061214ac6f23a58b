import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Loads MouseEvent before a test class opens a window. Its static initializer takes the AWT lock,
 * so loading it for the first time on a test thread while the toolkit thread turns a pointer
 * crossing into a MouseEvent deadlocks the two.
 */
public class AwtEventClasses implements BeforeAllCallback {

    @Override
    public void beforeAll(ExtensionContext context) throws Exception {
        // Loading the class by name runs its static initializer now, on the test thread, before
        // any window exists.
        Class.forName("java.awt.event.MouseEvent");
    }
}
