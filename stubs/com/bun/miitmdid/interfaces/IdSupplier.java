// Stands in for the MSA OAID SDK's IdSupplier (com.bun.miitmdid), which no registry serves.
package com.bun.miitmdid.interfaces;

/** What the device service hands its listener; the callers read nothing from it directly. */
public interface IdSupplier {
}
