package net.minecraft;

/** Stand-in for Minecraft's render tick counter (intermediary class_9779); nothing reads it. */
public class class_9779 {
}
