// Stand-in for the org.raltanix.rss feed: the items of one loaded RSS channel, in feed order.
package org.raltanix.rss;

import java.util.ArrayList;
import java.util.List;

public class RSSFeed {

	private final List<RSSItem> items = new ArrayList<RSSItem>();

	public List<RSSItem> getItems() {
		return items;
	}
}
