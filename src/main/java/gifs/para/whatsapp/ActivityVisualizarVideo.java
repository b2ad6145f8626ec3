/*
 * Plays the video at the urlMidia extra in a looping ExoPlayer view, with a share, save and
 * favorite bar that shows and hides together with the player's controls. onCreate passes urlMidia
 * and idMidia to ShareHelper.shareVideo with a target code for each button, toggles favorites
 * through the ShareHelper singleton and loads a banner ad when Confs.anunciosAtivos is set. The
 * player is created and released in pairs: onStart with onStop on API 24 and later, and onResume
 * with onPause below that. Its position and window index are kept in fields between these pairs
 * and across recreation through the saved instance state.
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
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ActivityVisualizarVideo extends AppCompatActivity {

    private PlayerView playerView;
    /**
     * Null whenever no player is live; onResume and onSaveInstanceState rely on that to choose
     * between building a player and reading the fields.
     */
    private SimpleExoPlayer player;

    private LinearLayout buttonsLayout;

    /**
     * Last known position in milliseconds and window index, written by releasePlayer or by a
     * restored state and read by initializePlayer's seek; 0 and 0 mean start from the beginning.
     */
    private long playbackPosition;
    private int currentWindowIndex;


    private ImageButton shareWhatsappButton,shareInstagramButton,shareFacebookButton,saveGalleryButton,
            shareGeneralButton,favoriteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visualizar_video);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        playerView = findViewById(R.id.playerVisualizarAudio);

        buttonsLayout = findViewById(R.id.contButtonsDetailsMidia);

        // Visibility constants from the controller are applied unchanged, so the bar appears and
        // disappears together with the playback controls.
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int i) {
                buttonsLayout.setVisibility(i);
            }
        });

        // Restores the values written by onSaveInstanceState; the player is built later in onStart
        // or onResume, which then seeks to them.
        if (savedInstanceState != null) {
            playbackPosition = savedInstanceState.getLong("PLAYBACK_POSITION", 0);
            currentWindowIndex = savedInstanceState.getInt("CURRENT_WINDOW_INDEX", 0);
        }

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Captured by the listeners below; a missing idMidia defaults to 0.
        final String urlMidia = getIntent().getStringExtra("urlMidia");
        final int idMidia = getIntent().getIntExtra("idMidia",0);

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
                ShareHelper.shareVideo(urlMidia, idMidia, 0,ActivityVisualizarVideo.this);
                Analytics.logEvent("compartilhou","whatsapp");
            }
        });

        shareInstagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareVideo(urlMidia, idMidia, 2,ActivityVisualizarVideo.this);
                Analytics.logEvent("compartilhou","whatsapp");
            }
        });

        shareFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareVideo(urlMidia, idMidia, 1,ActivityVisualizarVideo.this);
                Analytics.logEvent("compartilhou","facebook");
            }
        });

        saveGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareVideo(urlMidia, idMidia, 3,ActivityVisualizarVideo.this);
                Analytics.logEvent("compartilhou","galeria");
            }
        });

        shareGeneralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareVideo(urlMidia, idMidia, 4, ActivityVisualizarVideo.this);
                Analytics.logEvent("compartilhou","geral");
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the stored favorite state on each tap, so the toggle stays correct even if
                // another screen changed it.
                if(ShareHelper.getInstance().isFavorite(idMidia)) {
                    ShareHelper.getInstance().removeFavorite(idMidia);
                    favoriteButton.setImageResource(R.drawable.ic_favorito);
                    Analytics.logEvent("favoritos","desfavoritou");
                }else{
                    ShareHelper.getInstance().addFavorite(idMidia);
                    favoriteButton.setImageResource(R.drawable.ic_favorito_check);
                    Toast.makeText(ActivityVisualizarVideo.this, "Item adicionado aos favoritos!", Toast.LENGTH_SHORT).show();
                    Analytics.logEvent("favoritos","favoritou");
                }

            }
        });

        // The initial icon is set here because the listener only swaps it after a tap.
        if(ShareHelper.getInstance().isFavorite(idMidia)){
            favoriteButton.setImageResource(R.drawable.ic_favorito_check);
        }else{
            favoriteButton.setImageResource(R.drawable.ic_favorito);
        }


        // Uses the video screen's ad unit; the AdUtils size is applied before loadAd sends the
        // request.
        if(Confs.anunciosAtivos) {
            LinearLayout adslayout = findViewById(R.id.contAdView);
            AdView mAdView = new AdView(this);
            mAdView.setAdUnitId(getString(R.string.banner_visualizar_videos_adaptive));
            adslayout.addView(mAdView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = AdUtils.buildAdRequest();
            mAdView.setAdSize(AdUtils.getAdSize(this));
            mAdView.loadAd(adRequest);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Always returns true, so every menu item counts as handled, while only home finishes the
        // activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // From API 24 an activity may be visible while paused, so the player is kept from onStart
        // to onStop there.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers versions below API 24, and any case on newer versions where onStart left no
        // player.
        if ((Util.SDK_INT <= 23 || player == null)) {
            initializePlayer();
        }

        Analytics.logScreen("Tela visualizar vídeo");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ShareHelper.onShareResult runs only for request code 1001.
        if (requestCode == 1001) {
            ShareHelper.onShareResult( this );
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Below API 24 the player goes away as soon as the activity pauses, matching its creation
        // in onResume.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // On API 24 and later the player is released only once the activity is no longer visible.
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // While a player is live (API 24 to 27 save state before onStop releases it) its own values
        // are saved; otherwise the fields that releasePlayer assigned, or 0 before any player.
        outState.putLong("PLAYBACK_POSITION", player == null ? playbackPosition : player.getCurrentPosition());
        outState.putInt("CURRENT_WINDOW_INDEX", player == null ? currentWindowIndex : player.getCurrentWindowIndex());
    }


    void initializePlayer(){

        // Each call builds a fresh player, which relies on the lifecycle pairing having released
        // the previous one.
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).build();
        playerView.setPlayer(player);

        player.prepare(MediaUtils.buildMediaSource( Uri.parse(getIntent().getStringExtra("urlMidia")) ));
        player.setRepeatMode(SimpleExoPlayer.REPEAT_MODE_ALL);
        // With exibirAnuncio set to true the video is prepared but stays paused; the extra's false
        // default makes it play at once.
        player.setPlayWhenReady( !getIntent().getBooleanExtra("exibirAnuncio", false) );

        // For example, a release at window 0, 12000 ms makes the rebuilt player continue at 12000
        // ms; a new screen seeks to 0, 0.
        player.seekTo(currentWindowIndex, playbackPosition);

        // The controller listener fires only on changes, so the bar is set here to match the
        // controller's state on the new player.
        buttonsLayout.setVisibility( playerView.isControllerVisible() ? View.VISIBLE:View.GONE );
    }

    private void releasePlayer() {
        // The guard makes a second release harmless; the position and index are read before
        // release, while the player can still report them.
        if (player != null) {
            playbackPosition = player.getCurrentPosition();
            currentWindowIndex = player.getCurrentWindowIndex();
            player.release();
            player = null;
        }
    }

}
