/*
 * Wraps each response stream in a GZIPInputStream so the inherited XML path parses decompressed
 * bytes, and subclasses still implement only doParseXml.
 */
package com.lorvirio.alarmmobile.core.webservice.request;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Request that's extracting from GZIP before parsing.
 */
public abstract class BaseGzippedXmlRequest<T> extends BaseXmlRequest<T> {

	@Override
	protected T doExtractResponse(InputStream inputStream) throws XmlPullParserException, IOException {
		return super.doExtractResponse(new GZIPInputStream(inputStream));
	}
}
