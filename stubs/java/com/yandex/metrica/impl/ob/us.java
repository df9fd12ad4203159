package com.yandex.metrica.impl.ob;

/** Stand-in for the metrics library's report protos: plain fields, with no wire format. */
public final class us {

    /** A crash report. */
    public static final class c {
        public a b;
        public b c;
        public d[] f;
        public String d;
        public e[] e;
    }

    /** A throwable: class, message, frames and cause. */
    public static final class a {
        public String className;
        public String message;
        public d[] frames;
        public a cause;
    }

    /** A thread: name and frames. */
    public static final class b {
        public String name;
        public d[] frames;
    }

    /** A stack frame. */
    public static final class d {
        public String className;
        public String methodName;
        public String fileName;
        public int lineNumber;
    }

    /** An extra: key and value. */
    public static final class e {
        public String key;
        public String value;
    }
}
