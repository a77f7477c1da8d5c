/*
 * Reads every class outside those prefixes from the parent's resources and defines it here after
 * transforming it; a class without bytes falls back to the parent.
 */
package launcher;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the game's and the mod's classes itself, passing each through the Mixin transformer.
 * The JDK, Mixin, ASM, Gson and Guava, and the launcher stay with the parent loader.
 */
final class GameClassLoader extends ClassLoader {
    private static final String[] PARENT_PACKAGES = {
        "java.", "javax.", "jdk.", "sun.", "org.spongepowered.", "org.objectweb.", "com.google.", "launcher."
    };

    static {
        registerAsParallelCapable();
    }

    GameClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : PARENT_PACKAGES) if (name.startsWith(prefix)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes;
                try {
                    bytes = readClass(getParent(), name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) return super.loadClass(name, resolve);
                bytes = LauncherService.transformer().transformClassBytes(name, name, bytes);
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(loaded);
            return loaded;
        }
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    static byte[] readClass(ClassLoader loader, String name) throws IOException {
        try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        }
    }
}
