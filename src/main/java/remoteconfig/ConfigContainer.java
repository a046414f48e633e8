/*
 * Empty class with no fields or methods of its own.
 */
package remoteconfig;

public class ConfigContainer {
}
