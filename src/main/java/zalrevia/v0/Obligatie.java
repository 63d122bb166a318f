/*
 * Holds and checks one obligation line belonging to a D110 parent. checkTag reads cod_oblig and
 * cod_bugetar against the code lists in _params, then the due date, the evidence number and four
 * amounts, keeping text, parsed value and OK flag for each. aggregation then adds dif_plata and
 * dif_rest to the parent's totals and flags a repeated cod_oblig through the parent's _obligUnica
 * set. It also expands two short budget codes and runs R20a and R20b on scadenta and nr_evid using
 * the parent's luna and an, followed by R22 to R24 on the amounts.
 */
package zalrevia.v0;

import dec.DECConst;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Obligatie extends DataObjectRoot {
    static final public int TAG_COUNT = 1;
    static final public int ID_INT_OBLIGATIE = 0;

    /**
     * The pattern pads day and month to two digits, so a formatted scadenta has the same shape as
     * the 25.MM.yyyy strings built in aggregation, and the fixed offsets into it hold.
     */
    static SimpleDateFormat _dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    
    String _scadentaFormatDeclaratie;
    
    String _cod_oblig;
    long _cod_oblig_f;
    boolean _cod_oblig_ok;

    String _cod_bugetar;
    boolean _cod_bugetar_ok;

    String _scadenta;
    /**
     * Parsed due date, taken from the validator's _dateValue after the scadenta read.
     */
    Date _scadenta_f;
    boolean _scadenta_ok;

    String _nr_evid;
    long _nr_evid_f;
    boolean _nr_evid_ok;

    String _suma_dat;
    long _suma_dat_f;
    boolean _suma_dat_ok;

    String _suma_rest;
    long _suma_rest_f;
    boolean _suma_rest_ok;

    String _dif_plata;
    long _dif_plata_f;
    boolean _dif_plata_ok;

    String _dif_rest;
    long _dif_rest_f;
    boolean _dif_rest_ok;

    public Obligatie(ValidatorImpl validator, DataObjectRoot parent) {
        super(validator, parent, TAG_COUNT);
    }


    public void checkTag(int id) {
        startValidation(id);

        // -----   atributul cod_oblig   -----
        _cod_oblig = _validator.nextAttributeInList(_params._cod_impozit, "cod_oblig", 0, 1, 1);
        _cod_oblig_f = _validator._integerValue;
        _cod_oblig_ok = _validator._attributeOK;
        
        // -----   atributul cod_bugetar   -----
        _cod_bugetar = _validator.nextAttributeInList(_params._cod_bugetar, "cod_bugetar",
                                                      10, 4, 1);
        _cod_bugetar_ok = _validator._attributeOK;
        
        // -----   atributul scadenta   -----
        _scadenta = _validator.nextAttribute("scadenta", 0, 3, 1);
        _scadenta_f = _validator._dateValue;
        _scadenta_ok = _validator._attributeOK;
        
        // -----   atributul nr_evid   -----
        _nr_evid = _validator.nextAttributeStringAsLong("nr_evid", 23, 1);
        // Only the text and flag are kept for nr_evid; its structure is checked in aggregation
        // under R20b.
        _nr_evid_ok = _validator._attributeOK;
        
        // -----   atributul suma_dat   -----
        _suma_dat = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "suma_dat",
                                                       0, 1, 1);
        _suma_dat_f = _validator._integerValue;
        _suma_dat_ok = _validator._attributeOK;
        
        // -----   atributul suma_rest   -----
        _suma_rest = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "suma_rest",
                                                        0, 1, 1);
        _suma_rest_f = _validator._integerValue;
        _suma_rest_ok = _validator._attributeOK;
        
        // -----   atributul dif_plata   -----
        _dif_plata = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "dif_plata",
                                                        0, 1, 1);
        _dif_plata_f = _validator._integerValue;
        _dif_plata_ok = _validator._attributeOK;
        
        // -----   atributul dif_rest   -----
        _dif_rest = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_15, "dif_rest",
                                                       0, 1, 1);
        _dif_rest_f = _validator._integerValue;
        _dif_rest_ok = _validator._attributeOK;
        
        endValidation(id);
    }


    public void aggregation(int id) {
        // The parent is expected to be the D110 header; for any other parent type the cast throws
        // ClassCastException.
        D110 d110 = (D110) _parent;
        
        // calculez campurile agregate
        d110._agg_dif_plata += _dif_plata_f;
        d110._agg_dif_rest  += _dif_rest_f;
        
        // R19
        if (_cod_oblig_ok) {
            // Only codes that passed checkTag take part. The first occurrence is stored, and each
            // later line with the same code gets an R19 error.
            if (d110._obligUnica.contains(_cod_oblig_f)) {
                _validator.addError(1, "R19", "", _validator.fillParams("aparitie multipla cod_oblig (@0@)",
                        new Object[] { _cod_oblig }));
            }
            else {
                d110._obligUnica.add(_cod_oblig_f);
            }
        }
        
        // inlocuirea codurilor bugetare scurte cu forma completa
        if (_cod_bugetar_ok) {
            // The replacement happens after checkTag accepted the short code, so later users of
            // _cod_bugetar, such as the database insert, see the longer form.
            if (_cod_bugetar.equals("20470101")) {
                _cod_bugetar = "20470101XX";
            }
            if (_cod_bugetar.equals("5503")) {
                _cod_bugetar = "5503XX";
            }
        }
        
        if (_scadenta_ok && _nr_evid_ok) {
            // R20a: verificare obligatie Vs scadenta
            // R20b: verificare nr_evid
            // data ultimei zile de plata a taxei respective
            long an = d110._an_f;
            long luna = d110._luna_f + 1;
            if (luna > 12) {
                luna = 1;
                an = an + 1;
            }
            String valDate1 = "25." + (luna < 10 ? "0" : "") + Long.toString(luna) + "." + Long.toString(an);
                        
            // valDate2 keeps the next-month date; for cod_oblig 602 only, valDate1 is replaced by
            // the 25th of the first month of the next quarter.
            String valDate2 = valDate1;  // valDate2 difera de valDate1 doar pentru cod_oblig = 602
            if (_cod_oblig_f == 602) {
                // pentru cod_oblig = 602: prima luna a trimestrului urmator
                luna = (d110._luna_f + 2) / 3 * 3 + 1;
                if (luna > 12) {
                    luna = 1;
                    an = d110._an_f + 1;
                }
                valDate1 = "25." + (luna < 10 ? "0" : "") + Long.toString(luna) + "." + Long.toString(an);
            }
                
            String date = _dateFormat.format(_scadenta_f);
            // For 602 either date is accepted, and an error comes only when scadenta matches
            // neither; every other code must match valDate1 exactly.
            if (_cod_oblig_f == 602 || date.equals(valDate1)) {
                if (_cod_oblig_f == 602 && !date.equals(valDate1) && !date.equals(valDate2)) {
                    _validator.addError(1, "R20a", "",
                            _validator.fillParams("Pentru cod_oblig = 602 scadenta (@0@) trebuie sa fie @1@ sau @2@",
                                    new Object[] { date, valDate2, valDate1 }));
                }
            }
            else {
                _validator.addError(1, "R20a", "",
                        _validator.fillParams("Pentru cod_oblig (@0@) <> 602 scadenta (@1@) trebuie sa fie @2@", 
                                new Object[] { _cod_oblig, date, valDate1 }));
            }
            
            if (_nr_evid_ok && d110._luna_ok && d110._an_ok) {
                // The length check guards the substring calls and the index reads below, which
                // reach the last of the 23 characters.
                if (_nr_evid.length() != 23) {
                    _validator.addError(1, "R20b", "Nr. de evidenta a platii este eronat",
                            _validator.fillParams("nr_evid (@0@) trebuie sa aibe lungimea de 23 caractere",
                                    new Object[] { _nr_evid }));
                }
                else {
                    // Characters at zero-based positions 0-1, 5-6 and 17-20 must together equal
                    // the fixed string.
                    String s = _nr_evid.substring(0, 2) + _nr_evid.substring(5, 7) + _nr_evid.substring(17, 21);
                    if (!s.equals("10010000"))
                        _validator.addError(1, "R20b", "Nr. de evidenta a platii este eronat",
                                _validator.fillParams("nr_evid (@0@) - pozitii fixe eronate", new Object[] { _nr_evid }));
                        
                    // Positions 2-4 are parsed as a number, so leading zeros drop out before the
                    // comparison with cod_oblig.
                    if (Integer.parseInt(_nr_evid.substring(2, 5)) != _cod_oblig_f)
                        _validator.addError(1, "R20b", "Nr. de evidenta a platii este eronat",
                                            _validator.fillParams("nr_evid (@0@) - cod obligatie (pozitiile 3-5) nu concorda cod_oblig (@1@)",
                                                                  new Object[] { _nr_evid, _cod_oblig }));
                        
                    // The expected period is the two-digit month plus the last two characters of
                    // an; for example, luna 3 with an ending in 27 gives 0327, checked against
                    // positions 7-10.
                    s = (d110._luna_f < 10 ? "0" : "") + Long.toString(d110._luna_f) + d110._an.substring(2);
                    if (!_nr_evid.substring(7, 11).equals(s))
                        _validator.addError(1, "R20b", "Nr. de evidenta a platii este eronat",
                                            _validator.fillParams("nr_evid (@0@) - perioada raportare eronata",
                                                                  new Object[] { _nr_evid }));
                        
                    // verificarea scadentei
                    if (_scadenta_ok) {
                        // Builds ddMMyy from the formatted due date by skipping the dots and the
                        // century, and checks it against positions 11-16.
                        s = date.substring(0, 2) + date.substring(3, 5) + date.substring(8);
                        if (!_nr_evid.substring(11, 17).equals(s))
                            _validator.addError(1, "R20b", "Nr. de evidenta a platii este eronat",
                                                _validator.fillParams("nr_evid (@0@) - scadenta platii eronata",
                                                                      new Object[] { _nr_evid }));
                    }
                    
                    // verificarea cifrei de control
                    char nr_evid[] = _validator.getBinaryValues(_nr_evid);
                    // The sum of the first 21 values from getBinaryValues must equal the last two
                    // values read as tens and units; for example, a sum of 47 needs 4 and 7 at
                    // positions 21 and 22.
                    int control = 0;
                    for (int i = 0; i < 21; i++)
                        control += nr_evid[i];
                    if (control != nr_evid[21] * 10 + nr_evid[22])
                        _validator.addError(1, "R20b", "Nr. de evidenta a platii este eronat",
                                            _validator.fillParams("nr_evid (@0@) - cifra control eronata",
                                                                  new Object[] { _nr_evid }));
                }
            }
        }
        
        // R22
        if (_suma_rest_f <= 0)
            _validator.addError(1, "R22", "",
                    _validator.fillParams(" Campul suma_rest (@0@) trebuie sa fie > 0 ",
                            new Object[] { Long.toString(_suma_rest_f) }));
            
        // R23
        long dat_rest_diff = _suma_dat_f - _suma_rest_f;
            
        // dat_rest_diff chooses between R23 and R24: suma_dat 100 with suma_rest 40 gives 60, so
        // dif_plata must be 60 and dif_rest 0.
        if (dat_rest_diff >= 0) {
            if (_dif_plata_f != dat_rest_diff || _dif_rest_f != 0) {
                _validator.addError(1, "R23", "",
                        _validator.fillParams(" Daca suma_dat - suma_rest >= 0 atunci "
                                + "dif_plata (@0@) = suma_dat - suma_rest (@1@) si dif_rest (@2@) = 0",
                                new Object[] { _dif_plata, Long.toString(dat_rest_diff), _dif_rest }));
            }
        }
        else {
            // R24
            long rest_dat_diff = -dat_rest_diff;

            // In this branch suma_dat is below suma_rest: suma_dat 40 with suma_rest 100 gives 60,
            // so dif_rest must be 60 and dif_plata 0.
            if (_dif_rest_f != rest_dat_diff || _dif_plata_f != 0) {
                _validator.addError(1, "R24", "",
                        _validator.fillParams(" Daca suma_rest - suma_dat >= 0  atunci "
                                + "dif_rest (@0@) = suma_rest - suma_dat (@1@) si dif_plata(@2@) = 0",
                                new Object[] { _dif_rest, Long.toString(rest_dat_diff), _dif_plata }));
            }
        }
    }

    /**
     * Resets the code, the budget code and the four amounts, with their parsed values and flags,
     * before the next line is read.
     */
    public void initialization() {
        _cod_oblig = null;
        _cod_oblig_f = 0;
        _cod_oblig_ok = false;

        _cod_bugetar = null;
        _cod_bugetar_ok = false;

        _suma_dat = null;
        _suma_dat_f = 0;
        _suma_dat_ok = false;

        _suma_rest = null;
        _suma_rest_f = 0;
        _suma_rest_ok = false;

        _dif_plata = null;
        _dif_plata_f = 0;
        _dif_plata_ok = false;

        _dif_rest = null;
        _dif_rest_f = 0;
        _dif_rest_ok = false;
    }
}
