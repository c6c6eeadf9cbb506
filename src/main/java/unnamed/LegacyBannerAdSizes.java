/*
 * Counterpart of BannerAdSizes with its own code numbers and four sizes. It maps codes to fixed
 * dimensions and returns the first code whose dimensions fit in the given size. The search order
 * is 728x90, 480x60, 320x50, then 300x250.
 */
package unnamed;

import android.graphics.Point;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LegacyBannerAdSizes {
    private static final List<Integer> candidateSizeCodes = createCandidateCodes();
    private static final SparseArray<Point> sizeByCode = createSizeTable();

    public static int selectSizeCode(Point size) {
        int sizeCode = -1;
        // -1 means no fit. It is returned for null input and when every candidate is too large in
        // some dimension.
        if (size == null) {
            return -1;
        }
        // Example: for 500x100, 728x90 fails and 480x60 fits, so 3 is returned. For 310x260 only
        // 300x250 fits, so 2 is returned.
        for (Integer code : candidateSizeCodes) {
            Point candidateSize = getSizeForCode(code.intValue());
            if (candidateSize != null && size.x >= candidateSize.x && size.y >= candidateSize.y) {
                sizeCode = code.intValue();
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
        List<Integer> m = new ArrayList();
        m.add(Integer.valueOf(4));
        m.add(Integer.valueOf(3));
        m.add(Integer.valueOf(1));
        m.add(Integer.valueOf(2));
        return Collections.unmodifiableList(m);
    }

    private static SparseArray<Point> createSizeTable() {
        SparseArray<Point> m = new SparseArray();
        m.put(4, new Point(728, 90));
        m.put(3, new Point(480, 60));
        m.put(1, new Point(320, 50));
        m.put(2, new Point(300, 250));
        return m;
    }
}
