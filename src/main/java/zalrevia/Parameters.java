package zalrevia;

/**
 * Allowed value lists for one date/version pair, plus the index of that pair.
 */
public abstract class Parameters {
    static final public String DECLARATION_name = "d110";
    
    // indexul perechilor de date/versiuni din tabela de date/versiuni valide
    public int           _indexOfPair;
    
    // date generale
    public Long[]      _cod_impozit;
    public String[]      _cod_bugetar;
}
