/*
 * Renders one feed article as an HTML page. The constructor copies the description, link,
 * read-more text, labels and the category, author and enclosure collections out of an ArticleData,
 * and writeArticle streams markup for them to a Writer. The page is one outer table holding a
 * description row, a read-more link row and a nested properties table. That table has an optional
 * row each for categories, authors and enclosures. Each list row is laid out differently for one
 * item than for several, and only text passed through Escaping.HTML is escaped.
 */
package app.feed.template;

import com.teldarex.feed2.Author;
import com.teldarex.feed2.Category;
import com.teldarex.feed2.FeedTree;

import java.math.BigDecimal;

public class FeedDetailsTemplate 
  extends org.jamon.AbstractTemplateImpl
  implements ArticleContentProxy.ArticleContentIntf
{

  // Passes the data through unchanged to the superclass constructor.
  private static ArticleContentProxy.ArticleData validateData(ArticleContentProxy.ArticleData data) { return data; }

  /**
   * Every value is read once here. The message and the three collections must be non-null, because
   * writeArticle calls length() and isEmpty() on them without any check.
   */
  public FeedDetailsTemplate(org.jamon.TemplateManager p_manager, ArticleContentProxy.ArticleData data)
  {
    super(p_manager, validateData(data));
    message = data.getArticleDescription();
    link = data.getArticleAddress();
    readMoreMessage = data.getReadMoreMessage();
    enclosures = data.getEnclosures();
    authors = data.getAuthors();
    categories = data.getCategories();
    enclosuresLabel = data.getEnclosuresLabel();
    authorsLabel = data.getAuthorsLabel();
    categLabel = data.getCategLabel();
  }

  /**
   * Writes the whole page in one pass, in a fixed order: the description, the read-more link, an
   * optional separator table, then the properties table with its category, author and enclosure
   * rows. The final write closes the properties table, the outer cell and the outer table, so it
   * must stay last.
   */
  public void writeArticle(java.io.Writer jamonWriter)
    throws java.io.IOException
  {
    jamonWriter.write("<!-- \n\tMust be HTML 3.2 compatible \n\tThis HTML uses a stylesheet so try to specify it - one sample can be located in etc/style/style.css\n-->\n<html><head>\n</head><body>\n<table align=\"left\" width=\"100%\" cellpadding=\"3\" cellspacing=\"0\">\n");
    // An empty description skips its row entirely. Non-empty text goes through Escaping.NONE, so
    // any markup inside it reaches the page as markup rather than as escaped text.
    if (0 < message.length())
    {
      jamonWriter.write("\n<tr align=\"left\"><td align=\"left\">\n");
      org.jamon.escaping.Escaping.NONE.write(org.jamon.emit.StandardEmitter.valueOf(message), jamonWriter);
      jamonWriter.write("\n</td></tr>\n");
    }
    jamonWriter.write("\n<tr><td>\n<a href=\"");
    // The link and read-more text are HTML-escaped, so quotes or ampersands in the address cannot
    // end the href attribute early.
    org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(link), jamonWriter);
    jamonWriter.write("\">");
    org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(readMoreMessage), jamonWriter);
    jamonWriter.write("</a>\n</td></tr>\n<tr align=\"left\"><td align=\"left\">\n");
    // The separator table is drawn only if at least one of the three property rows below will
    // appear. With all three collections empty it is left out, but the empty properties table is
    // still opened next.
    if (! (categories.isEmpty() && authors.isEmpty() && enclosures.isEmpty()))
    {
      jamonWriter.write("\n<table align=\"left\" width=\"100%\" height=\"10%\" cellpadding=\"1\" cellspacing=\"0\" class=\"line\">\n</table>\n");
    }
    jamonWriter.write("\n<table align=\"left\" width=\"100%\" height=\"10%\" cellpadding=\"1\" cellspacing=\"0\" class=\"properties\">\n");
    if (!categories.isEmpty())
    {
      jamonWriter.write("\n<tr align=\"left\" >\n<td align=\"right\" nowrap>");
      org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(categLabel), jamonWriter);
      jamonWriter.write(":</td><td width=\"1%\">&nbsp;</td>\n<td align=\"left\" valign=\"top\" nowrap>\n\t");
      // Several categories are joined on one line. The else branch handles exactly one category,
      // since the enclosing check already excludes an empty collection.
      if (categories.size() > 1)
      {
        jamonWriter.write("\n\t\t");

  			// i counts the items written so far and is 1-based after the increment, which lets the
  			// loop recognise the last item.
  			int i =0;
  			for(Category cat: categories)
  			{
  			i++;
  			String catUrl = cat.getUrl();
  			String catLabel = cat.getLabel();
  			
  			
  
        jamonWriter.write("\n\t\t\t ");

        // A category without a URL is printed as plain label text instead of a link.
        if (0 < catUrl.length())
        {
          jamonWriter.write("\n\t\t\t\t<a href=\"");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(catUrl), jamonWriter);
          jamonWriter.write("\" class=\"properties\">");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(catLabel), jamonWriter);
          jamonWriter.write("</a>\n\t\t\t");
        }
        else
        {
          jamonWriter.write("\n\t\t\t\t");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(catLabel), jamonWriter);
          jamonWriter.write("\n\t\t\t");

        }
  			jamonWriter.write("\n\t\t\t");
				
        // The separator follows every item except the last. With three categories, i is 1 and 2 on
        // the first two items, which get separators; on the third, i equals the size, so none is
        // written.
        if ( categories.size() != i)
        {
          jamonWriter.write("\n\t\t\t &nbsp;|&nbsp;\n\t\t\t");
        }
        jamonWriter.write("\n\t\t");

  			}
  		
        jamonWriter.write("\n\t");
      }
      else
      {
        jamonWriter.write("\n\t\t");

        // Only the first element is read; the size check guarantees it is the only one.
        Category cat   = categories.iterator().next();
  			
  			String catUrl = cat.getUrl();
  			String catLabel = cat.getLabel();
  
        if (0 < catUrl.length())
        {
          jamonWriter.write("\n\t\t\t");

          // When a lone category has a URL but an empty label, the URL itself becomes the link
          // text, so the link still has visible text.
          if(0 < catLabel.length())
          {
            jamonWriter.write("\n\t\t\t\t<a href=\"");
            org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(catUrl), jamonWriter);
            jamonWriter.write("\" class=\"properties\">");
            org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(catLabel), jamonWriter);
            jamonWriter.write("</a>\n\t\t\t");

          }
          else
          {
            jamonWriter.write("\n\t\t\t\t<a href=\"");
            org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(catUrl), jamonWriter);
            jamonWriter.write("\" class=\"properties\">");
            org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(catUrl), jamonWriter);
            jamonWriter.write("</a>\n\t\t\t");

          }
  			jamonWriter.write("\n\t\t");

        }
        else
        {
          jamonWriter.write("\n\t\t\t");

          // With neither a URL nor a label, nothing is written for the category, and the row keeps
          // only its label cell.
          if(0 < catLabel.length())
          {
            jamonWriter.write("\n\t\t\t\t");
            org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(catLabel), jamonWriter);
            jamonWriter.write("\n\t\t\t");

          }
  			jamonWriter.write("\n\t\t");

        }
  			jamonWriter.write("\t\t\t\t\n\t");

      }
  		jamonWriter.write("\n</td><td  width=\"80%\"></td></tr>\n");
    }
    jamonWriter.write("\n");

    
    if (!authors.isEmpty())
    {
      jamonWriter.write("\n<tr align=\"left\" >\n<td align=\"right\" valign=\"top\" nowrap>");
      org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(authorsLabel), jamonWriter);
      jamonWriter.write(":</td><td width=\"1%\">&nbsp;</td>\n<td align=\"left\" valign=\"top\" nowrap>\n\t");
        
        
      // Multiple authors are stacked, each followed by a br tag. A single author is written inline
      // with no line break.
      if (authors.size() > 1)
      {
        jamonWriter.write("\n\t\t");

  			for(Author author : authors)
  			{
  			String url = author.getUrl();
  			String name = author.getName();
  			String email = author.getEmail();
  			
  			
  
        jamonWriter.write("\n\t\t\t\t ");

        // The name becomes a link only when the author has a URL. In both branches the email is
        // written as a mailto link and serves as both the target and the visible text.
        if (0 < url.length())
        {
          jamonWriter.write("\n\t\t\t\t\t<a href=\"");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(url), jamonWriter);
          jamonWriter.write("\" class=\"properties\">");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(name), jamonWriter);
          jamonWriter.write("</a>&nbsp;<a href=\"mailto:");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(email), jamonWriter);
          jamonWriter.write("\" class=\"properties\">");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(email), jamonWriter);
          jamonWriter.write("</a>\n\t\t\t\t");
        }
        else
        {
          jamonWriter.write("\n\t\t\t\t\t");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(name), jamonWriter);
          jamonWriter.write("&nbsp;<a href=\"mailto:");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(email), jamonWriter);
          jamonWriter.write("\" class=\"properties\">");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(email), jamonWriter);
          jamonWriter.write("</a>\n\t\t\t\t");

        }
  			jamonWriter.write("\n\t\t\t\t<br>\n\t\t");

  			}
  		
        jamonWriter.write("\n\t");
      }
      else
      {
        jamonWriter.write("\n\t\t");

        Author author   = authors.iterator().next();
  			
  			String url = author.getUrl();
  			String name = author.getName();
  			String email = author.getEmail();
  
        if (0 < url.length())
        {
          jamonWriter.write("\n\t\t\t<a href=\"");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(url), jamonWriter);
          jamonWriter.write("\" class=\"properties\">");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(name), jamonWriter);
          jamonWriter.write("</a>&nbsp;<a href=\"mailto:");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(email), jamonWriter);
          jamonWriter.write("\" class=\"properties\">");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(email), jamonWriter);
          jamonWriter.write("</a>\n\t\t");

        }
        else
        {
          jamonWriter.write("\n\t\t\t");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(name), jamonWriter);
          jamonWriter.write("&nbsp;<a href=\"mailto:");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(email), jamonWriter);
          jamonWriter.write("\" class=\"properties\">");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(email), jamonWriter);
          jamonWriter.write("</a>\n\t\t");

        }
  			jamonWriter.write("\t\t\t\t\n\t");

        }
  		jamonWriter.write("\n</td><td  width=\"80%\"></td></tr>\n");
      }
      
   

    jamonWriter.write("\n\n");
   
    // The enclosure row appears only for a non-empty collection, and its items are numbered only
    // when there are several.
    if (!enclosures.isEmpty())
    {
      jamonWriter.write("\n<tr align=\"left\">\n<td align=\"left\" valign=\"top\" nowrap>");
      org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(enclosuresLabel), jamonWriter);
      jamonWriter.write(":</td><td width=\"1%\">&nbsp;</td>\n<td align=\"left\" valign=\"top\" nowrap>\n\t");
  
      if (enclosures.size() > 1)
      {
     
        jamonWriter.write("\n\t\t");

  			int i =0;
  			for(FeedTree enclosure: enclosures)
  			{
  			i++;
  			String type = enclosure.getType();
  			String url = enclosure.getUrl();
  			String title = enclosure.getTitle();
  			String sizeStr;
  			long size;
  			double sizeMb = 0;
  			size = enclosure.getLength();
  			// Converts the byte length to mebibytes and rounds away from zero to one decimal. For
  			// example, 1572864 bytes is exactly 1.5 and shows as 1.5MB, 1000000 bytes is about
  			// 0.954 and shows as 1.0MB, and a length of 0 shows as 0.0MB.
  			sizeMb = 1d * size / (1024L * 1024L);
  			BigDecimal bd1 = new BigDecimal(sizeMb);
  			bd1 = bd1.setScale(1, BigDecimal.ROUND_UP);
  		    sizeStr = bd1.toString() + "MB";
  			
  
        jamonWriter.write("\n\t\t\t ");
        // Writes the 1-based position followed by a period, for example 2. for the second
        // enclosure.
        org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(i), jamonWriter);
        jamonWriter.write(".\n\t\t\t");

        // type must be non-null because startsWith is called on it. Types starting with image are
        // shown as a centred picture linked to its own URL, with no title or size; all other types
        // become a title link with the size in parentheses.
        if (type.startsWith("image"))
        {
          jamonWriter.write("\n\t\t\t\t<div align=\"center\"><a href=\"");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(url), jamonWriter);
          jamonWriter.write("\" class=\"properties\"><img src=\"");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(url), jamonWriter);
          jamonWriter.write("\" border=\"0\"></a></div>\n\t\t\t");
        }
        else
        {
          jamonWriter.write("\n\t\t\t\t<a href=\"");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(url), jamonWriter);
          jamonWriter.write("\" class=\"properties\">");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(title), jamonWriter);
          jamonWriter.write("</a>&nbsp;(");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(sizeStr), jamonWriter);
          jamonWriter.write(")\n\t\t\t");

        }
  			jamonWriter.write("\n\t\t\t<br>\n\t\t");

  			}
  		
        jamonWriter.write("\t\t\t\n\t");
      }
      else
      {
        jamonWriter.write("\n\t\t");

        // Uses the same size computation and image-versus-link choice as the loop, but without the
        // leading number.
        FeedTree enclosure   = enclosures.iterator().next();
  			
  			String type = enclosure.getType();
  			String url = enclosure.getUrl();
  			String title = enclosure.getTitle();
  			String sizeStr;
  			long size;
  			double sizeMb = 0;
  			size = enclosure.getLength();
  			sizeMb = 1d * size / (1024L * 1024L);
  			BigDecimal bd1 = new BigDecimal(sizeMb);
  			bd1 = bd1.setScale(1, BigDecimal.ROUND_UP);
  		    sizeStr = bd1.toString() + "MB";
  
        if (type.startsWith("image"))
        {
          jamonWriter.write("\n\t\t\t<div align=\"center\"><a href=\"");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(url), jamonWriter);
          jamonWriter.write("\" class=\"properties\"><img src=\"");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(url), jamonWriter);
          jamonWriter.write("\" border=\"0\"></a></div>\n\t\t");
        }
        else
        {
          jamonWriter.write("\n\t\t\t<a href=\"");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(url), jamonWriter);
          jamonWriter.write("\" class=\"properties\">");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(title), jamonWriter);
          jamonWriter.write("</a>&nbsp;(");
          org.jamon.escaping.Escaping.HTML.write(org.jamon.emit.StandardEmitter.valueOf(sizeStr), jamonWriter);
          jamonWriter.write(")\n\t\t");

        }
  			jamonWriter.write("\t\t\t\t\n\t");

        }
  		jamonWriter.write("\n</td><td  width=\"80%\"></td></tr>\n");
      }
      
   
    
    // Closes the properties table, the cell holding it and the outer table opened at the start.
    jamonWriter.write("\n\n</table>\n</td></tr>\n</table></body></html>");
  }
  /**
   * These values are assigned only in the constructor; writeArticle only reads them.
   */
  final private java.lang.String message;
  final private java.lang.String link;
  final private java.lang.String readMoreMessage;
  final private java.util.Collection<FeedTree> enclosures;
  final private java.util.Collection<Author> authors;
  final private java.util.Collection<Category> categories;
  final private java.lang.String enclosuresLabel;
  final private java.lang.String authorsLabel;
  final private java.lang.String categLabel;
}
