/*
 * A marker type for a config snapshot; it declares no methods.
 */
package config;

public interface ConfigSnapshot {
}
