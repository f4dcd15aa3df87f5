/*
 * Jamon proxy for a template whose only argument is an error string. render and renderAndFlush
 * both lead to doRender. doRender stores the string in ImplData, has the TemplateManager build an
 * implementation around that same ImplData, casts it to InvalidRefreshableFeedBody and writes the
 * body before calling reset().
 */
package app.feed.template;

public class InvalidRefreshableFeedTemplate
  extends org.jamon.AbstractTemplateProxy 
{
   /**
    * Holds the error string that the implementation reads after receiving this object in its
    * constructor.
    */
   protected static class ImplData
     extends org.jamon.AbstractTemplateProxy.ImplData
   {
     public void setError(String error) { m_error = error; }
     public String getError() { return m_error; }
     
     private String m_error;
   }
   @Override
   public org.jamon.AbstractTemplateProxy.ImplData getImplData() { return castImplData(); }
   
   @Override
   protected org.jamon.AbstractTemplateProxy.ImplData makeImplData()
   {
     return newImplData();
   }
   
   protected ImplData newImplData()
   {
     return new ImplData();
   }
   
   
  @SuppressWarnings("hiding")
  final static public String signature = "96B765C54F9A39E04D8CBB9D94DD64AC";
  
  @SuppressWarnings("hiding")
  final static public int version = 0;

  /**
   * The single required argument is listed here, and its type sits at the same position in
   * argumentTypes.
   */
  @SuppressWarnings("hiding")
  final static public String[] argumentNames =
{ "error"
};

  @SuppressWarnings("hiding")
  final static public String[] argumentTypes =
{ "String"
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
  
  public InvalidRefreshableFeedTemplate(org.jamon.TemplateManager p_manager)
  {
    super(p_manager);
  }
  
  public InvalidRefreshableFeedTemplate()
  {
    super("/template/InvalidRefreshableFeed");
  }
  
  /**
   * Calls the class's public constructor taking a TemplateManager and an ImplData. Checked
   * exceptions are wrapped in a RuntimeException, and unchecked ones are rethrown as they are.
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
    return new InvalidRefreshableFeedImpl( getTemplateManager(), castImplData());
  }

  /**
   * The returned Renderer defers rendering until renderTo is given a Writer.
   */
  public org.jamon.Renderer render(final String error)
  {
    return new org.jamon.AbstractRenderer() {
      public void renderTo(java.io.Writer jamonWriter)
        throws java.io.IOException
      {
        renderAndFlush(jamonWriter, error);
      }
    };
  }

  public void renderAndFlush(java.io.Writer jamonWriter, String error)
    throws java.io.IOException
  {
    doRender(jamonWriter, error);
    jamonWriter.flush();
  }

  public void doRender(java.io.Writer jamonWriter, String error)
    throws java.io.IOException
  {
    ImplData implData = castImplData();
    // The error must be stored before the implementation is constructed, because the
    // implementation is handed this same ImplData.
    implData.setError(error);

    InvalidRefreshableFeedBody impl = (InvalidRefreshableFeedBody)
      getTemplateManager().constructImpl(this);
    impl.renderBody(jamonWriter);
    // Runs only after the body has been written, so the error stays readable throughout rendering.
    reset();
  }

  protected ImplData castImplData()
  {
    return (ImplData) super.getImplData();
  }


  protected interface InvalidRefreshableFeedBody
    extends org.jamon.AbstractTemplateProxy.Intf 
  {
    public void renderBody(java.io.Writer jamonWriter)
      throws java.io.IOException;
  }

}
