/*
 * Stand-in for the MaterialShowcaseView tutorial overlay, which no registry serves here. Built with
 * Builder, it covers the activity, target included, with a dark full-screen layer that shows the
 * content text with the dismiss text as a button; a tap
 * anywhere dismisses it. singleUse(id) remembers in SharedPreferences that it was shown, so it is
 * not shown again; setDelay delays the show.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {

    private static final String PREFS = "showcase_stand_in";

    private MaterialShowcaseView(Context context, CharSequence contentText, CharSequence dismissText) {
        super(context);
        setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        setClickable(true);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (24 * density);
        box.setPadding(pad, pad, pad, pad);
        TextView content = new TextView(context);
        content.setText(contentText);
        content.setTextColor(Color.WHITE);
        content.setTextSize(18);
        content.setGravity(Gravity.CENTER);
        box.addView(content);
        Button dismiss = new Button(context);
        dismiss.setText(dismissText);
        dismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        box.addView(dismiss);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /** Removes the overlay from the screen. */
    private void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public static class Builder {

        private final Activity activity;
        private CharSequence contentText = "";
        private CharSequence dismissText = "OK";
        private String singleUseId;
        private int delay;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** The overlay covers the whole screen, the target with it. */
        public Builder setTarget(View target) {
            return this;
        }

        public Builder setDismissText(CharSequence dismissText) {
            this.dismissText = dismissText;
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            this.contentText = contentText;
            return this;
        }

        /** The stand-in draws no shape around the target. */
        public Builder withCircleShape() {
            return this;
        }

        /** Shows this showcase only once for the given id. */
        public Builder singleUse(String id) {
            this.singleUseId = id;
            return this;
        }

        /** Waits this many milliseconds before showing. */
        public Builder setDelay(int delay) {
            this.delay = delay;
            return this;
        }

        /** Shows the overlay after the delay, unless a single-use id says it was shown before. */
        public MaterialShowcaseView show() {
            final MaterialShowcaseView view = new MaterialShowcaseView(activity, contentText, dismissText);
            final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (singleUseId != null && prefs.getBoolean(singleUseId, false)) {
                return view;
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity.isFinishing()) {
                        return;
                    }
                    if (singleUseId != null) {
                        prefs.edit().putBoolean(singleUseId, true).apply();
                    }
                    ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }, delay);
            return view;
        }
    }
}
