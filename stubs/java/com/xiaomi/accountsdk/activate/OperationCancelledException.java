// Stand-in for the Xiaomi Account SDK (com.xiaomi.accountsdk): a sign-in service that is not rebuilt; it signs nobody in for real.
package com.xiaomi.accountsdk.activate;

public class OperationCancelledException extends Exception {
    public OperationCancelledException(String message) {
        super(message);
    }
}
