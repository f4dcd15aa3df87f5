/*
 * Renders an article template from nine inputs. render defers the work, renderArticle writes and
 * then flushes, and renderInto does the writing. renderInto stores each argument in the proxy's
 * ArticleData, gets an implementation from the TemplateManager, calls writeArticle and then reset.
 * Both construction paths give the implementation the manager and that same ArticleData, so the
 * data must be filled in before construction.
 */
package app.feed.template;

import com.teldarex.feed2.Author;
import com.teldarex.feed2.FeedTree;
import com.teldarex.feed2.Category;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;

import org.jamon.AbstractRenderer;
import org.jamon.AbstractTemplateImpl;
import org.jamon.AbstractTemplateProxy;
import org.jamon.Renderer;
import org.jamon.TemplateManager;

public class ArticleContentProxy
  extends AbstractTemplateProxy
{

  /**
   * Binds the proxy to the supplied manager; the no-argument constructor passes the template path
   * to the base class instead.
   */
  public ArticleContentProxy(TemplateManager p_manager) {
             super(p_manager);
           }

  public ArticleContentProxy() {
             super("/template/ArticleContent");
           }

  protected ArticleData createArticleData()
  {
    return new ArticleData();
  }

  protected ArticleData getArticleData() {
    return (ArticleData) super.getImplData();
  }

  /**
   * Builds an implementation by reflection. The class must declare a public constructor taking
   * exactly (TemplateManager, ArticleData), because getConstructor only finds public ones.
   * Unchecked exceptions are rethrown as they are, while checked ones such as
   * NoSuchMethodException or InvocationTargetException are wrapped in RuntimeException.
   */
  @Override
  public AbstractTemplateImpl constructImpl(final Class<? extends AbstractTemplateImpl> p_class) {
    try {
      return p_class
        .getConstructor(TemplateManager.class, ArticleData.class)
        .newInstance(getTemplateManager(), getArticleData());
    }
    catch (final RuntimeException ex) {
      throw ex;
    }
    catch (final Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Builds the implementation without reflection, passing the same manager and ArticleData as the
   * reflective path.
   */
  @Override
  protected AbstractTemplateImpl constructImpl() {
    return new FeedDetailsTemplate(getTemplateManager(), getArticleData());
  }

  /**
   * Captures the arguments and writes nothing yet; output happens only when renderTo is called on
   * the returned Renderer, which goes through renderArticle and so also flushes.
   */
  public Renderer render(final String articleDescription, final String articleAddress, final String readMoreMessage, final Collection<FeedTree> enclosures, final Collection<Author> authors, final Collection<Category> categories, final String enclosuresLabel, final String authorsLabel, final String categLabel)
  {
    return new AbstractRenderer() {
      @Override
      public void renderTo(final Writer jamonWriter)
        throws IOException
      {
        renderArticle(jamonWriter, articleDescription, articleAddress, readMoreMessage, enclosures, authors, categories, enclosuresLabel, authorsLabel, categLabel   );
      }
    }
    ;
  }

  /**
   * Equivalent to renderInto followed by a flush; renderInto alone leaves flushing to the caller.
   */
  public void renderArticle(final Writer jamonWriter, final String articleDescription, final String articleAddress, final String readMoreMessage, final Collection<FeedTree> enclosures, final Collection<Author> authors, final Collection<Category> categories, final String enclosuresLabel, final String authorsLabel, final String categLabel)
    throws IOException
  {
    renderInto(jamonWriter, articleDescription, articleAddress, readMoreMessage, enclosures, authors, categories, enclosuresLabel, authorsLabel, categLabel);
    jamonWriter.flush();
  }

  public void renderInto(final Writer jamonWriter, final String articleDescription, final String articleAddress, final String readMoreMessage, final Collection<FeedTree> enclosures, final Collection<Author> authors, final Collection<Category> categories, final String enclosuresLabel, final String authorsLabel, final String categLabel)
    throws IOException
  {
    // Every field is set before constructImpl because the implementation receives this very data
    // object when it is built. The cast throws ClassCastException if the manager returns an
    // implementation that does not implement ArticleContentIntf.
    final ArticleData articleData = getArticleData();
    articleData.setArticleDescription(articleDescription);
    articleData.setArticleAddress(articleAddress);
    articleData.setReadMoreMessage(readMoreMessage);
    articleData.setEnclosures(enclosures);
    articleData.setAuthors(authors);
    articleData.setCategories(categories);
    articleData.setEnclosuresLabel(enclosuresLabel);
    articleData.setAuthorsLabel(authorsLabel);
    articleData.setCategLabel(categLabel);
    ((ArticleContentIntf) getTemplateManager().constructImpl(this)).writeArticle(jamonWriter);
    // reset runs only when writeArticle returns normally; an IOException skips it and leaves this
    // call's arguments in the data object.
    reset();
  }

  /**
   * Returns the same object as getArticleData, whose cast is valid only because makeImplData
   * creates an ArticleData.
   */
  @Override
  public org.jamon.AbstractTemplateProxy.ImplData getImplData() {
    return getArticleData();
  }

  /**
   * The base class obtains its data object through this method, so returning ArticleData here
   * keeps every cast to ArticleData in this class valid.
   */
  @Override
  protected org.jamon.AbstractTemplateProxy.ImplData makeImplData() {
    return createArticleData();
  }

  public static final String templateSignature = "039200257D10205EA5331A42733F2344";

  public static final int templateVersion = 0;

  /**
   * Nine names in the same order as the parameters of render and renderInto; there are no optional
   * arguments, so the optional and default arrays are empty.
   */
  public static final String[] paramNames = { "articleDescription", "articleAddress", "readMoreMessage", "enclosures", "authors", "categories", "enclosuresLabel", "authorsLabel", "categLabel"  };

  public static final String[] optionalArgumentNames = {  };

  public static final String[] optionalArgumentTypes = {  };

  public static final String[] optionalArgumentDefaults = {  };

  public static final String[] argumentDefaults = {  };

  public static final String[] argumentDescriptions = {  };

  public static final String[] argumentTypes = { "String", "String", "String", "java.util.Collection<com.teldarex.meta.Enclosure>", "java.util.Collection<com.teldarex.meta.Author>", "java.util.Collection<com.teldarex.meta.Category>", "String", "String", "String"  };

  public static final int revision = 0;

  /**
   * Mutable holder for one rendering's inputs. Each setter stores the reference as given, so the
   * collections are shared with the caller, not copied.
   */
  protected static class ArticleData
    extends AbstractTemplateProxy.ImplData
  {

    private String articleDescription;
    public void setArticleDescription(final String p_value)
    {
      articleDescription = p_value;
    }

    public String getArticleDescription()
    {
      return articleDescription;
    }

    private String articleAddress;
    public void setArticleAddress(final String p_value)
    {
      articleAddress = p_value;
    }

    public String getArticleAddress()
    {
      return articleAddress;
    }

    private String readMoreMessage;
    public void setReadMoreMessage(final String p_value)
    {
      readMoreMessage = p_value;
    }

    public String getReadMoreMessage()
    {
      return readMoreMessage;
    }

    private Collection<FeedTree> enclosures;
    public void setEnclosures(final Collection<FeedTree> p_value)
    {
      enclosures = p_value;
    }

    public Collection<FeedTree> getEnclosures()
    {
      return enclosures;
    }

    private Collection<Author> authors;
    public void setAuthors(final Collection<Author> p_value)
    {
      authors = p_value;
    }

    public Collection<Author> getAuthors()
    {
      return authors;
    }

    private Collection<Category> categories;
    public void setCategories(final Collection<Category> p_value)
    {
      categories = p_value;
    }

    public Collection<Category> getCategories()
    {
      return categories;
    }

    private String enclosuresLabel;
    public void setEnclosuresLabel(final String p_value)
    {
      enclosuresLabel = p_value;
    }

    public String getEnclosuresLabel()
    {
      return enclosuresLabel;
    }

    private String authorsLabel;
    public void setAuthorsLabel(final String p_value)
    {
      authorsLabel = p_value;
    }

    public String getAuthorsLabel()
    {
      return authorsLabel;
    }

    private String categLabel;
    public void setCategLabel(final String p_value)
    {
      categLabel = p_value;
    }

    public String getCategLabel()
    {
      return categLabel;
    }

  }

  /**
   * renderInto needs the implementation to meet this contract: writeArticle writes the output for
   * the data the implementation was built with.
   */
  protected interface ArticleContentIntf
    extends AbstractTemplateProxy.Intf
  {

    void writeArticle(Writer jamonWriter)
        throws IOException;

  }

}
