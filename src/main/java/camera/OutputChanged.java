/*
 * Carries the Output that changed.
 */
package camera;

import render.Output;

public class OutputChanged {
    public final Output output;

    public OutputChanged(Output output) {
        this.output = output;
    }
}
