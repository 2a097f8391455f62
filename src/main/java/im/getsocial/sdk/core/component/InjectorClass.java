/*
 * Works as a process-wide service locator: register stores ready instances or interface-to-class
 * bindings, get returns the cached object for a type or builds and caches one, and inject fills
 * the annotated fields of any object. Building recurses, because constructor parameters are
 * resolved through get and the new object's own fields through inject. All map access runs under
 * the class lock, and Java locks are reentrant, so the nested get calls of one build proceed on
 * the same thread.
 */
package im.getsocial.sdk.core.component;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Fills {@link Inject} fields with one instance per type. A type that is not registered is built
 * on demand through its {@link Inject} constructor, or else its no-argument one.
 */
public final class InjectorClass {

    /**
     * Keyed by the requested type, not the concrete class: get(MediaUploader.class) and
     * get(HttpMediaUploader.class) would build two separate objects.
     */
    private static final Map<Class<?>, Object> _instances = new HashMap<>();
    private static final Map<Class<?>, Class<?>> _implementations = new HashMap<>();

    private InjectorClass() {
    }

    static synchronized void reset() {
        _instances.clear();
        _implementations.clear();
    }

    static synchronized <T> void register(final Class<T> type, final T instance) {
        _instances.put(type, instance);
    }

    static synchronized <T> void register(final Class<T> type, final Class<? extends T> implementation) {
        _implementations.put(type, implementation);
    }

    public static void inject(final Object object) {
        // Walks from the runtime class up through every superclass below Object, so annotated
        // private fields declared in a parent class are filled too.
        for (Class<?> clazz = object.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (final Field field : clazz.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject.class)) {
                    try {
                        field.setAccessible(true);
                        // Each field goes through get, so it receives the shared instance for its
                        // declared type, building it on first use.
                        field.set(object, get(field.getType()));
                    } catch (final IllegalAccessException e) {
                        throw new IllegalStateException("Can not inject " + field, e);
                    }
                }
            }
        }
    }

    static synchronized <T> T get(final Class<T> type) {
        Object instance = _instances.get(type);
        if (instance == null) {
            // Example: a request for UserAgentProvider builds the bound DefaultUserAgentProvider,
            // while an unbound concrete class is built as itself.
            final Class<?> implementation = _implementations.containsKey(type) ? _implementations.get(type) : type;
            instance = create(implementation);
            // Cached before its fields are injected, so a field cycle between two types gets back
            // this same half-filled instance instead of building again.
            _instances.put(type, instance);
            inject(instance);
        }
        return type.cast(instance);
    }

    private static Object create(final Class<?> implementation) {
        try {
            Constructor<?> constructor = null;
            // If several constructors carry Inject, the last one in reflection order wins, and
            // that order is not specified.
            for (final Constructor<?> candidate : implementation.getDeclaredConstructors()) {
                if (candidate.isAnnotationPresent(Inject.class)) {
                    constructor = candidate;
                }
            }
            if (constructor == null) {
                // The fallback needs a declared no-argument constructor; without one,
                // NoSuchMethodException is rethrown below as IllegalStateException.
                constructor = implementation.getDeclaredConstructor();
            }
            final Class<?>[] parameterTypes = constructor.getParameterTypes();
            final Object[] arguments = new Object[parameterTypes.length];
            for (int i = 0; i < parameterTypes.length; i++) {
                arguments[i] = get(parameterTypes[i]);
            }
            // Lets private constructors be used as well.
            constructor.setAccessible(true);
            return constructor.newInstance(arguments);
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException("Can not create " + implementation.getName(), e);
        }
    }
}
