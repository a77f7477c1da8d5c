package xaero.hud.minimap.module;

/** Stand-in for Xaero's Minimap's per-world session; it holds nothing here. */
public class MinimapSession {
}
