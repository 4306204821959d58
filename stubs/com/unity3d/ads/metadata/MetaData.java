/* Stand-in for Unity Ads' MetaData: values that, once committed, the SDK's later requests carry. */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.Map;
import java.util.TreeMap;

public class MetaData {
    private static final Map<String, Object> COMMITTED = new TreeMap<>();
    private final Map<String, Object> values = new TreeMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        COMMITTED.putAll(values);
    }

    public static String committed() {
        return COMMITTED.toString();
    }
}
