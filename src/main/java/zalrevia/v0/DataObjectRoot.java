package zalrevia.v0;

import zalrevia.Parameters;

/**
 * Base for tag objects. It keeps the validator, the parent object, the parameter set for the
 * current date/version pair, and one saved attribute list per tag id.
 */
public abstract class DataObjectRoot {
    
    ValidatorImpl    _validator;
    
    DataObjectRoot  _parent;  // pointer la obiectul parinte
    
    Object[]       _attribFullList;  // lista de atribute per tag
    
    Parameters     _params;
    
    /**
     * constructor
     *
     * @param validator
     * @param parent
     */
    public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent, int attribCount) {
        // _validator must be assigned before setParams, which reads the params and the pair index
        // from it.
        _validator = validator;
        _parent = parent;
        setParams();
        
        // setez lista de atribute prezente
        if (attribCount == 0)
            attribCount = 1;
        // A count of 0 is raised to 1, so tag id 0 always has a slot.
        _attribFullList = new Object[attribCount];
        
        for (int i = 0; i < attribCount; i++)
            _attribFullList[i] = null;
    }

    /**
     * constructor
     *
     * @param validator
     * @param parent
     */
    public DataObjectRoot(ValidatorImpl validator, DataObjectRoot parent) {
        this(validator, parent, 1);
    }


    /**
     * start de validare
     *
     * @param id
     *            - id-ul tag-ului
     */
    protected void startValidation(int id) {
        // This is null on the first validation of this tag, and afterwards the list saved by
        // endValidation.
        _validator.initializeAtribList(_attribFullList[id]);
    }
    
    /**
     * end de validare
     *
     * @param id
     *            - id-ul tag-ului
     */
    protected void endValidation(int id) {
        Object attribList = _validator.finalizeAttribCheck();
        // A null result leaves the previously saved list in place.
        if (attribList != null)
            _attribFullList[id] = attribList;
    }

    /**
     * inlocuieste parintele
     *
     * @param parent
     */
    public void setParent(DataObjectRoot parent) {
        _parent = parent;
    }

    /**
     * seteaza obiectul cu parametrii perechii de date/versiuni corespunzatoare
     */
    public void setParams() {
        // Stamps the current pair index onto the params object returned by the validator.
        _params = (Parameters) _validator.getParams();
        _params._indexOfPair = _validator._info._indexOfPair;
    }
}
