package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * The XML header of a transaction PDF answer: the shared status only. GetTransactionPdfResponse
 * adds the document's bytes.
 */
public class GetTransactionPdfResponseWithoutPdf extends BaseBillingResponse
{
}
