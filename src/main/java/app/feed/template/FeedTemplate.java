package app.feed.template;

public class FeedTemplate 
  extends org.jamon.AbstractTemplateImpl
  implements FeedContentProxy.FeedContentIntf
{

  // Passes the data through unchanged to the superclass constructor.
  private static FeedContentProxy.FeedData validateData(FeedContentProxy.FeedData data) { return data; }

  public FeedTemplate(org.jamon.TemplateManager p_manager, FeedContentProxy.FeedData data)
  {
    super(p_manager, validateData(data));
    description = data.getDescription();
    copyright = data.getCopyright();
    language = data.getLanguage();
    feedUrl = data.getFeedUrl();
    imageUrl = data.getImageUrl();
    copyrightLabel = data.getCopyrightLabel();
    languageLabel = data.getLanguageLabel();
    pubDate = data.getPubDate();
    pubDateLabel = data.getPubDateLabel();
  }

  public void writeFeed(java.io.Writer jamonWriter)
    throws java.io.IOException
  {
    jamonWriter.write("<!-- \n\tMust be HTML 3.2 compatible \n\tThis HTML uses a stylesheet: style/style.css\n-->\n<html><head>\n</head><body>\n<table align=\"left\" width=\"100%\" cellpadding=\"3\" cellspacing=\"0\">\n");
    // Unlike the header template, this test does not trim, so an image URL of a single space still
    // produces an img row.
    if (null != imageUrl && 0 < imageUrl.length())
    {
      jamonWriter.write("\n<tr align=\"left\"><td align=\"left\"><img src=\"");
      org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(imageUrl), jamonWriter);
      jamonWriter.write("\" border=\"0\"></td></tr>\n");
    }
    if (null != description && 0 < description.length())
    {
      jamonWriter.write("\n<tr align=\"left\"><td align=\"left\">\n");
      // The description is written with NONE escaping, so any markup it contains becomes part of
      // the page as is. Every other value in this template goes through HTML escaping.
      org.jamon.escaping.Escaping.NONE.write(org.jamon.emit.StandardEmitter.valueOf(description), jamonWriter);
      jamonWriter.write("\n</td></tr>\n");
    }
    // The address row has no empty check and is always written. An empty feedUrl still yields a
    // link, with an empty href and no text.
    jamonWriter.write("\n<tr><td>\n<a href=\"");
    org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(feedUrl), jamonWriter);
    jamonWriter.write("\">");
    org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(feedUrl), jamonWriter);
    jamonWriter.write("</a>\n</td></tr>\n<tr align=\"left\"><td align=\"left\">\n<table align=\"left\" width=\"100%\" height=\"10%\" cellpadding=\"1\" cellspacing=\"0\" class=\"properties\">\n");
    // The three property rows come out in this fixed order, each only when its value is non-empty.
    // If all three are empty, the inner table is emitted with no rows.
    writeProperty(jamonWriter, copyrightLabel, copyright);
    writeProperty(jamonWriter, languageLabel, language);
    writeProperty(jamonWriter, pubDateLabel, pubDate);
    jamonWriter.write("\n</table>\n</td></tr>\n</table></body></html>");
  }

  /**
   * Writes one label and value row of the properties table. Only the value decides whether the row
   * appears; the label is not checked.
   */
  private static void writeProperty(java.io.Writer jamonWriter, String label, String value)
    throws java.io.IOException
  {
    if (null != value && 0 < value.length())
    {
      jamonWriter.write("\n<tr align=\"left\" >\n<td align=\"right\" valign=\"top\" nowrap>");
      org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(label), jamonWriter);
      jamonWriter.write(":</td><td width=\"1%\">&nbsp;</td>\n<td align=\"left\" valign=\"top\" nowrap>");
      org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(value), jamonWriter);
      jamonWriter.write("</td><td  width=\"80%\"></td></tr>\n");
    }
  }
  final private java.lang.String description;
  final private java.lang.String copyright;
  final private java.lang.String language;
  final private java.lang.String feedUrl;
  final private java.lang.String imageUrl;
  final private java.lang.String copyrightLabel;
  final private java.lang.String languageLabel;
  final private java.lang.String pubDate;
  final private java.lang.String pubDateLabel;
}
