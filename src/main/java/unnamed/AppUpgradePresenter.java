/*
 * Asks the server whether a newer app build exists and hands the answer to the view.
 * loadUpgradeInfo shows loading, sends the current version number, a fixed software type and a
 * language code as signed POST parameters, and registers the pending request in requests. The
 * callback hides loading on both outcomes. Only a code of 200 with a non-null result object
 * produces an UpgradeInfo for showUpgradeInfo; any other response is logged and otherwise ignored.
 */
package unnamed;

import com.alibaba.fastjson.JSONObject;
import com.zenvevik.baselib.BaseApp;

import java.util.TreeMap;

public class AppUpgradePresenter extends BasePresenter<AppUpgradeContract.AppUpgradeViewContract> implements AppUpgradeContract.AppUpgradePresenterContract {
    public void loadUpgradeInfo(){
        view.showLoading();
        // Language defaults to 2 and becomes 1 only for a Chinese locale.
        int languageType = 2;
        if(SystemUtils.isChineseLocale(BaseApp.getAppContext())){
            languageType = 1;
        }
        // TreeMap keeps keys sorted, so ParamSigner receives languageType, softwareTypeId and
        // versionNum in that order.
        TreeMap<String,String> params = new TreeMap<>();
        params.put("versionNum", ""+ AppInfo.getVersionNum());
        int softwareTypeId = 1;
        params.put("softwareTypeId", ""+softwareTypeId);
        //1=简体中文；2=英文；
        params.put("languageType", ""+languageType);
        PostRequest postRequest = Api.post("/api/newUpgrade").params(ParamSigner.buildSignedParams(params));
        requests.add(postRequest.execute(new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Loading is hidden before parsing, so it ends even when the body is rejected or
                // carries no result.
                view.hideLoading();
                Logger.log("taro","s = "+ s);
                // A body that is not JSON, or has no code, ends in the catch below.
                try {
                    JSONObject jsonObject = JSONObject.parseObject(s);
                    int code = jsonObject.getInteger("code");
                    if (code == 200) {
                        JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
                        if (jsonObjectResult != null) {
                            UpgradeInfo upgradeInfo = new UpgradeInfo();
                            // Numeric fields are read as strings and converted by the SystemUtils
                            // helpers rather than read as JSON numbers.
                            upgradeInfo.setForceUpgrade(SystemUtils.toIntSafe(jsonObjectResult.getString("forceUpgrade")));
                            upgradeInfo.setNotes(jsonObjectResult.getString("notes"));
                            upgradeInfo.setName(jsonObjectResult.getString("name"));
                            upgradeInfo.setVersionChar(jsonObjectResult.getString("versionChar"));
                            upgradeInfo.setVersionNum(SystemUtils.toDoubleSafe(jsonObjectResult.getString("versionNum")));
                            upgradeInfo.setIsUpgrade(SystemUtils.toIntSafe(jsonObjectResult.getString("isUpgrade")));
                            upgradeInfo.setUrl(jsonObjectResult.getString("url"));
                            upgradeInfo.setMd5(jsonObjectResult.getString("md5"));
                            view.showUpgradeInfo(upgradeInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiError e) {
                view.hideLoading();
                Logger.log("taro","onError "+ e.getMessage());
            }
        }));
    }
}
