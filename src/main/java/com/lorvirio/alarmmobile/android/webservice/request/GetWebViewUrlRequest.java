/*
 * Requests the URL of a web view page by numeric ID for a customer. Enum-based constructors turn
 * the item into an int with getValue and chain to the int constructors, which send ID and a fixed
 * "res" value, plus optional SpecificIdToPassToWebView and SettingsPage; setNativeBridgeFeatures
 * can add one more field after construction. As a WebViewUrlRequest it returns itself from
 * getTokenRequest.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.webservice.parser.GetWebViewUrlResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetWebViewUrlRequest extends BaseTokenRequest<GetWebViewUrlResponse> implements WebViewUrlRequest<GetWebViewUrlResponse> {

    public GetWebViewUrlRequest(int customerId, WebViewItemEnum webViewItem)  {
        this(customerId, webViewItem.getValue());
    }

    public GetWebViewUrlRequest(int customerId, WebViewItemEnum webViewItem, String specificIdToPassToWebView)  {
        this(customerId, webViewItem.getValue(), specificIdToPassToWebView);
    }

    /**
     * SettingsPage is added after delegation.
     */
    public GetWebViewUrlRequest(int customerId, WebViewItemEnum webViewItem, String specificIdToPassToWebView, int settingsPage)  {
        this(customerId, webViewItem.getValue(), specificIdToPassToWebView);
        // The page number is sent as decimal text, so 2 becomes "2".
        setPostData("SettingsPage", Integer.toString(settingsPage));
    }

    public GetWebViewUrlRequest(int customerId, int id){
        super(customerId);

        setPostData("ID", Integer.toString(id));
        // Every constructor reaches this one, so each request carries ID and "res" equal to
        // "320x480".
        setPostData("res", "320x480");
    }

    public GetWebViewUrlRequest(int customerId, int id, String specificIdToPassToWebView) {
        this(customerId, id);

        setPostData("SpecificIdToPassToWebView", specificIdToPassToWebView);
    }

    @Override
    public void setNativeBridgeFeatures(String nativeBridgeFeatures) {
        setPostData("NativeBridgeSupportedFeaturesJson", nativeBridgeFeatures);
    }

    @Override
    protected GetWebViewUrlResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetWebViewUrlResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetWebViewUrl";
    }

    @Override
    public BaseTokenRequest<GetWebViewUrlResponse> getTokenRequest() {
        // Returns this same object, so changes made through the returned reference apply to this
        // request.
        return this;
    }
}
