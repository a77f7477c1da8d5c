/*
 * Holds the settings of a screen tint overlay: a HUD mask rectangle, a global tint and shade
 * colour, performance presets, and a dynamic colour filter of twelve entries, each with hue,
 * saturation and value bounds, a target colour, strength, opacity and brightness. Instances
 * persist to a Java properties file. get() hands out a shared instance, rereads the file at most
 * every 250 ms and writes a default file when none exists. snapshot() always rereads the file, and
 * save() writes this instance and caches a copy of it. Both load and store run clampAll(), so
 * values loaded or written stay in range, and several flags are forced off whatever the file says.
 */
package com.jalralio.xaeroantique.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Configuração local do Jubileu's Screen Tint v1.2.7.
 *
 * Interface mais limpa, valores numéricos digitáveis e três presets simples.
 * Temporal updates ficam desativados para evitar fatias antigas na metade inferior.
 */
public final class AntiqueAtlasConfig {
    private static final String LOG_PREFIX = "[Jubileu's Screen Tint] ";
    /**
     * Name of the properties file inside the directory chosen by path(); with a different name,
     * get() finds no file and writes a fresh default one.
     */
    private static final String FILE_NAME = "jubileus-screen-tint-v1270.properties";
    /**
     * Length of every per-filter array and bound of every filter loop; setDefaultFilters() fills
     * exactly indices 0 to 11, so any extra slots would keep zero-initialised, disabled values.
     */
    public static final int FILTER_COUNT = 12;
    /**
     * Preset ids double as indexes into QUALITY_PRESET_NAMES and as the clamp bounds for
     * dynamicQualityPreset, so they must stay 0, 1 and 2 in that order.
     */
    public static final int PRESET_QUALITY = 0;
    public static final int PRESET_BALANCED = 1;
    public static final int PRESET_PERFORMANCE = 2;
    public static final int PRESET_COUNT = 3;
    public static final String[] QUALITY_PRESET_NAMES = new String[] {
        "Quality",
        "Balanced",
        "Performance"
    };
    /**
     * Palette ids index PALETTE_MODE_NAMES; clampAll(), paletteModeName() and
     * filterAllowedByPalette() bound them by PALETTE_FULL and PALETTE_SIMPLE.
     */
    public static final int PALETTE_FULL = 0;
    public static final int PALETTE_SIMPLE = 1;
    public static final int PALETTE_COUNT = 2;
    public static final String[] PALETTE_MODE_NAMES = new String[] {
        "Full Palette",
        "Simple Palette (minimal)"
    };

    /**
     * Instance last handed out by get() or cached by save(); callers of get() receive this very
     * object, so mutating it changes what every other get() caller sees until a reload replaces
     * it.
     */
    private static AntiqueAtlasConfig cached;
    /**
     * Time of the last read attempt in epoch milliseconds; it is set before reading, so even a
     * failed read holds off the next attempt for 250 ms.
     */
    private static long lastReadMs;

    public boolean enabled = false;
    public boolean finalHudOverlay = true;
    /**
     * Never taken from the file: load() resets it to false and store() writes no key for it.
     */
    public boolean attachToXaeroMinimap = false;
    public boolean hudFallback = true;
    public boolean debugFullScreen = false;

    // HUD mask rectangle and inner padding.
    public int x = 3;
    public int y = 3;
    /**
     * clampAll() keeps width and height at 1 or more, while x and y may go as low as -2000.
     */
    public int width = 58;
    public int height = 58;
    public int innerPadding = 0;

    // Global tint. tintBrightness ranges from 0 to 300.
    public int tintAlpha = 115;
    public int tintRed = 198;
    public int tintGreen = 154;
    public int tintBlue = 92;
    public int tintBrightness = 100;

    // Final mask shade.
    public int shadeAlpha = 30;
    public int shadeRed = 31;
    public int shadeGreen = 18;
    public int shadeBlue = 8;

    // Dynamic color filter and Performance Adapter settings.
    public boolean dynamicColorFilter = false;
    public int dynamicGlobalStrength = 100;
    public int dynamicBrightness = 95;
    public int dynamicPixelSize = 1;
    public int dynamicSubPixelScale = 4;
    /**
     * Forced to false by load() and copy() and always stored as "false", so a true value set in
     * memory is lost on the next reload or copy.
     */
    public boolean dynamicGpuLutMode = false;
    public boolean dynamicCachedTextureFallback = true;

    // Performance Adapter presets: Quality, Balanced and Performance.
    public int dynamicQualityPreset = PRESET_BALANCED;
    /**
     * Not read from the file: load() and clampAll() derive it from dynamicQualityPreset, true for
     * Balanced and Performance.
     */
    public boolean dynamicLowImpactMode = true;
    public int dynamicUpdateInterval = 4;
    public int dynamicResolutionPercent = 75;
    /**
     * Forced to false by load() and clampAll(), and stored as "false".
     */
    public boolean dynamicTemporalUpdates = false;
    /**
     * The default of 2 holds only until clampAll() runs and sets 1; store() writes 1, and
     * effectiveTemporalSlices() returns 1 whatever this holds.
     */
    public int dynamicTemporalSlices = 2;
    public boolean dynamicAdaptiveUpdates = true;
    public int dynamicAdaptiveStillInterval = 12;
    /**
     * Forced to false by load() and copy(), and store() writes no key for it.
     */
    public boolean dynamicFastSimpleMode = false;
    public int dynamicPaletteMode = PALETTE_SIMPLE; // 0 = Full Palette, 1 = Simple Palette minimal

    /**
     * Parallel arrays: index i across all of them is one filter, saved under keys prefixed with
     * filter followed by i+1; copyFilter() moves one index across every array.
     */
    public boolean[] filterEnabled = new boolean[FILTER_COUNT];
    public int[] filterHueMin = new int[FILTER_COUNT];
    public int[] filterHueMax = new int[FILTER_COUNT];
    public int[] filterSatMin = new int[FILTER_COUNT];
    public int[] filterSatMax = new int[FILTER_COUNT];
    /**
     * Value bounds from 0 to 100, read and written under the brightnessMin and brightnessMax keys.
     */
    public int[] filterValMin = new int[FILTER_COUNT];
    public int[] filterValMax = new int[FILTER_COUNT];
    public int[] filterRed = new int[FILTER_COUNT];
    public int[] filterGreen = new int[FILTER_COUNT];
    public int[] filterBlue = new int[FILTER_COUNT];

    // filterOpacity also reads the legacy "alpha" key; filterBrightness the legacy "brightness" key.
    public int[] filterStrength = new int[FILTER_COUNT];
    public int[] filterOpacity = new int[FILTER_COUNT];
    public int[] filterBrightness = new int[FILTER_COUNT];

    /**
     * Every instance, including those built inside get(), snapshot() and copy(), starts from the
     * default filter table, so filter keys missing from the file keep these defaults.
     */
    public AntiqueAtlasConfig() {
        setDefaultFilters();
    }

    /**
     * Fills one filter slot; strength is not a parameter and is always set to 100, and opacity
     * comes before brightness in the argument list.
     */
    private void setFilter(int i, boolean enabled, int hueMin, int hueMax, int satMin, int satMax, int valMin, int valMax, int red, int green, int blue, int opacity, int brightness) {
        filterEnabled[i] = enabled;
        filterHueMin[i] = hueMin;
        filterHueMax[i] = hueMax;
        filterSatMin[i] = satMin;
        filterSatMax[i] = satMax;
        filterValMin[i] = valMin;
        filterValMax[i] = valMax;
        filterRed[i] = red;
        filterGreen[i] = green;
        filterBlue[i] = blue;
        filterOpacity[i] = opacity;
        filterStrength[i] = 100;
        filterBrightness[i] = brightness;
    }

    /**
     * Sets all twelve slots, each index once; slot 0 has its hue min above its max (340 to 15),
     * which clampAll() keeps as it is.
     */
    private void setDefaultFilters() {
        setFilter(0, true, 340, 15, 10, 100, 5, 100, 121, 85, 65, 150, 88);    // vermelho -> marrom forte
        setFilter(1, true, 16, 40, 10, 100, 5, 100, 142, 105, 69, 155, 92);    // laranja -> marrom
        setFilter(2, true, 41, 70, 8, 100, 8, 100, 185, 169, 118, 175, 98);    // amarelo -> areia
        setFilter(3, true, 71, 165, 10, 100, 8, 100, 130, 127, 91, 180, 88);   // verdes/teal -> marrom claro
        setFilter(4, true, 166, 195, 10, 100, 8, 100, 105, 120, 109, 165, 88); // azul teal -> cinza pedra
        setFilter(5, true, 196, 250, 10, 100, 8, 100, 89, 105, 113, 185, 86);  // azul -> grafite
        setFilter(6, true, 251, 285, 10, 100, 8, 100, 107, 94, 101, 145, 86);  // roxo -> marrom lilás
        setFilter(7, true, 286, 339, 10, 100, 8, 100, 124, 93, 89, 145, 88);   // rosa/magenta -> argila
        setFilter(8, true, 10, 45, 15, 100, 0, 60, 111, 85, 57, 165, 88);      // madeira escura
        setFilter(9, true, 0, 359, 0, 28, 18, 92, 140, 130, 110, 165, 92);     // cinza sujo -> cinza quente
        setFilter(10, true, 0, 359, 0, 35, 70, 100, 214, 202, 174, 115, 100);  // branco/neve -> areia
        setFilter(11, true, 0, 359, 0, 100, 0, 32, 68, 56, 42, 145, 82);       // sombras saturadas -> marrom escuro
    }

    /**
     * Returns the shared instance, rereading the file only when 250 ms or more have passed since
     * the last attempt; a missing file is created with defaults, and any failure falls back to a
     * fresh default instance.
     */
    public static AntiqueAtlasConfig get() {
        long now = System.currentTimeMillis();
        // Inside the window no I/O happens: a call 100 ms after a read returns the same object
        // even if the file changed meanwhile, and lastReadMs is not moved.
        if (cached != null && now - lastReadMs < 250L) return cached;
        lastReadMs = now;

        try {
            Path path = path();
            if (!Files.exists(path)) {
                Files.createDirectories(path.getParent());
                AntiqueAtlasConfig created = new AntiqueAtlasConfig();
                // save() caches a copy; the next line replaces it with created itself, so this
                // caller receives the instance that was written.
                created.save();
                cached = created;
                System.out.println(LOG_PREFIX + "created config v1.2.7: " + path);
                return cached;
            }

            AntiqueAtlasConfig loaded = new AntiqueAtlasConfig();
            loaded.load(path);
            cached = loaded;
            return cached;
        } catch (Throwable throwable) {
            cached = new AntiqueAtlasConfig();
            System.out.println(LOG_PREFIX + "failed to read config v1.2.7, using defaults: " + throwable);
            return cached;
        }
    }

    /**
     * Reads the file on every call without touching the cache, so the result is a private instance
     * the caller may change; a missing file yields defaults without creating one, and a failed
     * read falls back to a copy of get().
     */
    public static AntiqueAtlasConfig snapshot() {
        try {
            Path path = path();
            AntiqueAtlasConfig fresh = new AntiqueAtlasConfig();
            if (Files.exists(path)) fresh.load(path);
            return fresh;
        } catch (Throwable ignored) {
            // get() itself falls back to defaults on failure, so this path still returns an
            // instance.
            return get().copy();
        }
    }

    /**
     * Copies every field and each filter element into a new instance with its own arrays, so later
     * edits to either side stay apart; dynamicGpuLutMode and dynamicFastSimpleMode are set to
     * false instead of copied, and nothing is clamped.
     */
    public AntiqueAtlasConfig copy() {
        AntiqueAtlasConfig copy = new AntiqueAtlasConfig();
        copy.enabled = enabled;
        copy.finalHudOverlay = finalHudOverlay;
        copy.attachToXaeroMinimap = attachToXaeroMinimap;
        copy.hudFallback = hudFallback;
        copy.debugFullScreen = debugFullScreen;
        copy.x = x;
        copy.y = y;
        copy.width = width;
        copy.height = height;
        copy.innerPadding = innerPadding;
        copy.tintAlpha = tintAlpha;
        copy.tintRed = tintRed;
        copy.tintGreen = tintGreen;
        copy.tintBlue = tintBlue;
        copy.tintBrightness = tintBrightness;
        copy.shadeAlpha = shadeAlpha;
        copy.shadeRed = shadeRed;
        copy.shadeGreen = shadeGreen;
        copy.shadeBlue = shadeBlue;

        copy.dynamicColorFilter = dynamicColorFilter;
        copy.dynamicGlobalStrength = dynamicGlobalStrength;
        copy.dynamicBrightness = dynamicBrightness;
        copy.dynamicPixelSize = dynamicPixelSize;
        copy.dynamicSubPixelScale = dynamicSubPixelScale;
        copy.dynamicGpuLutMode = false;
        copy.dynamicCachedTextureFallback = dynamicCachedTextureFallback;
        copy.dynamicQualityPreset = dynamicQualityPreset;
        copy.dynamicLowImpactMode = dynamicLowImpactMode;
        copy.dynamicUpdateInterval = dynamicUpdateInterval;
        copy.dynamicResolutionPercent = dynamicResolutionPercent;
        copy.dynamicTemporalUpdates = dynamicTemporalUpdates;
        copy.dynamicTemporalSlices = dynamicTemporalSlices;
        copy.dynamicAdaptiveUpdates = dynamicAdaptiveUpdates;
        copy.dynamicAdaptiveStillInterval = dynamicAdaptiveStillInterval;
        copy.dynamicFastSimpleMode = false;
        copy.dynamicPaletteMode = dynamicPaletteMode;

        for (int i = 0; i < FILTER_COUNT; i++) copyFilter(this, copy, i);
        return copy;
    }

    /**
     * Clamps this instance in place (store() calls clampAll()), writes it to disk and caches a
     * copy; any failure is only logged and leaves the cache as it was.
     */
    public void save() {
        try {
            Path path = path();
            Files.createDirectories(path.getParent());
            store(path);
            // A copy rather than this, so later changes the caller makes to this object do not
            // show up in what get() returns.
            cached = copy();
            // Restarts the 250 ms window, so a get() right after saving returns the saved values
            // instead of rereading the file.
            lastReadMs = System.currentTimeMillis();
        } catch (Throwable throwable) {
            System.out.println(LOG_PREFIX + "failed to save config v1.2.7: " + throwable);
        }
    }

    /**
     * Asks the Fabric loader for its config directory through reflection, so the class runs even
     * when that library is absent; if the lookup throws or yields something other than a Path, it
     * falls back to a config folder under the working directory.
     */
    public static Path path() {
        try {
            Class<?> loaderClass = Class.forName("net.fabricmc.loader.api.FabricLoader");
            Object loader = loaderClass.getMethod("getInstance").invoke(null);
            Object configDir = loaderClass.getMethod("getConfigDir").invoke(loader);
            if (configDir instanceof Path path) {
                return path.resolve(FILE_NAME);
            }
        } catch (Throwable ignored) {
        }
        // For example, with user.dir set to /game the result is /game/config followed by
        // FILE_NAME.
        return Path.of(System.getProperty("user.dir"), "config", FILE_NAME);
    }

    /**
     * Starts from this instance's current values, so every key absent from the file keeps its
     * constructor default; the stream is closed before any field is set.
     */
    private void load(Path path) throws IOException {
        Properties properties = new Properties();
        try (InputStream input = Files.newInputStream(path)) {
            properties.load(input);
        }

        enabled = bool(properties, "enabled", enabled);
        finalHudOverlay = bool(properties, "finalHudOverlay", finalHudOverlay);
        // Attaching to the Xaero minimap is always forced off.
        attachToXaeroMinimap = false;
        hudFallback = bool(properties, "hudFallback", hudFallback);
        debugFullScreen = bool(properties, "debugFullScreen", debugFullScreen);

        x = integer(properties, "x", x);
        y = integer(properties, "y", y);
        width = integer(properties, "width", width);
        height = integer(properties, "height", height);
        innerPadding = integer(properties, "innerPadding", innerPadding);

        tintAlpha = integer(properties, "tintAlpha", tintAlpha);
        tintRed = integer(properties, "tintRed", tintRed);
        tintGreen = integer(properties, "tintGreen", tintGreen);
        tintBlue = integer(properties, "tintBlue", tintBlue);
        tintBrightness = integer(properties, "tintBrightness", tintBrightness);

        shadeAlpha = integer(properties, "shadeAlpha", shadeAlpha);
        shadeRed = integer(properties, "shadeRed", shadeRed);
        shadeGreen = integer(properties, "shadeGreen", shadeGreen);
        shadeBlue = integer(properties, "shadeBlue", shadeBlue);

        dynamicColorFilter = bool(properties, "dynamicColorFilter", dynamicColorFilter);
        dynamicGlobalStrength = integer(properties, "dynamicGlobalStrength", dynamicGlobalStrength);
        dynamicBrightness = integer(properties, "dynamicBrightness", dynamicBrightness);
        dynamicPixelSize = integer(properties, "dynamicPixelSize", dynamicPixelSize);
        dynamicSubPixelScale = integer(properties, "dynamicSubPixelScale", dynamicSubPixelScale);
        dynamicGpuLutMode = false;
        dynamicCachedTextureFallback = bool(properties, "dynamicCachedTextureFallback", dynamicCachedTextureFallback);
        // A preset out of range is clamped later by clampAll(), which derives low impact mode
        // again: a stored -3 gives true on the next line, but clampAll() turns it into Quality and
        // then false.
        dynamicQualityPreset = integer(properties, "dynamicQualityPreset", dynamicQualityPreset);
        // Low impact mode follows the preset: on for everything except Quality.
        dynamicLowImpactMode = dynamicQualityPreset != PRESET_QUALITY;
        dynamicUpdateInterval = integer(properties, "dynamicUpdateInterval", dynamicUpdateInterval);
        dynamicResolutionPercent = integer(properties, "dynamicResolutionPercent", dynamicResolutionPercent);
        dynamicTemporalUpdates = false;
        // Temporal updates stay off; the slice count read here is reset to 1 by clampAll().
        dynamicTemporalSlices = integer(properties, "dynamicTemporalSlices", dynamicTemporalSlices);
        dynamicAdaptiveUpdates = bool(properties, "dynamicAdaptiveUpdates", dynamicAdaptiveUpdates);
        dynamicAdaptiveStillInterval = integer(properties, "dynamicAdaptiveStillInterval", dynamicAdaptiveStillInterval);
        dynamicFastSimpleMode = false;
        dynamicPaletteMode = integer(properties, "dynamicPaletteMode", dynamicPaletteMode);

        for (int i = 0; i < FILTER_COUNT; i++) {
            // File keys count from 1: index 0 reads filter1. keys and index 11 reads filter12.
            // keys.
            String prefix = "filter" + (i + 1) + ".";
            filterEnabled[i] = bool(properties, prefix + "enabled", filterEnabled[i]);
            filterHueMin[i] = integer(properties, prefix + "hueMin", filterHueMin[i]);
            filterHueMax[i] = integer(properties, prefix + "hueMax", filterHueMax[i]);
            filterSatMin[i] = integer(properties, prefix + "satMin", filterSatMin[i]);
            filterSatMax[i] = integer(properties, prefix + "satMax", filterSatMax[i]);
            filterValMin[i] = integer(properties, prefix + "brightnessMin", filterValMin[i]);
            filterValMax[i] = integer(properties, prefix + "brightnessMax", filterValMax[i]);
            filterRed[i] = integer(properties, prefix + "red", filterRed[i]);
            filterGreen[i] = integer(properties, prefix + "green", filterGreen[i]);
            filterBlue[i] = integer(properties, prefix + "blue", filterBlue[i]);
            filterStrength[i] = integer(properties, prefix + "strength", filterStrength[i]);
            // The opacity key wins and alpha is only the fallback: with opacity=abc and alpha=90,
            // the outer parse fails and returns the inner result, 90; with neither key, the
            // current value stays.
            filterOpacity[i] = integer(properties, prefix + "opacity", integer(properties, prefix + "alpha", filterOpacity[i]));
            // Same pattern: targetBrightness first, then the brightness key, then the current
            // value.
            filterBrightness[i] = integer(properties, prefix + "targetBrightness", integer(properties, prefix + "brightness", filterBrightness[i]));
        }

        // Runs last, so every value parsed from the file ends up inside its allowed range.
        clampAll();
    }

    /**
     * Clamps first, so the file never holds values out of range, then writes every field except
     * attachToXaeroMinimap and dynamicFastSimpleMode, with the disabled temporal and LUT settings
     * written as fixed values.
     */
    private void store(Path path) throws IOException {
        clampAll();
        Properties properties = new Properties();
        properties.setProperty("enabled", String.valueOf(enabled));
        properties.setProperty("finalHudOverlay", String.valueOf(finalHudOverlay));
        properties.setProperty("hudFallback", String.valueOf(hudFallback));
        properties.setProperty("debugFullScreen", String.valueOf(debugFullScreen));
        properties.setProperty("x", String.valueOf(x));
        properties.setProperty("y", String.valueOf(y));
        properties.setProperty("width", String.valueOf(width));
        properties.setProperty("height", String.valueOf(height));
        properties.setProperty("innerPadding", String.valueOf(innerPadding));
        properties.setProperty("tintAlpha", String.valueOf(tintAlpha));
        properties.setProperty("tintRed", String.valueOf(tintRed));
        properties.setProperty("tintGreen", String.valueOf(tintGreen));
        properties.setProperty("tintBlue", String.valueOf(tintBlue));
        properties.setProperty("tintBrightness", String.valueOf(tintBrightness));
        properties.setProperty("shadeAlpha", String.valueOf(shadeAlpha));
        properties.setProperty("shadeRed", String.valueOf(shadeRed));
        properties.setProperty("shadeGreen", String.valueOf(shadeGreen));
        properties.setProperty("shadeBlue", String.valueOf(shadeBlue));
        properties.setProperty("dynamicColorFilter", String.valueOf(dynamicColorFilter));
        properties.setProperty("dynamicGlobalStrength", String.valueOf(dynamicGlobalStrength));
        properties.setProperty("dynamicBrightness", String.valueOf(dynamicBrightness));
        properties.setProperty("dynamicPixelSize", String.valueOf(dynamicPixelSize));
        properties.setProperty("dynamicSubPixelScale", String.valueOf(dynamicSubPixelScale));
        properties.setProperty("dynamicGpuLutMode", "false");
        properties.setProperty("dynamicCachedTextureFallback", String.valueOf(dynamicCachedTextureFallback));
        properties.setProperty("dynamicQualityPreset", String.valueOf(dynamicQualityPreset));
        // A readable name beside the number; load() never reads these name keys, so editing them
        // has no effect.
        properties.setProperty("dynamicQualityPresetName", qualityPresetName(dynamicQualityPreset));
        // Written from the preset rather than the field, matching what load() will derive.
        properties.setProperty("dynamicLowImpactMode", String.valueOf(dynamicQualityPreset != PRESET_QUALITY));
        properties.setProperty("dynamicUpdateInterval", String.valueOf(dynamicUpdateInterval));
        properties.setProperty("dynamicResolutionPercent", String.valueOf(dynamicResolutionPercent));
        properties.setProperty("dynamicTemporalUpdates", "false");
        properties.setProperty("dynamicTemporalSlices", "1");
        properties.setProperty("dynamicAdaptiveUpdates", String.valueOf(dynamicAdaptiveUpdates));
        properties.setProperty("dynamicAdaptiveStillInterval", String.valueOf(dynamicAdaptiveStillInterval));
        properties.setProperty("dynamicPaletteMode", String.valueOf(dynamicPaletteMode));
        properties.setProperty("dynamicPaletteModeName", paletteModeName(dynamicPaletteMode));

        for (int i = 0; i < FILTER_COUNT; i++) {
            String prefix = "filter" + (i + 1) + ".";
            properties.setProperty(prefix + "enabled", String.valueOf(filterEnabled[i]));
            properties.setProperty(prefix + "hueMin", String.valueOf(filterHueMin[i]));
            properties.setProperty(prefix + "hueMax", String.valueOf(filterHueMax[i]));
            properties.setProperty(prefix + "satMin", String.valueOf(filterSatMin[i]));
            properties.setProperty(prefix + "satMax", String.valueOf(filterSatMax[i]));
            properties.setProperty(prefix + "brightnessMin", String.valueOf(filterValMin[i]));
            properties.setProperty(prefix + "brightnessMax", String.valueOf(filterValMax[i]));
            properties.setProperty(prefix + "red", String.valueOf(filterRed[i]));
            properties.setProperty(prefix + "green", String.valueOf(filterGreen[i]));
            properties.setProperty(prefix + "blue", String.valueOf(filterBlue[i]));
            properties.setProperty(prefix + "strength", String.valueOf(filterStrength[i]));
            properties.setProperty(prefix + "opacity", String.valueOf(filterOpacity[i]));
            properties.setProperty(prefix + "targetBrightness", String.valueOf(filterBrightness[i]));
        }

        // Files.newOutputStream truncates an existing file by default, so each save rewrites the
        // whole file.
        try (OutputStream output = Files.newOutputStream(path)) {
            properties.store(output, "Jubileu's Screen Tint v1.2.7. Cleaner UI, typeable numeric values, simplified presets, and temporal updates disabled to avoid stale lower-half slices.");
        }
    }

    /**
     * Bounds every numeric field in place and resets the temporal settings; running it twice gives
     * the same result. Example: tintBrightness 450 becomes 300 and dynamicUpdateInterval 0 becomes
     * 1.
     */
    public void clampAll() {
        x = clamp(x, -2000, 4000);
        y = clamp(y, -2000, 4000);
        width = clamp(width, 1, 4000);
        height = clamp(height, 1, 4000);
        innerPadding = clamp(innerPadding, 0, 1000);

        tintAlpha = clamp255(tintAlpha);
        tintRed = clamp255(tintRed);
        tintGreen = clamp255(tintGreen);
        tintBlue = clamp255(tintBlue);
        tintBrightness = clamp(tintBrightness, 0, 300);

        shadeAlpha = clamp255(shadeAlpha);
        shadeRed = clamp255(shadeRed);
        shadeGreen = clamp255(shadeGreen);
        shadeBlue = clamp255(shadeBlue);

        dynamicGlobalStrength = clamp(dynamicGlobalStrength, 0, 100);
        dynamicBrightness = clamp(dynamicBrightness, 0, 300);
        dynamicPixelSize = clamp(dynamicPixelSize, 1, 32);
        dynamicSubPixelScale = clamp(dynamicSubPixelScale, 1, 4);
        // The preset is clamped before the next line derives low impact mode from it, so after
        // this method the two agree.
        dynamicQualityPreset = clamp(dynamicQualityPreset, PRESET_QUALITY, PRESET_PERFORMANCE);
        dynamicLowImpactMode = dynamicQualityPreset != PRESET_QUALITY;
        dynamicUpdateInterval = clamp(dynamicUpdateInterval, 1, 60);
        dynamicResolutionPercent = clamp(dynamicResolutionPercent, 10, 100);
        dynamicTemporalUpdates = false;
        dynamicTemporalSlices = 1;
        dynamicAdaptiveStillInterval = clamp(dynamicAdaptiveStillInterval, 1, 120);
        // A palette value above 1 becomes Simple and one below 0 becomes Full.
        dynamicPaletteMode = clamp(dynamicPaletteMode, PALETTE_FULL, PALETTE_SIMPLE);

        for (int i = 0; i < FILTER_COUNT; i++) {
            // Each hue end is bounded on its own and the pair is never reordered, so a range whose
            // min is above its max passes through unchanged.
            filterHueMin[i] = clamp(filterHueMin[i], 0, 359);
            filterHueMax[i] = clamp(filterHueMax[i], 0, 359);
            filterSatMin[i] = clamp(filterSatMin[i], 0, 100);
            filterSatMax[i] = clamp(filterSatMax[i], 0, 100);
            filterValMin[i] = clamp(filterValMin[i], 0, 100);
            filterValMax[i] = clamp(filterValMax[i], 0, 100);
            filterRed[i] = clamp255(filterRed[i]);
            filterGreen[i] = clamp255(filterGreen[i]);
            filterBlue[i] = clamp255(filterBlue[i]);
            filterStrength[i] = clamp(filterStrength[i], 0, 100);
            filterOpacity[i] = clamp255(filterOpacity[i]);
            filterBrightness[i] = clamp(filterBrightness[i], 0, 300);
        }
    }

    /**
     * Copies filter slot i from source to target element by element; both instances need arrays of
     * at least i+1 entries.
     */
    public static void copyFilter(AntiqueAtlasConfig source, AntiqueAtlasConfig target, int i) {
        target.filterEnabled[i] = source.filterEnabled[i];
        target.filterHueMin[i] = source.filterHueMin[i];
        target.filterHueMax[i] = source.filterHueMax[i];
        target.filterSatMin[i] = source.filterSatMin[i];
        target.filterSatMax[i] = source.filterSatMax[i];
        target.filterValMin[i] = source.filterValMin[i];
        target.filterValMax[i] = source.filterValMax[i];
        target.filterRed[i] = source.filterRed[i];
        target.filterGreen[i] = source.filterGreen[i];
        target.filterBlue[i] = source.filterBlue[i];
        target.filterStrength[i] = source.filterStrength[i];
        target.filterOpacity[i] = source.filterOpacity[i];
        target.filterBrightness[i] = source.filterBrightness[i];
    }


    /**
     * Clamps before indexing, so any int maps to a name: 5 gives Performance and -1 gives Quality.
     */
    public static String qualityPresetName(int preset) {
        return QUALITY_PRESET_NAMES[clamp(preset, PRESET_QUALITY, PRESET_PERFORMANCE)];
    }

    /**
     * Same clamping as qualityPresetName(): 7 gives the Simple Palette name.
     */
    public static String paletteModeName(int mode) {
        return PALETTE_MODE_NAMES[clamp(mode, PALETTE_FULL, PALETTE_SIMPLE)];
    }

    /**
     * Update interval adjusted by the quality preset.
     */
    public int effectiveDynamicUpdateInterval() {
        // Quality returns 1 whatever the setting; Balanced raises the interval to at least 4 and
        // Performance to at least 6. Example: a setting of 2 gives 4 under Balanced and 6 under
        // Performance, while 10 stays 10.
        int interval = clamp(dynamicUpdateInterval, 1, 60);
        switch (clamp(dynamicQualityPreset, PRESET_QUALITY, PRESET_PERFORMANCE)) {
            case PRESET_QUALITY:
                return 1;
            case PRESET_BALANCED:
                return Math.max(interval, 4);
            case PRESET_PERFORMANCE:
                return Math.max(interval, 6);
            default:
                return Math.max(interval, 4);
        }
    }

    public int effectiveDynamicResolutionPercent() {
        // Quality keeps the clamped setting; Balanced caps it at 75 and Performance at 55.
        // Example: 90 gives 75 or 55, while 40 stays 40 under both.
        int percent = clamp(dynamicResolutionPercent, 10, 100);
        switch (clamp(dynamicQualityPreset, PRESET_QUALITY, PRESET_PERFORMANCE)) {
            case PRESET_QUALITY:
                return percent;
            case PRESET_BALANCED:
                return Math.min(percent, 75);
            case PRESET_PERFORMANCE:
                return Math.min(percent, 55);
            default:
                return Math.min(percent, 75);
        }
    }

    public int effectiveTemporalSlices() {
        // Temporal slices are disabled to avoid stale partial frames.
        return 1;
    }

    /** Simple Palette is intentionally minimal and keeps only a subset of the filters. */
    public boolean filterAllowedByPalette(int filterIndex) {
        // Full Palette allows any index; the indices checked next are zero-based, so Simple
        // Palette keeps the slots saved as filter3, filter4, filter6 and filter9 to filter12.
        if (clamp(dynamicPaletteMode, PALETTE_FULL, PALETTE_SIMPLE) == PALETTE_FULL) return true;
        // Kept in Simple Palette: filters 2, 3, 5, 8, 9, 10 and 11.
        return filterIndex == 2 || filterIndex == 3 || filterIndex == 5 || filterIndex == 8
            || filterIndex == 9 || filterIndex == 10 || filterIndex == 11;
    }

    public static int clamp255(int value) {
        return clamp(value, 0, 255);
    }

    /**
     * Returns min when the value is below it and max when above; every shown caller passes a min
     * no greater than its max.
     */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * A missing key parses the fallback's own text; a present value is trimmed and parsed, and any
     * failure returns the fallback. Example: " 42 " gives 42, while "4.5" gives the fallback.
     */
    private static int integer(Properties properties, String key, int fallback) {
        try {
            return Integer.parseInt(properties.getProperty(key, String.valueOf(fallback)).trim());
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static boolean bool(Properties properties, String key, boolean fallback) {
        // Unlike integer(), a present but unrecognised value does not fall back: only "true" in
        // any letter case gives true, so "yes" or "1" reads as false.
        return Boolean.parseBoolean(properties.getProperty(key, String.valueOf(fallback)).trim());
    }
}
