package unnamed;

/**
 * Stand-in for the response converter factory given to RxEasyHttp: replies are handed on as
 * the body text.
 */
public class Converter {
    public static Converter create() {
        return new Converter();
    }
}
