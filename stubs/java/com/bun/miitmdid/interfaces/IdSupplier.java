// Stands in for the MSA OAID SDK's id holder (com.bun.miitmdid.interfaces.IdSupplier), not served.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
