/*
 * Stand-in for the validation framework that loads this validator (package dec):
 * its trace log, written to standard error.
 */
package dec;

public class LogTrace {
    public static void log(String text, int level) {
        System.err.println("[" + level + "] " + text);
    }
}
