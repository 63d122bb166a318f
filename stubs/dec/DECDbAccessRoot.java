/*
 * Stand-in for the validation framework that loads this validator (package dec):
 * the base of a validator's database access. It keeps the host's connection and the texts that
 * the procedures gave, and logs those whose status is above 1.
 */
package dec;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DECDbAccessRoot {
    protected Connection _connection;
    final List<String> _results = new ArrayList<>();

    public String connectDB(Connection connection) {
        _connection = connection;
        return "conexiune stabilita";
    }

    // placeholder 1 is the text, 2 the status
    protected String establishResults(CallableStatement statement, String operation) throws SQLException {
        return establishResults(statement.getString(1), statement.getInt(2), operation);
    }

    protected String establishResults(String text, int status, String operation) {
        if (status > 1)
            LogTrace.log("eroare " + operation + ": " + text, 2);
        _results.add(text);
        return text;
    }
}
