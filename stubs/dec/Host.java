/*
 * Stand-in for the host program of the validation framework that loads this validator:
 * runs zalrevia.Validator on one file and prints what comes back.
 *   dec.Host <file.xml>                 validate; prints the errors, then the Info
 *   dec.Host --perioada <file.xml>      prints only the extracted period
 *   dec.Host --db <jdbc-url> <file.xml> validate and load; prints the load's texts and the errors
 * Exit code 0 when the file is valid, 1 when not.
 */
package dec;

import java.sql.Connection;
import java.sql.DriverManager;

public class Host {
    public static void main(String[] args) throws Exception {
        ValidatorRoot validator = new zalrevia.Validator();
        String file = args[args.length - 1];
        String option = args.length > 1 ? args[0] : "";
        ValidatorRoot.Result result;
        if (option.equals("--perioada"))
            result = validator.extractPeriod(file);
        else if (option.equals("--db"))
            try (Connection connection = DriverManager.getConnection(args[1])) {
                result = validator.load(file, connection);
            }
        else
            result = validator.validate(file);

        result.texts().forEach(System.out::println);
        for (DECError error : result.errors())
            System.out.println(error.code() + " (linia " + error.line() + "): " + error.text().trim());
        Info info = result.info();
        if (!option.equals("--db"))
            System.out.println("perioada: tip " + info._tipPerioada + ", luna " + info._luna + ", perioada "
                    + info._perioada + ", an " + info._an);
        if (option.isEmpty()) {
            System.out.println("cif: " + info._cif);
            System.out.println("den: " + info._denumire);
            System.out.println("adresa: " + info._adresa);
            System.out.println("telefon: " + info._telefon);
            System.out.println("fax: " + info._fax);
            System.out.println("mail: " + info._mail);
            System.out.println("sumaControl: " + info._sumaControl);
            info._values.forEach((name, value) -> System.out.println(name + ": " + value));
        }
        System.exit(result.errors().isEmpty() ? 0 : 1);
    }
}
