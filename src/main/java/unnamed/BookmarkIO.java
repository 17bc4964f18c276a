/*
 * Bookmarks are read from sites.xml into Category and Site trees through DOM, and written back
 * through a JAXP transformer. read() walks the root's direct category children recursively:
 * sub-categories first, then sites, each site a map of name and value pairs. writeCategory emits
 * them in that same order, with null ids and names left out. A file read with read() and then
 * written keeps its structure.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The bookmarks and their file format, sites.xml:
 *
 * <pre>
 * &lt;sites version="1" keyCheck="..."&gt;
 *   &lt;category id="Site" name="Site"&gt;
 *     &lt;category id="..." name="Default"&gt;
 *       &lt;site&gt;&lt;value name="id"&gt;...&lt;/value&gt;&lt;value name="host"&gt;...&lt;/value&gt;...&lt;/site&gt;
 * </pre>
 */
public class BookmarkIO implements BookmarkList {
	/**
	 * The top-level categories, in file order; getCategories hands out this list itself, not a
	 * copy.
	 */
	private final List categories = new ArrayList();
	private String version;
	private String keyCheck;
	/**
	 * Only affects write(); read() leaves it at UTF-8 whatever the file declares.
	 */
	private String encoding = "UTF-8";

	public static BookmarkList createEmpty() {
		return new BookmarkIO();
	}

	/**
	 * Reads sites.xml and closes the reader.
	 *
	 * @param lenient whether a file that is not sites.xml gives an empty list instead of an error
	 * @throws IOException if the file cannot be read, or is not sites.xml and lenient is false
	 */
	public static BookmarkList read(Reader in, boolean lenient) throws IOException {
		BookmarkIO bl = new BookmarkIO();
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(in));
			Element root = doc.getDocumentElement();
			// Throwing SAXException here sends a wrong root through the same lenient handling as a
			// parse error.
			if (!"sites".equals(root.getTagName()))
				throw new SAXException("Not a sites file: " + root.getTagName());
			// Absent attributes stay null, so write() leaves them out again.
			bl.version = attr(root, "version");
			bl.keyCheck = attr(root, "keyCheck");
			for (Iterator it = children(root, "category").iterator(); it.hasNext();)
				bl.addCategory(readCategory((Element) it.next()));
		} catch (SAXException | ParserConfigurationException e) {
			// When lenient, any categories read before the failure are cleared, but version and
			// keyCheck may already hold values from the root.
			if (!lenient)
				throw new IOException("Invalid sites file: " + e.getMessage(), e);
			bl.categories.clear();
		} finally {
			// The reader is closed on success and on every failure, so callers must not close or
			// reuse it.
			in.close();
		}
		return bl;
	}

	private static String attr(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	/**
	 * Only direct child elements match; a category nested two levels down is not returned for the
	 * outer element.
	 */
	private static List children(Element e, String tag) {
		List list = new ArrayList();
		NodeList nl = e.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n instanceof Element && ((Element) n).getTagName().equals(tag))
				list.add(n);
		}
		return list;
	}

	/**
	 * Recurses once per nesting level; sub-categories are added before the category's sites,
	 * matching the order writeCategory uses.
	 */
	private static Category readCategory(Element e) {
		Category c = CategoryFactory.create();
		c.setId(attr(e, "id"));
		c.setName(attr(e, "name"));
		for (Iterator it = children(e, "category").iterator(); it.hasNext();)
			c.addCategory(readCategory((Element) it.next()));
		for (Iterator it = children(e, "site").iterator(); it.hasNext();) {
			Site s = SiteFactory.create();
			for (Iterator vs = children((Element) it.next(), "value").iterator(); vs.hasNext();) {
				Element v = (Element) vs.next();
				// Each value element becomes one map entry; a second value with the same name
				// replaces the first.
				s.getValues().put(v.getAttribute("name"), v.getTextContent());
			}
			c.addSite(s);
		}
		return c;
	}

	public void write(Writer out) throws IOException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("sites");
			if (version != null)
				root.setAttribute("version", version);
			if (keyCheck != null)
				root.setAttribute("keyCheck", keyCheck);
			doc.appendChild(root);
			for (Iterator it = categories.iterator(); it.hasNext();)
				writeCategory(doc, root, (Category) it.next());
			Transformer t = TransformerFactory.newInstance().newTransformer();
			// With a Writer as the result, this sets the encoding named in the XML declaration;
			// the Writer itself decides the bytes, so the two must agree.
			t.setOutputProperty(OutputKeys.ENCODING, encoding);
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			// An output property of the Apache-derived transformer; a transformer that does not
			// know it may reject it.
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			t.transform(new DOMSource(doc), new StreamResult(out));
		} catch (ParserConfigurationException | TransformerException e) {
			// Configuration and transform errors reach the caller as one IOException type, with
			// the cause kept.
			throw new IOException("Cannot write the sites file: " + e.getMessage(), e);
		} finally {
			// The writer is closed even when writing fails, so a half-written file may be left
			// behind.
			out.close();
		}
	}

	private static void writeCategory(Document doc, Element parent, Category c) {
		Element e = doc.createElement("category");
		if (c.getId() != null)
			e.setAttribute("id", c.getId());
		if (c.getName() != null)
			e.setAttribute("name", c.getName());
		parent.appendChild(e);
		for (Iterator it = c.getSubCategories().iterator(); it.hasNext();)
			writeCategory(doc, e, (Category) it.next());
		for (Iterator it = c.getSites().iterator(); it.hasNext();) {
			Element s = doc.createElement("site");
			e.appendChild(s);
			// Values are written in the map's iteration order, one value element for each entry.
			for (Iterator vs = ((Site) it.next()).getValues().entrySet().iterator(); vs.hasNext();) {
				Map.Entry en = (Map.Entry) vs.next();
				Element v = doc.createElement("value");
				v.setAttribute("name", (String) en.getKey());
				v.setTextContent((String) en.getValue());
				s.appendChild(v);
			}
		}
	}

	public List getCategories() {
		return categories;
	}

	public void addCategory(Category category) {
		categories.add(category);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getKeyCheck() {
		return keyCheck;
	}

	public void setKeyCheck(String keyCheck) {
		this.keyCheck = keyCheck;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
}
