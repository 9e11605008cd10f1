package com.quararex.password;

/**
 * The servers the password calls go to: the hosts, the one in use, and the path before each call.
 */
public class ServerConfig {

    public static String[] hosts = new String[0];

    public static int hostIndex = 0;

    public static String basePath = "";
}
