/*
 * Stand-in for the validation framework that loads this validator (package dec):
 * the class the host creates for a declaration. Each row of the date/version table reads
 * "first period (yyyy-mm), version, N, M, date of the version": from that period on, the
 * declaration is validated by <package>.vN.ValidatorImpl with <package>.parameters.Parameters_vM.
 */
package dec;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class ValidatorRoot {
    /** The errors found, the Info filled in, and the texts that the database load gave. */
    public record Result(List<DECError> errors, Info info, List<String> texts) {
    }

    private String _declarationName;
    private String[][] _dateVersionTable;

    protected void initialize(String declarationName, String[] dateVersionTable) {
        _declarationName = declarationName;
        _dateVersionTable = new String[dateVersionTable.length][];
        for (int i = 0; i < dateVersionTable.length; i++)
            _dateVersionTable[i] = dateVersionTable[i].trim().split("\\s+");
    }

    public Result validate(String file) throws ReflectiveOperationException {
        return run(file, false, null);
    }

    /** Reads only the declared period. */
    public Result extractPeriod(String file) throws ReflectiveOperationException {
        return run(file, true, null);
    }

    /** Validates the file and loads it through the connection. */
    public Result load(String file, Connection connection) throws ReflectiveOperationException {
        return run(file, false, connection);
    }

    private Result run(String file, boolean periodOnly, Connection connection) throws ReflectiveOperationException {
        // first pass: the period, with the newest row's classes
        int row = _dateVersionTable.length - 1;
        Info info = new Info();
        DECValidatorRoot validator = create(row, info);
        validator._extractValuesFlag = 1;
        validator.validate(file, info);
        if (periodOnly || !validator._errors.isEmpty())
            return new Result(validator._errors, info, List.of());

        long period = month(info._an + "-" + info._luna);
        while (row >= 0 && period < month(_dateVersionTable[row][0]))
            row--;
        if (row < 0)
            return new Result(List.of(new DECError(1, "VER01", "Perioada fara versiune", "Perioada " + info._luna
                    + "/" + info._an + " nu corespunde niciunei versiuni " + _declarationName, "", 0)), info, List.of());

        info = new Info();
        validator = create(row, info);
        List<String> texts = new ArrayList<>();
        DECDbAccessRoot dbAccess = connection == null ? null : validator.getDbAccess();
        if (dbAccess != null) {
            texts.add(dbAccess.connectDB(connection));
            validator._writeDB = true;
        }
        validator.validate(file, info);
        if (dbAccess != null) {
            validator.endDeclaratie(validator._errors.isEmpty() ? 0 : 1);
            texts.addAll(dbAccess._results);
        }
        return new Result(validator._errors, info, texts);
    }

    private static long month(String yearMonth) {
        return Long.parseLong(yearMonth.substring(0, 4)) * 12 + Long.parseLong(yearMonth.substring(5));
    }

    private DECValidatorRoot create(int row, Info info) throws ReflectiveOperationException {
        String base = getClass().getPackageName();
        DECValidatorRoot validator = (DECValidatorRoot) Class.forName(base + ".v" + _dateVersionTable[row][2]
                + ".ValidatorImpl").getDeclaredConstructor().newInstance();
        validator._params = Class.forName(base + ".parameters.Parameters_v" + _dateVersionTable[row][3])
                .getDeclaredConstructor().newInstance();
        info._indexOfPair = row;
        return validator;
    }
}
