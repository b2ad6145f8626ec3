/*
 * Feeds a ListView of media rows, choosing a layout per item from its type and reusing inflated
 * rows through holder objects kept in each view's tag. Each bind reattaches the current Midia to
 * the recycled row's widgets and sets the row's click listeners again, so callbacks act on the
 * item now shown. Video rows hand their widgets to the Midia, which drives download progress and
 * playback against the list. Their share buttons go through compartilharVideo, which needs the
 * video already downloaded. The item list is the caller's own object, so appending or clearing
 * here changes it for the caller too.
 */
package gifs.para.whatsapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

/**
 * Binds each Midia to a row chosen by getTipoMidia(). Type 0 is a video, 4 a promotion with a
 * share button, 5 a promotion and 6 an ad. Types 1 to 3 return the view passed in (the text layout
 * when there is none), and any other value gets the text layout.
 */
public class ListMidiasAdapter extends BaseAdapter {

    /**
     * Same list object the caller passed in, since assignment does not copy it; addItens and
     * limparItens change it in place.
     */
    private ArrayList<Midia> midiasList;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Passed to the Midia download, playback and status calls so they can work against the list
     * that shows the rows.
     */
    private ListView listView;
    /**
     * Seventy percent of the screen width in pixels, truncated by the cast: a 1080-pixel-wide
     * display gives 756.
     */
    private int tamMinImg;

    public ListMidiasAdapter(Context context, ArrayList<Midia> mlist, ListView lista) {
        this.context = context;
        midiasList = mlist;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView = lista;
        tamMinImg = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7);
    }

    /**
     * Appends to the shared list, then notifies observers so the ListView rebinds its rows; an
     * empty argument leaves the list unchanged but still notifies.
     */
    public void addItens(ArrayList<Midia> mlist) {
        midiasList.addAll(mlist);
        notifyDataSetChanged();
    }

    /**
     * Empties the list without calling notifyDataSetChanged, so refreshing the view is left to the
     * caller.
     */
    public void limparItens() {
        midiasList.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // The raw tipoMidia value is used as the view type, so it must fall within 0 to 6 to match
        // getViewTypeCount; the ListView only hands a recycled row to a position of the same type.
        return midiasList.get(position).getTipoMidia();
    }

    @Override
    public int getViewTypeCount() {
        // One slot for each type value from 0 through 6, including types 1 to 3, which have no
        // layout of their own.
        return 7;
    }

    @Override
    public int getCount() {
        return midiasList.size();
    }

    @Override
    public Object getItem(int position) {
        return midiasList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the media id rather than from the position.
        return midiasList.get(position).getIdMidia();
    }

    public View getView(final int position, View view, ViewGroup parent) {

        final Midia midia = midiasList.get(position);

        // Done on every bind, so the Midia holds the index it was last shown at.
        midia.setPositionList(position);

        switch (getItemViewType(position)) {
            case 1:
            case 2:
            case 3:
                // sem layout próprio: devolve a view recebida, ou a de texto quando não há
                if (null == view) view = inflater.inflate(R.layout.layout_list_midia_texto, null);
                break;
            case 0: //video

                final ViewHolderVideo holderVideo;
                // Inflate and build the holder only for a fresh row; a recycled row of this type
                // already carries its holder in the tag, which saves the findViewById lookups.
                if (null == view) {
                    view = inflater.inflate(R.layout.layout_list_midia_video, null);
                    holderVideo = new ViewHolderVideo(view);
                    view.setTag(holderVideo);
                } else {
                    holderVideo = (ViewHolderVideo) view.getTag();
                }

                // Asks the image loader from VolleyProvider to fill the holder's ImageView from
                // getImgMidia(), so a recycled row gets this item's image URL on each bind.
                VolleyProvider.getInstance(context).getImageLoader().get(midia.getImgMidia(), holderVideo.imagem);
                // The video and its thumbnail both take the item's own width and height; the int
                // cast drops any fractional part.
                holderVideo.video.getLayoutParams().width = (int) midia.getLargura();
                holderVideo.video.getLayoutParams().height = (int) midia.getAltura();

                holderVideo.imagem.getLayoutParams().width = (int) midia.getLargura();
                holderVideo.imagem.getLayoutParams().height = (int) midia.getAltura();

                // Null and empty text both hide the label; setting GONE explicitly also clears a
                // VISIBLE state left over from the previous item in a recycled row.
                if ((midia.getTextoMidia() != null) && !midia.getTextoMidia().isEmpty()) {
                    holderVideo.texto.setText(midia.getTextoMidia());
                    holderVideo.texto.setVisibility(View.VISIBLE);
                }
                else {
                    holderVideo.texto.setVisibility(View.GONE);
                }

                // Hands this row's widgets to the Midia so its download and playback code can
                // update them; a recycled row is taken over by whichever Midia binds it last.
                midia.setLayoutDownloadVideo(holderVideo.layoutDownloadVideo);
                midia.setLayoutProgressVideo(holderVideo.layoutProgressDownloadVideo);
                midia.setProgressVideo(holderVideo.circularProgressbarDownloadVideo);
                midia.setVideoVideo(holderVideo.video);
                midia.setImageVideo(holderVideo.imagem);
                midia.setLayoutPlayGif(holderVideo.layoutPlayGif);

                // Called only after the six setters above, so the Midia already refers to this
                // row's widgets when it processes its download status.
                midia.processaStatusDownloadVideo(context, listView);

                // Listeners are set again on every bind so a recycled row never fires for the
                // Midia it showed before.
                holderVideo.layoutDownloadVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the clicked view's context rather than the adapter's.
                        midia.downloadVideo(v.getContext(), listView);
                    }
                });

                holderVideo.layoutPlayGif.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        midia.playGif(listView);
                    }
                });

                // The controller's own onClick runs first; the pause then happens only when the
                // video is downloaded and not already paused, and both checks run because & does
                // not short-circuit.
                holderVideo.video.setOnTouchListener(new OnTouchListenerController(context) {
                    @Override
                    public void onClick() {
                        super.onClick();
                        if (midia.getJaBaixadoVideo() & !midia.gifPausado()) midia.pauseGif();
                    }
                });

                // The five buttons differ only in the target code they pass, as listed on
                // compartilharVideo.
                holderVideo.buttonShareWhatsapp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        compartilharVideo(midia, 0);
                    }
                });
                holderVideo.buttonShareFacebook.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        compartilharVideo(midia, 1);
                    }
                });
                holderVideo.buttonShareInstagram.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        compartilharVideo(midia, 2);
                    }
                });
                holderVideo.buttonSaveGaleria.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        compartilharVideo(midia, 3);
                    }
                });
                holderVideo.buttonShareGeral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        compartilharVideo(midia, 4);
                    }
                });

                break;
            case 5: //promoção

                final ViewHolderPromocao holderPromocao;
                if (null == view) {
                    view = inflater.inflate(R.layout.layout_list_promocao, null);
                    holderPromocao = new ViewHolderPromocao(view);
                    view.setTag(holderPromocao);
                } else {
                    holderPromocao = (ViewHolderPromocao) view.getTag();
                }

                // Promotion rows only show a title and text and set no listeners.
                holderPromocao.titulo.setText(midia.getTituloMidia());
                holderPromocao.texto.setText(midia.getTextoMidia());

                break;
            case 6: // anuncio

                ViewHolderAnuncio holderAnuncio;
                if(null == view) {
                    view = inflater.inflate(R.layout.layout_list_midia_anuncio, null);
                    holderAnuncio = new ViewHolderAnuncio(view);
                    view.setTag(holderAnuncio);
                } else {
                    holderAnuncio = (ViewHolderAnuncio) view.getTag();
                }

                // A new request is built and loaded on every bind while ads are enabled, rebinds
                // of a recycled row included; with ads off the AdView is left as inflated.
                if(Confs.anunciosAtivos) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice("YOUR_TEST_DEVICE_ID_1")
                            .addTestDevice("YOUR_TEST_DEVICE_ID_2")
                            .build();
                    holderAnuncio.anuncio.loadAd(adRequest);
                }

                break;
            case 4: //promoção com compartilhamento

                final ViewHolderPromocaoWithShare holderPromocaoWithShare;
                if(null == view) {
                    view = inflater.inflate(R.layout.layout_list_promocao_with_share, null);
                    holderPromocaoWithShare = new ViewHolderPromocaoWithShare(view);
                    view.setTag(holderPromocaoWithShare);
                }
                else {
                    holderPromocaoWithShare = (ViewHolderPromocaoWithShare) view.getTag();
                }

                holderPromocaoWithShare.titulo.setText(midia.getTituloMidia());
                holderPromocaoWithShare.texto.setText(midia.getTextoMidia());

                holderPromocaoWithShare.buttonShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Shares the item's text rather than a file, aimed straight at the
                        // WhatsApp package so no app chooser appears.
                        Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
                        whatsappIntent.setType("text/plain");
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.putExtra(Intent.EXTRA_TEXT, midia.getTextoMidia());

                        // The share count, with code 0 for WhatsApp, only rises once startActivity
                        // returns; if WhatsApp is absent the ActivityNotFoundException skips the
                        // count and a toast explains.
                        try {
                            context.startActivity(whatsappIntent);
                            midia.incrementarSharesMidia(context, 0);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, context.getString(R.string.erro_sem_whatsapp), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                break;
            default:
                // Any other type inflates a new text row on each call and ignores the recycled
                // view.
                view = inflater.inflate(R.layout.layout_list_midia_texto, null);
                break;
        }

        return view;
    }

    /**
     * Holds every widget of a video row, found once when the row is inflated and reused on each
     * later bind.
     */
    private static class ViewHolderVideo {
        protected TextView texto;
        protected ImageView imagem;
        protected ImageButton buttonShareWhatsapp, buttonShareFacebook, buttonShareInstagram, buttonSaveGaleria, buttonShareGeral;
        protected TextView textViewTextCompartilhar;
        protected LinearLayout layoutDownloadVideo, layoutPlayGif;
        protected RelativeLayout layoutProgressDownloadVideo;
        protected ProgressBar circularProgressbarDownloadVideo;
        protected VideoView video;

        public ViewHolderVideo(View v) {
            texto = (TextView) v.findViewById(R.id.textViewTexto);
            imagem = (ImageView) v.findViewById(R.id.imageViewImagem);
            buttonShareWhatsapp = (ImageButton) v.findViewById(R.id.imageButtonShareWhatsapp);
            buttonShareFacebook = (ImageButton) v.findViewById(R.id.imageButtonShareFacebook);
            buttonShareInstagram = (ImageButton) v.findViewById(R.id.buttonShareInstagram);
            buttonSaveGaleria = (ImageButton) v.findViewById(R.id.buttonSaveGaleria);
            buttonShareGeral = (ImageButton) v.findViewById(R.id.buttonShareGeral);
            layoutDownloadVideo = (LinearLayout) v.findViewById(R.id.layoutDownloadVideo);
            layoutProgressDownloadVideo = (RelativeLayout) v.findViewById(R.id.layoutProgressDownloadVideo);
            circularProgressbarDownloadVideo = (ProgressBar) v.findViewById(R.id.circularProgressbarDownloadVideo);
            textViewTextCompartilhar = (TextView) v.findViewById(R.id.textViewTextoCompartilhar);
            video = (VideoView) v.findViewById(R.id.VideoViewVideo);
            layoutPlayGif = (LinearLayout) v.findViewById(R.id.layoutPlayGif);
        }
    }

    private static class ViewHolderPromocao {
        protected TextView titulo;
        protected TextView texto;

        public ViewHolderPromocao(View v) {
            titulo = (TextView) v.findViewById(R.id.textViewTextoTituloPromocao);
            texto = (TextView) v.findViewById(R.id.textViewTextoPromocao);
        }
    }

    /**
     * Uses the same two text ids as the plain promotion layout, plus a share button.
     */
    private static class ViewHolderPromocaoWithShare {
        protected TextView titulo;
        protected TextView texto;
        protected Button buttonShare;

        public ViewHolderPromocaoWithShare(View v) {
            titulo = (TextView) v.findViewById(R.id.textViewTextoTituloPromocao);
            texto = (TextView) v.findViewById(R.id.textViewTextoPromocao);
            buttonShare = (Button) v.findViewById(R.id.imageButtonShare);
        }
    }

    /**
     * Keeps the AdView of an ad row so each bind can load a request into it.
     */
    private static class ViewHolderAnuncio {
        protected AdView anuncio;

        public ViewHolderAnuncio(View v) {
            anuncio = (AdView) v.findViewById(R.id.adViewLista);
        }
    }

    /**
     *
     * @param midia
     * @param redeSocial 0-WhatsApp, 1-Facebook, 2-Instagram, 3-salvar na galeria, 4-geral
     */
    private void compartilharVideo(Midia midia, int redeSocial) {
        // Nothing is shared or saved until the Midia reports its video downloaded; otherwise the
        // user is asked to download first.
        if (midia.getJaBaixadoVideo()) {
            File fileShareImagem = midia.getPastaVideoSave();

            if(redeSocial==3) {
                if(fileShareImagem.exists()) {

                    // Saving moves the downloaded file into the gallery folder as gif_<id>.mp4, so
                    // media id 42 becomes gif_42.mp4, then passes the new file to
                    // Utilidades.atualizarItemGaleria.
                    File dirSave = Utilidades.getDiskGalleryDirGif();
                    File fileSave = new File(dirSave.getPath(), "/gif_" + Long.toString(midia.getIdMidia()) + ".mp4");

                    fileShareImagem.renameTo(fileSave);
                    Utilidades.atualizarItemGaleria(context, fileSave);

                    Toast.makeText(context, context.getString(R.string.msg_gif_salvo), Toast.LENGTH_SHORT).show();
                }
                else {
                    // A missing file shows an error and logs a salvar_galeria analytics event that
                    // carries an erro parameter.
                    Toast.makeText(context, context.getString(R.string.erro_salvar_galeria), Toast.LENGTH_SHORT).show();

                    Bundle paramsAnalytics = new Bundle();
                    paramsAnalytics.putString("erro", "erro");
                    Confs.getAnalytics().logEvent("salvar_galeria", paramsAnalytics);
                }
            }
            else {
                Uri uri = Uri.fromFile(fileShareImagem);

                Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
                whatsappIntent.setType("video/*");

                // Codes 0 to 2 pin the intent to one app's package; code 4 sets none, so Android
                // offers any app that accepts the share.
                if (redeSocial == 0) {
                    whatsappIntent.setPackage("com.whatsapp");
                } else if (redeSocial == 1) {
                    whatsappIntent.setPackage("com.facebook.katana");
                } else if (redeSocial == 2) {
                    whatsappIntent.setPackage("com.instagram.android");
                }

                whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri);

                try {
                    // The share ad is requested before the target is launched, so it runs even
                    // when no app is found; the share count only rises after startActivity
                    // succeeds.
                    Anuncios.exibirAnuncioCompartilhar();
                    context.startActivity(whatsappIntent);
                    midia.incrementarSharesMidia(context, redeSocial);
                } catch (ActivityNotFoundException ex) {
                    // Only codes 0 to 2 have a missing-app message; code 4 shows nothing here.
                    if (redeSocial == 0) {
                        Toast.makeText(context, context.getString(R.string.erro_sem_whatsapp), Toast.LENGTH_SHORT).show();
                    } else if (redeSocial == 1) {
                        Toast.makeText(context, context.getString(R.string.erro_sem_facebook), Toast.LENGTH_SHORT).show();
                    } else if (redeSocial == 2) {
                        Toast.makeText(context, context.getString(R.string.erro_sem_instagram), Toast.LENGTH_SHORT).show();
                    }

                }
            }

        } else {
            Toast.makeText(context, context.getString(R.string.msg_fazer_download), Toast.LENGTH_SHORT).show();
        }
    }

}
