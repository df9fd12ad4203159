package com.yandex.metrica.impl.ob;

import java.util.List;

/** Stand-in for the metrics library's stack trace converter. */
public class lh {
    private final lj frameConverter = new lj();

    public us.d[] a(List<StackTraceElement> stackTrace) {
        return frameConverter.a(stackTrace.toArray(new StackTraceElement[0]));
    }
}
