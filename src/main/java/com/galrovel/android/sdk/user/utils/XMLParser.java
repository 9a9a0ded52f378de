/*
 * Turns an XML stream into nested maps with a pull parser. paraserXML moves to the root start tag
 * and stores the root's name against what parseElement returns, and parseElement recurses into
 * each child. Attributes are ignored.
 */
package com.galrovel.android.sdk.user.utils;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLParser {

	/**
	 * 解析XML：根元素名对应其内容；有子元素的元素转为子元素名到内容的Map，叶子元素为其文本
	 */
	public static Map<String, Object> paraserXML(InputStream in) throws IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// nextTag skips the prolog and whitespace. If the first event is other text it throws,
			// and that error is rethrown as an IOException.
			parser.nextTag();
			Map<String, Object> data = new HashMap<String, Object>();
			data.put(parser.getName(), parseElement(parser));
			return data;
		} catch (XmlPullParserException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
	}

	private static Object parseElement(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		Map<String, Object> children = new HashMap<String, Object>();
		StringBuilder text = new StringBuilder();
		int eventType;
		while ((eventType = parser.next()) != XmlPullParser.END_TAG
				&& eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String name = parser.getName();
				// The recursive call consumes everything up to the child's end tag. A repeated
				// child name replaces the earlier value, so <b>1</b><b>2</b> gives {b=2}.
				children.put(name, parseElement(parser));
			} else if (eventType == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		// Once any child exists, text beside the children, such as whitespace between them, is
		// dropped. An empty element yields an empty string.
		return children.isEmpty() ? text.toString() : children;
	}
}
