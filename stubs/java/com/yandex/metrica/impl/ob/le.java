package com.yandex.metrica.impl.ob;

/** Stand-in for the metrics library's thread converter: the name and the frames of its stack. */
public class le {
    private final lj frameConverter;

    public le(lj frameConverter) {
        this.frameConverter = frameConverter;
    }

    public us.b a(Thread thread) {
        us.b proto = new us.b();
        proto.name = thread.getName();
        proto.frames = frameConverter.a(thread.getStackTrace());
        return proto;
    }
}
