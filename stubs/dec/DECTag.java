/*
 * Stand-in for the validation framework that loads this validator (package dec):
 * one element that a declaration may hold, with the bounds of its count (maxCount -1 has none).
 */
package dec;

public class DECTag {
    final String _name;
    final int _id;
    final int _minCount;
    final int _maxCount;
    final boolean _root;

    public DECTag(String name, int id, int minCount, int maxCount, boolean root) {
        _name = name;
        _id = id;
        _minCount = minCount;
        _maxCount = maxCount;
        _root = root;
    }
}
