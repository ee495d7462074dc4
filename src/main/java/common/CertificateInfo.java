package common;

import android.os.RemoteException;

import wrapper.WrappedValue;

/**
 * A certificate as seen by another party: its hash and its bytes, either of which may fail to be
 * looked up.
 */
public interface CertificateInfo {
    int getHash() throws RemoteException;

    WrappedValue getWrapper() throws RemoteException;
}
