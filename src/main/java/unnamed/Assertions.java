/*
 * Small checks that throw an AssertionError carrying both values on failure; assertTrue and
 * assertEqualsInt reduce to assertEquals through autoboxing.
 */
package unnamed;

/**
 * Assertion helpers that throw an {@link AssertionError} on failure.
 */
public class Assertions {

    public static void assertTrue(Object value) {
        assertEquals(true, value);
    }

    public static void assertEqualsInt(int expected, int value) {
        assertEquals(expected, value);
    }

    public static void assertEquals(Object expected, Object value) {
        boolean equals;
        // The identity test also covers both being null. After it, a single null means unequal,
        // and otherwise expected's equals decides, so assertTrue accepts only a Boolean true.
        if (expected == value) {
            equals = true;
        } else if (expected == null || value == null) {
            equals = false;
        } else {
            equals = expected.equals(value);
        }

        if (!equals)
            throw new AssertionError("expected " + expected + ", got " + value);
    }

    /**
     * Passes only when value is strictly greater than bound.
     */
    public static void assertGreater(int value, int bound) {
        if (value <= bound) {
            throw new AssertionError("unexpected " + value + " <= " + bound);
        }
    }
}
