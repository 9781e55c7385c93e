/*
 * Loads the JSON array in the asset elecard_instructions.json when subscribed and emits it as one
 * list. Each array item becomes a title entry holding a single instruction with the same title and
 * the item's content. A read or parse failure is printed, and the list built up to that point is
 * still emitted, so subscribers can receive a partial or empty list. The shown code calls only
 * onNext.
 */
package unnamed;

import android.content.res.AssetManager;

import com.mi.oa.elecard.activity.InstructionActivity;
import com.mi.oa.elecard.model.ElecardInstruction;
import com.mi.oa.elecard.model.ElecardInstructionTitle;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class InstructionLoader implements ObservableOnSubscribe<ArrayList<ElecardInstructionTitle>> {

    public final InstructionActivity activity;

    public InstructionLoader(final InstructionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void subscribe(final ObservableEmitter<ArrayList<ElecardInstructionTitle>> emitter) {
        ArrayList<ElecardInstructionTitle> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assets = this.activity.getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(assets.open("elecard_instructions.json")));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Lines are joined without separators, which JSON parsing tolerates.
                builder.append(line);
            }
            reader.close();
            JSONArray array = new JSONArray(builder.toString());
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // optString gives an empty string for a missing key, so items without a title or
                // content are still added.
                String title = item.optString("title");
                String content = item.optString("content");
                ElecardInstructionTitle instructionTitle = new ElecardInstructionTitle(title);
                instructionTitle.addSubItem(new ElecardInstruction(title, content));
                list.add(instructionTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        emitter.onNext(list);
    }
}
