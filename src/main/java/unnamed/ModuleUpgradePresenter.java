/*
 * Fetches the list of upgradable modules and passes it to the view. loadModules posts a signed mId
 * parameter and registers the request in requests. On a 200 response it turns each entry of the
 * result array into a ModuleUpgradeInfo, then calls showUpgradeModules once with the whole list.
 * Other codes, parse failures and errors are only logged or printed, and this presenter does not
 * touch the loading indicator.
 */
package unnamed;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ModuleUpgradePresenter extends BasePresenter<ModuleUpgradeContract.ModuleUpgradeViewContract> implements ModuleUpgradeContract.ModuleUpgradePresenterContract {
    /**
     * Requests the module list for mId 1 and hands the view a list of ModuleUpgradeInfo.
     */
    public void loadModules(){
        TreeMap<String,String> params = new TreeMap<>();
        int mId = 1;
        params.put("mId", ""+mId);
        PostRequest postRequest = Api.post("/api/moduleUpgrade").params(ParamSigner.buildSignedParams(params));
        requests.add(postRequest.execute(new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.log("taro","s = "+ s);
                try {
                    JSONObject jsonObject = JSONObject.parseObject(s);
                    int code = jsonObject.getInteger("code");
                    if (code == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // A missing result array ends the callback without calling the view, while
                        // an empty array still delivers an empty list.
                        if (jsonArray == null) {
                            return;
                        }
                        List<ModuleUpgradeInfo> modules = new ArrayList<>();
                        for (int i =0;i<jsonArray.size();i++) {
                            // Every element must be a JSON object; otherwise the cast throws, the
                            // catch swallows it, and no list is delivered, even for entries
                            // already parsed.
                            JSONObject object = (JSONObject) jsonArray.get(i);
                            ModuleUpgradeInfo module = new ModuleUpgradeInfo();
                            module.setName(object.getString("name"));
                            module.setVersion(SystemUtils.toDoubleSafe(object.getString("version")));
                            module.setUrl(object.getString("url"));
                            module.setMd5(object.getString("md5"));
                            module.setHmId(object.getString("hmId"));
                            modules.add(module);
                        }
                        view.showUpgradeModules(modules);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiError e) {
                Logger.log("taro","onError "+ e.getMessage());
            }
        }));
    }
}
