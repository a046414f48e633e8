/*
 * Marker interface with no methods; Renderer keeps a list of them.
 */
package render;

public interface OutputListener {
}
