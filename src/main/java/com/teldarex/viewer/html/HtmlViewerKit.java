/*
 * Extends Swing's HTML editor kit so that each document it creates carries the kit's own image
 * cache and image fetcher as document properties. IMG elements are built by a shared view factory
 * as ImageView, and every other element gets the stock view. Parsing goes through a
 * ParserDelegator whose callback filter drops a stray '>' from text that follows certain simple
 * tags. read resets the fetcher before the inherited read asks getParser for that parser. Three
 * actions sit on top of the stock ones: enlarging or shrinking the pane font between 8 and 72
 * points, and printing the pane's text.
 */
package com.teldarex.viewer.html;

import com.teldarex.core.print.PrintableDocument;

import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TextAction;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;
import javax.swing.text.html.parser.ParserDelegator;

import org.apache.log4j.Logger;

public class HtmlViewerKit extends javax.swing.text.html.HTMLEditorKit {
   private static final Logger LOG = Logger.getLogger ( HtmlViewerKit.class );
   
   /**
    * Action names, also used as the action command keys of the matching actions below.
    */
   public static final String INCREASE_FONT = "increase-font";
   public static final String PRINT_CONTENT = "print-content";
   public static final String DECREASE_FONT = "decrease-font";

   /**
    * One fetcher per kit instance; it is handed to every document this kit creates and is reset at
    * the start of each read.
    */
   private final ImageFetcher imageFetcher = new ImageFetcher ();

   /**
    * Resolves name against HTMLEditorKit's class, so relative names are looked up in the
    * javax.swing.text.html package rather than in this package.
    */
   static InputStream getResourceAsStream ( final String name ){
      return HTMLEditorKit.class.getResourceAsStream ( name );
   }

   /**
    * The inherited read obtains its parser here, so all content read by this kit passes through
    * the '>' filter.
    */
   @Override
   protected HTMLEditorKit.Parser getParser (){
      return new FilteringParser ();
   }

   @Override
   public ViewFactory getViewFactory (){
      // Returns the single static factory shared by every instance of the kit.
      return HtmlViewerKit.viewFactory;
   }

   /**
    * Static and shared by every kit instance; the actions keep no per-pane state and find their
    * target pane from each event.
    */
   private static final Action[] editorActions = //
   new Action[] { //
                 new HtmlViewerKit.IncreaseFontAction (), //
                 new HtmlViewerKit.DecreaseFontAction (), //
                 new HtmlViewerKit.PrintContentAction () //
                                                                        //
   };

   private static final ViewFactory viewFactory = new HtmlViewFactory ();
   
   /**
    * Holds at most 100 images keyed by URL; each kit has its own cache, shared by all documents it
    * creates.
    */
   private final ImageCache imageCache = new ImageCache ( 100 );
   
   @Override
   public void read ( final Reader in , final Document doc , final int pos ) throws IOException, BadLocationException {
      // The reset happens before super.read, so it comes before any of the new content is parsed.
      imageFetcher.reset ();
      super.read ( in, doc, pos );
   }
   
   @Override
   public Document createDefaultDocument (){
      LOG.debug ( "Create default document!");
      Document doc = super.createDefaultDocument ();
      // Stored under the keys "imageCache" and "imageFetcher" so code holding only the document
      // can reach them; every document from this kit gets the same two objects.
      doc.putProperty ( "imageCache", imageCache );
      doc.putProperty ( "imageFetcher", imageFetcher );
      return doc;
   }

   @Override
   public Action[] getActions (){
      // augmentList merges the two lists by action name, with editorActions overriding any stock
      // action of the same name.
      return TextAction.augmentList ( super.getActions (), editorActions );
   }

   /**
    * Prints the current text of the pane that fired the event, bound to Ctrl plus keypad divide.
    */
   private static class PrintContentAction extends HtmlViewerKit.EditorPaneAction {
      public PrintContentAction (){
         super ( HtmlViewerKit.PRINT_CONTENT );
         putValue ( Action.ACTION_COMMAND_KEY, HtmlViewerKit.PRINT_CONTENT );
         putValue ( Action.ACCELERATOR_KEY, KeyStroke
                  .getKeyStroke ( "ctrl DIVIDE" ) );
      }

      public void actionPerformed ( final ActionEvent ev ){
         // Null when no editor pane can be found for the event, in which case nothing is printed.
         final JEditorPane target = super.getEventPane ( ev );
         if ( null != target ){

            final StyleSheet ss = new StyleSheet ();
            ss.addRule ( "body {font-size : xx-small}" );

            // getText serializes the pane's current document back to markup through the pane's
            // editor kit.
            final String content = target.getText ();

            final HTMLEditorKit ekit = new HTMLEditorKit ();
            ekit.setStyleSheet ( ss );
            final HTMLDocument document = ( HTMLDocument ) ekit.createDefaultDocument ();

            try{
               ekit.read ( new StringReader ( content ), document, 0 );
            } catch ( final IOException | BadLocationException e ){

            }
            // The printable is built from a fresh reader over the same text; failures while
            // printing are only written to standard error.
            final PrintableDocument printable = new PrintableDocument ( new StringReader ( content ) );

            try{
               printable.print ();
            } catch ( final Exception e ){
               e.printStackTrace ();
            }
         }
      }
   }

   /**
    * Shrinks the pane font by 2 points per use, bound to Ctrl plus keypad minus, never below 8.
    */
   private static class DecreaseFontAction extends HtmlViewerKit.EditorPaneAction {
      public DecreaseFontAction (){
         super ( HtmlViewerKit.DECREASE_FONT );
         putValue ( Action.ACTION_COMMAND_KEY, HtmlViewerKit.DECREASE_FONT );
         putValue ( Action.ACCELERATOR_KEY, KeyStroke
                  .getKeyStroke ( "ctrl SUBTRACT" ) );
      }

      public void actionPerformed ( final ActionEvent ev ){
         final JEditorPane target = super.getEventPane ( ev );
         if ( null != target ){
            final Font font = target.getFont ();
            // Example: size 9 gives max(8, 7) = 8, and a further use stays at 8; getSize returns
            // the whole-point size.
            target.setFont ( font.deriveFont ( Math.max ( 8.0f, font
                     .getSize () - 2.0f ) ) );
         }
      }

   }

   /**
    * Enlarges the pane font by 2 points per use, bound to Ctrl plus keypad plus, capped at 72.
    */
   private static class IncreaseFontAction extends HtmlViewerKit.EditorPaneAction {
      public IncreaseFontAction (){
         super ( HtmlViewerKit.INCREASE_FONT );
         putValue ( Action.ACTION_COMMAND_KEY, HtmlViewerKit.INCREASE_FONT );
         putValue ( Action.ACCELERATOR_KEY, KeyStroke
                  .getKeyStroke ( "ctrl ADD" ) );
      }

      public void actionPerformed ( final ActionEvent ev ){
         final JEditorPane target = super.getEventPane ( ev );
         if ( null != target ){
            final Font font = target.getFont ();
            // Example: size 71 gives min(72, 73) = 72, and from 72 it stays at 72.
            target.setFont ( font.deriveFont ( Math.min ( 72.0f, font
                     .getSize () + 2.0f ) ) );
         }
      }

   }

   /**
    * Base for the kit's actions; subclasses call getEventPane to find the pane they act on.
    */
   abstract static class EditorPaneAction extends StyledEditorKit.StyledTextAction {

      /**
       * Defines a new action.
       * 
       * @param actionName
       *           the action name
       */
      public EditorPaneAction ( final String actionName ){
         super ( actionName );
      }

      /**
       * Wraps {@link StyledEditorKit.StyledTextAction#getEditor(ActionEvent)}. If
       * necessary, retrieves the {@link JEditorPane} from the parent
       * {@link JPopupMenu} it is part of.
       * 
       * @param ev
       *           the {@link ActionEvent}
       * @return the {@link JEditorPane} or null
       * 
       * @see StyledEditorKit.StyledTextAction#getEditor(ActionEvent)
       * @see JPopupMenu#getInvoker()
       */
      protected JEditorPane getEventPane ( final ActionEvent ev ){
         JEditorPane target = super.getEditor ( ev );
         // Only the item's direct parent is checked, so an item inside a submenu finds a popup
         // whose invoker is the menu rather than the pane, and null is returned.
         if ( null == target && ev.getSource () instanceof JComponent ){
            final JComponent jc = ( JComponent ) ev.getSource ();
            if ( jc.getParent () instanceof JPopupMenu ){
               final Component c = ( ( JPopupMenu ) jc.getParent () )
                        .getInvoker ();
               if ( c instanceof JEditorPane ){
                  target = ( JEditorPane ) c;
               }
            }
         }
         return target;
      }
   }

   /**
    * Cache of images keyed by URL with soft values; the kit builds it through the 100-entry
    * constructor.
    */
   private static class ImageCache extends SoftLruCache<URL, Image> {

      public ImageCache ( final int maxEntries ){
         super ( maxEntries );
      }

      public ImageCache (){
         super ();
      }      
   }

   /**
    * Shared view factory in which only IMG elements get a custom view.
    */
   static class HtmlViewFactory extends javax.swing.text.html.HTMLEditorKit.HTMLFactory {
      @Override
      public View create ( final Element element ){
         final Object attr = element.getAttributes ().getAttribute (
                  StyleConstants.NameAttribute );
         if ( LOG.isDebugEnabled () ){
            LOG.debug ( "create(" + element + ") ; attr = " + attr );
         }

         View view = null;

         // For tag elements NameAttribute holds the HTML.Tag, and identity comparison works
         // because HTML.Tag constants are single instances; all other elements fall through to
         // HTMLFactory.
         if ( attr instanceof HTML.Tag && attr == HTML.Tag.IMG ){
            view = new ImageView ( element );
         }

         if ( null == view ){
            view = super.create ( element );
         }

         return view;
      }
   }

   /**
    * Passes every parser callback straight to the delegate, except that text arriving right after
    * one of LINE_BREAK_TAGS loses a leading '>'.
    */
   private static class ParserCallbackFilter extends ParserCallback {

      private final ParserCallback delegate;
      /**
       * Simple tags after which a leading '>' in the next text is dropped.
       */
      private static Set<HTML.Tag> LINE_BREAK_TAGS = new HashSet<HTML.Tag> () {
         {
            add ( HTML.Tag.BR );
            add ( HTML.Tag.HR );
            add ( HTML.Tag.LINK );
            add ( HTML.Tag.IMG );
            add ( HTML.Tag.P );
         }
      };

      /**
       * Set by handleSimpleTag for a tag in LINE_BREAK_TAGS, and cleared by the next handleText
       * call whether or not anything was stripped.
       */
      private boolean skipLeadingGt = false;

      public ParserCallbackFilter ( final ParserCallback delegate ){
         this.delegate = delegate;
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void flush () throws BadLocationException{
         delegate.flush ();
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void handleComment ( final char[] data , final int pos ){
         delegate.handleComment ( data, pos );
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void handleEndOfLineString ( final String eol ){
         delegate.handleEndOfLineString ( eol );
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void handleEndTag ( final HTML.Tag t , final int pos ){
         delegate.handleEndTag ( t, pos );
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void handleError ( final String errorMsg , final int pos ){
         delegate.handleError ( errorMsg, pos );
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void handleSimpleTag ( final HTML.Tag t , final MutableAttributeSet a , final int pos ){
         if ( LOG.isDebugEnabled () ){
            LOG.debug ( "handleSimpleTag(" + t + ", " + a + ", " + pos + ")" );
         }

         delegate.handleSimpleTag ( t, a, pos );
         // The flag is set after delegating, so it affects only text that follows this tag.
         if ( LINE_BREAK_TAGS.contains ( t ) ){
            skipLeadingGt = true;
         }
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void handleStartTag ( final HTML.Tag t , final MutableAttributeSet a , final int pos ){
         if ( LOG.isDebugEnabled () ){
            LOG.debug ( "handleStartTag(" + t + ", " + a + ", " + pos + ")" );
         }

         delegate.handleStartTag ( t, a, pos );
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void handleText ( final char[] data , final int pos ){
         if ( LOG.isDebugEnabled () ){
            LOG.debug ( "handleText(" + String.valueOf ( data ) + ", " + pos + ")" );
         }

         // after a simple tag, drop a stray leading '>' from the following text
         if ( 1 <= data.length && '>' == data[ 0 ] && skipLeadingGt ){
            // Example: after <br>, text ">abc" is passed on as "abc" with the same pos; "abc" or
            // an empty array goes through unchanged, and the length check keeps data[0] from being
            // read on an empty array.
            final char[] tmp = new char[ data.length - 1 ];
            System.arraycopy ( data, 1, tmp, 0, data.length - 1 );

            delegate.handleText ( tmp, pos );
         }else{
            delegate.handleText ( data, pos );
         }
         // Cleared on every text call, so only the first text after the tag is checked.
         skipLeadingGt = false;
      }

   }

   /**
    * Parser used by the kit; it wraps each caller's callback in a new filter.
    */
   static class FilteringParser extends ParserDelegator {

      public FilteringParser (){
         super ();
         // setDefaultDTD makes sure the default HTML DTD is loaded before any parse.
         this.setDefaultDTD ();
         init ();
      }

      private void init (){
      }

      /**
       * {@inheritDoc}
       */
      @Override
      public void parse ( final Reader r , final ParserCallback cb ,
               final boolean ignoreCharSet ) throws IOException{
         // A new filter per call, so skipLeadingGt never carries over from an earlier parse.
         super.parse ( r, new ParserCallbackFilter ( cb ), ignoreCharSet );
      }
   }

}
