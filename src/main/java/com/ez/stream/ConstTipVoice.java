/*
 * Groups static constants for a tip voice: length, frame count, index table and char data.
 */
package com.ez.stream;

public class ConstTipVoice
{
    public static final int tipVoiceLength = 6676;
    public static final int numOfFramesOfTipVoice = 17;

    public static final int[] tipVoiceIndex = { };

    public static final char[] tipVoice = { };
}
