/*
 * Loads a page of media from the server and builds the list the feed shows. The constructor posts
 * the params with hashSeg and idioma. On a JSON object reply it may first add promotion items,
 * then adds one Midia per usable entry of "midias", possibly appends an ad item, and passes the
 * list to the listener. Promotions and the ad use id 0 and the type codes 5, 4 and 6, chosen from
 * Confs.qtdAcessos and the page params.
 */
package gifs.para.whatsapp;

import android.content.Context;
import android.util.Base64;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetornarMidiasJson {

    private OnCompleteEventListener mOnCompleteEventListener;

    private ArrayList<Midia> listaMidias = new ArrayList<Midia>();

    public RetornarMidiasJson(final Context context, String url_json, final Map<String, String> params) {

        RequestParams par = new RequestParams(params);
        par.put("hashSeg", Confs.hashSeg);
        par.put("idioma", Confs.idioma);

        RequestHandle rq = ASyncHttpProvider.getASyncHttpProvider().post(context, url_json, par, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                int qtdAcessos = Confs.qtdAcessos;

                // Promotions go only on page "0" of the "novo" tab when no idChave is given. They
                // are added before the server items, so they lead the list.
                if (params.get("idChave") == null && "novo".equals(params.get("aba")) && "0".equals(params.get("pag"))) {
                    boolean exibirAvaliar = !Confs.jaExibiuAvaliar;

                    // The rating item appears only at access counts 16 or 50, and not again once
                    // Confs.jaExibiuAvaliar has been set.
                    if (qtdAcessos == 16 || qtdAcessos == 50) {
                    } else {
                        exibirAvaliar = false;
                    }

                    if (exibirAvaliar) {

                        Confs.jaExibiuAvaliar = true;

                        Midia midiaPromocao = new Midia();
                        midiaPromocao.setIdMidia(0);
                        midiaPromocao.setTipoMidia(5);
                        midiaPromocao.setTituloMidia(Confs.tituloPromocaoAvaliar);
                        midiaPromocao.setTextoMidia(Confs.textoPromocaoAvaliar);

                        listaMidias.add(midiaPromocao);
                    }

                    boolean exibirCompartilhar = !Confs.jaExibiuCompartilhar;

                    // The share item appears at counts 23 and 80 and at each multiple of 223, e.g.
                    // 446; a count of 0 also passes the modulo test.
                    if (qtdAcessos == 23 || qtdAcessos == 80 || qtdAcessos % 223 == 0) {
                    } else {
                        exibirCompartilhar = false;
                    }

                    if (exibirCompartilhar) {

                        Confs.jaExibiuCompartilhar = true;

                        Midia midiaPromocao = new Midia();
                        midiaPromocao.setIdMidia(0);
                        midiaPromocao.setTipoMidia(4);
                        midiaPromocao.setTituloMidia(Confs.tituloPromocaoCompartilhar);
                        midiaPromocao.setTextoMidia(Confs.textoPromocaoCompartilhar);

                        listaMidias.add(midiaPromocao);
                    }
                }

                // The promotion flags are already set at this point, so a parse failure below
                // still uses up the promotion for that count.
                try {

                    JSONArray midias = response.getJSONArray("midias");

                    for (int i = 0; i < midias.length(); i++) {
                        JSONObject c = midias.getJSONObject(i);

                        int atu1 = c.getInt("atu1");

                        if (atu1 == 1) {
                        } else {

                            long id = c.getLong("id");
                            int tipo = c.getInt("tipo");
                            // titulo and texto arrive Base64-encoded, and the bytes are read with
                            // the platform charset.
                            String titulo = new String(Base64.decode(c.getString("titulo"), Base64.DEFAULT));
                            String texto = new String(Base64.decode(c.getString("texto"), Base64.DEFAULT));

                            // Server items always get an empty share text.
                            String texto_compartilhar = "";

                            String img = c.getString("img");
                            String video = c.getString("video");
                            String audio = c.getString("audio");
                            // Width and height arrive as ints and are widened to float for the
                            // scaling in setLarguraAltura.
                            float lar = c.getInt("lar");
                            float alt = c.getInt("alt");
                            int duracao_video = c.getInt("dur_video");
                            long tam_bytes_video = c.getLong("bytes_video");

                            Midia midia = new Midia();
                            midia.setIdMidia(id);
                            midia.setTipoMidia(tipo);
                            midia.setTituloMidia(titulo);
                            midia.setTextoMidia(texto);

                            midia.setTextoCompartilharMidia(texto_compartilhar);

                            midia.setImgMidia(img);
                            midia.setVideoMidia(video);
                            midia.setAudioMidia(audio);
                            midia.setLarguraAltura(lar, alt);
                            midia.setDuracaoVideo(duracao_video);
                            midia.setTamanhoVideo(tam_bytes_video);

                            listaMidias.add(midia);
                        }

                    }

                    // The ad goes last, only on page "0" and on screens at least 300 wide. The
                    // access count must also be above 15 and divisible by 9, e.g. 18 or 27 but not
                    // 9.
                    boolean exibirAd = qtdAcessos > 15 && qtdAcessos % 9 == 0;

                    if (Confs.widthTela >= 300) {
                    } else {
                        exibirAd = false;
                    }

                    if ("0".equals(params.get("pag"))) {
                    } else {
                        exibirAd = false;
                    }

                    if (exibirAd) {
                        Midia midiaPromocao = new Midia();
                        midiaPromocao.setIdMidia(0);
                        midiaPromocao.setTipoMidia(6);

                        listaMidias.add(midiaPromocao);
                    }

                    // Reached only when the whole "midias" array parses; a JSONException leaves
                    // the listener uncalled.
                    if (mOnCompleteEventListener != null) {
                        mOnCompleteEventListener.onComplete(listaMidias);
                    }

                } catch (JSONException e) {
                }
            }

            // Array replies are ignored.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

            }
        });
        // Tags the request with the caller's class name, as RetornarMaisApps does.
        rq.setTag(context.getClass().getName());
    }

    public interface OnCompleteEventListener {
        public void onComplete(ArrayList<Midia> listaMidias);
    }

    public void setOnCompleteEventListener(OnCompleteEventListener eventListener) {
        mOnCompleteEventListener = eventListener;
    }
}
