package com.teldarex.feed;

import com.teldarex.feed2.BuildContext;
import com.teldarex.feed2.BuildException;
import com.teldarex.feed2.FeedException;
import com.teldarex.feed2.FolderContentsProvider;
import com.teldarex.feed2.ItemFilter;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A feed of an OPML file to import: ticked (accepted) or not, its name
 * checked against the others', subscribed by {@link #build()}.
 */
public class Feed {
	private final String name;
	private final String url;
	/**
	 * Every feed starts ticked for the import.
	 */
	private boolean enabled = true;
	private boolean nameValid = true;
	private String error;
	private BuildContext context;

	public Feed(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	/** Whether the feed is ticked for the import */
	public boolean isAccepted() {
		return enabled;
	}

	/** Whether it is ticked and its address is one */
	public boolean isActive() {
		// The address is parsed again on each call, and both conditions must hold.
		return enabled && isValid();
	}

	/** Whether its address is one */
	public boolean isValid() {
		try {
			new URL(url);
			return true;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	public void setNameValid(boolean valid) {
		nameValid = valid;
		// Only a valid name clears the error. Marking it invalid leaves the message to
		// setErrorMessage.
		if (valid) {
			error = null;
		}
	}

	public boolean isNameValid() {
		return nameValid;
	}

	public void setErrorMessage(String message) {
		error = message;
	}

	/** Why the feed can't be imported, or null */
	public String getError() {
		return error;
	}

	/**
	 * Ticks the feed on or off.
	 * 
	 * @param notify
	 *            not used: the collection is told by its caller
	 */
	public void setEnabled(boolean enabled, boolean notify) {
		this.enabled = enabled;
	}

	/**
	 * This must come before build, which takes the target folder from this context.
	 */
	public void prepareBuild(BuildContext buildContext) {
		context = buildContext;
	}

	/** Subscribes the feed into the folder of the build context */
	public void build() throws BuildException {
		try {
			FolderContentsProvider provider = context.getFolder().createProvider();
			provider.setTitle(name);
			provider.addFeed(url, ItemFilter.NONE, false);
			provider.buildFeed();
		} catch (FeedException e) {
			// The feed's name leads the message, as in "News: " followed by the cause's message.
			throw new BuildException(name + ": " + e.getMessage(), e);
		}
	}
}
