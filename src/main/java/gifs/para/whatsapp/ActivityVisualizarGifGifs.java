/*
 * Shows an animated image from a local file path given in the urlMidia extra, using a Fresco view
 * that starts the animation by itself once loaded, with the same share, save and favorite bar.
 * Tapping the image shows or hides that bar. Each share button hands idMidia and the file path to
 * ShareHelper.shareGifFile with a target code, and the favorite button toggles the item in the
 * ShareHelper singleton. A banner ad is loaded when Confs.anunciosAtivos is set.
 */
package gifs.para.whatsapp;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class ActivityVisualizarGifGifs extends AppCompatActivity {

    private SimpleDraweeView gifView;

    private LinearLayout buttonsLayout;

    private ImageButton shareWhatsappButton,shareInstagramButton,shareFacebookButton,saveGalleryButton,
            shareGeneralButton,favoriteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualizar_gif_gifs);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        gifView = findViewById(R.id.playerVisualizarGifs);
        buttonsLayout = findViewById(R.id.contButtonsDetailsMidia);

        if (savedInstanceState != null) {
            savedInstanceState.getLong("PLAYBACK_POSITION", 0);
            savedInstanceState.getInt("CURRENT_WINDOW_INDEX", 0);
        }

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // urlMidia is a file-system path here, not a URL: it is wrapped in a File below, and new
        // File throws NullPointerException when the extra is missing.
        final String urlMidia = getIntent().getStringExtra("urlMidia");
        final int idMidia = getIntent().getIntExtra("idMidia",0);

        // setAutoPlayAnimations starts an animated image as soon as it is decoded, so no code in
        // the listener is needed to start playback.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.fromFile(new File(urlMidia)))
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    }

                })
                .build();

        // Attaching the controller to the view is what starts the load.
        gifView.setController(controller);


        shareWhatsappButton = findViewById(R.id.imageButtonShareWhatsapp);
        shareInstagramButton = findViewById(R.id.imageButtonShareInstagram);
        shareFacebookButton = findViewById(R.id.imageButtonShareFacebook);
        saveGalleryButton = findViewById(R.id.buttonSaveGaleria);
        shareGeneralButton = findViewById(R.id.buttonShareGeral);
        favoriteButton = findViewById(R.id.buttonFavorito);

        // Share targets: 0 WhatsApp, 1 Facebook, 2 Instagram, 3 gallery, 4 general share
        shareWhatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareGifFile takes the id first and then the file path, the reverse order of the
                // share calls that take a URL.
                ShareHelper.shareGifFile(idMidia, urlMidia, 0,ActivityVisualizarGifGifs.this);
                Analytics.logEvent("compartilhou","whatsapp");
            }
        });

        shareInstagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGifFile(idMidia, urlMidia, 2,ActivityVisualizarGifGifs.this);
                Analytics.logEvent("compartilhou","whatsapp");

            }
        });

        shareFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGifFile(idMidia, urlMidia, 1,ActivityVisualizarGifGifs.this);
                Analytics.logEvent("compartilhou","facebook");
            }
        });

        saveGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGifFile(idMidia, urlMidia, 3,ActivityVisualizarGifGifs.this);
                Analytics.logEvent("compartilhou","galeria");
            }
        });

        shareGeneralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareGifFile(idMidia, urlMidia, 4,ActivityVisualizarGifGifs.this);
                Analytics.logEvent("compartilhou","geral");

            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The state is read again on each tap, so the icon and the Toast follow what
                // ShareHelper holds at that moment; the Toast appears only when an item is added.
                if(ShareHelper.getInstance().isFavorite(idMidia)) {
                    ShareHelper.getInstance().removeFavorite(idMidia);
                    favoriteButton.setImageResource(R.drawable.ic_favorito);
                    Analytics.logEvent("favoritos","desfavoritou");
                }else{
                    ShareHelper.getInstance().addFavorite(idMidia);
                    favoriteButton.setImageResource(R.drawable.ic_favorito_check);
                    Toast.makeText(ActivityVisualizarGifGifs.this, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                    Analytics.logEvent("favoritos","favoritou");
                }


            }
        });

        // Starting icon; the click listener changes it only after a tap.
        if(ShareHelper.getInstance().isFavorite(idMidia)){
            favoriteButton.setImageResource(R.drawable.ic_favorito_check);
        }else{
            favoriteButton.setImageResource(R.drawable.ic_favorito);
        }


        gifView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the bar's real visibility, so anything other than VISIBLE,
                // INVISIBLE included, becomes VISIBLE on the next tap.
                buttonsLayout.setVisibility( buttonsLayout.getVisibility()==View.VISIBLE ? View.GONE:View.VISIBLE);
            }
        });


        // The banner reuses the GIF screen's ad unit, and the size from AdUtils is set before
        // loadAd.
        if(Confs.anunciosAtivos) {
            LinearLayout adslayout = findViewById(R.id.contAdView);
            AdView mAdView = new AdView(this);
            mAdView.setAdUnitId(getString(R.string.banner_visualizar_gifs_adaptive));
            adslayout.addView(mAdView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = AdUtils.buildAdRequest();
            mAdView.setAdSize(AdUtils.getAdSize(this));
            mAdView.loadAd(adRequest);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, but only the home arrow finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs a screen view on every resume, including returns from a share target.
        Analytics.logScreen("Tela visualizar vídeo");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 1001 reach ShareHelper.onShareResult.
        if (requestCode == 1001) {
            ShareHelper.onShareResult( this );
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
