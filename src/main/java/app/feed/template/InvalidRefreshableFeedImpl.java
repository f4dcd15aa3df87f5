/*
 * Renders an HTML 3.2 page holding a single table cell with the error class, filled with the error
 * text that the constructor copies from the ImplData.
 */
package app.feed.template;

public class InvalidRefreshableFeedImpl 
  extends org.jamon.AbstractTemplateImpl
  implements InvalidRefreshableFeedTemplate.InvalidRefreshableFeedBody
{

  // Passes the data through unchanged to the superclass constructor.
  private static InvalidRefreshableFeedTemplate.ImplData validateData(InvalidRefreshableFeedTemplate.ImplData data) { return data; }

  public InvalidRefreshableFeedImpl(org.jamon.TemplateManager p_manager, InvalidRefreshableFeedTemplate.ImplData data)
  {
    super(p_manager, validateData(data));
    error = data.getError();
  }

  public void renderBody(java.io.Writer jamonWriter)
    throws java.io.IOException
  {
    jamonWriter.write("<!-- Must be HTML 3.2 compatible -->\n<html><head>\n</head><body>\n<table align=\"left\" width=\"100%\" cellpadding=\"3\" cellspacing=\"0\">\n<tr align=\"left\"><td align=\"left\" class=\"error\">\n");
    // HTML escaping makes any markup inside the error message show as literal text instead of
    // being interpreted by the page.
    org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(error), jamonWriter);
    jamonWriter.write("\n</td></tr>\n</table></body></html>");
  }
  final private java.lang.String error;
}
