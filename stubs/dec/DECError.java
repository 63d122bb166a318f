/*
 * Stand-in for the validation framework that loads this validator (package dec):
 * one error found in a declaration, with the tag and the line where it was found.
 */
package dec;

public record DECError(int severity, String code, String shortText, String text, String tag, int line) {
}
