/*
 * Shows the favorites screen. If ShareHelper's stored id string is non-empty, it adds a
 * FavoritesListFragment to the layout and, when ads are on, an adaptive banner; otherwise it only
 * reveals the empty-state layout. Share results that come back with request code 1001 are
 * forwarded to ShareHelper.onShareResult, and each resume logs the screen to analytics.
 */
package gifs.para.whatsapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ActivityFavoritos extends AppCompatActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 is acted on, whatever the result code; other codes are ignored.
        switch (requestCode){
            case 1001:
                ShareHelper.onShareResult(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favoritos);
        Toolbar toolbar = ( Toolbar ) findViewById(R.id.toolbar);

        setSupportActionBar( toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // An empty stored-id string selects the empty-state branch, and in that case no banner is
        // created.
        if(!ShareHelper.getInstance().getStoredIds().equals("")) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(R.id.fragmentListaFavoritos, new FavoritesListFragment());
            t.commit();

            if (Confs.anunciosAtivos) {
                LinearLayout contAdView = ( LinearLayout ) findViewById(R.id.contAdView);
                // The banner is built in code and placed in contAdView. Its unit id and size are
                // set before loadAd, as AdView requires.
                AdView bannerAdaptiveView = new AdView(this);
                bannerAdaptiveView.setAdUnitId(getString(R.string.banner_tela_favoritos_adaptive));
                contAdView.addView(bannerAdaptiveView);

                bannerAdaptiveView.setVisibility(View.VISIBLE);
                AdRequest bannerAdaptiveRequest = AdUtils.buildAdRequest();
                bannerAdaptiveView.setAdSize(AdUtils.getAdSize(this));
                bannerAdaptiveView.loadAd(bannerAdaptiveRequest);
            }
        } else {
            findViewById( R.id.relativeSemFavoritos).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logScreen( "Tela favoritos");
    }
}
