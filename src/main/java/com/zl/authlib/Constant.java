package com.zl.authlib;

public class Constant {

    public static String licenseID = "";

    public static String licenseFileName = "";
}
