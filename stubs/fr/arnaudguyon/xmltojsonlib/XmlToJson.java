// Replacement for the XML-to-JSON library fr.arnaudguyon.xmltojsonlib.XmlToJson (no registry
// serves it), over XmlPullParser and org.json. An element becomes a key; its attributes and child
// elements become the keys of its object, repeated children an array; its text is the value
// itself when it has nothing else, else it goes under "content".
package fr.arnaudguyon.xmltojsonlib;

import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Builder.build finds the first start tag and passes it to readElement. readElement recurses into
 * each child element and turns a second child of the same name into an array. Attributes and
 * children share one object, so an attribute and a child with the same name also end up together
 * in an array. All text stays a string. toString and toFormattedString only print the object that
 * was kept.
 */
public class XmlToJson {

    private static final String CONTENT = "content";
    private static final String DEFAULT_INDENT = "   ";

    private final JSONObject json;

    private XmlToJson(JSONObject json) {
        this.json = json;
    }

    public static class Builder {
        private final String xml;

        public Builder(String xml) {
            this.xml = xml;
        }

        /**
         * An XML that cannot be read gives an empty object.
         */
        public XmlToJson build() {
            JSONObject root = new JSONObject();
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(xml));
                int event = parser.getEventType();
                while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                    event = parser.next();
                }
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    root.put(name, readElement(parser));
                }
            } catch (XmlPullParserException | IOException | JSONException e) {
                return new XmlToJson(new JSONObject());
            }
            return new XmlToJson(root);
        }

        /**
         * Reads the element the parser stands on, up to its end tag.
         */
        private static Object readElement(XmlPullParser parser)
                throws XmlPullParserException, IOException, JSONException {
            JSONObject object = new JSONObject();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                object.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            int event = parser.next();
            while (event != XmlPullParser.END_TAG) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    Object child = readElement(parser);
                    Object existing = object.opt(name);
                    if (existing == null) {
                        object.put(name, child);
                    } else if (existing instanceof JSONArray) {
                        ((JSONArray) existing).put(child);
                    } else {
                        object.put(name, new JSONArray().put(existing).put(child));
                    }
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                }
                event = parser.next();
            }
            String content = text.toString().trim();
            if (object.length() == 0) {
                return content;
            }
            if (!content.isEmpty()) {
                object.put(CONTENT, content);
            }
            return object;
        }
    }

    @Override
    public String toString() {
        return json.toString();
    }

    public String toFormattedString() {
        return toFormattedString(DEFAULT_INDENT);
    }

    /**
     * One indent per level of nesting.
     */
    public String toFormattedString(String indent) {
        String formatted;
        try {
            // With toString(1), org.json indents by one space per level, so the loop below counts
            // leading spaces as the depth and puts one indent in place of each space. Escaping
            // keeps raw newlines out of string values, and every line, the last included, ends
            // with a newline.
            formatted = json.toString(1);
        } catch (JSONException e) {
            return json.toString();
        }
        StringBuilder out = new StringBuilder();
        for (String line : formatted.split("\n")) {
            int depth = 0;
            while (depth < line.length() && line.charAt(depth) == ' ') {
                depth++;
            }
            for (int i = 0; i < depth; i++) {
                out.append(indent);
            }
            out.append(line.substring(depth)).append('\n');
        }
        return out.toString();
    }
}
