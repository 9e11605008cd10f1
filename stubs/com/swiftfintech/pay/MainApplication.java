/*
 * Stand-in for the SwiftPass payment plugin (com.swiftfintech.pay), which no registry serves.
 * Only the trade type that MiniProgramChannel names.
 */
package com.swiftfintech.pay;

public class MainApplication {

    public static final String PAY_MINI_PROGRAM = "PAY_MINI_PROGRAM";
}
