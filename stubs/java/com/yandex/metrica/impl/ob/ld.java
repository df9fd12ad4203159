package com.yandex.metrica.impl.ob;

import java.util.List;
import java.util.Map;

/** Stand-in for the metrics library's crash data: the throwable, its thread, frames, name, extras. */
public class ld {
    public final Throwable b;
    public final Thread c;
    public final List<StackTraceElement> d;
    public final String e;
    public final Map<String, String> f;

    public ld(Throwable b, Thread c, List<StackTraceElement> d, String e, Map<String, String> f) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}
