/*
 * Shows the image at the urlImg extra in a TouchImageView loaded through Glide, with a share, save
 * and favorite bar that a tap on the image hides or shows again. Each share button passes the
 * image URL, the textoMidia caption and idMidia to ShareHelper.shareImage with a target code, and
 * the favorite button toggles the item in the ShareHelper singleton. When Confs.anunciosAtivos is
 * set, a banner ad with the image screen's ad unit is loaded, and onDestroy clears the view's
 * drawable.
 */
package gifs.para.whatsapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ActivityVisualizarImagem extends AppCompatActivity {

    private TouchImageView photoView;

    private LinearLayout buttonsLayout;

    private ImageButton shareWhatsappButton,shareInstagramButton,shareFacebookButton,saveGalleryButton,
            shareGeneralButton,favoriteButton;

    /**
     * Tracks whether the share bar is shown. It starts true, so the first tap hides the bar. It is
     * kept apart from the bar's real visibility, so the two agree only while nothing else changes
     * the bar.
     */
    private boolean buttonsVisible = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code reach only super.
        if (requestCode == 1001) {
            ShareHelper.onShareResult( this );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualizar_imagem);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        photoView = findViewById(R.id.photoView);

        String imgUrl = getIntent().getStringExtra("urlImg");

        // Glide is given the application context, so the request is not bound to this activity's
        // lifecycle; onDestroy clears the view instead.
        Glide.with(getApplicationContext())
                .load(imgUrl)
                .into(photoView);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        buttonsLayout = findViewById(R.id.contButtonsDetailsMidia);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: the first tap sees true, hides the bar and stores false; the second
                // sees false and shows it again.
                buttonsLayout.setVisibility( buttonsVisible ? View.GONE:View.VISIBLE);
                buttonsVisible = !buttonsVisible;
            }
        });

        // urlImg reads the same extra as imgUrl above; a missing idMidia becomes 0, and a missing
        // textoMidia becomes null, which is then passed to ShareHelper.
        final int idMidia = getIntent().getIntExtra("idMidia",0);
        final String urlImg = getIntent().getStringExtra("urlImg");
        final String textoMidia = getIntent().getStringExtra("textoMidia");

        shareWhatsappButton = findViewById(R.id.imageButtonShareWhatsapp);
        shareInstagramButton = findViewById(R.id.buttonShareInstagram);
        shareFacebookButton = findViewById(R.id.imageButtonShareFacebook);
        saveGalleryButton = findViewById(R.id.buttonSaveGaleria);
        shareGeneralButton = findViewById(R.id.buttonShareGeral);
        favoriteButton = findViewById(R.id.buttonFavorito);

        // Share targets: 0 WhatsApp, 1 Facebook, 2 Instagram, 3 gallery, 4 general share
        shareWhatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareImage(urlImg, textoMidia, idMidia, 0,ActivityVisualizarImagem.this);
                Analytics.logEvent("compartilhou","whatsapp");
            }
        });

        shareInstagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareImage(urlImg, textoMidia, idMidia, 2,ActivityVisualizarImagem.this);
                Analytics.logEvent("compartilhou","whatsapp");
            }
        });

        shareFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareImage(urlImg, textoMidia, idMidia, 1,ActivityVisualizarImagem.this);
                Analytics.logEvent("compartilhou","facebook");
            }
        });

        saveGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareImage(urlImg, textoMidia, idMidia, 3,ActivityVisualizarImagem.this);
                Analytics.logEvent("compartilhou","galeria");
            }
        });

        shareGeneralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareImage(urlImg, textoMidia, idMidia, 4, ActivityVisualizarImagem.this);
                Analytics.logEvent("compartilhou","geral");

            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked against ShareHelper each time instead of a local flag, so repeated taps
                // alternate between remove and add based on the stored state.
                if(ShareHelper.getInstance().isFavorite(idMidia)) {
                    ShareHelper.getInstance().removeFavorite(idMidia);
                    favoriteButton.setImageResource(R.drawable.ic_favorito);
                    Analytics.logEvent("favoritos","desfavoritou");
                }else{
                    ShareHelper.getInstance().addFavorite(idMidia);
                    favoriteButton.setImageResource(R.drawable.ic_favorito_check);
                    Toast.makeText(ActivityVisualizarImagem.this, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                    Analytics.logEvent("favoritos","favoritou");
                }


            }
        });

        // Sets the starting icon to match the stored state, since the listener only reacts to
        // taps.
        if(ShareHelper.getInstance().isFavorite(idMidia)){
            favoriteButton.setImageResource(R.drawable.ic_favorito_check);
        }else{
            favoriteButton.setImageResource(R.drawable.ic_favorito);
        }


        // The banner is created in code only when ads are on, with its size set from AdUtils
        // before the request is loaded.
        if(Confs.anunciosAtivos) {
            LinearLayout adslayout = findViewById(R.id.contAdView);
            AdView mAdView = new AdView(this);
            mAdView.setAdUnitId(getString(R.string.banner_visualizar_imagens_adaptive));
            adslayout.addView(mAdView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = AdUtils.buildAdRequest();
            mAdView.setAdSize(AdUtils.getAdSize(this));
            mAdView.loadAd(adRequest);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item is consumed by returning true; only home closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.logScreen("Tela visualizar imagem");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that happens before onCreate reached findViewById;
        // clearing the drawable drops the view's reference to the loaded image.
        if (photoView != null) {
            photoView.setImageDrawable(null);
        }

    }
}
