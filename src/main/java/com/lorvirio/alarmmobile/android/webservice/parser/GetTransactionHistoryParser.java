/*
 * Parses a "gthr" transaction history response into a GetTransactionHistoryResponse. It keeps
 * BaseBillingResponseParser's attribute handling unchanged and adds only the "tl" child.
 * TransactionItemListParser reads that child's items into the response's transaction list, and
 * other children are passed to the base billing parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionHistoryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetTransactionHistoryParser extends BaseBillingResponseParser<GetTransactionHistoryResponse> {

    @Override
    protected GetTransactionHistoryResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetTransactionHistoryResponse billingResponse = new GetTransactionHistoryResponse();

        parseResponse("gthr", billingResponse, parser);

        return billingResponse;
    }

    @Override
    protected void parseInnerNode(String nodeName, GetTransactionHistoryResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (nodeName) {
            case "tl":
                // A new list parser consumes the tl subtree for each occurrence.
                TransactionItemListParser transactionItemListParser = new TransactionItemListParser();
                response.setTransactionItemList(transactionItemListParser.parse(parser));
                break;
            default:
                super.parseInnerNode(nodeName, response, parser);
        }
    }
}
