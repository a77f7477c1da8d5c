package net.minecraft;

/** Stand-in for Minecraft's identifier (intermediary class_2960). */
public record class_2960(String path) {
}
