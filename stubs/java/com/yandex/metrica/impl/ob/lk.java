/*
 * Builds a throwable report, recursing through causes until one is null or the throwable itself.
 */
package com.yandex.metrica.impl.ob;

import java.util.Arrays;

/** Stand-in for the metrics library's throwable converter: class, message, frames and causes. */
public class lk {
    private final lh stackTraceConverter = new lh();

    public us.a a(Throwable throwable) {
        us.a proto = new us.a();
        proto.className = throwable.getClass().getName();
        proto.message = throwable.getMessage();
        proto.frames = stackTraceConverter.a(Arrays.asList(throwable.getStackTrace()));
        if (throwable.getCause() != null && throwable.getCause() != throwable) {
            proto.cause = a(throwable.getCause());
        }
        return proto;
    }
}
