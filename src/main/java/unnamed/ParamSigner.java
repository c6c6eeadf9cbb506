/*
 * Builds request parameters that carry a signature. Each entry is copied into an HttpParams and
 * also formatted as a key=value string. The strings are sorted and concatenated with no separator,
 * then a fixed secret string is appended. The result goes to SignUtil.sign and is stored under
 * "signature", and the private join helpers do the concatenation.
 */
package unnamed;

import com.zhouyou.http.model.HttpParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class ParamSigner {
    /**
     * 统一参数添加方法，带签名
     *
     * @param params request parameters, may be null
     * @return the parameters plus their "signature" entry
     */
    public static HttpParams buildSignedParams(TreeMap<String, String> params) {
        // A null map is treated as empty, so the result then carries only the signature of the
        // secret on its own.
        if (params == null) {
            params = new TreeMap<String, String>();
        }

        List<String> keys = new ArrayList<>(params.keySet());
        List<String> strings = new ArrayList<>();

        HttpParams httpParams = new HttpParams();

        try {
            String value;
            for (String key : keys) {
                value = params.get(key);
                if (value != null) {
                    strings.add(key + "=" + value);
                } else {
                    // A null value contributes "key=" with nothing after it, e.g. {a:null, b:"2"}
                    // gives "a=" and "b=2", joined as "a=b=2".
                    strings.add(key + "=");
                }
                httpParams.put(key, params.get(key));
            }

            // Sorting compares the whole key=value string, not just the key.
            Collections.sort(strings);
            String paramStr = joinCollection(strings, "");

            paramStr = paramStr + "YOUR_APP_SECRET";

            String signStr = SignUtil.sign(paramStr);
            httpParams.put("signature", signStr);

        } catch (Exception e) {
            // Any exception is only printed, so the returned params may then lack the signature
            // entry.
            e.printStackTrace();
        }

        return httpParams;
    }

    private static String joinCollection(Collection collection, String separator) {
        return collection == null ? null : joinIterator(collection.iterator(), separator);
    }

    private static String joinIterator(Iterator iterator, String separator) {
        if (iterator == null) {
            return null;
        } else if (!iterator.hasNext()) {
            // An empty collection yields "", while a null collection or iterator yields null.
            return "";
        } else {
            Object first = iterator.next();
            if (!iterator.hasNext()) {
                return toText(first);
            } else {
                StringBuffer buf = new StringBuffer(256);
                if (first != null) {
                    buf.append(first);
                }

                while (iterator.hasNext()) {
                    if (separator != null) {
                        buf.append(separator);
                    }

                    Object obj = iterator.next();
                    if (obj != null) {
                        buf.append(obj);
                    }
                }

                return buf.toString();
            }
        }
    }


    private static String toText(Object value) {
        return value == null ? "" : value.toString();
    }
}
