/*
 * Prompt panel that shows a string resource and reports taps on its touch mask to an optional
 * listener. The tap wiring is set up by the binding through @OnClick, so it is live as soon as
 * bind returns. With no listener set, taps do nothing.
 */
package me.torsatia.android.ui.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import me.torsatia.R;

public class FeedbackView extends FrameLayout {

    public interface FeedbackListener {
        void onFeedbackClick();
    }

    @BindView(R.id.prompt_text)
    public TextView promptText;

    @BindView(R.id.touch_mask)
    public FrameLayout toucnMask;

    public FeedbackListener listener;

    public FeedbackView(Context context) {
        super(context, null, 0);

        FeedbackView.inflate(getContext(), R.layout.view_feedback, this);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.touch_mask)
    public void feedbackClicked() {
        if (listener != null) {
            listener.onFeedbackClick();
        }
    }

    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    /**
     * promptRes is passed to setText(int), so it must be a string resource id, or the resource
     * lookup throws.
     */
    public void setPrompt(int promptRes) {
        promptText.setText(promptRes);
    }
}
