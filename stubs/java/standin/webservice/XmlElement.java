// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on
// loopback for the start command and the tests, not part of the app.
package standin.webservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in web service (see {@link StandInWebService}): one element of an answer. The app's pull
 * parsers read attributes and child elements, and a few lists the text of their items.
 */
public class XmlElement {
    private final String mName;
    private final Map<String, String> mAttributes = new LinkedHashMap<>();
    private final List<XmlElement> mChildren = new ArrayList<>();
    private String mText = "";

    public XmlElement(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns the attribute's value, or null when it is not set.
     */
    public String get(String attribute) {
        return mAttributes.get(attribute);
    }

    /**
     * Sets an attribute to the value's text and returns this element.
     */
    public XmlElement set(String attribute, Object value) {
        mAttributes.put(attribute, String.valueOf(value));
        return this;
    }

    /**
     * Appends a new empty child and returns the child.
     */
    public XmlElement child(String name) {
        XmlElement child = new XmlElement(name);
        mChildren.add(child);
        return child;
    }

    /**
     * Appends a child built elsewhere and returns this element.
     */
    public XmlElement add(XmlElement child) {
        mChildren.add(child);
        return this;
    }

    /**
     * Sets the element's text (written before its children) and returns this element.
     */
    public XmlElement text(String text) {
        mText = text;
        return this;
    }

    public List<XmlElement> getChildren() {
        return mChildren;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        write(out);
        return out.toString();
    }

    private void write(StringBuilder out) {
        out.append('<').append(mName);

        for (Map.Entry<String, String> attribute : mAttributes.entrySet()) {
            out.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
        }

        if (mChildren.isEmpty() && mText.isEmpty()) {
            out.append("/>");
            return;
        }

        out.append('>').append(escape(mText));

        for (XmlElement child : mChildren) {
            child.write(out);
        }

        out.append("</").append(mName).append('>');
    }

    private static String escape(String value) {
        StringBuilder out = new StringBuilder(value.length());

        for (char c : value.toCharArray()) {
            switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                default:
                    out.append(c);
            }
        }

        return out.toString();
    }
}
