/*
 * Callback contract with one method per event kind; each method receives the Intent that reported
 * that event.
 */
package com.ll.flymouse.bt;

import android.content.Intent;

public interface BtInterface {

    public void btStatusChanged(Intent intent);

    public void btBondStatusChange(Intent intent);

    public void btFoundDevice(Intent intent);

    public void btStartDiscovery(Intent intent);

    public void btFinishDiscovery(Intent intent);

    public void btPairingRequest(Intent intent);

}
