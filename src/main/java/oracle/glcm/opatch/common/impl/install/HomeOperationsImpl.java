/*
 * Keeps the patch inventory of one Oracle home as a DOM document, loaded in the constructor and
 * held for the life of the object. processPatch rejects a patch whose id or UPI is already listed.
 * addPatchToInventory appends a patch element to the document in memory. saveInventory writes the
 * whole document back to the file. Nothing reaches disk until saveInventory runs, but processPatch
 * already sees patches added earlier on the same object.
 */
package oracle.glcm.opatch.common.impl.install;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import oracle.glcm.opatch.common.api.ComponentCheckResult;
import oracle.glcm.opatch.common.api.PatchInstallException;
import oracle.glcm.opatch.common.api.install.ComponentInfo;
import oracle.glcm.opatch.common.api.install.HomeOperations;
import oracle.glcm.opatch.common.api.install.PatchInfo;
import oracle.glcm.opatch.common.utils.LocalUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The operations on an Oracle home, over its patch inventory inventory/patches.xml.
 */
public class HomeOperationsImpl implements HomeOperations
{
    /**
     * The path is relative to the Oracle home and built with the platform separator.
     */
    private static final String PATCHES_XML = "inventory" + File.separator + "patches.xml";
    private static final String PATCHES = "patches";
    private static final String PATCH = "patch";

    private final File _inventoryFile;
    private final Document _doc;

    /**
     * When patches.xml is missing, the document starts as a bare patches root, so the other
     * methods work unchanged. The file itself appears only when saveInventory runs.
     */
    HomeOperationsImpl(String oracleHome) throws PatchInstallException
    {
        _inventoryFile = new File(oracleHome, PATCHES_XML);
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            if (_inventoryFile.exists()) {
                _doc = builder.parse(_inventoryFile);
                // drop the indentation read back from the file, the transformer indents anew
                NodeList blanks = (NodeList) XPathFactory.newInstance().newXPath()
                    .evaluate("//*[*]/text()[normalize-space()='']", _doc, XPathConstants.NODESET);
                // The XPath matches only blank text under elements that have element children.
                // Text in leaf elements such as description is kept.
                for (int i = 0; i < blanks.getLength(); i++) {
                    blanks.item(i).getParentNode().removeChild(blanks.item(i));
                }
            } else {
                _doc = builder.newDocument();
                _doc.appendChild(_doc.createElement(PATCHES));
            }
        } catch (ParserConfigurationException | SAXException | IOException | XPathExpressionException e) {
            // Parser, I/O and XPath failures all surface as one PatchInstallException that names
            // the file.
            throw new PatchInstallException("Failed to read the patch inventory " + _inventoryFile, e);
        }
    }

    @Override
    public void processPatch(PatchInfo patchInfo) throws PatchInstallException
    {
        // Only patch elements inside the first patches element are read. Each one comes back as
        // [id, upi], so get(0) is the id and get(1) the UPI. A missing attribute reads as an empty
        // string.
        for (ArrayList<String> patch : LocalUtils.getAttributes(_doc, PATCHES, PATCH, Arrays.asList("id", "upi"),
                                                                PATCHES_XML)) {
            // Matching either the id or the UPI is enough. For example, a listed patch with id 123
            // and UPI 456 rejects a new patch with id 999 and UPI 456.
            if (patch.get(0).equals(patchInfo.getPatchId()) || patch.get(1).equals(patchInfo.getPatchUpi())) {
                throw new PatchInstallException("Patch " + patchInfo.getPatchId() + " (UPI " + patchInfo.getPatchUpi()
                                                + ") is already in the patch inventory " + _inventoryFile);
            }
        }
    }

    @Override
    public void addPatchToInventory(PatchInfo patchInfo)
    {
        Element patch = _doc.createElement(PATCH);
        patch.setAttribute("id", patchInfo.getPatchId());
        patch.setAttribute("upi", patchInfo.getPatchUpi());
        patch.setAttribute("metadata", String.valueOf(patchInfo.isMetaDataPatch()));
        // Without an applied date, the current time is recorded.
        Calendar applied = patchInfo.getAppliedDate() != null ? patchInfo.getAppliedDate() : Calendar.getInstance();
        // The date is written as xs:dateTime text.
        patch.setAttribute("applied_date", DatatypeConverter.printDateTime(applied));
        Element description = _doc.createElement("description");
        description.setTextContent(patchInfo.getDescription());
        patch.appendChild(description);
        if (patchInfo.getBugList() != null) {
            for (String number : patchInfo.getBugList()) {
                Element bug = _doc.createElement("bug");
                bug.setAttribute("number", number);
                patch.appendChild(bug);
            }
        }
        // Only the ComponentInfo key of each entry is written; the ComponentCheckResult value is
        // not stored. A null bug list or component map adds no children.
        if (patchInfo.getPatchComponents() != null) {
            for (Map.Entry<ComponentInfo, ComponentCheckResult> entry : patchInfo.getPatchComponents().entrySet()) {
                Element component = _doc.createElement("component");
                component.setAttribute("name", entry.getKey().getName());
                component.setAttribute("version", entry.getKey().getVersion());
                component.setAttribute("patch_level", entry.getKey().getPatchLevel());
                patch.appendChild(component);
            }
        }
        // The element goes under the document root, and only in memory.
        _doc.getDocumentElement().appendChild(patch);
    }

    @Override
    public void saveInventory() throws PatchInstallException
    {
        // The directory is the home's inventory directory, created on the first save when it is
        // missing.
        File dir = _inventoryFile.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            throw new PatchInstallException("Cannot create directory " + dir);
        }
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Indenting here pairs with the constructor's removal of blank text, so rereading and
            // rewriting the file doesn't pile up blank lines.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(_doc), new StreamResult(_inventoryFile));
        } catch (TransformerException te) {
            throw new PatchInstallException("Failed to write the patch inventory " + _inventoryFile, te);
        }
    }
}
