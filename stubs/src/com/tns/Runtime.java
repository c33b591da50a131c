// Stands in for the NativeScript runtime's Runtime (the JS runtime's Android side): bridge objects
// forward their calls by method name to the JS-side objects the JS side registers for their classes.
package com.tns;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The JS runtime. A JS-side object is any object; its methods are called by name. */
public final class Runtime {
  static volatile boolean initialized;

  /** The JS-side object a new instance of a bridge class binds to. */
  private static final Map<Class<?>, Object> registered = new ConcurrentHashMap<>();
  /** Every registered JS-side object and the bridge class of its Java peer. */
  private static final Map<Object, Class<?>> classOfJs = Collections.synchronizedMap(new IdentityHashMap<>());
  private static final Map<Object, Object> jsOfPeer = Collections.synchronizedMap(new IdentityHashMap<>());
  private static final Map<Object, Object> peerOfJs = Collections.synchronizedMap(new IdentityHashMap<>());
  /** The JS-side object a peer made for a JS result binds to. */
  private static final ThreadLocal<Object> binding = new ThreadLocal<>();

  private Runtime() {}

  public static boolean isInitialized() {
    return initialized;
  }

  /** The JS side hands in its object for a bridge class: new instances of that class bind to it. */
  public static void register(Class<?> bridgeClass, Object jsObject) {
    classOfJs.put(jsObject, bridgeClass);
    registered.put(bridgeClass, jsObject);
  }

  public static void initInstance(Object thiz) {
    Object js = binding.get();
    binding.remove();
    if (js == null) {
      js = registered.get(thiz.getClass());
    }
    if (!initialized) {
      throw new IllegalStateException("The JS runtime is not initialized: cannot bind " + thiz.getClass().getName());
    }
    if (js == null) {
      throw new IllegalStateException("No JS-side object is registered for " + thiz.getClass().getName()
          + " (player.bundle.js is not loaded)");
    }
    jsOfPeer.put(thiz, js);
    peerOfJs.putIfAbsent(js, thiz);
  }

  public static Object callJSMethod(Object thiz, String name, Class<?> returnType, Object[] args) {
    Object js = jsOfPeer.get(thiz);
    if (js == null) {
      throw new IllegalStateException(thiz.getClass().getName() + " is not bound to a JS-side object");
    }
    String where = thiz.getClass().getName() + "." + name;
    Object[] jsArgs = new Object[args.length];
    for (int i = 0; i < args.length; i++) {
      jsArgs[i] = toJs(args[i]);
    }
    Object result = toJava(invoke(js, name, jsArgs, where), where);
    if (returnType == void.class) {
      return null;
    }
    if (result == null) {
      if (returnType.isPrimitive()) {
        throw new IllegalStateException(where + " returned null where " + returnType + " was expected");
      }
      return null;
    }
    Class<?> boxed = box(returnType);
    if (result instanceof Number && Number.class.isAssignableFrom(boxed)) {
      Number n = (Number) result;
      if (boxed == Integer.class) {
        result = n.intValue();
      } else if (boxed == Long.class) {
        result = n.longValue();
      } else if (boxed == Double.class) {
        result = n.doubleValue();
      }
    }
    if (!boxed.isInstance(result)) {
      throw new IllegalStateException(where + " returned a " + result.getClass().getName()
          + " where " + returnType.getName() + " was expected");
    }
    return result;
  }

  private static Object invoke(Object js, String name, Object[] args, String where) {
    for (Method method : js.getClass().getMethods()) {
      if (method.getName().equals(name) && method.getParameterCount() == args.length) {
        try {
          method.setAccessible(true);
          return method.invoke(js, args);
        } catch (InvocationTargetException e) {
          Throwable cause = e.getCause();
          if (cause instanceof RuntimeException) throw (RuntimeException) cause;
          if (cause instanceof Error) throw (Error) cause;
          throw new IllegalStateException(where + " failed", cause);
        } catch (IllegalAccessException e) {
          throw new IllegalStateException(where + " failed", e);
        }
      }
    }
    throw new IllegalStateException("The JS-side object of " + where + " has no method " + name
        + " taking " + args.length + " arguments");
  }

  /** Bridge objects cross as their JS-side objects, lists element by element; the rest as is. */
  private static Object toJs(Object value) {
    if (value instanceof List) {
      List<Object> list = new ArrayList<>();
      for (Object item : (List<?>) value) {
        list.add(toJs(item));
      }
      return list;
    }
    Object js = value == null ? null : jsOfPeer.get(value);
    return js != null ? js : value;
  }

  /** JS-side objects come back as their Java peers, made on first sight; lists element by element. */
  private static Object toJava(Object value, String where) {
    if (value instanceof List) {
      List<Object> list = new ArrayList<>();
      for (Object item : (List<?>) value) {
        list.add(toJava(item, where));
      }
      return list;
    }
    if (value == null || jsOfPeer.containsKey(value)) {
      return value;
    }
    Object peer = peerOfJs.get(value);
    Class<?> bridgeClass = classOfJs.get(value);
    if (peer != null || bridgeClass == null) {
      return peer != null ? peer : value;
    }
    try {
      binding.set(value);
      return bridgeClass.getConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(where + ": cannot make the Java peer " + bridgeClass.getName(), e);
    } finally {
      binding.remove();
    }
  }

  private static Class<?> box(Class<?> type) {
    if (type == int.class) return Integer.class;
    if (type == long.class) return Long.class;
    if (type == double.class) return Double.class;
    if (type == boolean.class) return Boolean.class;
    return type;
  }
}
