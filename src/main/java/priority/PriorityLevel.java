/*
 * Three priority levels, with ordinals 0, 1 and 2 in declaration order.
 */
package priority;

public enum PriorityLevel {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
