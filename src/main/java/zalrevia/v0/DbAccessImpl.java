/*
 * Sends validated d110 data to database stored procedures through three CallableStatements.
 * connectDB must run first: it opens the base connection and prepares the end, header and
 * obligation calls that the other methods reuse. Each call registers parameter 1, the function
 * result, as VARCHAR and parameter 2 as an INTEGER output, then binds the data as strings from
 * index 3 on. insertD110 and insertObligatie pass the outputs, or any thrown error with status 4,
 * to the inherited establishResults, while endDeclaratie reads the outputs itself.
 */
package zalrevia.v0;

import dec.DECDbAccessRoot;
import dec.LogTrace;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

public class DbAccessImpl extends DECDbAccessRoot {


    private CallableStatement cstmtEndDeclaratie;
    private CallableStatement cstmtD110;
    private CallableStatement cstmtObligatie;

    public String connectDB(Connection conn) {
        // setez conexiunea de baza
        try {
            // Any Throwable here, from the base connect or from preparing a call, returns its text
            // in place of the base result, and statements not yet prepared stay unset.
            String ret = super.connectDB(conn);

            // creez obiectul statement
            cstmtEndDeclaratie = _connection.prepareCall("{? = call d110_loader.end_declaratie(?, ?)}");
            
            // One result placeholder plus 17 in the parentheses make 18 parameters: index 1 is the
            // result, index 2 an integer output, and indexes 3 to 18 the sixteen attribute
            // strings.
            cstmtD110 = _connection.prepareCall("{? = call d110_loader.insert_D110"
                                                + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
            
            cstmtObligatie = _connection.prepareCall("{? = call d110_loader.insert_obligatie"
                                                     + "(?, ?, ?, ?, ?, ?, ?, ?, ?)}");

            return ret;
        } catch (Throwable t) {
            // a aparut o eroare
            return t.toString();
        }
    }

    /**
     * Returns the procedure's text result; the status from output 2 is used only to decide whether
     * to log.
     */
    public String endDeclaratie(int d_declaratie) {

        // apelez procedura de finalizare a declaratiei
        Throwable exc = null;
        int status = 0;
        String result = null;
        
        try {
            cstmtEndDeclaratie.registerOutParameter(1, Types.VARCHAR);
            cstmtEndDeclaratie.registerOutParameter(2, Types.INTEGER);
            cstmtEndDeclaratie.setInt(3, d_declaratie);
            
            cstmtEndDeclaratie.execute();
            
            try {
                result = cstmtEndDeclaratie.getString(1);
                status = cstmtEndDeclaratie.getInt(2);                
            } catch (Throwable t) {
                exc = t;
            }
        } catch (Throwable t) {
            exc = t;
        }

        // A failed execute or a failed read of the outputs forces status 4 and replaces the result
        // with the exception text, so such failures are always logged below.
        if (exc != null) {
            status = 4;
            result = exc.toString();
        }
        
        if (status > 1) {
            LogTrace.log("eroare endDeclaratie: " + result, 2);
        }
        
        return result;
    }
    
    public String insertD110(D110 data) {
        String operation = "D110";

        try {
            cstmtD110.registerOutParameter(1, Types.VARCHAR);
            cstmtD110.registerOutParameter(2, Types.INTEGER);
            
            // Raw attribute strings are bound rather than the parsed _f values, so the procedure
            // receives the text as read.
            cstmtD110.setString(3, data._luna);
            cstmtD110.setString(4, data._an);
            cstmtD110.setString(5, data._d_rec);
            cstmtD110.setString(6, data._d_temei);
            cstmtD110.setString(7, data._IBAN);
            cstmtD110.setString(8, data._banca);
            cstmtD110.setString(9, data._nume_declar);
            cstmtD110.setString(10, data._prenume_declar);
            cstmtD110.setString(11, data._functie_declar);
            cstmtD110.setString(12, data._cif);
            cstmtD110.setString(13, data._den);
            cstmtD110.setString(14, data._adresa);
            cstmtD110.setString(15, data._telefon);
            cstmtD110.setString(16, data._fax);
            cstmtD110.setString(17, data._mail);
            cstmtD110.setString(18, data._totalPlata_A);
            
            // apelez procedura de inserare in tabele
            cstmtD110.execute();

            // extrag valorile returnate
            return establishResults(cstmtD110, operation);
        } catch (Throwable t) {
            return establishResults(t.toString(), 4, operation);
        }
    }

    public String insertObligatie(Obligatie data) {
        String operation = "obligatie";

        try {
            cstmtObligatie.registerOutParameter(1, Types.VARCHAR);
            cstmtObligatie.registerOutParameter(2, Types.INTEGER);
            
            // _cod_bugetar is bound as it stands, which is the expanded form when
            // Obligatie.aggregation has already replaced a short code.
            cstmtObligatie.setString(3, data._cod_oblig);
            cstmtObligatie.setString(4, data._cod_bugetar);
            cstmtObligatie.setString(5, data._scadenta);
            cstmtObligatie.setString(6, data._nr_evid);
            cstmtObligatie.setString(7, data._suma_dat);
            cstmtObligatie.setString(8, data._suma_rest);
            cstmtObligatie.setString(9, data._dif_plata);
            cstmtObligatie.setString(10, data._dif_rest);

            // apelez procedura de inserare in tabele
            cstmtObligatie.execute();

            // extrag valorile returnate
            return establishResults(cstmtObligatie, operation);
        } catch (Throwable t) {
            return establishResults(t.toString(), 4, operation);
        }
    }
}
