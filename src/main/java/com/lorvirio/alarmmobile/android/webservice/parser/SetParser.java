/*
 * Gives subclasses a loop that gathers the children of one XML element into a HashSet. A subclass
 * names the item element through getListElementName and converts each matching start tag through
 * doParseListElement. parse calls both while moving tag by tag until the list element closes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
* Provides the basic logic for parsing XML into a Set.
*/
public abstract class SetParser<T>
{
   	protected abstract String getListElementName();
   	protected abstract T doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException;
   	
   	/**
   	 * The cursor must be on the list's start tag. Its depth is recorded, and nextTag runs before
   	 * any check, so the list tag itself is never matched as an item. Reaching the END_TAG at that
   	 * depth ends the loop, and end tags of deeper elements are passed over.
   	 */
   	public Set<T> parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
   		// As a HashSet, items that are equal under T's equals and hashCode collapse into one, and
   		// document order is not kept. An empty list element returns an empty set.
   		Set<T> set = new HashSet<>();
   		
        int startDepth = parser.getDepth();
        
        while (true)
        {        
            // nextTag skips whitespace but throws XmlPullParserException on other text, so item
            // text content has to be consumed by doParseListElement.
            int eventType = parser.nextTag();
            
            if (eventType == XmlPullParser.START_TAG)
            {
            	String tagName = parser.getName();
            	// Unmatched start tags are not skipped as whole subtrees. The loop walks into
            	// them, so a matching element nested deeper is collected as well.
            	if (tagName.equals(getListElementName()))
            	{
            		set.add(doParseListElement(parser));
                }
            }
            else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == startDepth)
            {
                break;
            }
        }
        
        return set;
    }
}
