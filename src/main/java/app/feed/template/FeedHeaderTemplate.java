/*
 * Jamon proxy that renders a template from five arguments: three labels or names, an address and a
 * boolean flag. Callers go through render or renderAndFlush, and both end in doRender. doRender
 * stores the arguments in this proxy's ImplData, has the TemplateManager build an implementation
 * that receives that same ImplData, casts it to FeedHeaderBody and lets it write the output.
 * Because the arguments travel through the shared ImplData rather than as parameters, they must be
 * set before the implementation is constructed.
 */
package app.feed.template;

public class FeedHeaderTemplate
  extends org.jamon.AbstractTemplateProxy 
{
   /**
    * Holder with one getter and setter per argument. The implementation receives this object in
    * its constructor and reads the arguments from it.
    */
   protected static class ImplData
     extends org.jamon.AbstractTemplateProxy.ImplData
   {
     public void setFeedLabel(String feedLabel) { m_feedLabel = feedLabel; }
     public String getFeedLabel() { return m_feedLabel; }
     public void setFeedName(String feedName) { m_feedName = feedName; }
     public String getFeedName() { return m_feedName; }
     public void setSourceLabel(String sourceLabel) { m_sourceLabel = sourceLabel; }
     public String getSourceLabel() { return m_sourceLabel; }
     public void setFeedAddress(String feedAddress) { m_feedAddress = feedAddress; }
     public String getFeedAddress() { return m_feedAddress; }
     public void setValid(boolean isValid) { m_isValid = isValid; }
     public boolean isValid() { return m_isValid; }
     
     private String m_feedLabel;
     private String m_feedName;
     private String m_sourceLabel;
     private String m_feedAddress;
     private boolean m_isValid;
   }
   /**
    * Narrows the inherited data to this template's ImplData. The cast holds because makeImplData
    * creates the object through newImplData.
    */
   @Override
   public org.jamon.AbstractTemplateProxy.ImplData getImplData() { return castImplData(); }
   
   @Override
   protected org.jamon.AbstractTemplateProxy.ImplData makeImplData()
   {
     return newImplData();
   }
   
   /**
    * A subclass can override this to supply an extended ImplData, and castImplData still accepts
    * it.
    */
   protected ImplData newImplData()
   {
     return new ImplData();
   }
   
   
  @SuppressWarnings("hiding")
  final static public String signature = "E819EF182D99BFE0C7938977126564F1";
  
  @SuppressWarnings("hiding")
  final static public int version = 0;

  /**
   * argumentNames and argumentTypes are parallel arrays in the same order as the render
   * parameters, so position n of each describes the same argument. The optional arrays are empty
   * because there are no optional arguments.
   */
  @SuppressWarnings("hiding")
  final static public String[] argumentNames =
{ "feedLabel", "feedName", "sourceLabel", "feedAddress", "isValid"
};

  @SuppressWarnings("hiding")
  final static public String[] argumentTypes =
{ "String", "String", "String", "String", "boolean"
};

  @SuppressWarnings("hiding")
  final static public String[] optionalArgumentNames =
{
};

  @SuppressWarnings("hiding")
  final static public String[] optionalArgumentTypes =
{
};

  @SuppressWarnings("hiding")
  final static public String[] argumentDefaults =
{
};

  @SuppressWarnings("hiding")
  final static public String[] optionalArgumentDefaults =
{
};

  @SuppressWarnings("hiding")
  final static public String[] argumentDescriptions =
{
};

  @SuppressWarnings("hiding")
  final static public int revision = 0;
  
  public FeedHeaderTemplate(org.jamon.TemplateManager p_manager)
  {
    super(p_manager);
  }
  
  /**
   * Passes only the template path to the superclass; the other constructor takes an explicit
   * TemplateManager instead.
   */
  public FeedHeaderTemplate()
  {
    super("/template/FeedHeader");
  }
  
  /**
   * Looks up a public constructor taking a TemplateManager and an ImplData on the given class,
   * then calls it with this proxy's manager and data. Unchecked exceptions pass through unchanged.
   * Checked ones, such as a missing constructor or a failure inside it, are wrapped in a
   * RuntimeException.
   */
  @Override
  public org.jamon.AbstractTemplateImpl constructImpl(Class<? extends org.jamon.AbstractTemplateImpl> p_class)
  {
    try
    {
      return p_class
        .getConstructor(new Class [] { org.jamon.TemplateManager.class, ImplData.class })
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
    // Passes the same ImplData object that doRender has just filled, which is how the
    // implementation sees the arguments.
    return new FeedHeaderImpl( getTemplateManager(), castImplData());
  }

  /**
   * Nothing is rendered here. The returned Renderer captures the arguments and does the work only
   * when renderTo is called with a Writer.
   */
  public org.jamon.Renderer render(final String feedLabel, final String feedName, final String sourceLabel, final String feedAddress, final boolean isValid)
  {
    return new org.jamon.AbstractRenderer() {
      public void renderTo(java.io.Writer jamonWriter)
        throws java.io.IOException
      {
        renderAndFlush(jamonWriter, feedLabel, feedName, sourceLabel, feedAddress, isValid);
      }
    };
  }

  public void renderAndFlush(java.io.Writer jamonWriter, String feedLabel, String feedName, String sourceLabel, String feedAddress, boolean isValid)
    throws java.io.IOException
  {
    doRender(jamonWriter, feedLabel, feedName, sourceLabel, feedAddress, isValid);
    jamonWriter.flush();
  }

  public void doRender(java.io.Writer jamonWriter, String feedLabel, String feedName, String sourceLabel, String feedAddress, boolean isValid)
    throws java.io.IOException
  {
    ImplData implData = castImplData();
    implData.setFeedLabel(feedLabel);
    implData.setFeedName(feedName);
    implData.setSourceLabel(sourceLabel);
    implData.setFeedAddress(feedAddress);
    implData.setValid(isValid);

    // The constructed implementation must implement FeedHeaderBody, otherwise this cast throws a
    // ClassCastException.
    FeedHeaderBody impl = (FeedHeaderBody)
      getTemplateManager().constructImpl(this);
    impl.renderBody(jamonWriter);
    // reset runs only after renderBody returns, so the stored arguments stay available for the
    // whole body.
    reset();
  }

  protected ImplData castImplData()
  {
    return (ImplData) super.getImplData();
  }


  protected interface FeedHeaderBody
    extends org.jamon.AbstractTemplateProxy.Intf 
  {
    public void renderBody(java.io.Writer jamonWriter)
      throws java.io.IOException;
  }

}
