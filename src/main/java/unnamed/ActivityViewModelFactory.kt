/*
 * Builds ViewModels through Android's application-scoped factory. When the model is a
 * RequestViewModel, it also connects the model's alert, logout and loading LiveData to the owner
 * activity's dialogs. Each observer is registered with the owner as lifecycle owner, so it
 * receives updates only while that activity's lifecycle allows. The dialogs are shown only when
 * the owner is a BaseActivity.
 */
package unnamed

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bytedance.topgo.base.BaseActivity

class ActivityViewModelFactory constructor(val owner: AppCompatActivity) : ViewModelProvider.Factory {
    /**
     * Set in the init block from the owner's Application before any create call can use it.
     */
    var factory: ViewModelProvider.AndroidViewModelFactory
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewmodel = factory.create(modelClass)
        if(viewmodel is RequestViewModel) {
            viewmodel.alertMsg.observe(owner, object: Observer<String?> {
                override fun onChanged(str: String?) {
                    // The alert is shown only while ActivityUtil reports the owner alive, so late
                    // LiveData updates do not reach a finished activity.
                    if (ActivityUtil.isAlive(owner)) {
                        if (owner is BaseActivity) {
                            owner.showAlert(str)
                        }
                    }
                }

            })
            viewmodel.logout.observe(owner, LogoutObserver(viewmodel, this))
            viewmodel.isShowLoading.observe(owner, object: Observer<Boolean?> {
                override fun onChanged(isShow: Boolean?) {
                    // True shows the loading dialog and false hides it, each only while the owner
                    // is alive.
                    if (isShow!!) {
                        if (ActivityUtil.isAlive(owner)) {
                            if (owner is BaseActivity) {
                                owner.showLoadingDialog()
                            }
                        }
                    } else {
                        if (ActivityUtil.isAlive(owner)) {
                            if (owner is BaseActivity) {
                                // Any exception from hiding the dialog is printed and swallowed,
                                // so a failed dismiss does not propagate out of onChanged.
                                try {
                                    owner.hideLoadingDialog()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                }

            })
        }

        // An unchecked cast, relying on the delegate factory returning an instance of modelClass.
        return viewmodel as T
    }

    /**
     * Passes each logout pair (a message string and a LogoutReason) to the owner's logout dialog
     * when the owner is a BaseActivity.
     */
    class LogoutObserver constructor(val model: ViewModel, val factory: ActivityViewModelFactory) :
        Observer<Pair<String, com.bytedance.topgo.bean.LogoutReason>> {
        override fun onChanged(s: Pair<String, com.bytedance.topgo.bean.LogoutReason>) {
            if (factory.owner is BaseActivity) {
                factory.owner.showLogoutDialog(s)
            }
        }

    }

    init {
        factory = ViewModelProvider.AndroidViewModelFactory.getInstance(owner.application)
    }
}
