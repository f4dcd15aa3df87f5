/*
 * Writes a fixed three-row HTML table for one article from eight strings. The constructor copies
 * these strings out of the FeedDetailsData and they never change afterwards. Every value is
 * HTML-escaped before it reaches the writer. In the first two rows the value cell becomes a link
 * only when its target string is non-blank; otherwise it is plain text.
 */
package app.feed.template;

import java.io.IOException;
import java.io.Writer;

import org.jamon.AbstractTemplateImpl;
import org.jamon.TemplateManager;

import templates.ArticleHeaderTemplate;

public class ArticleHeaderImpl
  extends AbstractTemplateImpl
  implements ArticleHeaderTemplate.FeedDetailsIntf
{
  private final String articleDescription;
  private final String propertiesLabel;
  private final String properties;
  private final String authors;
  private final String articleAddress;
  private final String authorsLabel;
  private final String enclosures;
  private final String message;

  /**
   * Returns its argument unchanged; it runs inside the super call, before any field of this object
   * is assigned.
   */
  protected static ArticleHeaderTemplate.FeedDetailsData validateData(final ArticleHeaderTemplate.FeedDetailsData articleData) {
    return articleData;
  }

  public ArticleHeaderImpl(final TemplateManager p_templateManager, final ArticleHeaderTemplate.FeedDetailsData articleData) {
    super(p_templateManager, validateData(articleData));
    articleDescription = articleData.getArticleDescription();
    propertiesLabel = articleData.getPropertiesLabel();
    properties = articleData.getProperties();
    authors = articleData.getAuthors();
    articleAddress = articleData.getArticleAddress();
    authorsLabel = articleData.getAuthorsLabel();
    enclosures = articleData.getEnclosures();
    message = articleData.getMessage();
  }

  /**
   * The row labels come from articleDescription, authors and enclosures in that order. The value
   * cells come from properties/propertiesLabel, authorsLabel/articleAddress and message.
   */
  public void writeDetails(final Writer jamonWriter)
    throws IOException
  {
    jamonWriter.write("<!-- Must be HTML 3.2 compatible -->\n<html><head><title></title></head><body>\n<table align=\"left\" width=\"100%\" cellpadding=\"1\" cellspacing=\"0\">\n<tr align=\"left\"><td align=\"right\" width=\"1%\" nowrap><b>&nbsp;");
    org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf( articleDescription ), jamonWriter);
    jamonWriter.write(":</b>&nbsp;</td>\n<td align=\"left\" nowrap>\n");
    // Null, empty or whitespace-only properties, for example "  " whose trim has length 0, drop
    // the link and print propertiesLabel as plain text.
    if (null != properties && 0 < properties.trim().length()) {
      jamonWriter.write("\n\t<a href=\"");
      org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf( properties ), jamonWriter);
      jamonWriter.write("\">");
      org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf( propertiesLabel ), jamonWriter);
      jamonWriter.write("</a>\n");
    }
    else {
      jamonWriter.write("\n\t");
      org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf( propertiesLabel ), jamonWriter);
      jamonWriter.write("\n");
    }
    jamonWriter.write("\n</td></tr>\n<tr align=\"left\"><td align=\"right\" nowrap><b>&nbsp;");
    org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf( authors ), jamonWriter);
    jamonWriter.write(":</b>&nbsp;</td><td align=\"left\" nowrap>\n");
    // Same blank test for the second row: authorsLabel becomes the href and articleAddress the
    // visible text; if authorsLabel is blank, only articleAddress is printed.
    if (null != authorsLabel && 0 < authorsLabel.trim().length()) {
      jamonWriter.write("\n\t<a href=\"");
      org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf( authorsLabel ), jamonWriter);
      jamonWriter.write("\">");
      org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf( articleAddress ), jamonWriter);
      jamonWriter.write("</a>\n");
    }
    else {
      jamonWriter.write("\n\t");
      org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf( articleAddress ), jamonWriter);
      jamonWriter.write("\n");
    }
    jamonWriter.write("\n</td></tr>\n<tr align=\"left\"><td align=\"right\" nowrap><b>&nbsp;");
    org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf( enclosures ), jamonWriter);
    jamonWriter.write(":</b>&nbsp;</td><td align=\"left\">");
    // The third row never links; message is written as escaped text inside the left-aligned cell.
    org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf( message ), jamonWriter);
    jamonWriter.write("</td></tr>\n</table></body></html>");
  }
}
