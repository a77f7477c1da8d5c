package xaero.common.graphics;

/** Stand-in for Xaero's Minimap's vertex consumer holder; the minimap stand-in draws without it. */
public class CustomVertexConsumers {
}
