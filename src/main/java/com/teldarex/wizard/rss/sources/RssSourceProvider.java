/*
 * Builds the list of selectable sources. Two UrlRssSource entries come first, read from the fixed
 * keys defaultOpml and bloglines. It then adds a ConfiguredRssSource for each key in the
 * pipe-separated selectableSources message whose ".type" value equals CONFIGURED_SOURCE_TYPE. Keys
 * with any other type are skipped. Entries accumulate in the same field list on every call.
 */
package com.teldarex.wizard.rss.sources;

import com.teldarex.wizard.rss.RssSource;
import com.teldarex.wizard.rss.SourceProvider;
import com.teldarex.core.Messages;
import com.teldarex.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RssSourceProvider implements SourceProvider {

	private static final Object CONFIGURED_SOURCE_TYPE = "mioritics";

	private Messages context;
	private List<RssSource> sources;

	public RssSourceProvider(Messages context) {
		this.context = context;
		this.sources = new ArrayList<RssSource>();
	}

	public List<RssSource> getSources() {

		String selectableSourceStr = context.getString("selectableSources");

		UrlRssSource source = new UrlRssSource(context, "defaultOpml");
		sources.add(source);

		source = new UrlRssSource(context, "bloglines");

		sources.add(source);

		String[] keys = StringUtils.tokenize(selectableSourceStr, "|");

		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			String typeKey = key + ".type";

			// The comparison is String.equals against the constant's string value, so only an
			// exact, case-sensitive match adds a source.
			if (context.getString(typeKey).equals(CONFIGURED_SOURCE_TYPE)) {
				RssSource aSource = new ConfiguredRssSource(key, context);
				sources.add(aSource);
			}

		}

		return sources;
	}

}
