package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_437;

/**
 * Stand-in for Mod Menu itself: it keeps the config screen factories that the "modmenu"
 * entrypoints hand it, under their mod's id and under every id they provide for other mods.
 */
public final class ModMenu {
    private static final Map<String, ConfigScreenFactory<?>> FACTORIES = new HashMap<>();

    private ModMenu() {
    }

    public static void addEntrypoint(String modId, ModMenuApi api) {
        FACTORIES.put(modId, api.getModConfigScreenFactory());
        api.getProvidedConfigScreenFactories().forEach(FACTORIES::putIfAbsent);
    }

    /** The config screen of a mod over the given parent, or null where it has none. */
    public static class_437 getConfigScreen(String modId, class_437 parent) {
        ConfigScreenFactory<?> factory = FACTORIES.get(modId);
        return factory == null ? null : factory.create(parent);
    }
}
