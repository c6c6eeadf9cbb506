/*
 * Maps integer size codes to fixed banner dimensions and picks the first code whose dimensions fit
 * inside a given size. Both tables are built once during static initialisation. The candidate list
 * sets the search order: 728x90, 468x60, 320x50, 300x250, then 120x600.
 */
package unnamed;

import android.graphics.Point;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BannerAdSizes {
    private static final List<Integer> candidateSizeCodes = createCandidateCodes();
    private static final SparseArray<Point> sizeByCode = createSizeTable();

    public static int selectSizeCode(Point size) {
        int sizeCode = -1;
        // -1 means no fit. It is returned for null input and when no candidate fits in both
        // dimensions.
        if (size == null) {
            return -1;
        }
        // The first match wins. For 400x300, 728x90 and 468x60 are too wide and 320x50 fits, so 15
        // is returned even though 300x250 would also fit.
        for (Integer code : candidateSizeCodes) {
            Point candidateSize = getSizeForCode(code);
            if (candidateSize != null && size.x >= candidateSize.x && size.y >= candidateSize.y) {
                sizeCode = code;
                break;
            }
        }
        return sizeCode;
    }

    /**
     * Returns null for a code that is not in the table.
     */
    public static Point getSizeForCode(int sizeCode) {
        return sizeByCode.get(sizeCode);
    }

    private static List<Integer> createCandidateCodes() {
        List<Integer> m = new ArrayList<>();
        m.add(11);
        m.add(12);
        m.add(15);
        m.add(10);
        m.add(13);
        return Collections.unmodifiableList(m);
    }

    private static SparseArray<Point> createSizeTable() {
        SparseArray<Point> m = new SparseArray<>();
        m.put(11, new Point(728, 90));
        m.put(12, new Point(468, 60));
        m.put(15, new Point(320, 50));
        m.put(10, new Point(300, 250));
        m.put(13, new Point(120, 600));
        return m;
    }
}
