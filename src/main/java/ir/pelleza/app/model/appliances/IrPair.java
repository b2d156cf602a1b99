package ir.pelleza.app.model.appliances;

import java.lang.ref.WeakReference;

/**
 * An off/on pair of IR codes of a SwitchRemoteInfo. A null code is not learnt.
 */
public class IrPair {

    private String pairName;
    private String deviceSerial;
    private byte[] offValue;
    private byte[] onValue;
    // Transient, so Gson neither writes nor reads it.
    private transient WeakReference<SwitchRemoteInfo> parent;

    public String getPairName() {
        return pairName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public byte[] getOffValue() {
        return offValue;
    }

    public byte[] getOnValue() {
        return onValue;
    }

    public void setParent(WeakReference<SwitchRemoteInfo> parent) {
        this.parent = parent;
    }
}
