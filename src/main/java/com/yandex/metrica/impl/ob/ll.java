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
        // The cast sends this to the overload that always throws, and fails for anything but us.c.
        return a((us.c) o);
    }

    @Override
    @NonNull
    public Object b(@NonNull Object o) {
        // Throws ClassCastException for anything but an ld.
        return a((ld) o);
    }

    @VisibleForTesting
    public ll(@NonNull lk throwableConverter2, @NonNull le threadConverter2, @NonNull lg extrasConverter2, @NonNull lh stackTraceConverter2) {
        this.b = threadConverter2;
        this.a = throwableConverter2;
        this.c = extrasConverter2;
        this.d = stackTraceConverter2;
    }

    @NonNull
    public us.c a(@NonNull ld crashData) {
        us.c crashReportProto = new us.c();
        // Null fields are left unset in the proto rather than converted.
        if (crashData.b != null) {
            crashReportProto.b_3 = this.a.a(crashData.b);
        }
        if (crashData.c != null) {
            crashReportProto.c = this.b.a(crashData.c);
        }
        if (crashData.d != null) {
            crashReportProto.f = this.d.a(crashData.d);
        }
        if (crashData.e != null) {
            crashReportProto.d_2 = crashData.e;
        }
        // Unlike the fields above, f reaches its converter with no null check.
        crashReportProto.e = this.c.a(crashData.f);
        return crashReportProto;
    }

    // Only the conversion into the proto is supported.
    @NonNull
    public ld a(@NonNull us.c crashReportProto) {
        throw new UnsupportedOperationException();
    }
}
