/*
 * Holds the reply-script position, shared by all Chat instances and reset to 0 when the process
 * restarts.
 */
package com.Kelin.JH;

public class Virables {
    public static int reply_index = 0;
}
