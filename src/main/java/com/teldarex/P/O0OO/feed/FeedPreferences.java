/*
 * Holds a feed's settings, starting from the stored properties and writing each put through to the
 * store under the feed's id. The value is set in memory first, so a failed write is only logged
 * and the value stays set for this run.
 */
package com.teldarex.P.O0OO.feed;

import com.teldarex.core.dao.DaoException;
import com.teldarex.feed2.DefaultAttributes;
import com.teldarex.feed2.FeedSettings;
import com.teldarex.persistence.dao.DaoFactory;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The settings of a feed; those of a stored feed are stored as they change.
 */
class FeedPreferences extends DefaultAttributes implements FeedSettings {
	private static final Logger logger = Logger.getLogger(FeedPreferences.class);
	private final Long feedId;
	private final DaoFactory dao;

	FeedPreferences(Long feedId, DaoFactory dao, Properties stored) {
		super(stored);
		this.feedId = feedId;
		this.dao = dao;
	}

	@Override
	public void put(String key, String value) {
		super.put(key, value);
		// A null factory keeps the settings in memory only.
		if (null != dao) {
			try {
				dao.getFolderDao().saveSetting(feedId, key, value);
			} catch (DaoException e) {
				logger.error("Could not store the setting " + key + " of feed " + feedId, e);
			}
		}
	}
}
