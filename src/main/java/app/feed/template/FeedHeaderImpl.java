/*
 * Renders a small HTML 3.2 page with a two-row table: a bold label beside the feed's name, and a
 * bold label beside the source address shown as a link. The constructor copies each value out of
 * the ImplData into final fields once, and renderBody only reads those fields, writing fixed
 * markup around them. Every value goes through HTML escaping before it reaches the writer.
 */
package app.feed.template;

public class FeedHeaderImpl 
  extends org.jamon.AbstractTemplateImpl
  implements FeedHeaderTemplate.FeedHeaderBody
{

  // Passes the data through unchanged to the superclass constructor.
  private static FeedHeaderTemplate.ImplData validateData(FeedHeaderTemplate.ImplData data) { return data; }

  public FeedHeaderImpl(org.jamon.TemplateManager p_manager, FeedHeaderTemplate.ImplData data)
  {
    super(p_manager, validateData(data));
    feedLabel = data.getFeedLabel();
    feedName = data.getFeedName();
    sourceLabel = data.getSourceLabel();
    feedAddress = data.getFeedAddress();
    isValid = data.isValid();
  }

  public void renderBody(java.io.Writer jamonWriter)
    throws java.io.IOException
  {
    jamonWriter.write("<!-- Must be HTML 3.2 compatible -->\n<html><head><title></title></head><body>\n<table align=\"left\" width=\"100%\" cellpadding=\"1\" cellspacing=\"0\">\n<tr align=\"left\"><td align=\"right\" width=\"1%\" nowrap><b>&nbsp;");
    org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(feedLabel), jamonWriter);
    jamonWriter.write(":</b>&nbsp;</td>\n<td align=\"left\" nowrap");
    // An invalid feed only marks the name cell with the invalid class; the name itself is still
    // written.
    if (!isValid)
    {
      jamonWriter.write(" class=\"invalid\"");
    }
    jamonWriter.write(">");
    org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(feedName), jamonWriter);
    jamonWriter.write("</td></tr>\n<tr align=\"left\"><td align=\"right\" nowrap><b>&nbsp;");
    org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(sourceLabel), jamonWriter);
    jamonWriter.write(":</b>&nbsp;</td><td align=\"left\" nowrap>\n");
    // Addresses are tested after trimming, so "   " leaves the cell empty, but the untrimmed
    // address is what gets written as both the href and the visible link text.
    if (null != feedAddress && 0 < feedAddress.trim().length())
    {
      jamonWriter.write("\n\t<a href=\"");
      org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(feedAddress), jamonWriter);
      jamonWriter.write("\">");
      org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(feedAddress), jamonWriter);
      jamonWriter.write("</a>\n");
    }
    jamonWriter.write("\n</td></tr>\n</table></body></html>");
  }
  final private java.lang.String feedLabel;
  final private java.lang.String feedName;
  final private java.lang.String sourceLabel;
  final private java.lang.String feedAddress;
  final private boolean isValid;
}
