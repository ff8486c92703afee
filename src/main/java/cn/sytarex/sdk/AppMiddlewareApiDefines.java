package cn.sytarex.sdk;

/**
 * Marks the services that work against the app's middleware API (the upgrade check and
 * download).
 */
public interface AppMiddlewareApiDefines {
}
