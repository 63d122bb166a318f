/*
 * Fills the inherited code lists with the accepted cod_oblig numbers and cod_bugetar strings and
 * sorts each ascending in place; Obligatie.checkTag passes these arrays to nextAttributeInList.
 */
package zalrevia.parameters;

import zalrevia.Parameters;

import java.util.Arrays;

public class Parameters_v0 extends Parameters {
    
    public Parameters_v0() {
        super();
        
        _cod_impozit =  new Long[] { 604L, 605L, 606L, 608L, 621L, 690L, 631L, 632L, 633L,
                     634L, 635L, 636L, 637L, 638L, 639L, 640L, 641L, 642L, 628L,
                     629L, 602L, 611L, 622L, 623L, 619L, 626L, 607L, 625L, 627L };
        Arrays.sort(_cod_impozit);
        
        _cod_bugetar = new String[] { "5503", "5503XX", "5503XXXXXX", "20A031800", "20A031800X" };
        Arrays.sort(_cod_bugetar);
    }
}
