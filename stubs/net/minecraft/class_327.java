package net.minecraft;

/** Stand-in for Minecraft's text renderer (intermediary class_327); it draws no glyphs. */
public class class_327 {
}
