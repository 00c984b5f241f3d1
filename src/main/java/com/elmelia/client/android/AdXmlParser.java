/*
 * Reads an ad XML document with SAX and collects the text of a fixed set of elements into an
 * AdUrls object. startElement sets the flag for a known element and starts an empty string;
 * characters appends text to that field; endElement clears the flag. The listener is called from
 * endDocument, or from the catch in parse when parsing fails. In both cases done is true only if
 * an xhtml element was closed.
 */
package com.elmelia.client.android;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

final class AdXmlParser extends DefaultHandler {

    /**
     * Set only when xhtml closes, so a document without it is reported as failed even if other
     * fields were read.
     */
    private boolean done;
    private boolean inXhtml;
    private boolean inTransparentView;
    private boolean inTitle;
    private boolean inAnim;
    private boolean inAlpha;
    private boolean inSkLoc;
    private boolean inBarLoc;
    private boolean inSkipas;
    /**
     * Created in startDocument; if parsing fails before that, the listener receives null.
     */
    private AdUrls adData = null;

    private AdXmlListener callback;


    interface AdXmlListener {
        void onXmlParsed(boolean success, AdUrls adData);
    }

     public final void parse(InputStream blob, AdXmlListener listener) {
        callback = listener;

        try {
		    SAXParserFactory factory = SAXParserFactory.newInstance();
		    factory.setNamespaceAware(true);
		    SAXParser saxParser = factory.newSAXParser();
		    XMLReader xmlReader = saxParser.getXMLReader();
		    // external entities are not resolved where the parser supports turning them off
		    try {
		        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    }
		    catch (SAXException ignored) {
		    }
		    InputSource source = new InputSource(blob);
		    xmlReader.setContentHandler(this);
		    // Blocks until the whole stream is parsed; the listener is called from within this
		    // call, on the same thread.
		    xmlReader.parse(source);
		}
        catch( Exception e ) {
        	Elmelia.Logger.debug(this, "XML Parsing Exception in  initParser = " + e );
 		    callback.onXmlParsed(done, adData);
        }
    }

    /**
     * This is where a new ad XML document is encountered.
     */
    @Override
    public final void startDocument() {
    	adData = new AdUrls();
    }

    /**
     * This is called for the start of every XML element. 
     */
    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attr)
        throws SAXException {

        // localName is empty unless the parser is namespace-aware, which parse() sets on the
        // factory.
        if (localName.equals("xhtml")) {
            // Elements are matched case-sensitively by local name, so "vdotransparentview" is all
            // lowercase while "vdoTitle" is mixed case. Each start resets the field to an empty
            // string, so a repeated element keeps only its last text.
            inXhtml = true;
            adData.adMarkup = new String();
        }
        else if (localName.equals("vdotransparentview")) {
            inTransparentView = true;
            adData.transparentView = new String();
        }
        else if (localName.equals("vdoTitle")) {
            inTitle = true;
            adData.title = new String();
        }
        else if (localName.equals("vdoskLoc")) {
            inSkLoc = true;
            adData.skipButtonLocation = new String();
        }
        else if (localName.equals("vdoBarLoc")) {
            inBarLoc = true;
            adData.skipBarLocation = new String();
        }
        else if(localName.equals("vdoAnim")) {
            inAnim = true;
            adData.animationId = new String();
        }
        else if (localName.equals("vdoAlpha")) {
            inAlpha = true;
            adData.alpha = new String();
        }
        else if (localName.equals("skipas")) {
            inSkipas = true;
            adData.skipAfterSeconds = new String();
        }
    }

    /**
     * This is called at the end of every element, just like startElement().
     */
    @Override
    public final void endElement(String uri, String localName, String name) throws SAXException {
        // Closing xhtml marks success; the other end tags only stop collection.
        if (localName.equals("xhtml")) {
            inXhtml = false;
            done = true;
        }
        else if (localName.equals("vdotransparentview")) {
            inTransparentView = false;
        }
        else if (localName.equals("vdoTitle")) {
            inTitle =false;
        }
        else if (localName.equals("vdoskLoc")) {
            inSkLoc = false;
        }
        else if(localName.equals("vdoBarLoc")) {
            inBarLoc = false;
        }
        else if (localName.equals("vdoAnim")) {
            inAnim = false;
        }
        else if (localName.equals("vdoAlpha")) {
            inAlpha = false;
        }
        else if (localName.equals("skipas")) {
            inSkipas = false;
        }
    }

    @Override
    public final void characters(char ch[], int start, int length) throws SAXException {
        // SAX may deliver an element's text in several chunks, so each chunk is concatenated. For
        // tags nested inside xhtml, their text is added but the tags themselves are dropped. When
        // several flags are set, the first in this order wins.
        if (inXhtml == true) {
			adData.adMarkup = adData.adMarkup.concat(
				new String(ch, start, length));
		}
        else if (inTransparentView == true) {
			adData.transparentView = adData.transparentView.concat(
				new String(ch, start, length));
		}
        else if (inTitle == true) {
			adData.title = adData.title.concat(
				new String(ch, start, length));
		}
        else if (inSkLoc == true) {
			adData.skipButtonLocation = adData.skipButtonLocation.concat(
				new String(ch, start, length));
		}
        else if (inBarLoc == true) {
			adData.skipBarLocation = adData.skipBarLocation.concat(
				new String(ch, start, length));
		}
        else if (inAnim == true) {
			adData.animationId = adData.animationId.concat(
				new String(ch, start, length));
		}
        else if (inAlpha == true) {
			adData.alpha = adData.alpha.concat(
				new String(ch, start, length));
		}
        else if(inSkipas == true) {
			adData.skipAfterSeconds = adData.skipAfterSeconds.concat(
				new String(ch, start, length));
		}
    }

    /**
     * This is called at the end of the document. 
     */
    @Override
    public final void endDocument() {
    	// done and adData reach the listener together, so a failed result still carries whatever
    	// fields were read.
    	callback.onXmlParsed(done, adData);
    }

}
