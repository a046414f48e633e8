/*
 * Reasons for dropping events. EventStore stores each reason as its ordinal, so the order of the
 * constants matters.
 */
package droplog;

public enum DropReason {
    INVALID_PAYLOD
}
