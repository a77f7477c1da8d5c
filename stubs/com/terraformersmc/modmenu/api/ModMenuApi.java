package com.terraformersmc.modmenu.api;

import java.util.Map;

/** Stand-in for Mod Menu's entrypoint type: a mod hands its config screens through it. */
public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }

    default Map<String, ConfigScreenFactory<?>> getProvidedConfigScreenFactories() {
        return Map.of();
    }
}
