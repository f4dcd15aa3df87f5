/*
 * Passes eight strings to a Jamon template at /template/ArticleHeader. doRender stores them in a
 * FeedDetailsData, asks the template manager for an implementation built over that data, lets it
 * write through writeDetails and then resets the proxy. The implementation comes either from the
 * manager's reflective constructImpl given a class, or from the no-argument constructImpl that
 * builds the compiled ArticleHeaderImpl directly.
 */
package templates;

public class ArticleHeaderTemplate
  extends org.jamon.AbstractTemplateProxy 
{
   /**
    * Holds the arguments of one render; each field stays null until doRender sets it.
    */
   public static class FeedDetailsData
     extends org.jamon.AbstractTemplateProxy.ImplData
   {
     public void setArticleDescription(String articleDescription) { m_articleDescription = articleDescription; }
     public String getArticleDescription() { return m_articleDescription; }
     public void setPropertiesLabel(String propertiesLabel) { m_propertiesLabel = propertiesLabel; }
     public String getPropertiesLabel() { return m_propertiesLabel; }
     public void setProperties(String properties) { m_properties = properties; }
     public String getProperties() { return m_properties; }
     public void setAuthors(String authors) { m_authors = authors; }
     public String getAuthors() { return m_authors; }
     public void setArticleAddress(String articleAddress) { m_articleAddress = articleAddress; }
     public String getArticleAddress() { return m_articleAddress; }
     public void setAuthorsLabel(String authorsLabel) { m_authorsLabel = authorsLabel; }
     public String getAuthorsLabel() { return m_authorsLabel; }
     public void setEnclosures(String enclosures) { m_enclosures = enclosures; }
     public String getEnclosures() { return m_enclosures; }
     public void setMessage(String message) { m_message = message; }
     public String getMessage() { return m_message; }
     
     private String m_articleDescription;
     private String m_propertiesLabel;
     private String m_properties;
     private String m_authors;
     private String m_articleAddress;
     private String m_authorsLabel;
     private String m_enclosures;
     private String m_message;
   }
   @Override
   public org.jamon.AbstractTemplateProxy.ImplData getImplData() { return castImplData(); }
   
   @Override
   protected org.jamon.AbstractTemplateProxy.ImplData makeImplData()
   {
     return newImplData();
   }
   
   /**
    * makeImplData goes through this method, so a subclass can supply its own FeedDetailsData
    * subclass.
    */
   protected FeedDetailsData newImplData()
   {
     return new FeedDetailsData();
   }
   
  public ArticleHeaderTemplate(org.jamon.TemplateManager p_manager)
  {
    super(p_manager);
  }
  
  public ArticleHeaderTemplate()
  {
    super("/template/ArticleHeader");
  }
  
  /**
   * The class needs a public constructor taking a TemplateManager and a FeedDetailsData. Runtime
   * exceptions pass through unchanged, while checked ones from reflection, such as a missing
   * constructor or one that throws, are wrapped in a RuntimeException.
   */
  @Override
  public org.jamon.AbstractTemplateImpl constructImpl(Class<? extends org.jamon.AbstractTemplateImpl> p_class)
  {
    try
    {
      return p_class
        .getConstructor(new Class [] { org.jamon.TemplateManager.class, FeedDetailsData.class })
        .newInstance(new Object [] { getTemplateManager(), castImplData() } );
    }
    catch (RuntimeException e) { throw e; }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  @Override
  protected org.jamon.AbstractTemplateImpl constructImpl()
  {
    return new app.feed.template.ArticleHeaderImpl( getTemplateManager(), castImplData());
  }

  public void renderAndFlush(java.io.Writer jamonWriter, String articleDescription, String propertiesLabel, String properties, String authors, String articleAddress, String authorsLabel, String enclosures, String message)
    throws java.io.IOException
  {
    // Flushes only after rendering completes; an IOException from doRender skips the flush.
    doRender(jamonWriter, articleDescription, propertiesLabel, properties, authors, articleAddress, authorsLabel, enclosures, message);
    jamonWriter.flush();
  }

  public void doRender(java.io.Writer jamonWriter, String articleDescription, String propertiesLabel, String properties, String authors, String articleAddress, String authorsLabel, String enclosures, String message)
    throws java.io.IOException
  {
    // All setters run before the implementation is constructed, since it is built over this same
    // data object.
    FeedDetailsData implData = castImplData();
    implData.setArticleDescription(articleDescription);
    implData.setPropertiesLabel(propertiesLabel);
    implData.setProperties(properties);
    implData.setAuthors(authors);
    implData.setArticleAddress(articleAddress);
    implData.setAuthorsLabel(authorsLabel);
    implData.setEnclosures(enclosures);
    implData.setMessage(message);

    // The cast fails with a ClassCastException if the manager supplies an implementation that does
    // not implement FeedDetailsIntf.
    FeedDetailsIntf impl = (FeedDetailsIntf)
      getTemplateManager().constructImpl(this);
    impl.writeDetails(jamonWriter);
    // Runs only when writeDetails returns normally; an IOException leaves the data set.
    reset();
  }

  /**
   * The cast holds for data made through makeImplData, which returns newImplData's
   * FeedDetailsData.
   */
  protected FeedDetailsData castImplData()
  {
    return (FeedDetailsData) super.getImplData();
  }


  public interface FeedDetailsIntf
    extends org.jamon.AbstractTemplateProxy.Intf 
  {
    public void writeDetails(java.io.Writer jamonWriter)
      throws java.io.IOException;
  }

}
