/*
 * Single-method callback through which an asynchronous operation delivers its string result.
 */
package app.ui;

public interface StringCallback {
    void onResult(String data);
}
