/*
 * Forwards each warning to DiagnosticLog.warn, always passing Logger as the first argument.
 */
package logging;

import diagnostics.DiagnosticLog;

public final class Logger {
    public static void warn(String message) {
        DiagnosticLog.warn("Logger", message);
    }
}
