/*
 * Stand-in for fr.arnaudguyon.xmltojsonlib.XmlToJson (not served here): turns an XML document into
 * an org.json.JSONObject {rootName: value}. An element with neither attributes nor child elements
 * becomes its text (a string); any other element becomes an object holding its attributes (as
 * strings), its child elements by name (a repeated name gives an array, in document order) and
 * its non-blank text under "content". Text is trimmed. XML that does not parse gives null.
 */
package fr.arnaudguyon.xmltojsonlib;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;

public class XmlToJson {

    private static final String CONTENT = "content";

    private final JSONObject mJson;

    private XmlToJson(JSONObject json) {
        mJson = json;
    }

    public JSONObject toJson() {
        return mJson;
    }

    public static class Builder {

        private final String mXml;

        public Builder(String xml) {
            mXml = xml;
        }

        public XmlToJson build() {
            try {
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser parser = factory.newPullParser();
                parser.setInput(new StringReader(mXml));
                int event = parser.next();
                while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                    event = parser.next();
                }
                JSONObject json = new JSONObject();
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    json.put(name, readElement(parser));
                }
                return new XmlToJson(json);
            } catch (XmlPullParserException | IOException | JSONException | RuntimeException e) {
                Log.e("XmlToJson", "cannot convert the XML", e);
                return new XmlToJson(null);
            }
        }

        /** The parser is on the element's START_TAG; leaves it on its END_TAG. */
        private static Object readElement(XmlPullParser parser)
                throws XmlPullParserException, IOException, JSONException {
            JSONObject object = new JSONObject();
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                object.put(parser.getAttributeName(i), parser.getAttributeValue(i));
            }
            StringBuilder text = new StringBuilder();
            int event;
            while ((event = parser.next()) != XmlPullParser.END_TAG) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    add(object, name, readElement(parser));
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_DOCUMENT) {
                    throw new XmlPullParserException("unexpected end of document");
                }
            }
            String content = text.toString().trim();
            if (object.length() == 0) {
                return content;
            }
            if (content.length() > 0) {
                add(object, CONTENT, content);
            }
            return object;
        }

        private static void add(JSONObject object, String name, Object value) throws JSONException {
            Object current = object.opt(name);
            if (current == null) {
                object.put(name, value);
            } else if (current instanceof JSONArray) {
                ((JSONArray) current).put(value);
            } else {
                object.put(name, new JSONArray().put(current).put(value));
            }
        }
    }
}
