/*
 * Plays one media item from the "urlMidia" intent extra in a full-screen ExoPlayer view, looping,
 * with share, save, general-share and favorite buttons that a tap on the player shows or hides.
 * The player's lifetime depends on the API level: above 23 it is built in onStart and released in
 * onStop, and at 23 and below it is built in onResume and released in onPause. releasePlayer
 * records the position and window index so that the next initializePlayer seeks back to them, and
 * onSaveInstanceState carries them across recreation. Playback starts paused when "exibirAnuncio"
 * is true. Share results with request code 1001 are forwarded to ShareHelper.onShareResult.
 */
package gifs.para.whatsapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ActivityVisualizarAudio extends AppCompatActivity {

    private PlayerView playerView;
    private LinearLayout detailsButtonsContainer;
    /**
     * Tracks whether the button container is shown; the first tap sets it to VISIBLE.
     */
    private boolean controlsVisible = false;

    private ImageButton shareWhatsappButton;
    private ImageButton shareFacebookButton;
    private ImageButton saveGalleryButton;
    private ImageButton shareGeneralButton;
    private ImageButton favoriteButton;

    private SimpleExoPlayer player;

    /**
     * The position and window index are read before release because the player is discarded
     * afterward. The null check makes a repeated call a no-op.
     */
    private void releasePlayer() {
        if(player != null){
            playbackPosition = player.getCurrentPosition();
            currentWindowIndex = player.getCurrentWindowIndex();
            player.release();
            player = null;
        }
    }

    /**
     * Builds a new player on each call and binds it to the view. The lifecycle methods below
     * decide when it runs, once per start or resume depending on the API level.
     */
    void initializePlayer(){
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).build();
        playerView.setPlayer(player);

        // Prepare the player with the source.

        player.prepare(MediaUtils.buildMediaSource(Uri.parse(getIntent().getStringExtra("urlMidia"))));
        player.setRepeatMode(SimpleExoPlayer.REPEAT_MODE_ALL);
        // When "exibirAnuncio" is true the media is prepared but waits for the user to press play;
        // by default it plays at once.
        player.setPlayWhenReady(!getIntent().getBooleanExtra("exibirAnuncio",false));

        //Seek to utlima posicao
        player.seekTo(currentWindowIndex, playbackPosition);
    }

    /**
     * Position in milliseconds from getCurrentPosition, written by releasePlayer and restored from
     * saved state.
     */
    private long playbackPosition;

    private int currentWindowIndex;

    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView( R.layout.activity_visualizar_audio);
        getSupportActionBar().setHomeAsUpIndicator( R.drawable.ic_action_back);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        playerView = (PlayerView) findViewById(R.id.playerVisualizarAudio);
        detailsButtonsContainer = (LinearLayout) findViewById(R.id.contButtonsDetailsMidia);
        // A timeout of 0 keeps the controller from hiding itself, and with hide-on-touch off, taps
        // reach the click listener that toggles the buttons.
        playerView.setControllerShowTimeoutMs(0);
        playerView.setControllerHideOnTouch(false);

        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailsButtonsContainer.setVisibility(controlsVisible ?View.GONE : View.VISIBLE);
                controlsVisible = !controlsVisible;
            }
        });

        // Restores the values that onSaveInstanceState wrote; each defaults to 0 if absent.
        if (savedInstance != null) {
            playbackPosition = savedInstance.getLong("PLAYBACK_POSITION", 0);
            currentWindowIndex = savedInstance.getInt("CURRENT_WINDOW_INDEX", 0);
        }


        getSupportActionBar().setDisplayShowTitleEnabled( false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String urlMedia = getIntent().getStringExtra("urlMidia");
        // A missing "idMidia" becomes 0, and that id is used for sharing and favorites.
        int idMedia = getIntent().getIntExtra("idMidia", 0);

        shareWhatsappButton = (ImageButton) findViewById(R.id.imageButtonShareWhatsapp);
        shareFacebookButton = (ImageButton) findViewById(R.id.imageButtonShareFacebook);
        saveGalleryButton = (ImageButton) findViewById(R.id.buttonSaveGaleria);
        shareGeneralButton = (ImageButton) findViewById(R.id.buttonShareGeral);
        favoriteButton = (ImageButton) findViewById(R.id.buttonFavorito);

        // Each share button passes a different third argument (0, 1, 3 or 4) to
        // ShareHelper.shareMedia and logs an analytics event labelled with its destination.
        shareWhatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareMedia(urlMedia, idMedia, 0, ActivityVisualizarAudio.this);
                Analytics.logEvent( "compartilhou", "whatsapp");
            }
        });

        shareFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareMedia(urlMedia, idMedia, 1, ActivityVisualizarAudio.this);
                Analytics.logEvent( "compartilhou", "facebook");
            }
        });

        saveGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareMedia(urlMedia, idMedia, 3, ActivityVisualizarAudio.this);
                Analytics.logEvent( "compartilhou", "galeria");
            }
        });

        shareGeneralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareMedia(urlMedia, idMedia, 4, ActivityVisualizarAudio.this);
                Analytics.logEvent( "compartilhou", "geral");
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored state is read on every click, so the toggle and its icon follow
                // ShareHelper even if the favorite changed elsewhere.
                if (ShareHelper.getInstance().isFavorite(idMedia)) {
                    ShareHelper.getInstance().removeFavorite(idMedia);
                    favoriteButton.setImageResource(R.drawable.ic_favorito);
                    Analytics.logEvent( "favoritos", "desfavoritou");
                }else{
                    ShareHelper.getInstance().addFavorite(idMedia);
                    favoriteButton.setImageResource(R.drawable.ic_favorito_check);
                    Toast.makeText(ActivityVisualizarAudio.this, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                    Analytics.logEvent( "favoritos", "favoritou");
                }
            }
        });

        // Sets the initial icon from the stored favorite state.
        if(ShareHelper.getInstance().isFavorite(idMedia)){
            favoriteButton.setImageResource(R.drawable.ic_favorito_check);
        }else{
            favoriteButton.setImageResource(R.drawable.ic_favorito);
        }


        // Same in-code adaptive banner as on the other screens, sized before loadAd.
        if(Confs.anunciosAtivos) {
            LinearLayout contAdView = ( LinearLayout ) findViewById(R.id.contAdView);
            AdView bannerAdaptiveView = new AdView(this);
            bannerAdaptiveView.setAdUnitId(getString(R.string.banner_visualizar_audios_adaptive));
            contAdView.addView(bannerAdaptiveView);

            bannerAdaptiveView.setVisibility(View.VISIBLE);
            AdRequest bannerAdaptiveRequest = AdUtils.buildAdRequest();
            bannerAdaptiveView.setAdSize(AdUtils.getAdSize(this));
            bannerAdaptiveView.loadAd(bannerAdaptiveRequest);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's back arrow. Every item returns true, so all menu
        // selections count as handled.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // From API 24 an activity can stay visible while paused in multi-window mode, so the
        // player lives from onStart to onStop there.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    public void onPause() {
        super.onPause();
        // At API 23 and below the player is released as soon as the activity pauses, matching its
        // creation in onResume.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    public void onResume() {
        super.onResume();
        // On newer APIs onStart has normally built the player, so this builds one only when none
        // exists. The screen is logged as a video screen.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
        }
        Analytics.logScreen( "Tela visualizar vídeo");
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // While a player is live (API 24 to 27 save state before onStop releases it) its own values
        // are saved; otherwise the fields that releasePlayer assigned, or 0 before any player.
        outState.putLong("PLAYBACK_POSITION", player == null ? playbackPosition : player.getCurrentPosition());
        outState.putInt("CURRENT_WINDOW_INDEX", player == null ? currentWindowIndex : player.getCurrentWindowIndex());
    }

    /**
     * Only request code 1001 is forwarded to ShareHelper, whatever the result code.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1001:
                ShareHelper.onShareResult(this);
                break;
        }
    }
}
