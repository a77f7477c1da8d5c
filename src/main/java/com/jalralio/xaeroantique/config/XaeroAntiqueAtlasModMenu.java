/*
 * Registers a settings screen with Mod Menu: the menu builds this entrypoint, asks for a factory,
 * then calls it with the screen to return to, which opens an AntiqueAtlasConfigScreen.
 */
package com.jalralio.xaeroantique.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.Map;

public final class XaeroAntiqueAtlasModMenu implements ModMenuApi {
    private static final String LOG_PREFIX = "[Example's Screen Tint] ";

    public XaeroAntiqueAtlasModMenu() {
        System.out.println(LOG_PREFIX + "Mod Settings / Mod Menu entrypoint constructed v1.2.7");
    }

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        System.out.println(LOG_PREFIX + "Mod Settings requested config factory v1.2.7");
        // Each call builds a new screen, so reopening settings does not reuse a closed one.
        return parent -> {
            System.out.println(LOG_PREFIX + "opening config screen v1.2.7");
            return new AntiqueAtlasConfigScreen(parent);
        };
    }

    @Override
    public Map<String, ConfigScreenFactory<?>> getProvidedConfigScreenFactories() {
        // Map.of gives an immutable one-entry map whose key names the mod this factory serves.
        return Map.of("examplesscreentint", getModConfigScreenFactory());
    }
}
