/*
 * Zooms the picture between 1x and 4x with two fingers and pans it while zoomed, by changing one
 * Matrix and applying it again after each change. Pinch events go first; the tap and scroll
 * detector sees an event only while no pinch is in progress. After each change, aplicarMatriz
 * shifts the image so it covers the view or stays centred where it is smaller.
 */
package gifs.para.whatsapp;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with two fingers and pans while zoomed. A single tap is a click.
 */
public class TouchImageView extends ImageView {

	private static final float ZOOM_MAXIMO = 4f;

	private final Matrix matriz = new Matrix();
	private final ScaleGestureDetector detectorZoom;
	private final GestureDetector detectorGestos;
	/**
	 * The current scale relative to the fitted picture; it is kept in step with matriz.
	 */
	private float zoom = 1f;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		detectorZoom = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The zoom is clamped to [1, 4], and the matrix is scaled by its ratio to the old
				// zoom. From 3x, a factor of 2 gives 4x, so postScale uses 4/3.
				float novoZoom = Math.max(1f, Math.min(ZOOM_MAXIMO, zoom * detector.getScaleFactor()));
				// The first pinch switches to MATRIX; the matrix is copied first so the picture
				// does not jump from where the old scale type placed it.
				if (getScaleType() != ScaleType.MATRIX) {
					//parte do enquadramento atual da imagem
					matriz.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				matriz.postScale(novoZoom / zoom, novoZoom / zoom, detector.getFocusX(), detector.getFocusY());
				zoom = novoZoom;
				aplicarMatriz();
				return true;
			}
		});

		detectorGestos = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// At 1x a drag is ignored, so the picture stays put until it is zoomed.
				if (zoom > 1f) {
					matriz.postTranslate(-distanceX, -distanceY);
					aplicarMatriz();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detectorZoom.onTouchEvent(event);
		if (!detectorZoom.isInProgress()) {
			detectorGestos.onTouchEvent(event);
		}
		// Returns true every time so that the view keeps receiving the rest of each gesture.
		return true;
	}

	//mantem a imagem cobrindo a tela, ou centrada onde ela e menor que a tela
	private void aplicarMatriz() {
		if (getDrawable() != null) {
			RectF imagem = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
			matriz.mapRect(imagem);
			matriz.postTranslate(ajuste(imagem.left, imagem.right, getWidth()), ajuste(imagem.top, imagem.bottom, getHeight()));
		}
		setImageMatrix(matriz);
	}

	private static float ajuste(float inicio, float fim, float tela) {
		if (fim - inicio <= tela) {
			// An image smaller than the view is centred. Width 200 at left 50 in a 400 view gives
			// (400-200)/2 - 50 = 50, which moves it to left 100.
			return (tela - (fim - inicio)) / 2 - inicio;
		}
		// An image larger than the view closes a gap at either edge: left 30 gives -30, and right
		// 380 in a 400 view gives 20.
		if (inicio > 0) {
			return -inicio;
		}
		if (fim < tela) {
			return tela - fim;
		}
		return 0;
	}
}
