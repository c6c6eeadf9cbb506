package unnamed;

/**
 * Assertion helpers that throw an {@link AssertionError} on failure.
 */
public class Assertions {

    public static void assertTrue(Object value) {
        // Passes only when value equals Boolean.TRUE.
        assertEquals(true, value);
    }

    public static void assertEqualsInt(int expected, int value) {
        // Both ints are boxed, so they are compared by value.
        assertEquals(expected, value);
    }

    /**
     * Two nulls count as equal; one null and one non-null do not.
     */
    public static void assertEquals(Object expected, Object value) {
        boolean equals;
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
     * Passes only when low is strictly greater than high.
     */
    public static void assertGreater(int low, int high) {
        if (low <= high) {
            throw new AssertionError("unexpected " + low + " <= " + high);
        }
    }
}
