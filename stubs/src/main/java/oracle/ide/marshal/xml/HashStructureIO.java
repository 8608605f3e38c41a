package oracle.ide.marshal.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.ListStructure;

/**
 * Stand-in for the host IDE's HashStructureIO: writes a HashStructure to an XML file and reads it
 * back. A string is a value element, a nested structure a hash element, a list a list element of
 * item elements; each entry's key is its n attribute.
 */
public final class HashStructureIO {
    private final String namespace;
    private final String root;

    public HashStructureIO(String namespace, String root) {
        this.namespace = namespace;
        this.root = root;
    }

    public Object load(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return read(factory.newDocumentBuilder().parse(in).getDocumentElement());
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Cannot read " + url, e);
        }
    }

    public void save(URL url, HashStructure hs) throws IOException {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element top = doc.createElementNS(namespace, root);
            doc.appendChild(top);
            write(hs, top);
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(doc), new StreamResult(new File(url.toURI())));
        } catch (ParserConfigurationException | TransformerException | URISyntaxException e) {
            throw new IOException("Cannot write " + url, e);
        }
    }

    private void write(HashStructure hs, Element parent) {
        for (String key : hs.keySet()) {
            Object value = hs.get(key);
            Element e = child(parent, value instanceof HashStructure ? "hash" :
                                      value instanceof ListStructure ? "list" : "value");
            e.setAttribute("n", key);
            if (value instanceof HashStructure) {
                write((HashStructure)value, e);
            } else if (value instanceof ListStructure) {
                for (String item : (ListStructure)value) {
                    child(e, "item").setTextContent(item);
                }
            } else {
                e.setTextContent((String)value);
            }
        }
    }

    private Element child(Element parent, String name) {
        Element e = parent.getOwnerDocument().createElementNS(namespace, name);
        parent.appendChild(e);
        return e;
    }

    private static HashStructure read(Element parent) {
        HashStructure hs = HashStructure.newInstance();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element e = (Element)nodes.item(i);
            String key = e.getAttribute("n");
            if ("hash".equals(e.getLocalName())) {
                hs.putHashStructure(key, read(e));
            } else if ("list".equals(e.getLocalName())) {
                ListStructure list = hs.getOrCreateListStructure(key);
                NodeList items = e.getElementsByTagNameNS("*", "item");
                for (int j = 0; j < items.getLength(); j++) {
                    list.add(items.item(j).getTextContent());
                }
            } else {
                hs.putString(key, e.getTextContent());
            }
        }
        return hs;
    }
}
