/*
 * Validates a D110 declaration and its obligatie elements through start and end tag callbacks from
 * the inherited validator. The constructor registers the tag list and precedence table. One D110
 * and one Obligatie object are created for the first document and reset for later ones. Start tags
 * initialise and check an element, end tags aggregate it and optionally store it, and
 * finalizareDocument copies header values into an Info summary.
 */
package zalrevia.v0;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;

public class ValidatorImpl extends DECValidatorRoot {
	final static String DEC_NAMESPACE = "mfp:anaf:dgti:d110:declaratie:v1";
	final static int ID_D110 = 0;
	final static int ID_OBLIGATIE = 1;
	/**
	 * Each DECTag's ID_ constant is also its array position.
	 */
	private static DECTag[] _taguri = {
			new DECTag("D110", ID_D110, 1, 1, true),
			new DECTag("obligatie", ID_OBLIGATIE, 1, -1, false) };

	private static long[] _tabelPrecedenta = { start(ID_D110),
			startStart(ID_OBLIGATIE, ID_D110), startEnd(ID_OBLIGATIE, ID_OBLIGATIE),
			endEnd(ID_D110, ID_OBLIGATIE), endStart(ID_OBLIGATIE, ID_OBLIGATIE) };

	private DbAccessImpl _dbObj = null;
	int _cntObligatie;

	D110 _D110 = null;
	Obligatie _obligatie = null;

	public ValidatorImpl() {
		super();
		init(_taguri, _tabelPrecedenta, DEC_NAMESPACE);
	}

	public void initializareDocument() {
		// The first document creates both objects, with _D110 as the parent of Obligatie; later
		// documents reset them through setParams instead of reallocating.
		if (_D110 == null) {
			_D110 = new D110(this, null);
			_obligatie = new Obligatie(this, _D110);
		} else {
			_D110.setParams();
			_obligatie.setParams();
		}

	}

	public void finalizareDocument(Info info) {
		// Once getDbAccess has created _dbObj, the Info summary is left untouched.
		if (_dbObj != null)
			return;

		info._tipPerioada = "L";
		info._luna = adjustString(_D110._luna);
		// The period is given the same month value as _luna.
		info._perioada = adjustString(_D110._luna);
		info._an = adjustString(_D110._an);

		// only the period is filled in while values are being extracted
		if (_extractValuesFlag != 0)
			return;
		info._rec = adjustString(_D110._d_rec);
		info._cif = adjustString(_D110._cif);
		info._denumire = adjustString(_D110._den);
		info._adresa = adjustString(_D110._adresa);
		info._telefon = adjustString(_D110._telefon);
		info._fax = adjustString(_D110._fax);
		info._mail = adjustString(_D110._mail);
		info._sumaControl = adjustString(_D110._totalPlata_A);
		info.setValue("d_temei", adjustString(_D110._d_temei));
		info.setValue("IBAN", adjustString(_D110._IBAN));
		info.setValue("banca", adjustString(_D110._banca));
		info.setValue("nume_declar", adjustString(_D110._nume_declar));
		info.setValue("prenume_declar", adjustString(_D110._prenume_declar));
		info.setValue("functie_declar", adjustString(_D110._functie_declar));
	}

	protected DECDbAccessRoot getDbAccess() {

		_dbObj = new DbAccessImpl();

		return _dbObj;
	}

	public int validareStartTag(int tagId) {

		switch (tagId) {

		case ID_D110:
			// This is reset for each D110 root so that it counts only the obligatie end tags of
			// the current declaration.
			_cntObligatie = 0;
			_D110.initialization();
			_D110.checkTag(D110.ID_INT_D110);
			// An extraction flag of 1 becomes 2 once the root element is reached.
			if (_extractValuesFlag == 1)
				_extractValuesFlag = 2;
			// Relies on _dbObj having been created by getDbAccess.
			if (_writeDB)
				_dbObj.insertD110(_D110);
			break;

		case ID_OBLIGATIE:
			_obligatie.initialization();
			_obligatie.checkTag(Obligatie.ID_INT_OBLIGATIE);
			break;

		}
		return 0;
	}

	public int validareEndTag(int tagId) {
		switch (tagId) {
		case ID_D110:
			_D110.aggregation(D110.ID_INT_D110);
			break;
		case ID_OBLIGATIE:
			_obligatie.aggregation(Obligatie.ID_INT_OBLIGATIE);
			// Obligatie is stored only after aggregation has run on it.
			if (_writeDB)
				_dbObj.insertObligatie(_obligatie);
			_cntObligatie++;
			break;
		}

		return 0;
	}

	@Override
	protected void endDeclaratie(int status) {
		// Like the inserts, this requires getDbAccess to have run first.
		_dbObj.endDeclaratie(status);
	}
}
