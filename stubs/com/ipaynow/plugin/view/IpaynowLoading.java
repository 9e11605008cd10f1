/*
 * Stand-in for the Ipaynow payment plugin (com.ipaynow.plugin), which no registry serves.
 * The loading view the plugin shows while paying; this stand-in shows none.
 */
package com.ipaynow.plugin.view;

public class IpaynowLoading {
}
