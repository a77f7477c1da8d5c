package launcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Stand-in for Fabric Loader's part in starting the game, and no more: it boots Mixin with its
 * own service, adds the mixin configs that fabric.mod.json names, loads the game's and the mod's
 * classes through the Mixin transformer, calls the "client" entrypoints, hands the "modmenu" ones
 * to the Mod Menu stand-in, then runs the stand-in game's main loop.
 */
public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws Throwable {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        JsonObject mod = readModJson();
        for (JsonElement config : mod.getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        ClassLoader game = LauncherService.GAME_LOADER;
        Thread.currentThread().setContextClassLoader(game);
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            Object entrypoint = game.loadClass(name.getAsString()).getConstructor().newInstance();
            entrypoint.getClass().getMethod("onInitializeClient").invoke(entrypoint);
        }
        Method addModMenu = game.loadClass("com.terraformersmc.modmenu.ModMenu")
                .getMethod("addEntrypoint", String.class, game.loadClass("com.terraformersmc.modmenu.api.ModMenuApi"));
        for (JsonElement name : entrypoints.getAsJsonArray("modmenu")) {
            addModMenu.invoke(null, mod.get("id").getAsString(), game.loadClass(name.getAsString()).getConstructor().newInstance());
        }
        game.loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class).invoke(null, (Object) args);
    }

    private static JsonObject readModJson() throws IOException {
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IOException("fabric.mod.json is not on the class path");
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
