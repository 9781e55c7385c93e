// Stand-in for the Album fork's result callback (see Album.java): the fork declares it as a class whose result comes with the "original image" flag.
package com.yanzhenjie.album;

import androidx.annotation.NonNull;

public abstract class Action<T> {

    public abstract void onAction(@NonNull T result, boolean withOriginalImage);
}
