package unnamed;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;

/**
 * Puts a parsed decoration animation into its view and plays it in a loop from the given progress.
 */
public class CompositionListener implements LottieListener<LottieComposition> {

    private final LottieAnimationView view;
    private final float startProgress;

    public CompositionListener(LottieAnimationView view, float startProgress) {
        this.view = view;
        this.startProgress = startProgress;
    }

    @Override
    public void onResult(LottieComposition composition) {
        view.setComposition(composition);
        view.setRepeatCount(LottieDrawable.INFINITE);
        view.setProgress(startProgress);
        view.resumeAnimation();
    }
}
