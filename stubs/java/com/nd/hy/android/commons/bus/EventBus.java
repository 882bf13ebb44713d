/* Stand-in for the maker's commons library: named events between pages. Written from the app's callers. */
package com.nd.hy.android.commons.bus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Delivers named events on the UI thread (at once when posted on it) to the @ReceiveEvents methods
 * of registered objects. A sticky event's latest payload is kept until cleared and is also
 * delivered to each object registered later.
 */
public final class EventBus {
    private static final String TAG = "EventBus";
    private static final List<Receiver> sReceivers = new ArrayList<>();
    private static final Map<String, Object> sSticky = new HashMap<>();

    private EventBus() {
    }

    public static void postEvent(String name) {
        postEvent(name, null);
    }

    public static void postEvent(String name, Object data) {
        final List<Receiver> receivers = receiversOf(name);
        onUiThread(() -> deliver(receivers, data));
    }

    public static void postEventSticky(String name) {
        postEventSticky(name, null);
    }

    public static void postEventSticky(String name, Object data) {
        synchronized (EventBus.class) {
            sSticky.put(name, data);
        }
        postEvent(name, data);
    }

    public static synchronized void clearStickyEvents(String name) {
        sSticky.remove(name);
    }

    /**
     * Finds the receivers in the target's class and superclasses (any visibility) and hands them
     * the sticky events they take. Called on the UI thread.
     */
    public static void register(Object target) {
        List<Receiver> found = new ArrayList<>();
        Set<String> overridden = new HashSet<>();
        for (Class<?> c = target.getClass(); c != null && !isPlatform(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                ReceiveEvents events = method.getAnnotation(ReceiveEvents.class);
                if (events == null || method.getParameterTypes().length > 1) {
                    continue;
                }
                String signature = method.getName() + Arrays.toString(method.getParameterTypes());
                if (!Modifier.isPrivate(method.getModifiers()) && !overridden.add(signature)) {
                    continue;
                }
                method.setAccessible(true);
                for (String name : events.name()) {
                    found.add(new Receiver(target, method, name));
                }
            }
        }
        Map<String, Object> sticky;
        synchronized (EventBus.class) {
            for (Receiver receiver : sReceivers) {
                if (receiver.target == target) {
                    return;
                }
            }
            sReceivers.addAll(found);
            sticky = new HashMap<>(sSticky);
        }
        for (Receiver receiver : found) {
            if (sticky.containsKey(receiver.name)) {
                deliver(Arrays.asList(receiver), sticky.get(receiver.name));
            }
        }
    }

    public static synchronized void unregister(Object target) {
        for (int i = sReceivers.size() - 1; i >= 0; i--) {
            if (sReceivers.get(i).target == target) {
                sReceivers.remove(i);
            }
        }
    }

    private static synchronized List<Receiver> receiversOf(String name) {
        List<Receiver> receivers = new ArrayList<>();
        for (Receiver receiver : sReceivers) {
            if (receiver.name.equals(name)) {
                receivers.add(receiver);
            }
        }
        return receivers;
    }

    private static synchronized boolean isRegistered(Receiver receiver) {
        return sReceivers.contains(receiver);
    }

    /**
     * A null payload is not given to a primitive parameter: that receiver is skipped.
     */
    private static void deliver(List<Receiver> receivers, Object data) {
        for (Receiver receiver : receivers) {
            if (!isRegistered(receiver)) {
                continue;
            }
            Method method = receiver.method;
            try {
                if (method.getParameterTypes().length == 0) {
                    method.invoke(receiver.target);
                } else if (data != null || !method.getParameterTypes()[0].isPrimitive()) {
                    method.invoke(receiver.target, data);
                }
            } catch (IllegalAccessException | IllegalArgumentException e) {
                Log.w(TAG, "Cannot deliver " + receiver.name + " to " + method, e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }

    private static void onUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private static boolean isPlatform(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }

    private static final class Receiver {
        final Object target;
        final Method method;
        final String name;

        Receiver(Object target, Method method, String name) {
            this.target = target;
            this.method = method;
            this.name = name;
        }
    }
}
