package com.app.lib;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A presenter's view for tests: an implementation of the view interface that records each call
 * (name and arguments) and returns the empty value of the method's type.
 */
public final class ViewRecorder implements InvocationHandler {

    public final List<String> names = new ArrayList<>();
    public final List<Object[]> args = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public <T> T as(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] arguments) {
        // Object methods are not recorded, so equals, hashCode or printing the proxy never adds
        // calls. toString shows the names recorded so far.
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == arguments[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "ViewRecorder" + names;
            }
        }
        names.add(method.getName());
        // A call without arguments is stored as an empty array, so last never returns null for a
        // call that happened.
        args.add(arguments == null ? new Object[0] : arguments);
        Class<?> type = method.getReturnType();
        // Methods with a primitive result need a non-null value; a null here would throw when the
        // proxy unboxes it.
        if (type == boolean.class) {
            return false;
        } else if (type == int.class || type == short.class || type == byte.class || type == char.class) {
            return 0;
        } else if (type == long.class) {
            return 0L;
        } else if (type == float.class) {
            return 0f;
        } else if (type == double.class) {
            return 0d;
        }
        return null;
    }

    /** The arguments of the last call of that name, or null when there was none. */
    public Object[] last(String name) {
        // Searched from the end, so the latest call of that name wins.
        for (int i = names.size() - 1; i >= 0; i--) {
            if (names.get(i).equals(name)) {
                return args.get(i);
            }
        }
        return null;
    }
}
