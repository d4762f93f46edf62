/*
 * Declares an empty class with no constants or methods.
 */
package com.lorvirio.module.dsplayer.player;

class PlaybackConstants {

}
