// Stand-in for the org.raltanix.rss RSS reader: loads an RSS 2.0 feed over java.net.URL and reads
// its items with the JDK DOM parser.
package org.raltanix.rss;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RSSReader {

	public RSSFeed load(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("item");
			RSSFeed feed = new RSSFeed();
			for (int i = 0; i < items.getLength(); i++)
				feed.getItems().add(new RSSItem((Element) items.item(i)));
			return feed;
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		} catch (SAXException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
	}
}
