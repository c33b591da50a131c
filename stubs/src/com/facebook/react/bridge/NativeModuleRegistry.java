// Stands in for React Native's NativeModuleRegistry: native modules by name; JS calls a module's
// @ReactMethod methods by module and method name, with JS numbers converted to the declared type.
package com.facebook.react.bridge;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NativeModuleRegistry {
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();

    public NativeModuleRegistry(List<NativeModule> modules) {
        for (NativeModule module : modules) {
            // A duplicate name silently replaces the earlier module here; React Native rejects
            // such an override instead.
            mModules.put(module.getName(), module);
        }
    }

    public Set<String> getModuleNames() {
        return Collections.unmodifiableSet(mModules.keySet());
    }

    public void callMethod(String moduleName, String methodName, Object... args) {
        NativeModule module = mModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.isAnnotationPresent(ReactMethod.class) && method.getName().equals(methodName)
                    && types.length == args.length) {
                Object[] converted = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    converted[i] = fromJs(args[i], types[i]);
                }
                try {
                    // Runs at once on the calling thread; React Native queues these calls on its
                    // native modules thread.
                    method.invoke(module, converted);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
                return;
            }
        }
        throw new IllegalArgumentException(moduleName + " has no @ReactMethod " + methodName
                + " taking " + args.length + " arguments");
    }

    private static Object fromJs(Object arg, Class<?> type) {
        if (arg instanceof Number) {
            Number number = (Number) arg;
            if (type == Integer.class || type == int.class) {
                return number.intValue();
            }
            if (type == Double.class || type == double.class) {
                return number.doubleValue();
            }
        }
        return arg;
    }
}
