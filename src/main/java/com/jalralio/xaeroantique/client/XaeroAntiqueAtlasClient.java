/*
 * Client entrypoint that loads the config and then hooks a HUD drawing callback into Fabric
 * through reflection and dynamic proxies. It first subscribes a proxy to the end-of-client-tick
 * event, and that proxy registers the HUD render listener on a later tick. The HUD listener
 * forwards the first argument of onHudRender to AntiqueAtlasOverlay.drawHudFallback. If the tick
 * subscription throws, the HUD listener is registered at once instead. The static
 * hudCallbackRegistered flag lets the HUD listener be registered only once by either path.
 */
package com.jalralio.xaeroantique.client;

import com.jalralio.xaeroantique.config.AntiqueAtlasConfig;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Comparator;

import net.fabricmc.api.ClientModInitializer;

public final class XaeroAntiqueAtlasClient implements ClientModInitializer {
    private static final String LOG_PREFIX = "[Tessaly's Screen Tint] ";
    /**
     * Becomes true only after register.invoke returns normally, so a failed registration leaves it
     * false.
     */
    private static boolean hudCallbackRegistered;

    @Override
    public void onInitializeClient() {
        // Load the config as early as possible.
        AntiqueAtlasConfig.get();
        System.out.println(LOG_PREFIX + "client entrypoint active v1.2.7");
        try {
            // The HUD callback is not registered during client init; it is registered
            // from the first client tick instead.
            registerLateHudFallbackReflectively();
            System.out.println(LOG_PREFIX + "late Fabric HUD fallback scheduler registered v1.2.7");
        } catch (Throwable t) {
            // Catching Throwable also covers ClassNotFoundException and linkage errors when the
            // lifecycle API is not on the classpath.
            System.out.println(LOG_PREFIX + "late Fabric HUD fallback scheduler not registered v1.2.7: " + t);
            try {
                // Emergency fallback when the tick-based registration could not be set up.
                registerHudCallbackReflectively("immediate emergency HUD fallback listener");
                System.out.println(LOG_PREFIX + "immediate emergency HUD fallback registered v1.2.7");
            } catch (Throwable immediate) {
                System.out.println(LOG_PREFIX + "emergency HUD fallback not registered v1.2.7: " + immediate);
            }
        }
    }

    private static void registerLateHudFallbackReflectively() throws Exception {
        Class<?> clientTickEvents = Class.forName("net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents");
        Class<?> endTickClass = Class.forName("net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents$EndTick");
        Field eventField = clientTickEvents.getField("END_CLIENT_TICK");
        eventField.setAccessible(true);
        Object event = eventField.get(null);
        // Object methods reach the handler too, so identity-based equals and hashCode keep the
        // proxy usable inside the event's listener collections.
        InvocationHandler handler = (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return switch (method.getName()) {
                    case "toString" -> "Tessaly's Screen Tint delayed HUD registration listener";
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == args[0];
                    default -> null;
                };
            }
            // After success this is a no-op, but the tick listener stays registered. While
            // registration keeps failing, every end tick retries and prints another stack trace.
            if (!hudCallbackRegistered) {
                try {
                    registerHudCallbackReflectively("late HUD fallback listener");
                    System.out.println(LOG_PREFIX + "late Fabric HUD fallback registered v1.2.7 after client tick");
                } catch (Throwable t) {
                    System.out.println(LOG_PREFIX + "late Fabric HUD fallback failed v1.2.7: " + t);
                    t.printStackTrace(System.out);
                }
            }
            // The tick callback returns void, so null is the only valid result.
            return null;
        };
        // The interface's own class loader is used so that the proxy class can see the interface.
        Object listener = Proxy.newProxyInstance(endTickClass.getClassLoader(), new Class<?>[] { endTickClass }, handler);
        Method register = findRegisterMethod(event);
        register.setAccessible(true);
        register.invoke(event, listener);
    }

    private static void registerHudCallbackReflectively(String label) throws Exception {
        // This guard makes a second call, from either path, add no duplicate listener.
        if (hudCallbackRegistered) return;
        Class<?> callbackClass = Class.forName("net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback");
        Field eventField = callbackClass.getField("EVENT");
        eventField.setAccessible(true);
        Object event = eventField.get(null);
        InvocationHandler handler = (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return switch (method.getName()) {
                    case "toString" -> "Tessaly's Screen Tint " + label;
                    case "hashCode" -> System.identityHashCode(proxy);
                    case "equals" -> proxy == args[0];
                    default -> null;
                };
            }
            // The proxy passes null args for methods with no parameters, so args is checked before
            // it is indexed.
            if ("onHudRender".equals(method.getName()) && args != null && args.length >= 1) {
                AntiqueAtlasOverlay.drawHudFallback(args[0]);
            }
            return null;
        };
        Object listener = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class<?>[] { callbackClass }, handler);
        Method register = findRegisterMethod(event);
        register.setAccessible(true);
        register.invoke(event, listener);
        hudCallbackRegistered = true;
    }

    /**
     * Erasure turns a generic register(T) into register(Object), so the directly implemented
     * interfaces are searched for that signature first.
     */
    private static Method findRegisterMethod(Object event) throws NoSuchMethodException {
        for (Class<?> iface : event.getClass().getInterfaces()) {
            try {
                Method m = iface.getMethod("register", Object.class);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException ignored) {
            }
        }
        // Falls back to any public one-argument register method. Sorting by declaring class name
        // makes the choice stable when several match. If none match, NoSuchMethodException is
        // thrown to the caller.
        return Arrays.stream(event.getClass().getMethods())
                .filter(m -> "register".equals(m.getName()) && m.getParameterCount() == 1)
                .sorted(Comparator.comparing(m -> m.getDeclaringClass().getName()))
                .findFirst()
                .orElseThrow(() -> new NoSuchMethodException("Event.register(listener)"));
    }
}
