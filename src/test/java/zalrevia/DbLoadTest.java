/*
 * Integration tests that run Validator.load on the valid sample against a live PostgreSQL database
 * and check both what comes back and what gets written. The first test builds the d110_loader
 * schema from the /d110_loader.sql resource, loads the sample, compares the declaratie and
 * obligatie rows, then drops the schema. The second test drops the schema first, so every database
 * call fails. It captures standard error to see each failure both returned as a text and logged.
 * The tests share only the database, and each clears the schema before it starts, so they pass in
 * either order.
 */
package zalrevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dec.ValidatorRoot.Result;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Needs the PostgreSQL database that the D110_DB_URL setting names (README). */
class DbLoadTest {
    /**
     * Falls back to a local database when the variable is not set.
     */
    static final String URL = System.getenv().getOrDefault("D110_DB_URL",
            "jdbc:postgresql://localhost:5432/d110?user=d110&password=d110");

    /**
     * Collects column 1 of each row as text, in the order the query returns; no rows gives an
     * empty list. The ResultSet is closed by JDBC when the statement runs its next query or is
     * closed.
     */
    static List<String> rows(Statement statement, String query) throws Exception {
        List<String> rows = new ArrayList<>();
        ResultSet rs = statement.executeQuery(query);
        while (rs.next())
            rows.add(rs.getString(1));
        return rows;
    }

    @Test
    void loadsTheValidSample() throws Exception {
        // Try-with-resources closes the statement, then the connection, even when an assertion
        // fails.
        try (Connection connection = DriverManager.getConnection(URL); Statement statement = connection.createStatement()) {
            // Starts from no schema, whatever an earlier run left behind, so the counts below see
            // only this load.
            statement.execute("DROP SCHEMA IF EXISTS d110_loader CASCADE");
            // The whole script goes to the server as one statement string, decoded as UTF-8.
            statement.execute(new String(getClass().getResourceAsStream("/d110_loader.sql").readAllBytes(), "UTF-8"));
            Result result = new Validator().load("samples/d110_valid.xml", connection);
            assertEquals(List.of(), result.errors());
            // In ValidatorRoot.run the first text is what connectDB returns, and the rest are the
            // texts the database calls gave.
            assertEquals(4, result.texts().size());
            // concat_ws joins the columns with single spaces and skips nulls, so a null column
            // shortens the expected text.
            assertEquals(List.of("7 2024 1234567 Exemplu SRL RO49AAAA1B31007593840000 60 0"), rows(statement,
                    "SELECT concat_ws(' ', luna, an, cif, den, iban, totalplata_a, d_declaratie) FROM d110_loader.declaratie"));
            // The join checks that both obligations point at the loaded declaration.
            assertEquals(List.of("602 5503XX 25.10.2024 30 0", "604 20A031800 25.08.2024 0 30"), rows(statement,
                    "SELECT concat_ws(' ', cod_oblig, cod_bugetar, scadenta, dif_plata, dif_rest) FROM d110_loader.obligatie o"
                            + " JOIN d110_loader.declaratie d ON d.id = o.id_declaratie ORDER BY o.id"));
            // Skipped when an assertion fails; the drop at the start of each test covers that
            // case.
            statement.execute("DROP SCHEMA d110_loader CASCADE");
        }
    }

    @Test
    void withoutTheSchemaEachFailureIsReturnedAndLogged() throws Exception {
        // Kept so that the finally block can put the real stream back.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try (Connection connection = DriverManager.getConnection(URL); Statement statement = connection.createStatement()) {
            statement.execute("DROP SCHEMA IF EXISTS d110_loader CASCADE");
            // Autoflush makes each logged line land in the buffer at once.
            System.setErr(new PrintStream(log, true));
            Result result = new Validator().load("samples/d110_valid.xml", connection);
            // A failed database call is not a validation error: it only shows up among the texts.
            assertEquals(List.of(), result.errors());
            assertEquals(4, result.texts().size());
            // The first text comes from connectDB, not from a database call, so it is skipped.
            result.texts().stream().skip(1).forEach(text -> assertTrue(text.contains("PSQLException"), text));
        } finally {
            System.setErr(err);
        }
        String logged = log.toString();
        // DECDbAccessRoot.establishResults logs "eroare <operation>: <text>" when the status is
        // above 1.
        for (String operation : List.of("eroare D110: ", "eroare obligatie: ", "eroare endDeclaratie: "))
            assertTrue(logged.contains(operation + "org.postgresql.util.PSQLException"), logged);
    }
}
