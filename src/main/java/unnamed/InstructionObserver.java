/*
 * Receives loaded instruction titles through RxJava and passes each list to the adapter of the
 * InstructionActivity given at construction. An error is logged under the tag
 * "InstructionActivity", and the adapter is left untouched.
 */
package unnamed;

import com.mi.oa.elecard.EleCardSdk;
import com.mi.oa.elecard.activity.InstructionActivity;
import com.mi.oa.elecard.model.ElecardInstructionTitle;

import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Puts the loaded instruction titles into the screen's list.
 */
public final class InstructionObserver implements Observer<ArrayList<ElecardInstructionTitle>> {
    public final InstructionActivity activity;

    public InstructionObserver(InstructionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ArrayList<ElecardInstructionTitle> list) {
        // The adapter is used directly here, so emissions must arrive on the main thread.
        activity.adapter.setNewData(list);
    }

    @Override
    public void onError(Throwable e) {
        EleCardSdk.e("InstructionActivity", "load instructions", e);
    }

    @Override
    public void onComplete() {
    }
}
