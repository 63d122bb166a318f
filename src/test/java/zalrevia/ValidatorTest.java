/*
 * Tests Validator without a database, mostly on variants of the valid sample. errors() applies
 * textual replacements to that sample, writes the result to a temporary file, validates it, and
 * reports each error as its code and trimmed text. codes() keeps only the distinct codes, in the
 * order they first appear, so its expected lists also pin that order. The tests cover the filled
 * Info, the period-only pass, the D110 and obligatie rules, the scadenta rule R20a, the nr_evid
 * checks R20b, the attribute checks and the structure errors.
 */
package zalrevia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dec.Info;
import dec.ValidatorRoot.Result;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

class ValidatorTest {
    /**
     * Resolved against the working directory, which must be the project root.
     */
    static final String VALID = "samples/d110_valid.xml";

    /** The valid sample with each pair of texts replaced, validated; gives "code text" per error. */
    static List<String> errors(String... replacements) throws Exception {
        // Arguments come in pairs (text to find, text to put in); an odd count fails on the last
        // one with an index error.
        String xml = Files.readString(Path.of(VALID));
        for (int i = 0; i < replacements.length; i += 2) {
            // Fails the test when a target is missing, so that a replacement that changes nothing
            // is caught early.
            assertTrue(xml.contains(replacements[i]), replacements[i]);
            // String.replace changes every occurrence, not only the first.
            xml = xml.replace(replacements[i], replacements[i + 1]);
        }
        // Each call writes its own temporary file, so calls never see one another's text.
        Path file = Files.createTempFile("d110", ".xml");
        Files.writeString(file, xml);
        return new Validator().validate(file.toString()).errors().stream()
                .map(e -> e.code() + " " + e.text().trim()).toList();
    }

    static List<String> codes(String... replacements) throws Exception {
        // The code is everything before the first space of "code text".
        return errors(replacements).stream().map(e -> e.split(" ")[0]).distinct().toList();
    }

    @Test
    void validSamplePassesAndFillsInfo() throws Exception {
        Result result = new Validator().validate(VALID);
        assertEquals(List.of(), result.errors());
        Info info = result.info();
        // The validation fills in both the period fields and the identity fields.
        assertEquals(List.of("L", "7", "7", "2024", "1234567", "Exemplu SRL", "60"), List.of(info._tipPerioada,
                info._luna, info._perioada, info._an, info._cif, info._denumire, info._sumaControl));
        // IBAN is kept in the named values rather than in a field of its own.
        assertEquals("RO49AAAA1B31007593840000", info._values.get("IBAN"));
    }

    @Test
    void extractsOnlyThePeriod() throws Exception {
        // The period pass stops after the period, so this sample gives no errors and _cif stays
        // null.
        Result result = new Validator().extractPeriod("samples/d110_errors.xml");
        assertEquals(List.of(), result.errors());
        Info info = result.info();
        assertEquals(List.of("L", "7", "7", "2024"), List.of(info._tipPerioada, info._luna, info._perioada, info._an));
        assertEquals(null, info._cif);
    }

    @Test
    void d110Rules() throws Exception {
        // Changing d_temei from 1 to 0 fires three rules, in this order.
        assertEquals(List.of("R5.1", "R6.1", "R7.1"), codes("d_temei=\"1\"", "d_temei=\"0\""));
        // R5 and R17 follow R24 once dif_rest is zeroed.
        assertEquals(List.of("R24", "R5", "R17"), codes("dif_rest=\"30\"", "dif_rest=\"0\""));
        // Replacing each attribute with empty text removes it entirely.
        assertEquals(List.of("R6", "R7"), codes("IBAN=\"RO49AAAA1B31007593840000\"", "", "banca=\"Banca Exemplu\"", ""));
        // Only the control total changes, so R17 is the only rule that fires.
        assertEquals(List.of("R17"), codes("totalPlata_A=\"60\"", "totalPlata_A=\"61\""));
    }

    @Test
    void obligatieRules() throws Exception {
        // Turns the 604 obligation into a second 602 with the same budget code and date. Its
        // nr_evid is rewritten with the ending 044, the same number the r20a test accepts, so that
        // R19 is the only error left.
        assertEquals(List.of("R19"), codes("cod_oblig=\"604\" cod_bugetar=\"20A031800\" scadenta=\"25.08.2024\" nr_evid=\"10604",
                "cod_oblig=\"602\" cod_bugetar=\"20A031800\" scadenta=\"25.08.2024\" nr_evid=\"10602", "046\"", "044\""));
        assertEquals(List.of("R22", "R23"), codes("suma_rest=\"70\"", "suma_rest=\"0\""));
        // totalPlata_A is raised together with dif_plata so that R17 stays quiet and only R23
        // remains.
        assertEquals(List.of("R23"), codes("dif_plata=\"30\"", "dif_plata=\"31\"", "totalPlata_A=\"60\"", "totalPlata_A=\"61\""));
        // The same pairing isolates R24 for dif_rest.
        assertEquals(List.of("R24"), codes("dif_rest=\"30\"", "dif_rest=\"31\"", "totalPlata_A=\"60\"", "totalPlata_A=\"61\""));
    }

    @Test
    void r20a() throws Exception {
        // 602 takes the next month or the first month of the next quarter; another code only the next month
        assertEquals(List.of(), codes("25.10.2024\" nr_evid=\"10602010724251024000037", "25.08.2024\" nr_evid=\"10602010724250824000044"));
        // 25.09.2024 is neither the next month nor the first month of the next quarter.
        assertEquals(List.of("R20a Pentru cod_oblig = 602 scadenta (25.09.2024) trebuie sa fie 25.08.2024 sau 25.10.2024"),
                errors("25.10.2024\" nr_evid=\"10602010724251024000037", "25.09.2024\" nr_evid=\"10602010724250924000045"));
        // For 604 only the next month, 25.08.2024, is allowed.
        assertEquals(List.of("R20a Pentru cod_oblig (604) <> 602 scadenta (25.10.2024) trebuie sa fie 25.08.2024"),
                errors("25.08.2024\" nr_evid=\"10604010724250824000046", "25.10.2024\" nr_evid=\"10604010724251024000039"));
        // December: the next quarter starts in January of the next year
        List<String> december = errors("luna=\"7\"", "luna=\"12\"", "25.10.2024\" nr_evid=\"10602010724251024000037", "25.01.2026\" nr_evid=\"10602011224250126000035");
        assertTrue(december.contains("R20a Pentru cod_oblig = 602 scadenta (25.01.2026) trebuie sa fie 25.01.2025 sau 25.01.2025"), december.toString());
        december = errors("luna=\"7\"", "luna=\"12\"", "25.10.2024\" nr_evid=\"10602010724251024000037", "25.01.2025\" nr_evid=\"10602011224250125000034");
        assertTrue(december.stream().noneMatch(e -> e.startsWith("R20a Pentru cod_oblig = 602")), december.toString());
    }

    @Test
    void r20bChecks() throws Exception {
        // The 602 obligation's nr_evid, 23 characters long. Each variant below breaks one part but
        // keeps a matching last digit, so exactly one message comes out.
        String nrEvid = "10602010724251024000037";
        // Dropping the last character gives 22 characters, which fails the length check alone.
        assertEquals(List.of("R20b nr_evid (1060201072425102400003) trebuie sa aibe lungimea de 23 caractere"),
                errors(nrEvid, nrEvid.substring(0, 22)));
        assertEquals(List.of("R20b nr_evid (20602010724251024000038) - pozitii fixe eronate"),
                errors(nrEvid, "20602010724251024000038"));
        // Positions 3-5 must repeat cod_oblig.
        assertEquals(List.of("R20b nr_evid (10605010724251024000040) - cod obligatie (pozitiile 3-5) nu concorda cod_oblig (602)"),
                errors(nrEvid, "10605010724251024000040"));
        assertEquals(List.of("R20b nr_evid (10602010824251024000038) - perioada raportare eronata"),
                errors(nrEvid, "10602010824251024000038"));
        assertEquals(List.of("R20b nr_evid (10602010724261024000038) - scadenta platii eronata"),
                errors(nrEvid, "10602010724261024000038"));
        // Only the control digit changes.
        assertEquals(List.of("R20b nr_evid (10602010724251024000036) - cifra control eronata"),
                errors(nrEvid, "10602010724251024000036"));
    }

    @Test
    void attributeChecks() throws Exception {
        // d_rec is outside its allowed interval.
        assertEquals(List.of("ATR04"), codes("d_rec=\"0\"", "d_rec=\"2\""));
        // cod_bugetar is not among the allowed values.
        assertEquals(List.of("ATR05"), codes("cod_bugetar=\"20A031800\"", "cod_bugetar=\"20A031801\""));
        // The nr_evid still carries 604, so R20b also fires.
        assertEquals(List.of("ATR05", "R20b"), codes("cod_oblig=\"604\"", "cod_oblig=\"603\""));
        // The IBAN is one character too long.
        assertEquals(List.of("ATR02"), codes("RO49AAAA1B31007593840000", "RO7B7E40252BF6A78EE78B17A"));
        // The required nume_declar attribute is removed.
        assertEquals(List.of("ATR01"), codes("nume_declar=\"Popescu\"", ""));
        // Every occurrence of 25.08.2024 becomes 31.02.2024, which is not a real date.
        assertEquals(List.of("ATR03"), codes("25.08.2024", "31.02.2024"));
        // nr_evid may hold only digits.
        assertEquals(List.of("ATR03"), codes("10604010724250824000046", "1060401072425082400004A"));
        // "5O" uses a letter O, not a zero; R24 fails as well.
        assertEquals(List.of("ATR03", "R24"), codes("suma_dat=\"50\"", "suma_dat=\"5O\""));
        // An attribute outside the element's allowed list.
        assertEquals(List.of("ATR06"), codes("<obligatie cod_oblig=\"602\"", "<obligatie cod=\"1\" cod_oblig=\"602\""));
    }

    @Test
    void structure() throws Exception {
        // The root element in another namespace.
        assertEquals(List.of("STR01"), codes("d110:declaratie:v1", "d110:declaratie:v2"));
        // An obligatie ahead of D110 breaks the order of elements.
        assertEquals(List.of("STR03"), codes("<D110 ", "<obligatie/><D110 "));
        // D110 becomes an empty element, and its content and end tag are turned into a comment,
        // which leaves an order of elements that is not allowed.
        assertEquals(List.of("STR03"), codes("totalPlata_A=\"60\">", "totalPlata_A=\"60\"/><!--", "</D110>", "-->"));
        // An element name that no tag knows.
        assertEquals(List.of("STR02"), codes("<obligatie cod_oblig=\"602\"", "<anexa/><obligatie cod_oblig=\"602\""));
        // An end tag that does not match makes the XML ill-formed, so the parser's error gives
        // XML01.
        assertEquals(List.of("XML01"), codes("</D110>", "</D11>"));
    }
}
