/*
 * Constructing it passes the declaration name and its single-entry date/version table to the
 * inherited ValidatorRoot initialize.
 */
package zalrevia;

import dec.ValidatorRoot;

public class Validator extends ValidatorRoot {

    static final public String DECLARATION_name = "d110";

    private static String _dateVersionTable[] = {
        "2014-01 J1.0.3 0 0 2026-03-27"
    };

    
    public Validator() {
        super();
        initialize(DECLARATION_name, _dateVersionTable);
    }
}
