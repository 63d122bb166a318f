/*
 * Stand-in for the validation framework that loads this validator (package dec):
 * what a validation gives back of the declaration, its period and identity and named values.
 */
package dec;

import java.util.LinkedHashMap;
import java.util.Map;

public class Info {
    public int _indexOfPair;
    public String _tipPerioada;
    public String _luna;
    public String _perioada;
    public String _an;
    public String _rec;
    public String _cif;
    public String _denumire;
    public String _adresa;
    public String _telefon;
    public String _fax;
    public String _mail;
    public String _sumaControl;
    public final Map<String, String> _values = new LinkedHashMap<>();

    public void setValue(String name, String value) {
        _values.put(name, value);
    }
}
