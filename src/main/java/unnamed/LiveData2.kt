package unnamed

import androidx.lifecycle.MutableLiveData

/** The client's name for a settable LiveData. */
typealias LiveData2<T> = MutableLiveData<T>
