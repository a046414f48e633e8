/*
 * Two output formats; ProcessingNode starts both of its format fields at DEFAULT.
 */
package processing;

public enum OutputFormat {
    DEFAULT,
    YUV
}
