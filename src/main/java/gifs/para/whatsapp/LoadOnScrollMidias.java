/*
 * Loads more media into a ListMidiasAdapter as the user scrolls to the bottom of the list, and
 * shows a spinner footer while a request is in flight. Each page is fetched with
 * RetornarMidiasJson using the caller's params plus the page number and the first-item id, then
 * appended to the adapter. Loading starts blocked: the caller must call setCarregado or
 * setCarregadoSwipe once the first page is in. setSwipe blocks paging during a refresh until
 * setCarregadoSwipe sets the page and clears every flag.
 */
package gifs.para.whatsapp;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Map;

public class LoadOnScrollMidias implements AbsListView.OnScrollListener{
    private ListMidiasAdapter adapter;
    /**
     * Index of the next page to ask for; setCarregado advances it after each load, so once page 0
     * is in, the next request sends pag=1.
     */
    private int currentPage = 0;
    private ListView list;
    private boolean isLoading = true;
    private String urlJson;
    /**
     * The caller's own map; pag and primeiro are written into it before each request, so the
     * caller sees those keys too.
     */
    private Map<String, String> params;
    private boolean isTerminado = false;
    private boolean isSwipe = false;
    private LinearLayout linearLayoutLoad;
    private Context context;
    private long primeiroItem = 0;


    public LoadOnScrollMidias(ListMidiasAdapter adapter, ListView list, Context context, String urlJson, Map<String, String> params) {
        this.adapter = adapter;
        this.list = list;
        this.context = context;
        this.urlJson = urlJson;
        this.params = params;

        linearLayoutLoad = new LinearLayout(context);

        ProgressBar progressBarFooter = new ProgressBar(context);
        progressBarFooter.setProgressDrawable(context.getResources().getDrawable(R.drawable.circular_progress));
        progressBarFooter.setIndeterminate(true);
        progressBarFooter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        linearLayoutLoad.setVisibility(View.GONE);
        linearLayoutLoad.addView(progressBarFooter);

        // The footer is added once, here; on older Android versions addFooterView has to run
        // before the list gets its adapter.
        list.addFooterView(linearLayoutLoad);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last visible row reaches the total count, footer included: a first index
        // of 10 plus 5 visible rows against a total of 15 starts a load.
        if ((!isTerminado & !isSwipe) & (firstVisibleItem + visibleItemCount >= totalItemCount) & !isLoading) {
                // Marking the load as running first stops the repeated onScroll calls from
                // starting a second request before this one completes.
                setCarregando();
                // The spinner is only shown from API 15 upward.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                linearLayoutLoad.setVisibility(View.VISIBLE);

                params.put("pag", Integer.toString(currentPage));
                params.put("primeiro", Long.toString(primeiroItem));

                RetornarMidiasJson retornarMidiasJson = new RetornarMidiasJson(context, urlJson, params);
                retornarMidiasJson.setOnCompleteEventListener(new RetornarMidiasJson.OnCompleteEventListener() {
                    @Override
                    public void onComplete(final ArrayList<Midia> midias) {

                        adapter.addItens(midias);

                        setCarregado();
                        linearLayoutLoad.setVisibility(View.GONE);

                        // A short page ends paging. With qtdItensPag at 6, a reply of 4 items
                        // stops further loads.
                        if (midias.size() < Confs.qtdItensPag)
                            isTerminado = true;
                        else if (midias.size() <= 0)
                            isTerminado = true;
                    }
                });
            }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void setCarregando() {
        isLoading = true;
    }

    public void setPrimeiro(long primeiro) {
        primeiroItem = primeiro;
    }
    public void setCarregado() {
        isLoading = false;
        currentPage++;
    }

    public void setSwipe() {
        isSwipe = true;
    }

    /**
     * Used after a pull-to-refresh: restarts paging from the given page and clears the loading,
     * swipe and finished flags together.
     */
    public void setCarregadoSwipe(int pag) {
        currentPage = pag;
        isSwipe = false;
        isLoading = false;
        isTerminado = false;
    }
}
