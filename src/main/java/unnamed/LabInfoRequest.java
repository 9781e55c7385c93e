/*
 * Subclassing Gson's TypeToken captures BaseResponse<List<LabInfoBean>> at runtime so Gson can
 * parse that generic response type.
 */
package unnamed;

import com.bytedance.topgo.bean.LabInfoBean;
import com.bytedance.topgo.network.BaseResponse;

import java.util.List;

public class LabInfoRequest extends com.google.gson.reflect.TypeToken<BaseResponse<List<LabInfoBean>>> {
    public LabInfoRequest(ApiRepository it) {
    }
}
