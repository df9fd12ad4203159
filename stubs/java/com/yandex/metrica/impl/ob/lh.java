package com.yandex.metrica.impl.ob;

import java.util.List;

/** Stand-in for the metrics library's stack trace converter. */
public class lh {
    private final lj frameConverter = new lj();

    public us.d[] a(List<StackTraceElement> stackTrace) {
        us.d[] frames = new us.d[stackTrace.size()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = frameConverter.a(stackTrace.get(i));
        }
        return frames;
    }
}
