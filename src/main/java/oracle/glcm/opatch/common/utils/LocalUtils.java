package oracle.glcm.opatch.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Static helpers that read values out of a DOM document. The file name is only
 * used in log messages.
 */
public class LocalUtils {
    private static final Logger logger = Logger.getLogger(LocalUtils.class.getName());

    private LocalUtils() {
    }

    private static Element getFirst(Node parent, String tag, String filename) {
	NodeList nList = parent instanceof Document ? ((Document) parent).getElementsByTagName(tag)
			: ((Element) parent).getElementsByTagName(tag);
	if (nList.getLength() == 0) {
	    logger.fine(tag + " does not exist in " + filename);
	    return null;
	}
	return (Element) nList.item(0);
    }

    /**
     * @return the attribute of the first element named tag, null where there
     *         is no such element
     */
    public static String getAttribute(Document doc, String tag, String attr, String filename) {
	Element elem = getFirst(doc, tag, filename);
	return elem == null ? null : elem.getAttribute(attr);
    }

    private static List<ArrayList<String>> getAttributes(Element list, String elemTag, List<String> attrNames) {
	List<ArrayList<String>> result = new ArrayList<ArrayList<String>>();
	NodeList elems = list.getElementsByTagName(elemTag);
	for (int i = 0; i < elems.getLength(); i++) {
	    Element elem = (Element) elems.item(i);
	    ArrayList<String> values = new ArrayList<String>();
	    for (String attr : attrNames) {
		values.add(elem.getAttribute(attr));
	    }
	    result.add(values);
	}
	return result;
    }

    /**
     * @return for each elemTag inside the first listTag, its attribute values in
     *         the order of attrNames; an empty list where there is no listTag
     */
    public static List<ArrayList<String>> getAttributes(Document doc, String listTag, String elemTag,
		    List<String> attrNames, String filename) {
	Element list = getFirst(doc, listTag, filename);
	return list == null ? new ArrayList<ArrayList<String>>() : getAttributes(list, elemTag, attrNames);
    }

    /**
     * @return the same as getAttributes for every listTag, one inner list each
     */
    public static List<List<ArrayList<String>>> getAttributesMultiple(Document doc, String listTag, String elemTag,
		    List<String> attrNames, String filename) {
	List<List<ArrayList<String>>> result = new ArrayList<List<ArrayList<String>>>();
	NodeList lists = doc.getElementsByTagName(listTag);
	for (int i = 0; i < lists.getLength(); i++) {
	    result.add(getAttributes((Element) lists.item(i), elemTag, attrNames));
	}
	return result;
    }

    /**
     * @return the trimmed text of the first element named tag, null where absent
     */
    public static String getValue(Document doc, String tag, String filename) {
	Element elem = getFirst(doc, tag, filename);
	return elem == null ? null : elem.getTextContent().trim();
    }

    /**
     * @return the trimmed text of each named child of the first element named
     *         tag, one entry a name, null where absent
     */
    public static List<String> getValues(Document doc, String tag, List<String> childTags, String filename) {
	List<String> result = new ArrayList<String>();
	Element elem = getFirst(doc, tag, filename);
	for (String child : childTags) {
	    Element c = elem == null ? null : getFirst(elem, child, filename);
	    result.add(c == null ? null : c.getTextContent().trim());
	}
	return result;
    }

    public static Boolean getBooleanValue(Document doc, String tag, String filename) {
	String value = getValue(doc, tag, filename);
	return value == null ? null : Boolean.valueOf(value);
    }

    /**
     * Reads a date held in the attributes year, month (Jan..Dec), day, time
     * (HH:mm:ss, a trailing " hrs" allowed) and zone of the first element named tag.
     *
     * @return the date, null where the element is absent or its date can't be read
     */
    public static Calendar getDate(Document doc, String tag, String filename) {
	Element elem = getFirst(doc, tag, filename);
	if (elem == null) {
	    return null;
	}
	String time = elem.getAttribute("time").replace("hrs", "").trim();
	String zone = elem.getAttribute("zone");
	SimpleDateFormat format = new SimpleDateFormat("yyyy MMM d HH:mm:ss", Locale.ENGLISH);
	format.setLenient(false);
	if (!isNullOrEmpty(zone, true)) {
	    format.setTimeZone(TimeZone.getTimeZone(zone.trim()));
	}
	try {
	    Calendar cal = Calendar.getInstance(format.getTimeZone());
	    cal.setTime(format.parse(elem.getAttribute("year") + " " + elem.getAttribute("month") + " "
			    + elem.getAttribute("day") + " " + time));
	    return cal;
	} catch (ParseException pe) {
	    logger.warning("Invalid " + tag + " in " + filename + ": " + pe.getMessage());
	    return null;
	}
    }

    public static boolean isNullOrEmpty(String s, boolean trim) {
	return s == null || (trim ? s.trim() : s).isEmpty();
    }
}
