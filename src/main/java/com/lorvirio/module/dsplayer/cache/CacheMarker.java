/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lorvirio.module.dsplayer.cache;

class CacheMarker {
}
