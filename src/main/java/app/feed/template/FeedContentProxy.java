/*
 * Renders a feed-level template from nine string inputs. render defers the work, renderFeed writes
 * and then flushes, and renderFeedBody does the writing. renderFeedBody stores each value in the
 * proxy's FeedData, gets an implementation from the TemplateManager, calls writeFeed and then
 * reset. Both construction paths give the implementation the manager and that same FeedData, so
 * the data must be filled in before construction.
 */
package app.feed.template;

import java.io.IOException;
import java.io.Writer;

import org.jamon.AbstractRenderer;
import org.jamon.AbstractTemplateImpl;
import org.jamon.AbstractTemplateProxy;
import org.jamon.Renderer;
import org.jamon.TemplateManager;

public class FeedContentProxy
  extends AbstractTemplateProxy
{

  /**
   * Binds to the supplied manager; the no-argument constructor gives the base class the template
   * path instead.
   */
  public FeedContentProxy(TemplateManager p_manager) {
             super(p_manager);
           }

  public FeedContentProxy() {
             super("/template/FeedContent");
           }

  protected FeedData createFeedData()
  {
    return new FeedData();
  }

  protected FeedData getFeedData() {
    return (FeedData) super.getImplData();
  }

  /**
   * Reflective construction needs a public constructor taking exactly (TemplateManager, FeedData).
   * Unchecked exceptions are rethrown unchanged; checked reflection failures such as
   * NoSuchMethodException or InvocationTargetException are wrapped in RuntimeException.
   */
  @Override
  public AbstractTemplateImpl constructImpl(final Class<? extends AbstractTemplateImpl> p_class) {
    try {
      return p_class
        .getConstructor(TemplateManager.class, FeedData.class)
        .newInstance(getTemplateManager(), getFeedData());
    }
    catch (final RuntimeException ex) {
      throw ex;
    }
    catch (final Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Builds the implementation without reflection, with the same manager and FeedData as the
   * reflective path.
   */
  @Override
  protected AbstractTemplateImpl constructImpl() {
    return new FeedTemplate(getTemplateManager(), getFeedData());
  }

  /**
   * Nothing is written here; the returned Renderer calls renderFeed, and therefore flushes, each
   * time renderTo is invoked.
   */
  public Renderer render(final String description, final String copyright, final String language, final String feedUrl, final String imageUrl, final String copyrightLabel, final String languageLabel, final String pubDate, final String pubDateLabel)
  {
    return new AbstractRenderer() {
      @Override
      public void renderTo(final Writer jamonWriter)
        throws IOException
      {
        renderFeed(jamonWriter, description, copyright, language, feedUrl, imageUrl, copyrightLabel, languageLabel, pubDate, pubDateLabel   );
      }
    }
    ;
  }

  /**
   * renderFeedBody followed by a flush; renderFeedBody alone leaves flushing to the caller.
   */
  public void renderFeed(final Writer jamonWriter, final String description, final String copyright, final String language, final String feedUrl, final String imageUrl, final String copyrightLabel, final String languageLabel, final String pubDate, final String pubDateLabel)
    throws IOException
  {
    renderFeedBody(jamonWriter, description, copyright, language, feedUrl, imageUrl, copyrightLabel, languageLabel, pubDate, pubDateLabel);
    jamonWriter.flush();
  }

  public void renderFeedBody(final Writer jamonWriter, final String description, final String copyright, final String language, final String feedUrl, final String imageUrl, final String copyrightLabel, final String languageLabel, final String pubDate, final String pubDateLabel)
    throws IOException
  {
    // All nine setters run before constructImpl because the implementation reads the FeedData it
    // is given at construction. A null argument is stored as null. The cast throws
    // ClassCastException if the manager returns an implementation not implementing
    // FeedContentIntf.
    final FeedData feedData = getFeedData();
    feedData.setDescription(description);
    feedData.setCopyright(copyright);
    feedData.setLanguage(language);
    feedData.setFeedUrl(feedUrl);
    feedData.setImageUrl(imageUrl);
    feedData.setCopyrightLabel(copyrightLabel);
    feedData.setLanguageLabel(languageLabel);
    feedData.setPubDate(pubDate);
    feedData.setPubDateLabel(pubDateLabel);
    ((FeedContentIntf) getTemplateManager().constructImpl(this)).writeFeed(jamonWriter);
    // Reached only when writeFeed returns normally; an IOException skips reset and leaves this
    // call's values in the FeedData.
    reset();
  }

  /**
   * Same object as getFeedData; its cast holds because makeImplData below creates a FeedData.
   */
  @Override
  public org.jamon.AbstractTemplateProxy.ImplData getImplData() {
    return getFeedData();
  }

  /**
   * The base class creates its data object through this method, which is what keeps the FeedData
   * casts in this class valid.
   */
  @Override
  protected org.jamon.AbstractTemplateProxy.ImplData makeImplData() {
    return createFeedData();
  }

  public static final String templateSignature = "3791FEF43BEDB9A2BDCEA6E8C06F2A3F";

  public static final int templateVersion = 0;

  /**
   * Nine names matching the parameter order of render and renderFeedBody, and argumentTypes lists
   * String for each; the optional-argument arrays are empty.
   */
  public static final String[] paramNames = { "description", "copyright", "language", "feedUrl", "imageUrl", "copyrightLabel", "languageLabel", "pubDate", "pubDateLabel"  };

  public static final String[] optionalArgumentNames = {  };

  public static final String[] optionalArgumentTypes = {  };

  public static final String[] optionalArgumentDefaults = {  };

  public static final String[] argumentDefaults = {  };

  public static final String[] argumentDescriptions = {  };

  public static final String[] argumentTypes = { "String", "String", "String", "String", "String", "String", "String", "String", "String"  };

  public static final int revision = 0;

  /**
   * Mutable holder for one rendering's nine strings; each setter overwrites the previous value, so
   * a reused proxy keeps earlier values until they are set again.
   */
  protected static class FeedData
    extends AbstractTemplateProxy.ImplData
  {

    private String description;
    public void setDescription(final String p_value)
    {
      description = p_value;
    }

    public String getDescription()
    {
      return description;
    }

    private String copyright;
    public void setCopyright(final String p_value)
    {
      copyright = p_value;
    }

    public String getCopyright()
    {
      return copyright;
    }

    private String language;
    public void setLanguage(final String p_value)
    {
      language = p_value;
    }

    public String getLanguage()
    {
      return language;
    }

    private String feedUrl;
    public void setFeedUrl(final String p_value)
    {
      feedUrl = p_value;
    }

    public String getFeedUrl()
    {
      return feedUrl;
    }

    private String imageUrl;
    public void setImageUrl(final String p_value)
    {
      imageUrl = p_value;
    }

    public String getImageUrl()
    {
      return imageUrl;
    }

    private String copyrightLabel;
    public void setCopyrightLabel(final String p_value)
    {
      copyrightLabel = p_value;
    }

    public String getCopyrightLabel()
    {
      return copyrightLabel;
    }

    private String languageLabel;
    public void setLanguageLabel(final String p_value)
    {
      languageLabel = p_value;
    }

    public String getLanguageLabel()
    {
      return languageLabel;
    }

    private String pubDate;
    public void setPubDate(final String p_value)
    {
      pubDate = p_value;
    }

    public String getPubDate()
    {
      return pubDate;
    }

    private String pubDateLabel;
    public void setPubDateLabel(final String p_value)
    {
      pubDateLabel = p_value;
    }

    public String getPubDateLabel()
    {
      return pubDateLabel;
    }

  }

  /**
   * The cast in renderFeedBody requires the implementation to provide writeFeed, which writes the
   * output for the FeedData it was constructed with.
   */
  protected interface FeedContentIntf
    extends AbstractTemplateProxy.Intf
  {

    void writeFeed(Writer jamonWriter)
        throws IOException;

  }

}
