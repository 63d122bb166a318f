/*
 * Holds and checks the header attributes of one d110 declaration. checkTag reads each attribute
 * through the shared ValidatorImpl in a fixed order, keeping the raw text, the parsed number where
 * there is one, and an OK flag; when the validator is only extracting values, it stops after luna
 * and an. Child Obligatie objects add their dif_plata and dif_rest into the _agg totals and record
 * cod_oblig values in _obligUnica during their own aggregation. aggregation here runs the
 * cross-field rules R5, R6, R7 and R17, so it sees complete totals only after every child has
 * aggregated, and initialization clears all of this between declarations.
 */
package zalrevia.v0;

import dec.DECConst;

import java.util.Set;
import java.util.TreeSet;

public class D110 extends DataObjectRoot {
    static final public int TAG_COUNT = 1;
    static final public int ID_INT_D110 = 0;
    
    /**
     * Holds the cod_oblig values already met among this declaration's obligations;
     * Obligatie.aggregation adds each first occurrence and reports R19 for any repeat.
     */
    Set<Long> _obligUnica = new TreeSet<>();
    
    /**
     * Each attribute keeps up to three fields: the text as read (null when absent), the parsed
     * integer in _f where the attribute is numeric, and the validator's verdict in _ok.
     */
    String _luna;
    long _luna_f;
    boolean _luna_ok;
    
    String _an;
    long _an_f;
    boolean _an_ok;
    
    String _d_rec;
    long _d_rec_f;
    boolean _d_rec_ok;
    
    String _d_temei;
    long _d_temei_f;
    boolean _d_temei_ok;
    
    String _IBAN;
    boolean _IBAN_ok;
    
    String _banca;
    boolean _banca_ok;
    
    String _nume_declar;
    boolean _nume_declar_ok;
    
    String _prenume_declar;
    boolean _prenume_declar_ok;
    
    String _functie_declar;
    boolean _functie_declar_ok;
    
    String _cif;
    long _cif_f;
    boolean _cif_ok;
    
    String _den;
    boolean _den_ok;
    
    String _adresa;
    boolean _adresa_ok;
    
    String _telefon;
    boolean _telefon_ok;
    
    String _fax;
    boolean _fax_ok;
    
    String _mail;
    boolean _mail_ok;
    
    String _totalPlata_A;
    long _totalPlata_A_f;
    boolean _totalPlata_A_ok;
    
    // campuri agregate
    long _agg_dif_plata;
    /**
     * Together with _agg_dif_plata, this is a running sum over all child obligations; R5 tests the
     * dif_rest sum against d_temei, and R17 tests both sums against totalPlata_A.
     */
    long _agg_dif_rest;
    
    
    /**
     * TAG_COUNT 1 gives the base class one slot, index ID_INT_D110, for this tag's attribute list.
     */
    public D110(ValidatorImpl validator, DataObjectRoot parent) {
        super(validator, parent, TAG_COUNT);
    }

    public void checkTag(int id) {
        // Loads the attribute list saved for this tag id into the validator before reading;
        // endValidation stores the validator's new list back into the same slot.
        startValidation(id);

        // -----   atributul luna   -----
        _luna = _validator.nextAttributeInInterval(1L, 12L, "luna", 0, 1, 1);
        // Each read's number and verdict are taken from the validator's shared fields straight
        // after the call, before the next read.
        _luna_f = _validator._integerValue;
        _luna_ok = _validator._attributeOK;

        
        // -----   atributul an   -----
        _an = _validator.nextAttributeInInterval(2014L, 2100L, "an", 0, 1, 1);
        _an_f = _validator._integerValue;
        _an_ok = _validator._attributeOK;
        
        // la extragerea doar a lunii si anului nu se valideaza restul atributelor
        if (_validator._extractValuesFlag == 1)
            return;

        // -----   atributul d_rec   -----
        _d_rec = _validator.nextAttributeInInterval(0L, 1L, "d_rec", 0, 1, 1);
        // This point is reached only when not extracting; in extract mode the fields below keep
        // the null, 0 and false that initialization set.
        _d_rec_f = _validator._integerValue;
        _d_rec_ok = _validator._attributeOK;
        
        // -----   atributul d_temei   -----
        _d_temei = _validator.nextAttributeInInterval(0L, 1L, "d_temei", 0, 1, 1);
        // d_temei, limited to 0 or 1, selects which side of rules R5, R6 and R7 applies in
        // aggregation.
        _d_temei_f = _validator._integerValue;
        _d_temei_ok = _validator._attributeOK;

        // -----   atributul IBAN   -----
        _IBAN = _validator.nextAttribute("IBAN", 24, 4, 0);
        _IBAN_ok = _validator._attributeOK;

        // -----   atributul banca   -----
        _banca = _validator.nextAttribute("banca", 1000, 4, 0);
        _banca_ok = _validator._attributeOK;

        // -----   atributul nume_declar   -----
        _nume_declar = _validator.nextAttribute("nume_declar", 75, 4, 1);
        _nume_declar_ok = _validator._attributeOK;
        
        // -----   atributul prenume_declar   -----
        _prenume_declar = _validator.nextAttribute("prenume_declar", 75, 4, 1);
        _prenume_declar_ok = _validator._attributeOK;
        
        // -----   atributul functie_declar   -----
        _functie_declar = _validator.nextAttribute("functie_declar", 50, 4, 1);
        _functie_declar_ok = _validator._attributeOK;
        
        // -----   atributul cif   -----
        _cif = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_13, "cif", 0, 1, 1);
        _cif_f = _validator._integerValue;
        _cif_ok = _validator._attributeOK;
        
        // -----   atributul den   -----
        _den = _validator.nextAttribute("den", 200, 4, 1);
        _den_ok = _validator._attributeOK;
        
        // -----   atributul adresa   -----
        _adresa = _validator.nextAttribute("adresa", 1000, 4, 1);
        _adresa_ok = _validator._attributeOK;
        
        // -----   atributul telefon   -----
        _telefon = _validator.nextAttribute("telefon", 15, 4, 0);
        _telefon_ok = _validator._attributeOK;
        
        // -----   atributul fax   -----
        _fax = _validator.nextAttribute("fax", 15, 4, 0);
        _fax_ok = _validator._attributeOK;
        
        // -----   atributul mail   -----
        _mail = _validator.nextAttribute("mail", 200, 4, 0);
        _mail_ok = _validator._attributeOK;

        // ----- atributul totalPlata_A   -----
        _totalPlata_A = _validator.nextAttributeInInterval(DECConst.M_LONG_16, DECConst.LONG_16, "totalPlata_A",
                                                              0, 1, 1);
        _totalPlata_A_f = _validator._integerValue;
        _totalPlata_A_ok = _validator._attributeOK;    
        
        endValidation(id);
    }

    /**
     * Each rule here only adds errors through the validator and changes no field.
     */
    public void aggregation(int id) {
        // R5
        if (_agg_dif_rest > 0 && _d_temei_f == 0) {
            // R5.1 fires when d_temei is 0 and the dif_rest total is positive; R5 fires when
            // d_temei is not 0 and the total is zero. For example, d_temei 1 with dif_rest values
            // 0 and 0 gives a zero sum and fails R5.
            _validator.addError(1, "R5.1", "",
                    _validator.fillParams(" Daca d_temei = 0 atunci suma atributelor dif_rest (@0@) "
                            + "trebuie sa fie 0", new Object[] { Long.toString(_agg_dif_rest) }));
        }
        else if (_agg_dif_rest == 0 && _d_temei_f != 0) {
            _validator.addError(1, "R5", "",
                    " Daca d_temei = 1 atunci suma atributelor dif_rest trebuie sa fie diferita de 0");            
        }
        
        // R6
        if (_d_temei_f == 1 && _IBAN == null) {
            // A null _IBAN means the attribute was absent: d_temei 1 requires it and d_temei 0
            // forbids it. R7 applies the same pair of checks to banca.
            _validator.addError(1, "R6", "",
                    " Daca d_temei = 1 atunci campul IBAN trebuie sa fie diferit de null");            
        }
        else if (_d_temei_f == 0 && _IBAN != null) {
            _validator.addError(1, "R6.1", "",
                    _validator.fillParams(" Daca d_temei = 0 atunci campul IBAN trebuie sa fie null (@0@)",
                            new Object[] { _IBAN }));                        
        }
        
        // R7
        if (_d_temei_f == 1 && _banca == null) {
            _validator.addError(1, "R7", "",
                    " Daca d_temei = 1 atunci campul banca trebuie sa fie diferit de null");            
        }
        else if (_d_temei_f == 0 && _banca != null) {
            _validator.addError(1, "R7.1", "",
                    _validator.fillParams(" Daca d_temei = 0 atunci campul banca trebuie sa fie null (@0@)",
                            new Object[] { _banca }));                        
        }
        
        // R17
        if (_totalPlata_A_f != _agg_dif_plata + _agg_dif_rest) {
            // For example, two obligations with dif_plata 60 and 0 and dif_rest 0 and 25 give 85,
            // so totalPlata_A must be 85.
            _validator.addError(1, "R17", "",
                    _validator.fillParams(" TotalPlata_A (@0@) este diferit de suma campurilor dif_plata si dif_rest (@1@)", 
                            new Object[] { Long.toString(_totalPlata_A_f), Long.toString(_agg_dif_plata + _agg_dif_rest) }));
        }
    }

    public void initialization() {
        // Clearing the duplicate set and zeroing the sums must happen before a new declaration's
        // obligations aggregate; otherwise codes and totals from the previous one would carry
        // over.
        _obligUnica.clear();
        
        _luna = null;
        _luna_f = 0;
        _luna_ok = false;
        
        _an = null;
        _an_f = 0;
        _an_ok = false;

        _d_rec = null;
        _d_rec_f = 0;
        _d_rec_ok = false;

        _d_temei = null;
        _d_temei_f = 0;
        _d_temei_ok = false;

        _IBAN = null;
        _IBAN_ok = false;

        _banca = null;
        _banca_ok = false;

        _nume_declar = null;
        _nume_declar_ok = false;
        
        _prenume_declar = null;
        _prenume_declar_ok = false;
        
        _functie_declar = null;
        _functie_declar_ok = false;
        
        _cif = null;
        _cif_f = 0;
        _cif_ok = false;
        
        _den = null;
        _den_ok = false;
        
        _adresa = null;
        _adresa_ok = false;
        
        _telefon = null;
        _telefon_ok = false;
        
        _fax = null;
        _fax_ok = false;
        
        _mail = null;
        _mail_ok = false;
        
        _totalPlata_A = null;
        _totalPlata_A_f = 0;
        _totalPlata_A_ok = false;
        
        _agg_dif_plata = 0;
        _agg_dif_rest = 0;
    }

}
