// Stand-in for the org.raltanix.rss item: title, description, link and publication date of one
// RSS 2.0 <item>.
package org.raltanix.rss;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import android.net.Uri;

public class RSSItem {

	private String title, description;
	private Uri link;
	private Date pubDate;

	/** Reads the item's own child elements; a missing one stays null, as does an unreadable date. */
	RSSItem(Element item) {
		for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling()) {
			String text = n.getTextContent().trim();
			if ("title".equals(n.getNodeName()))
				title = text;
			else if ("description".equals(n.getNodeName()))
				description = text;
			else if ("link".equals(n.getNodeName()))
				link = Uri.parse(text);
			else if ("pubDate".equals(n.getNodeName())) {
				try {
					pubDate = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).parse(text);
				} catch (ParseException e) {
				}
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public Uri getLink() {
		return link;
	}

	public Date getPubDate() {
		return pubDate;
	}
}
