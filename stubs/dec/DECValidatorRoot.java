/*
 * Stand-in for the validation framework that loads this validator (package dec):
 * the base of a version's ValidatorImpl. It reads a document with a namespace aware SAX parser,
 * checks its elements against the tags and the precedence table, hands each element to the
 * subclass, and gives it the attribute cursor that the nextAttribute methods read.
 */
package dec;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class DECValidatorRoot {
    private static final DateTimeFormatter DATE_FORMAT =
            DateTimeFormatter.ofPattern("dd.MM.uuuu").withResolverStyle(ResolverStyle.STRICT);

    public Info _info;
    // 1: only the period is extracted; the subclass turns it into 2 at the root tag, and the pass stops
    public int _extractValuesFlag;
    public boolean _writeDB;
    public long _integerValue;
    public boolean _attributeOK;
    public Date _dateValue;

    Object _params;
    final List<DECError> _errors = new ArrayList<>();

    private DECTag[] _tags;
    private long[] _precedenceTable;
    private String _namespace;
    private int[] _counts;
    private long _lastEvent;
    private String _tag = "";
    private Locator _locator;
    private Attributes _attributes;
    private Set<String> _attribList;
    private boolean _newAttribList;

    /** Thrown to stop reading the document. */
    private static class Stop extends SAXException {
    }

    protected void init(DECTag[] tags, long[] precedenceTable, String namespace) {
        _tags = tags;
        _precedenceTable = precedenceTable;
        _namespace = namespace;
    }

    public Object getParams() {
        return _params;
    }

    // An event is the start or the end of a tag; 0 stands for no event before the first one.
    private static long event(int tagId, boolean end) {
        return 2L * tagId + (end ? 2 : 1);
    }

    private static long step(int tagId, boolean end, int previousId, boolean previousEnd) {
        return event(tagId, end) << 32 | event(previousId, previousEnd);
    }

    public static long start(int tagId) {
        return event(tagId, false) << 32;
    }

    public static long startStart(int tagId, int previousId) {
        return step(tagId, false, previousId, false);
    }

    public static long startEnd(int tagId, int previousId) {
        return step(tagId, false, previousId, true);
    }

    public static long endEnd(int tagId, int previousId) {
        return step(tagId, true, previousId, true);
    }

    public static long endStart(int tagId, int previousId) {
        return step(tagId, true, previousId, false);
    }

    void validate(String file, Info info) {
        _info = info;
        _counts = new int[_tags.length];
        initializareDocument();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new File(file), new Handler());
            for (DECTag tag : _tags)
                if (_counts[tag._id] < tag._minCount || tag._maxCount >= 0 && _counts[tag._id] > tag._maxCount)
                    addError(1, "STR04", "", fillParams("Elementul @0@ apare de @1@ ori, permis intre @2@ si @3@",
                            new Object[] { tag._name, _counts[tag._id], tag._minCount, tag._maxCount }));
        } catch (Stop e) {
            // the pass was stopped on purpose
        } catch (Exception e) {
            _errors.add(new DECError(1, "XML01", "Fisier XML eronat", e.toString(), _tag,
                    e instanceof SAXParseException p ? p.getLineNumber() : 0));
        }
        finalizareDocument(_info);
    }

    private class Handler extends DefaultHandler {
        @Override
        public void setDocumentLocator(Locator locator) {
            _locator = locator;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            int id = tagEvent(uri, localName, false);
            _counts[id]++;
            _attributes = attributes;
            validareStartTag(id);
            if (_extractValuesFlag == 2)
                throw new Stop();
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            validareEndTag(tagEvent(uri, localName, true));
        }
    }

    /** Finds the element's tag and checks that the step to it is allowed; stops the pass when not. */
    private int tagEvent(String uri, String name, boolean end) throws Stop {
        _tag = name;
        DECTag tag = null;
        for (DECTag t : _tags)
            if (t._name.equals(name))
                tag = t;
        if (tag == null)
            stop("STR02", fillParams("Element necunoscut: @0@", new Object[] { name }));
        if (tag._root && !uri.equals(_namespace))
            stop("STR01", fillParams("Elementul @0@ nu este in spatiul de nume @1@", new Object[] { name, _namespace }));
        long event = event(tag._id, end);
        long step = event << 32 | _lastEvent;
        _lastEvent = event;
        for (long allowed : _precedenceTable)
            if (allowed == step)
                return tag._id;
        stop("STR03", fillParams("Elementul @0@ nu este permis in aceasta pozitie", new Object[] { name }));
        return -1;
    }

    private void stop(String code, String text) throws Stop {
        addError(1, code, "Structura eronata", text);
        throw new Stop();
    }

    public void addError(int severity, String code, String shortText, String text) {
        _errors.add(new DECError(severity, code, shortText, text, _tag,
                _locator == null ? 0 : _locator.getLineNumber()));
    }

    public String fillParams(String text, Object[] params) {
        for (int i = 0; i < params.length; i++)
            text = text.replace("@" + i + "@", String.valueOf(params[i]));
        return text;
    }

    public char[] getBinaryValues(String digits) {
        char[] values = digits.toCharArray();
        for (int i = 0; i < values.length; i++)
            values[i] -= '0';
        return values;
    }

    public String adjustString(String value) {
        return value == null ? "" : value;
    }

    /**
     * null starts a new list of the names that checkTag asks for; a list saved before is used as it
     * is.
     */
    @SuppressWarnings("unchecked")
    public void initializeAtribList(Object attribList) {
        _newAttribList = attribList == null;
        _attribList = _newAttribList ? new HashSet<>() : (Set<String>) attribList;
    }

    /** Each attribute that is not in the list is an error; gives the list when it is new, else null. */
    public Object finalizeAttribCheck() {
        for (int i = 0; i < _attributes.getLength(); i++)
            if (!_attribList.contains(_attributes.getQName(i)))
                rule("ATR06", "Atributul @0@ nu este permis", _attributes.getQName(i));
        return _newAttribList ? _attribList : null;
    }

    /** type: 1 whole number, 3 date dd.MM.yyyy, 4 text; maxLength 0 has no limit; required 1: present, not empty. */
    public String nextAttribute(String name, int maxLength, int type, int required) {
        _attributeOK = true;
        _integerValue = 0;
        _dateValue = null;
        if (_newAttribList)
            _attribList.add(name);
        String value = _attributes.getValue(name);
        if (value == null || value.isEmpty()) {
            if (required == 1)
                rule("ATR01", "Atributul @0@ lipseste sau este gol", name);
        } else if (maxLength > 0 && value.length() > maxLength)
            rule("ATR02", "Atributul @0@ (@1@) are mai mult de @2@ caractere", name, value, maxLength);
        else if (type == 1)
            try {
                _integerValue = Long.parseLong(value);
            } catch (NumberFormatException e) {
                rule("ATR03", "Atributul @0@ (@1@) nu este numar intreg", name, value);
            }
        else if (type == 3)
            try {
                _dateValue = Date.from(LocalDate.parse(value, DATE_FORMAT).atStartOfDay(ZoneId.systemDefault()).toInstant());
            } catch (DateTimeParseException e) {
                rule("ATR03", "Atributul @0@ (@1@) nu este o data zz.ll.aaaa", name, value);
            }
        return value;
    }

    public String nextAttributeInInterval(long min, long max, String name, int maxLength, int type, int required) {
        String value = nextAttribute(name, maxLength, type, required);
        if (checked(value) && (_integerValue < min || _integerValue > max))
            rule("ATR04", "Atributul @0@ (@1@) nu este intre @2@ si @3@", name, value, min, max);
        return value;
    }

    public String nextAttributeInList(Long[] sortedList, String name, int maxLength, int type, int required) {
        String value = nextAttribute(name, maxLength, type, required);
        return inList(sortedList, _integerValue, name, value);
    }

    public String nextAttributeInList(String[] sortedList, String name, int maxLength, int type, int required) {
        String value = nextAttribute(name, maxLength, type, required);
        return inList(sortedList, value, name, value);
    }

    private String inList(Object[] sortedList, Object key, String name, String value) {
        if (checked(value) && Arrays.binarySearch(sortedList, key) < 0)
            rule("ATR05", "Atributul @0@ (@1@) nu este in lista valorilor permise", name, value);
        return value;
    }

    public String nextAttributeStringAsLong(String name, int maxLength, int required) {
        String value = nextAttribute(name, maxLength, 4, required);
        if (checked(value) && !value.matches("[0-9]+"))
            rule("ATR03", "Atributul @0@ (@1@) trebuie sa contina doar cifre", name, value);
        return value;
    }

    /** true when the value is there and has passed the checks so far */
    private boolean checked(String value) {
        return _attributeOK && value != null && !value.isEmpty();
    }

    private void rule(String code, String text, Object... params) {
        _attributeOK = false;
        addError(1, code, "Atribut eronat", fillParams(text, params));
    }

    public abstract void initializareDocument();

    public abstract int validareStartTag(int tagId);

    public abstract int validareEndTag(int tagId);

    public abstract void finalizareDocument(Info info);

    protected abstract DECDbAccessRoot getDbAccess();

    protected abstract void endDeclaratie(int status);
}
