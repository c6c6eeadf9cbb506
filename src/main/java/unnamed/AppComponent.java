package unnamed;

/**
 * The application-wide component; the screen components require it to be set.
 */
public interface AppComponent {
}
