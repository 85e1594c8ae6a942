// Stand-in for the Ximalaya open SDK's IDataCallBack: the answer of a data call (CommonRequest), delivered on the
// main thread; the program also uses it as its own generic callback.
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {
    void onSuccess(T object);

    void onError(int code, String message);
}
