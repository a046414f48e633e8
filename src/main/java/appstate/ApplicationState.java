/*
 * Lists application states; FOREGROUND_BACKGROUND is the only constant.
 */
package appstate;

public enum ApplicationState {
    FOREGROUND_BACKGROUND
}
