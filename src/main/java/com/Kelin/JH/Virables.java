package com.Kelin.JH;

public class Virables {
    public static int x = 0;
}
