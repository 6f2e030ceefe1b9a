package oracle.glcm.opatch.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.DatatypeConverter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.validation.Schema;

/**
 * Static helpers that read and write the JAXB objects of the XML files.
 */
public class JAXBUtils {

    private JAXBUtils() {
    }

    /**
     * Reads the root object of the file, validating it against the schema when
     * one is given.
     */
    public static <T> T load(Class<T> type, File file, Schema schema) throws JAXBException, IOException {
	Unmarshaller unmarshaller = JAXBContext.newInstance(type).createUnmarshaller();
	unmarshaller.setSchema(schema);
	try (InputStream in = new FileInputStream(file)) {
	    return type.cast(unmarshaller.unmarshal(in));
	}
    }

    /**
     * Writes the root object to the file, making its directory when missing.
     */
    public static void save(Object root, File file) throws JAXBException {
	File dir = file.getAbsoluteFile().getParentFile();
	if (!dir.exists()) {
	    dir.mkdirs();
	}
	Marshaller marshaller = JAXBContext.newInstance(root.getClass()).createMarshaller();
	marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
	marshaller.marshal(root, file);
    }

    /**
     * @return the date as an xs:dateTime value
     */
    public static String printDateTime(Date date) {
	Calendar calendar = Calendar.getInstance();
	calendar.setTime(date);
	return DatatypeConverter.printDateTime(calendar);
    }
}
