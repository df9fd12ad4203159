package com.yandex.metrica.impl.ob;

/** Stand-in for the metrics library's two-way converter type. */
public interface nh {
    Object a(Object o);

    Object b(Object o);
}
