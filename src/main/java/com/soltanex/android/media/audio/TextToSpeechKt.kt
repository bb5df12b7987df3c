/*
 * Declares an empty class in the audio package.
 */
package com.soltanex.android.media.audio

class TextToSpeechKt
