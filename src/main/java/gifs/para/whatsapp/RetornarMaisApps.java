/*
 * Fetches a list of apps from a server. The constructor at once posts the given params plus
 * hashSeg to url_json. When the reply is a JSON object, its "apps" array is turned into App
 * objects and handed to the listener. The listener is set after construction, so it must be in
 * place before the reply arrives; otherwise the list is only kept in listaApps.
 */
package gifs.para.whatsapp;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetornarMaisApps {

    private OnCompleteEventListener mOnCompleteEventListener;

    private ArrayList<App> listaApps = new ArrayList<App>();

    public RetornarMaisApps(final Context context, String url_json, Map<String, String> params) {

        RequestParams par = new RequestParams(params);
        par.put("hashSeg", Confs.hashSeg);

        RequestHandle rq = ASyncHttpProvider.getASyncHttpProvider().post(context, url_json, par, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Any missing or mistyped field throws a JSONException, which is swallowed. The
                // listener is then not called, though apps parsed before the bad entry stay in
                // listaApps.
                try {
                    JSONArray apps = response.getJSONArray("apps");
                    for (int i = 0; i < apps.length(); i++) {
                        JSONObject c = apps.getJSONObject(i);

                        long id = c.getLong("id");
                        String nome = c.getString("nome");
                        String descricao = c.getString("descricao");
                        String img = c.getString("img");
                        String package_name = c.getString("package_name");

                        App app = new App();
                        app.setIdApp(id);
                        app.setNomeApp(nome);
                        app.setDescricaoApp(descricao);
                        app.setImgApp(img);
                        app.setPackageNameApp(package_name);

                        listaApps.add(app);
                    }

                    if (mOnCompleteEventListener != null) {
                        mOnCompleteEventListener.onComplete(listaApps);
                    }

                } catch (JSONException e) {
                }
            }

            // Replies whose top level is an array are ignored, so the listener is not called for
            // them.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

            }
        });
        // Tags the request with the caller's class name, grouping it under the component that made
        // it.
        rq.setTag(context.getClass().getName());
    }

    public interface OnCompleteEventListener {
        public void onComplete(ArrayList<App> listaApps);
    }

    public void setOnCompleteEventListener(OnCompleteEventListener eventListener) {
        mOnCompleteEventListener = eventListener;
    }
}
