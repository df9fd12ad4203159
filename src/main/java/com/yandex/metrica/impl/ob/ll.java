/*
 * Builds a crash-report proto us.c from crash data ld. Each non-null part of ld goes through its
 * own converter into a proto field. Converters can be injected through the test constructor. The
 * reverse direction always throws, so only b(Object) yields a result.
 */
package com.yandex.metrica.impl.ob;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

public class ll implements nh {
    @NonNull
    public final lg c;
    @NonNull
    public lh d;
    @NonNull
    public final le b;
    @NonNull
    public final lk a;

    public ll() {
        this(new lk(), new le(new lj()), new lg(), new lh());
    }

    @Override
    @NonNull
    public Object a(@NonNull Object o) {
        // The cast input is sent to the overload below, so this path always ends in
        // UnsupportedOperationException.
        return a((us.c) o);
    }

    @Override
    @NonNull
    public Object b(@NonNull Object o) {
        // The only working entry: it casts to ld and builds the proto.
        return a((ld) o);
    }

    @VisibleForTesting
    public ll(@NonNull lk throwableConverter, @NonNull le threadConverter, @NonNull lg extrasConverter, @NonNull lh stackTraceConverter) {
        this.b = threadConverter;
        this.a = throwableConverter;
        this.c = extrasConverter;
        this.d = stackTraceConverter;
    }

    @NonNull
    public us.c a(@NonNull ld crashData) {
        us.c crashReportProto = new us.c();
        if (crashData.b != null) {
            crashReportProto.b = this.a.a(crashData.b);
        }
        if (crashData.c != null) {
            crashReportProto.c = this.b.a(crashData.c);
        }
        if (crashData.d != null) {
            // Note the field shift: ld.d becomes proto field f, and ld.e is copied as-is into
            // proto field d.
            crashReportProto.f = this.d.a(crashData.d);
        }
        if (crashData.e != null) {
            crashReportProto.d = crashData.e;
        }
        // Unlike the other parts, f has no null check here, so the extras converter gets null when
        // ld.f is absent.
        crashReportProto.e = this.c.a(crashData.f);
        return crashReportProto;
    }

    // Only the conversion into the proto is supported.
    @NonNull
    public ld a(@NonNull us.c crashReportProto) {
        throw new UnsupportedOperationException();
    }
}
