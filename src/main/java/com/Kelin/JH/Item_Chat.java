/*
 * Holds one chat message: its text, its sender tag, and its epoch-millisecond time as a string.
 */
package com.Kelin.JH;

public class Item_Chat {
    public String txt_msg;
    public String by;
    public String txt_time;

    public Item_Chat(String txt_msg, String by, String txt_time){
        this.txt_msg = txt_msg;
        this.by = by;
        this.txt_time = txt_time;
    }
}
