package com.yandex.metrica.impl.ob;

import java.util.Map;

/** Stand-in for the metrics library's extras converter; no extras give an empty list. */
public class lg {
    public us.e[] a(Map<String, String> extras) {
        if (extras == null) return new us.e[0];
        us.e[] entries = new us.e[extras.size()];
        int i = 0;
        for (Map.Entry<String, String> extra : extras.entrySet()) {
            entries[i] = new us.e();
            entries[i].key = extra.getKey();
            entries[i++].value = extra.getValue();
        }
        return entries;
    }
}
