/*
 * Stand-in for the Ipaynow payment plugin (com.ipaynow.plugin), which no registry serves.
 * Receives the result of a payment.
 */
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {

    void onIpaynowTransResult(ResponseParams responseParams);
}
