/*
 * Stand-in for the Ipaynow payment plugin (com.ipaynow.plugin), which no registry serves.
 * The result of a payment, as the plugin hands it to its receiver.
 */
package com.ipaynow.plugin.manager.route.dto;

public class ResponseParams {

    public String respCode;

    public String errorCode;

    public String respMsg;
}
