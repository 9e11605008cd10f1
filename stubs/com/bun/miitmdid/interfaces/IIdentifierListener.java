// Stands in for the MSA OAID SDK's IIdentifierListener (com.bun.miitmdid), which no registry serves.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupported, IdSupplier supplier);
}
