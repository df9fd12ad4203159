/*
 * Copies each frame's class, method, file and line into a report frame, in stack order.
 */
package com.yandex.metrica.impl.ob;

/** Stand-in for the metrics library's stack frame converter. */
public class lj {
    public us.d[] a(StackTraceElement[] stack) {
        us.d[] frames = new us.d[stack.length];
        for (int i = 0; i < stack.length; i++) {
            frames[i] = a(stack[i]);
        }
        return frames;
    }

    public us.d a(StackTraceElement element) {
        us.d frame = new us.d();
        frame.className = element.getClassName();
        frame.methodName = element.getMethodName();
        frame.fileName = element.getFileName();
        frame.lineNumber = element.getLineNumber();
        return frame;
    }
}
