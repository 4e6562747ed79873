/*
 * Stand-in for the ACProgress library's ACProgressFlower, which no package registry serves: a
 * plain progress dialog that shows a spinner and its text. The builder keeps the text and the
 * colours that the activities set; the direction only matters to the original's animation.
 */
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ACProgressFlower extends Dialog {

    private ACProgressFlower(Builder builder) {
        super(builder.context);
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setPadding(40, 40, 40, 40);
        layout.setBackgroundColor(builder.fadeColor);
        layout.addView(new ProgressBar(builder.context));
        TextView text = new TextView(builder.context);
        text.setText(builder.text);
        text.setTextColor(builder.themeColor);
        text.setPadding(30, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(builder.fadeColor));
    }

    public static class Builder {
        private final Context context;
        private int themeColor;
        private int fadeColor;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder direction(int direction) {
            return this;
        }

        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder fadeColor(int fadeColor) {
            this.fadeColor = fadeColor;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
