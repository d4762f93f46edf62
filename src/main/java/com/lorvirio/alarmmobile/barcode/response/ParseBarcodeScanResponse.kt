/*
 * Holds the parsed barcode scan items. The list starts empty and is replaced when a pb element is
 * read.
 */
package com.lorvirio.alarmmobile.barcode.response

import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanItem

class ParseBarcodeScanResponse(var barcodeScanList: ArrayList<ParseBarcodeScanItem?> = ArrayList())
